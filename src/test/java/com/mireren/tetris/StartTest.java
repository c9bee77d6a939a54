/*
 * Checks the start-up chain under Robolectric. The application is ShotApplication, with
 * CrashHandler installed as the default handler. The started AppActivity puts its GL view inside
 * the first child of the content view, sets m_activity to itself and has an api object.
 */
package com.mireren.tetris;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.mireren.tetris.support.CrashHandler;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts as the launcher starts it: ShotApplication, then AppActivity with the GL view. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartsWithGlViewInFrameLayout() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ShotApplication);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        AppActivity activity = TestSupport.startApp();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The GL view's parent, the activity's frame layout, is the first child of
        // android.R.id.content.
        assertSame(content.getChildAt(0), activity.getGLSurfaceView().getParent());
        assertSame(activity, AppActivity.m_activity);
        assertNotNull(AppActivity.api);
    }
}
