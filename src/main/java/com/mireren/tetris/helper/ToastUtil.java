/*
 * Shows a long toast built from a custom layout at the bottom of the screen, offset 80dp upward.
 * Creating the Toast needs a thread with a Looper, normally the main thread.
 */
package com.mireren.tetris.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mireren.tetris.R;

public class ToastUtil
{
    public static void showToast(Context context, String msg)
    {

        View view = LayoutInflater.from(context).inflate(R.layout.view_toast_custom, null);
        TextView tvToast = view.findViewById(R.id.tvToast);

        tvToast.setText(msg);

        Toast toast = new Toast(context);
        //设置Toast显示在底部，X轴偏移0，Y轴偏移80dp
        toast.setGravity(Gravity.BOTTOM, 0, DimenUtil.dpToPx(context, 80));
        //设置显示时长
        toast.setDuration(Toast.LENGTH_LONG);
        //设置Toast的View
        toast.setView(view);
        toast.show();
    }
}
