/*
 * Checks GDraw, which paints touch strokes and image stamps into a bitmap and uploads it to the
 * texture bound under HANDLE. setUp gives every test a fresh init and a 6 px stroke. Each test
 * drives touchDown, touchDragg and touchUp with screen points made from bitmap points, then reads
 * pixels of the last bitmap uploaded to HANDLE. The tests cover colors, the transparent eraser,
 * background fill and stamping assets.
 */
package com.dravevo.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;

public class GDrawTest extends TextureTest {

    private final GDraw draw = new GDraw();

    @Before
    public void setUp() {
        // init must come before any touch or setter call. A touch at screen point p lands at
        // bitmap point p / INDEX_SCREEN minus X or Y; for example sx(10) = (10 + 10) * 2 = 40.
        draw.init(activity, X, Y, WIDTH, HEIGHT, HANDLE, INDEX_SCREEN);
        // At 6 px wide, a stroke on row 40 leaves row 30 white, which the stroke test checks.
        draw.setStrokeWidth(6);
    }

    /** A stroke between two bitmap points, left unfinished unless up. */
    private void stroke(float fromX, float fromY, float toX, float toY, boolean up) {
        // With up false the stroke stays in progress, so a test can check pixels before the stroke
        // is finished.
        draw.touchDown(sx(fromX), sy(fromY));
        draw.touchDragg(sx(toX), sy(toY));
        if (up) {
            draw.touchUp(sx(toX), sy(toY));
        }
    }

    @Test
    public void initUploadsWhiteCanvasToItsTextureOnly() {
        Bitmap texture = TextureStandIn.texture(HANDLE);
        assertEquals(WIDTH, texture.getWidth());
        assertEquals(HEIGHT, texture.getHeight());
        assertEquals(Color.WHITE, texture.getPixel(0, 0));
        assertEquals(Color.WHITE, texture.getPixel(WIDTH - 1, HEIGHT - 1));
        // Handle 0 has no upload, so init uploads the white canvas only to its own texture.
        assertNull(TextureStandIn.texture(0));
    }

    @Test
    public void strokesLandAtMappedPointsAndFinishedOnesStay() {
        draw.setColor(1, 0, 0, 1);
        stroke(10, 40, 60, 40, false);
        // The red pixel is already there before touchUp, so dragging alone uploads the stroke.
        assertEquals(Color.RED, pixel(35, 40));
        assertEquals(Color.WHITE, pixel(35, 30));
        draw.touchUp(sx(60), sy(40));

        draw.setColor(0, 0, 1, 1);
        stroke(80, 10, 80, 70, false);
        assertEquals(Color.BLUE, pixel(80, 40));
        // The red stroke survives the next stroke because the touchUp on the line above finished
        // it.
        assertEquals(Color.RED, pixel(35, 40));
    }

    @Test
    public void eraserClearsToTransparentUntilSetColor() {
        draw.setColor(1, 0, 0, 1);
        stroke(10, 40, 90, 40, true);
        draw.setColorTransparent();
        stroke(30, 10, 30, 70, false);
        // The eraser writes fully transparent pixels, not white ones.
        assertEquals(Color.TRANSPARENT, pixel(30, 40));
        draw.touchUp(sx(30), sy(70));
        // The erased pixel stays transparent after touchUp, and the red line away from the eraser
        // path at x = 60 is untouched.
        assertEquals(Color.TRANSPARENT, pixel(30, 20));
        assertEquals(Color.RED, pixel(60, 40));

        draw.setColor(0, 0, 1, 1);
        stroke(70, 10, 70, 70, true);
        // A normal color after setColorTransparent draws opaque again, so setColor ends eraser
        // mode.
        assertEquals(Color.BLUE, pixel(70, 40));
    }

    @Test
    public void backColorFillsAndDropsFinishedStrokes() {
        draw.setColor(1, 0, 0, 1);
        stroke(10, 40, 90, 40, true);
        draw.setBackColor(0, 1, 0, 1);
        // The fill covers the finished red stroke at once.
        assertEquals(Color.GREEN, pixel(50, 40));
        stroke(70, 10, 70, 30, false);
        // The new unfinished stroke does not bring back the old red line, so finished strokes were
        // dropped by the fill.
        assertEquals(Color.GREEN, pixel(50, 40));
        assertEquals(Color.GREEN, pixel(0, 0));
    }

    @Test
    public void stampKeepsAssetOrientationAboveTopAndMissingNameKeepsIt() {
        // stamp.png is 4 x 6: three red rows over three blue ones.
        draw.setBitmapForDrawing("stamp.png");
        // These coordinates are bitmap points, not screen points. The 4 x 6 asset lands in columns
        // 30 to 33 and rows 44 to 49, so its bottom row sits just above y and its red top stays on
        // top.
        draw.drawBitmapForDrawing(30, 50);
        assertEquals(Color.RED, pixel(30, 44));
        assertEquals(Color.RED, pixel(33, 46));
        assertEquals(Color.BLUE, pixel(33, 47));
        assertEquals(Color.BLUE, pixel(30, 49));
        assertEquals(Color.WHITE, pixel(30, 43));
        assertEquals(Color.WHITE, pixel(30, 50));
        assertEquals(Color.WHITE, pixel(34, 46));

        draw.setBitmapForDrawing("missing.png");
        // An unknown name leaves the last stamp selected: at (60, 20) it again gives red at row 14
        // and blue at row 19.
        draw.drawBitmapForDrawing(60, 20);
        assertEquals(Color.RED, pixel(60, 14));
        assertEquals(Color.BLUE, pixel(60, 19));
        // Earlier stamps stay in the canvas.
        assertEquals(Color.RED, pixel(30, 44));
    }
}
