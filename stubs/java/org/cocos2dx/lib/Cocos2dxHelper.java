/*
 * Stand-in for the game engine's Java library (org.cocos2dx.lib): the GL thread is the calling
 * thread, and the engine's background music is a flag
 * (the sound effects calls do nothing).
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static boolean backgroundMusicPaused = false;

    public static void runOnGLThread(Runnable task) {
        task.run();
    }

    public static void pauseBackgroundMusic() {
        backgroundMusicPaused = true;
    }

    public static void resumeBackgroundMusic() {
        backgroundMusicPaused = false;
    }

    public static void pauseAllEffects() {
    }

    public static void resumeAllEffects() {
    }
}
