/*
 * Converts a dp value to whole pixels by display density; adding 0.5 before the int cast rounds to
 * nearest, so 3dp at density 1.5 gives 4.5 + 0.5 and becomes 5.
 */
package com.mireren.tetris.helper;

import android.content.Context;

public class DimenUtil
{
    public static int dpToPx(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
