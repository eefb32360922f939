/*
 * Checks GFirework, which keeps strokes out of the texture until drawBitmapInTexture uploads them
 * over a dark background. Each finished stroke gets a numbered sparkler slot, and touchUp returns
 * that slot. moveSparkler advances the sparkler a distance along its stroke, returns its point and
 * erases the part traced. isSparklerFinished reports when the sparkler reaches the stroke's end,
 * and destroySparkler frees the slot so a later stroke can reuse it.
 */
package com.dravevo.paint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;

public class GFireworkTest extends TextureTest {

    /**
     * Color of an untouched pixel after upload.
     */
    private static final int BACK = Color.rgb(15, 15, 15);

    private final GFirework firework = new GFirework();

    @Before
    public void setUp() {
        firework.init(activity, X, Y, WIDTH, HEIGHT, HANDLE, INDEX_SCREEN);
        // Strokes 6 px wide, traced at 12 px.
        firework.setStrokeWidth(8);
        firework.setColor(1, 0, 0, 1);
    }

    private int stroke(float fromX, float fromY, float toX, float toY) {
        firework.touchDown(sx(fromX), sy(fromY));
        firework.touchDragg(sx(toX), sy(toY));
        // Returns the sparkler slot for the stroke, or -1 when no slot is free.
        return firework.touchUp(sx(toX), sy(toY));
    }

    @Test
    public void strokesReachTextureOnlyOnDrawBitmapInTexture() {
        stroke(10, 40, 90, 40);
        // After a full stroke, nothing has been uploaded yet.
        assertNull(TextureStandIn.texture(HANDLE));
        firework.drawBitmapInTexture();
        assertEquals(BACK, pixel(0, 0));
        // A 6 px stroke centered on row 40 reaches row 42 but not row 43.
        assertEquals(Color.RED, pixel(50, 42));
        assertEquals(BACK, pixel(50, 43));
    }

    @Test
    public void sparklerErasesStrokeUpToDistanceFromWhereItStopped() {
        assertEquals(0, stroke(10, 40, 90, 40));
        // A distance of 30 from the start at (10, 40) gives x = 10 + 30 = 40.
        assertArrayEquals(new float[] {40, 40}, firework.moveSparkler(0, 30), 0.01f);
        assertFalse(firework.isSparklerFinished(0));
        // A later stroke across the erased part stays: the sparkler goes on from 30.
        assertEquals(1, stroke(20, 10, 20, 70));
        firework.moveSparkler(0, 60);
        firework.drawBitmapInTexture();
        assertEquals(Color.RED, pixel(20, 40));
        // The sparkler, now at 60, reaches x = 10 + 60 = 70. So x = 60 is erased and x = 80 is not
        // yet.
        assertEquals(BACK, pixel(60, 40));
        assertEquals(Color.RED, pixel(80, 40));
        assertFalse(firework.isSparklerFinished(0));

        // The stroke is 80 long, so distance 80 gives its end (90, 40) and marks the sparkler
        // finished.
        assertArrayEquals(new float[] {90, 40}, firework.moveSparkler(0, 80), 0.01f);
        assertTrue(firework.isSparklerFinished(0));
        firework.destroySparkler(0);
        // Slot 1 is still held, so the freed slot 0 is handed out again.
        assertEquals(0, stroke(10, 60, 90, 60));
    }

    @Test
    public void strokeWithAllSlotsTakenGetsNoSparklerAndStays() {
        for (int slot = 0; slot < 20; slot++) {
            // Slots are given out in order, 0 to 19.
            assertEquals(slot, stroke(10, 10, 90, 10));
        }
        assertEquals(-1, stroke(10, 40, 90, 40));
        // Sparkler 0 runs along row 10, so it leaves the slotless stroke on row 40 drawn.
        firework.moveSparkler(0, 100);
        firework.drawBitmapInTexture();
        assertEquals(Color.RED, pixel(50, 40));
        firework.destroySparkler(5);
        // The freed slot 5 goes to the next stroke.
        assertEquals(5, stroke(10, 60, 90, 60));
    }

    @Test
    public void backColorIsWhatLaterSparklersTraceIn() {
        firework.setBackColor(0, 0, 1, 1);
        int slot = stroke(10, 40, 90, 40);
        firework.moveSparkler(slot, 100);
        firework.drawBitmapInTexture();
        assertEquals(Color.BLUE, pixel(0, 0));
        assertEquals(Color.BLUE, pixel(50, 40));
        // A distance of 100, past the 80 px stroke, traces the whole line in the new back color.
        assertEquals(Color.BLUE, pixel(90, 40));
    }
}
