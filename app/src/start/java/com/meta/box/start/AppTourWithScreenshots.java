package com.meta.box.start;

import org.robolectric.annotation.GraphicsMode;

/** The tour with Robolectric's native graphics, so that each screen is also saved as a PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTourWithScreenshots extends AppTour {
    @Override
    protected boolean screenshots() {
        return true;
    }
}
