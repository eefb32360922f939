package com.dravevo.paint;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * GDraw 组建
 * <p>
 * GDraw is a component that helps you draw on the texture. GDraw is a cool draw tool working with
 * touch screen motions and initializing some paint atributes. Forget all about creating bitmaps,
 * canvases, paints and bla bla bla stuff.<br>
 * Just use it.<br>
 * <br>
 * GDraw 是一个在一个纹理上绘图组建。GDraw 是一个带有触摸屏监听和初始化画笔属性的工具。不用去了解
 * 如何创建道、画笔、画板等。<br>
 * 使用它。<br>
 * <br>
 */
public class GDraw {

    /**
     * Strokes finished on touch up live in bitmapPrePublishHolder. bitmapPublish is that holder
     * plus the stroke in progress, and it is the only bitmap uploaded to the texture.
     */
    private Activity activity;
    private Bitmap bitmapPublish;
    private Canvas canvasPublish;
    private Canvas canvasPrePublishHolder;
    private Bitmap bitmapPrePublishHolder;
    private Paint paintBitmap;
    private Paint paint;
    private Path path = new Path();
    private int color;
    private float x;
    private float y;
    private float indexScreen;
    private Bitmap bitmapForDrawing;
    private int textureHandle;

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setPathEffect(new CornerPathEffect(100));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The default width scales with indexScreen, e.g. 40 gives 2 px. setStrokeWidth overrides
        // it.
        paint.setStrokeWidth(indexScreen / 20);
        // Must follow the Paint creation above, since setColor writes into paint.
        setColor(1, 1, 1, 1);
        paintBitmap = new Paint();
    }

    private void initBitmap(int width, int height) {

        bitmapPublish = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvasPublish = new Canvas(bitmapPublish);
        canvasPublish.drawColor(Color.WHITE);

        bitmapPrePublishHolder = Bitmap.createBitmap(bitmapPublish.getWidth(),
            bitmapPublish.getHeight(),
            Bitmap.Config.ARGB_8888);
        canvasPrePublishHolder = new Canvas(bitmapPrePublishHolder);
        canvasPrePublishHolder.drawColor(Color.WHITE);

        // texSubImage2D only updates storage that already exists, so the texture behind
        // textureHandle must be allocated at least width x height. This must run on the thread
        // that owns the GL context.
        drawBitmapInTexture();

    }

    private void drawBitmapInTexture() {

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmapPublish);
        // Unbinding keeps later GL calls from changing this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private void drawDragg() {
        // CLEAR empties the bitmap to fully transparent first. Otherwise areas the holder leaves
        // transparent (after erasing) would keep old previews of the current stroke.
        canvasPublish.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        canvasPublish.drawBitmap(bitmapPrePublishHolder, 0, 0, paintBitmap);
        canvasPublish.drawPath(path, paint);
        drawBitmapInTexture();
    }

    private void drawUp() {
        canvasPublish.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        // The path goes into the holder before the copy, so the finished stroke survives the next
        // clear.
        canvasPrePublishHolder.drawPath(path, paint);
        canvasPublish.drawBitmap(bitmapPrePublishHolder, 0, 0, paintBitmap);
        drawBitmapInTexture();
    }

    /**
     * You maust init the component before working with it.<br>
     *
     * @param height usually, height and width of the connected texture.<br>this data shows
     *               component the size of the working space of itself.
     * @param X offset subtracted from the scaled touch x coordinate
     * @param Y offset subtracted from the scaled touch y coordinate
     */
    public void init(Activity activity, int X, int Y, int width, int height, int textureHandle, float indexScreen) {
        // Fields are set before initPaint, whose stroke width reads indexScreen, and before
        // initBitmap, whose upload reads textureHandle.
        this.activity = activity;
        x = X;
        y = Y;
        this.textureHandle = textureHandle;
        this.indexScreen = indexScreen;
        initPaint();
        initBitmap(width, height);
    }

    /**
     * this method set you a bitmap wich you would like to draw. Draw it will just using
     * <a>drawBitmapForDrawing { link drawBitmapForDrawing }</a> method. Remember, the bitmap must
     * be in the assets folder.
     *
     * @param bitmapName the name of bitmap file in the assets folder.
     */
    public void setBitmapForDrawing(String bitmapName) {
        AssetManager assetManager = activity.getAssets();
        InputStream input = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        try {
            // If the asset can't be opened, bitmapForDrawing keeps its previous value.
            input = assetManager.open(bitmapName);
            Bitmap temp = BitmapFactory.decodeStream(input, null, options);
            input.close();
            Matrix mat = new Matrix();
            // This flip and the one in drawBitmapForDrawing cancel out, so the bitmap lands in its
            // asset orientation.
            mat.setScale(1, -1);
            bitmapForDrawing = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), mat, true);
        } catch (IOException e) {
        }
    }

    /**
     * This method draw a bitmap prevously set via "setBitmapForDrawing(bitmapName)" method.
     */
    public void drawBitmapForDrawing(int left, int top) {

        Matrix mtx = new Matrix();
        mtx.setScale(1, -1);
        // After the flip the image spans rows top - height to top, so top is its bottom edge:
        // height 50 and top 200 cover rows 150 to 200. left and top are bitmap pixels, not scaled
        // like touches.
        mtx.postTranslate(left, top);
        canvasPrePublishHolder.drawBitmap(bitmapForDrawing, mtx, paintBitmap);
        drawUp();
    }

    /**
     * sets the width of drawn lines
     */
    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }

    /**
     * set draw lines color by the RGBa palette
     *
     * @param r red color
     * @param g green color
     * @param b blue color
     * @param a alpha
     */
    public void setColor(float r, float g, float b, float a) {
        // Components are 0..1, e.g. 0.5 gives 127. Keep them in range: Color.argb packs by
        // shifting, so larger values spill into other channels.
        color = Color.argb((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255));
        paint.setColor(color);
        // Resets the blend mode set by setColorTransparent, so choosing a color leaves eraser
        // mode.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    /**
     * The touches on the texture must looks like a finger draw on the screen. For this you must
     * create, condition or something else a valuses for "x" and "y".Use this and the next method,
     * "touchDragg", to draw lines see that for example - when you want to draw briken line, the
     * touch down and up emotions must be in method.<br/>
     *
     * @param x pixel position
     * @param y pixel position
     */
    public void touchDown(float x, float y) {
        // A touch maps to bitmap space by dividing by indexScreen, then subtracting the offset: x
        // 300, indexScreen 2 and X 10 give 140.
        path.moveTo((x / indexScreen - this.x), (y / indexScreen - this.y));
    }

    /**
     * see description on "touchDown"
     *
     * @param x pixel position
     * @param y pixel position
     */
    public void touchDragg(float x, float y) {
        path.lineTo((x / indexScreen - this.x), (y / indexScreen - this.y));
        // The whole path is redrawn on every move, over a fresh copy of the holder.
        drawDragg();
    }

    /**
     * see description on "touchDown"
     *
     * @param x pixel position
     * @param y pixel position
     */
    public void touchUp(float x, float y) {
        path.lineTo((x / indexScreen - this.x), (y / indexScreen - this.y));
        drawUp();
        // The reset comes after drawUp, which still needs the path. The next stroke starts from
        // touchDown's moveTo.
        path.reset();
    }

    /**
     * Receive bitmap coloring in a certain color by the RGBa palette
     *
     * @param r red color
     * @param g green color
     * @param b blue color
     * @param a alpha
     */
    public void setBackColor(float r, float g, float b, float a) {
        int colorBack = Color.argb((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255));
        // Fills over everything and discards all finished strokes. The reset drops a stroke in
        // progress.
        canvasPublish.drawColor(colorBack);
        canvasPrePublishHolder.drawColor(colorBack);
        path.reset();
        drawBitmapInTexture();
    }

    /**
     * The draw Tool has a transparent eraser. Depend on also setStrokeWidth(float)
     */
    public void setColorTransparent() {
        // With SRC_OUT and a source alpha of 0 the result is fully transparent, so strokes clear
        // pixels instead of painting. setColor switches back.
        paint.setColor(0x00000000);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
    }
}
