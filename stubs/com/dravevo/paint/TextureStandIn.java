/*
 * Stand-in for the GPU texture: Robolectric runs no OpenGL, so these shadows of the two GL calls
 * that the library makes keep each uploaded bitmap under the texture handle bound at that moment,
 * for tests to read. It is not part of the library.
 */
package com.dravevo.paint;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

public class TextureStandIn {

    private static final Map<Integer, Bitmap> textures = new HashMap<>();
    private static int bound;

    /** The last bitmap uploaded to the texture, or null if none was. */
    public static Bitmap texture(int handle) {
        return textures.get(handle);
    }

    /** Forgets every texture; Robolectric keeps static state from one test to the next. */
    public static void reset() {
        textures.clear();
        bound = 0;
    }

    @Implements(GLES20.class)
    public static class ShadowGLES20 {
        @Implementation
        protected static void glBindTexture(int target, int texture) {
            bound = texture;
        }
    }

    @Implements(GLUtils.class)
    public static class ShadowGLUtils {
        @Implementation
        protected static void texSubImage2D(int target, int level, int xoffset, int yoffset,
                                            Bitmap bitmap) {
            textures.put(bound, bitmap.copy(bitmap.getConfig(), false));
        }
    }
}
