/*
 * Paints finger strokes into a holder bitmap that keeps committed strokes and a publish bitmap
 * rebuilt from the holder plus the stroke in progress. Each finished stroke is also given to a
 * free slot of a twenty-slot sparkler array, whose index touchUp returns. The caller then calls
 * moveSparkler on that index with growing distances, polls isSparklerFinished and calls
 * destroySparkler to free the slot. None of the drawing methods upload to the texture, so the
 * caller must call drawBitmapInTexture on the thread that owns the GL context; init must run
 * before any other call.
 */
package com.dravevo.paint;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Draws touch strokes; each finished stroke is handed to a sparkler that traces it over in the
 * background color.
 */
public class GFirework {

    private Activity activity;
    private Canvas canvasPublish;
    private Canvas canvasPrePublishHolder;

    private Bitmap bitmapPublish;
    private Bitmap bitmapPrePublishHolder;

    private Paint paintBitmap;
    private Paint paint;

    private Path path = new Path();

    private int color;

    private float x;
    private float y;
    private float indexScreen;
    private int textureHandle;

    private int colorBack;

    /**
     * A null slot is free; getSparklerIndex hands out the lowest free one and destroySparkler
     * frees it again.
     */
    private GSparkler[] sparklers = new GSparkler[20];

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setPathEffect(new CornerPathEffect(100));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(indexScreen / 20);
        setColor(1, 1, 1, 1);
        paintBitmap = new Paint();
    }

    private void initBitmap(int width, int height) {

        bitmapPublish = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvasPublish = new Canvas(bitmapPublish);

        bitmapPrePublishHolder = Bitmap.createBitmap(bitmapPublish.getWidth(),
                bitmapPublish.getHeight(), Bitmap.Config.ARGB_8888);

        canvasPrePublishHolder = new Canvas(bitmapPrePublishHolder);

        // Runs after both canvases exist because it fills them; 0.059 × 255 = 15.045 truncates to
        // 15, so the start background is opaque gray 15,15,15.
        setBackColor(0.059f, 0.059f, 0.059f, 1);
    }

    private void drawDragg() {
        // CLEAR wipes every pixel whatever the colour, so the preview is rebuilt from the
        // committed holder each time instead of piling up.
        canvasPublish.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        canvasPublish.drawBitmap(bitmapPrePublishHolder, 0, 0, paintBitmap);
        canvasPublish.drawPath(path, paint);

    }

    private void drawUp() {
        canvasPublish.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        // The stroke is committed into the holder first, so the copy into publish already contains
        // it.
        canvasPrePublishHolder.drawPath(path, paint);
        canvasPublish.drawBitmap(bitmapPrePublishHolder, 0, 0, paintBitmap);
    }

    private int getSparklerIndex() {
        for (int index = 0; index < sparklers.length; index++) {
            if (sparklers[index] == null)
                return index;
        }

        // -1 means every slot is taken; touchUp then hands the stroke to no sparkler.
        return -1;
    }

    public void init(Activity activity, int X, int Y, int width, int height, int textureHandle,
                     float indexScreen) {
        this.activity = activity;
        x = X;
        y = Y;
        this.textureHandle = textureHandle;
        this.indexScreen = indexScreen;
        initPaint();
        initBitmap(width, height);
    }

    public void setStrokeWidth(float width) {
        // Example: a requested width of 20 gives 15 px; a sparkler made from such a stroke then
        // gets 30 px.
        paint.setStrokeWidth(width * 0.75f);
    }

    public void setColor(float r, float g, float b, float a) {
        color = Color.argb((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255));
        paint.setColor(color);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

    }

    /**
     * Touch points are divided by indexScreen and then shifted by the init offset; e.g. x = 400,
     * indexScreen = 2, X = 50 gives 150.
     */
    public void touchDown(float x, float y) {
        path.moveTo((x / indexScreen - this.x), (y / indexScreen - this.y));
    }

    public void touchDragg(float x, float y) {
        path.lineTo((x / indexScreen - this.x), (y / indexScreen - this.y));
        drawDragg();
    }

    public int touchUp(float x, float y) {
        path.lineTo((x / indexScreen - this.x), (y / indexScreen - this.y));
        drawUp();

        int sparklerIndex = getSparklerIndex();
        // The sparkler gets double the stroke width and the background colour, so its trace paints
        // over the whole drawn line.
        if (sparklerIndex >= 0)
            sparklers[sparklerIndex] = new GSparkler(paint.getStrokeWidth() * 2, colorBack, path);
        // A new Path is made rather than resetting, because the old object now belongs to the
        // sparkler.
        path = new Path();

        return sparklerIndex;
    }

    /**
     * step is the absolute distance along the stroke, not an increment; the returned array is the
     * sparkler's own position array, overwritten by the next move.
     */
    public float[] moveSparkler(int index, float step) {
        GSparkler sparkler = sparklers[index];
        float[] pos = sparkler.move(step);
        sparkler.drawPath(canvasPublish, canvasPrePublishHolder);
        return pos;
    }

    public boolean isSparklerFinished(int index) {
        return sparklers[index].isFinished();
    }

    public void destroySparkler(int index) {
        sparklers[index] = null;
    }

    public void drawBitmapInTexture() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmapPublish);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Fills both bitmaps, so all committed strokes are lost, and the stored colour is what later
     * sparklers paint with.
     */
    public void setBackColor(float r, float g, float b, float a) {
        colorBack = Color.argb((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255));
        canvasPublish.drawColor(colorBack);
        canvasPrePublishHolder.drawColor(colorBack);
        path.reset();
    }
}
