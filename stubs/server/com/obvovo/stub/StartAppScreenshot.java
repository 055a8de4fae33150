/*
 * Runs StartApp with native graphics so that show also writes PNG files.
 */
package com.obvovo.stub;

import org.robolectric.annotation.GraphicsMode;

/**
 * Start support: StartApp with Robolectric's native graphics, writing each screen to target/*.png
 * (its native libraries exist for x86_64 only).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppScreenshot extends StartApp {

    @Override
    protected boolean screenshots() {
        return true;
    }
}
