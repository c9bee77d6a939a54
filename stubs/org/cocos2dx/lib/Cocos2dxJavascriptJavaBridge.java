// Stand-in for the Cocos2d-x engine's JS bridge (the engine and its JS game are not rebuilt here):
// in place of running the script in the JS engine, it logs it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JSBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
