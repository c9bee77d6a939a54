// Stand-in for the Cocos2d-x engine's GL view (the engine is not rebuilt here): it has no GL
// thread, so an event queued for that thread runs at once.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView sInstance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    @Override
    public void queueEvent(Runnable event) {
        // Runs now, not on GLSurfaceView's GL thread.
        event.run();
    }
}
