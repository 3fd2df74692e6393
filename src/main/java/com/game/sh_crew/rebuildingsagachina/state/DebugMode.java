/*
 * Tells the app whether debug-only behavior runs; here it always returns false.
 */
package com.game.sh_crew.rebuildingsagachina.state;

/**
 * デバッグモード判定: the debug-only toasts and test-mode banner are off in this build.
 */
public class DebugMode {

    public static boolean isDebug() {
        return false;
    }
}
