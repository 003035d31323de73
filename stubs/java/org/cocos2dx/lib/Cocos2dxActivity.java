/*
 * Stand-in for the game engine's Java library (org.cocos2dx.lib), which comes with the engine and
 * can't be had here: a plain Activity whose GL thread is the calling thread, so a task given to
 * runOnGLThread runs at once.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable task) {
        Cocos2dxHelper.runOnGLThread(task);
    }
}
