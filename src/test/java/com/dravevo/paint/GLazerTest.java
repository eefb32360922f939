/*
 * Checks GLazer, which draws glowing laser strokes on a black texture and stamps tinted images.
 * setMode picks what a stroke does: 0 draws laser, 1 paints the back color, and 2 draws nothing.
 * setBackColor fills the canvas, drops earlier strokes and becomes the eraser's color. near() is
 * used where blur makes exact pixels unsure.
 */
package com.dravevo.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;

public class GLazerTest extends TextureTest {

    private final GLazer lazer = new GLazer();

    @Before
    public void setUp() {
        lazer.init(activity, X, Y, WIDTH, HEIGHT, HANDLE, INDEX_SCREEN);
        // The default width for these tests, 20 px.
        lazer.setStrokeWidth(20);
    }

    private void stroke(float fromX, float fromY, float toX, float toY) {
        lazer.touchDown(sx(fromX), sy(fromY));
        lazer.touchDragg(sx(toX), sy(toY));
        lazer.touchUp(sx(toX), sy(toY));
    }

    @Test
    public void laserIsWhiteCoreInColoredGlowOnBlack() {
        assertEquals(Color.BLACK, pixel(0, 0));
        lazer.setColor(1, 0, 0, 1);
        lazer.setStrokeWidth(40);
        stroke(10, 40, 90, 40);
        assertTrue(near(Color.WHITE, 50, 40));
        // 10 px from the line: out of the 10 px core, inside the 28 px glow.
        int glow = pixel(50, 50);
        assertTrue(Color.red(glow) > 100);
        assertEquals(0, Color.green(glow));
        assertEquals(0, Color.blue(glow));
    }

    @Test
    public void eraserModePaintsBackgroundAndOtherModesDrawNothing() {
        stroke(10, 20, 90, 20);
        lazer.setMode(1);
        stroke(10, 20, 90, 20);
        assertEquals(Color.BLACK, pixel(50, 20));
        // The 20 px eraser also wipes the glow 6 px off the line.
        assertEquals(Color.BLACK, pixel(50, 26));

        lazer.setMode(2);
        // In mode 2, nothing appears along the stroke.
        stroke(80, 40, 80, 75);
        assertEquals(Color.BLACK, pixel(80, 60));
        // touchUp ended that stroke, so the next one in laser mode doesn't draw it.
        lazer.setMode(0);
        stroke(20, 50, 30, 50);
        assertTrue(near(Color.WHITE, 25, 50));
        // The mode 2 stroke is not redrawn by the later laser stroke.
        assertTrue(near(Color.BLACK, 80, 70));
    }

    @Test
    public void backColorFillsDropsStrokesAndBecomesEraserColor() {
        stroke(10, 20, 90, 20);
        lazer.setBackColor(0, 0, 1, 1);
        assertEquals(Color.BLUE, pixel(50, 20));
        stroke(10, 60, 90, 60);
        // The fill dropped the earlier laser stroke, so a new stroke does not bring it back.
        assertEquals(Color.BLUE, pixel(50, 20));
        assertTrue(near(Color.WHITE, 50, 60));
        lazer.setMode(1);
        stroke(10, 60, 90, 60);
        // The eraser paints the new back color, not black.
        assertEquals(Color.BLUE, pixel(50, 60));
    }

    @Test
    public void shapeStampsOverTintedLayerAtTouch() {
        // A disk of radius 4 (green) and one of radius 30 (white): at any scale and angle the
        // center is shape and 12 px from it is layer.
        lazer.setBitmapForDrawing("shape.png", "layer.png", "shape.png", "layer.png",
                "shape.png", "layer.png");
        // The tint turns the layer red; the shape keeps its own green.
        lazer.setBitmapsColor(1, 0, 0, 1);
        // Unlike the GDraw stamp, this takes screen coordinates as ints, plus a third argument
        // given as 0.
        lazer.drawBitmapForDrawing((int) sx(50), (int) sy(40), 0);
        assertEquals(Color.GREEN, pixel(50, 40));
        assertEquals(Color.RED, pixel(62, 40));
        assertEquals(Color.RED, pixel(50, 28));
        // (41, 49) is about 12.7 px from the center, which is outside the radius 4 shape and
        // inside the radius 30 layer.
        assertEquals(Color.RED, pixel(41, 49));
        // A corner far from the stamp stays black.
        assertEquals(Color.BLACK, pixel(95, 5));
    }
}
