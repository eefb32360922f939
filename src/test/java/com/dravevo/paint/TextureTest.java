package com.dravevo.paint;

import android.app.Activity;
import android.graphics.Color;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * What the tests of the components share: an Activity for the assets, the init arguments, screen
 * points for bitmap points, and the pixels of the texture through the stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {TextureStandIn.ShadowGLES20.class, TextureStandIn.ShadowGLUtils.class})
public abstract class TextureTest {

    static final int HANDLE = 7;
    static final int X = 10;
    static final int Y = 20;
    static final float INDEX_SCREEN = 2;
    static final int WIDTH = 100;
    static final int HEIGHT = 80;

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void clearTextures() {
        TextureStandIn.reset();
    }

    /** The screen x that a touch needs to land at bitmap column x. */
    static float sx(float x) {
        return (x + X) * INDEX_SCREEN;
    }

    static float sy(float y) {
        return (y + Y) * INDEX_SCREEN;
    }

    static int pixel(int x, int y) {
        return TextureStandIn.texture(HANDLE).getPixel(x, y);
    }

    /** True if the pixel is mostly the given opaque color, for blurred and filtered drawing. */
    static boolean near(int color, int x, int y) {
        int p = pixel(x, y);
        return Math.abs(Color.red(p) - Color.red(color)) < 40
                && Math.abs(Color.green(p) - Color.green(color)) < 40
                && Math.abs(Color.blue(p) - Color.blue(color)) < 40;
    }
}
