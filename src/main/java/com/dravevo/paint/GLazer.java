/*
 * Draws glowing laser strokes and stamps tinted shapes onto a bitmap that is uploaded to a GL
 * texture. Committed work lives in a holder bitmap; the publish bitmap is rebuilt from the holder
 * plus the stroke in progress and pushed to the texture after every draw. In LAZER mode a stroke
 * is drawn twice, as a wide blurred line in the chosen colour and a thin white core; in ERASER
 * mode it is drawn in the eraser colour, which setBackColor keeps equal to the background. Stamps
 * need setBitmapForDrawing first, optionally setBitmapsColor next, and then drawBitmapForDrawing
 * per touch; init must precede everything.
 */
package com.dravevo.paint;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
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
import java.util.Random;

/**
 * Draws glowing laser lines on the texture by touch motions, with an eraser mode and randomly
 * scaled and rotated shapes stamped at touch positions.
 */
public class GLazer {

    private Activity activity;
    private Bitmap bitmapPublish;
    private Canvas canvasPublish;
    private Canvas canvasPrePublishHolder;
    private Bitmap bitmapPrePublishHolder;
    private Paint paintBitmap;
    private Paint paint;
    private Paint paintLazer;
    private Paint paintEraser;
    private Path path = new Path();
    private int color;
    private float x;
    private float y;
    private float indexScreen;
    private Bitmap bitmapForDrawing;
    private int textureHandle;

    private Matrix matrix = new Matrix();
    private Random random = new Random();
    /**
     * Ten pre-transformed stamps, each holding a shape bitmap at index 0 and a tintable layer at
     * index 1 of the same size and transform.
     */
    private Bitmap[][] shapes = new Bitmap[10][2];

    private static final int LAZER = 0;
    private static final int ERASER = 1;

    /**
     * Only LAZER and ERASER draw; any other value passed to setMode still grows and resets the
     * path but paints nothing.
     */
    private int mode = LAZER;

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setPathEffect(new CornerPathEffect(100));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(indexScreen / 20);
        // Blur radius 17 turns the coloured stroke into a soft glow around the sharper white core
        // drawn by paintLazer.
        paint.setMaskFilter(new BlurMaskFilter(17, BlurMaskFilter.Blur.NORMAL));
        setColor(1, 1, 1, 1);

        paintLazer = new Paint();
        paintLazer.setAntiAlias(true);
        paintLazer.setPathEffect(new CornerPathEffect(100));
        paintLazer.setStyle(Paint.Style.STROKE);
        paintLazer.setStrokeJoin(Paint.Join.ROUND);
        paintLazer.setStrokeCap(Paint.Cap.ROUND);
        paintLazer.setMaskFilter(new BlurMaskFilter(0.7f, BlurMaskFilter.Blur.NORMAL));
        paintLazer.setStrokeWidth(indexScreen / 30);
        paintLazer.setColor(Color.WHITE);

        // Plain stroke without blur; starts black to match the black background painted in
        // initBitmap.
        paintEraser = new Paint();
        paintEraser.setAntiAlias(true);
        paintEraser.setPathEffect(new CornerPathEffect(100));
        paintEraser.setStyle(Paint.Style.STROKE);
        paintEraser.setStrokeJoin(Paint.Join.ROUND);
        paintEraser.setStrokeCap(Paint.Cap.ROUND);
        paintEraser.setStrokeWidth(indexScreen / 30);
        paintEraser.setColor(Color.BLACK);

        paintBitmap = new Paint();
    }

    private void initBitmap(int width, int height) {

        bitmapPublish = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvasPublish = new Canvas(bitmapPublish);
        canvasPublish.drawColor(Color.BLACK);

        bitmapPrePublishHolder = Bitmap.createBitmap(bitmapPublish.getWidth(),
                bitmapPublish.getHeight(),
                Bitmap.Config.ARGB_8888);
        canvasPrePublishHolder = new Canvas(bitmapPrePublishHolder);
        canvasPrePublishHolder.drawColor(Color.BLACK);

        drawBitmapInTexture();

    }

    private void drawBitmapInTexture() {

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmapPublish);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Glow goes down before the core so the white centre stays visible on top.
     */
    private void drawDraggLazer() {
        canvasPublish.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        canvasPublish.drawBitmap(bitmapPrePublishHolder, 0, 0, paintBitmap);
        canvasPublish.drawPath(path, paint);
        canvasPublish.drawPath(path, paintLazer);

        drawBitmapInTexture();
    }

    private void drawDraggEraser() {
        canvasPublish.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        canvasPublish.drawBitmap(bitmapPrePublishHolder, 0, 0, paintBitmap);
        canvasPublish.drawPath(path, paintEraser);

        drawBitmapInTexture();
    }

    /**
     * Same order as the drag preview, but written into the holder so it stays after the finger
     * lifts.
     */
    private void drawUpLazer() {
        canvasPublish.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        canvasPrePublishHolder.drawPath(path, paint);
        canvasPrePublishHolder.drawPath(path, paintLazer);
        canvasPublish.drawBitmap(bitmapPrePublishHolder, 0, 0, paintBitmap);
        drawBitmapInTexture();
    }

    private void drawUpEraser() {
        canvasPublish.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        canvasPrePublishHolder.drawPath(path, paintEraser);
        canvasPublish.drawBitmap(bitmapPrePublishHolder, 0, 0, paintBitmap);
        drawBitmapInTexture();
    }

    /**
     * 你必须在 使用它之前 初始化它
     *
     * @param height       通常情况下, 与在纹理相关联的高度和宽度相同.<br/>这用来告诉组建 当前可操作空间大小
     * @param X            从缩放后的触摸 x 坐标中减去的偏移
     * @param Y            从缩放后的触摸 y 坐标中减去的偏移
     */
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

    /**
     * 这个方法 设置你绘画的bitmap，通过setBitmapForDrawing。 记住，bitmaps一定要放到assets里面。
     * 参数成对给出：每对的第一个是形状，第二个是会被 setBitmapsColor 着色的图层。
     */
    public void setBitmapForDrawing(String bitmapName00, String bitmapName01, String bitmapName10,
                                    String bitmapName11,
                                    String bitmapName20, String bitmapName21) {

        Matrix mtx = new Matrix();
        Bitmap pairs[][] = new Bitmap[3][2];

        pairs[0][0] = getBitmap(bitmapName00);
        pairs[0][1] = getBitmap(bitmapName01);

        pairs[1][0] = getBitmap(bitmapName10);
        pairs[1][1] = getBitmap(bitmapName11);

        pairs[2][0] = getBitmap(bitmapName20);
        pairs[2][1] = getBitmap(bitmapName21);

        // Each of the ten slots picks one of the three pairs at random, so a pair may appear
        // several times or not at all.
        for (int k = 0; k < shapes.length; k++) {
            float scale = random.nextFloat() + 0.5f;
            // setScale replaces the whole matrix, so the previous slot's rotation does not
            // accumulate; nextFloat is in [0, 1), giving scales from 0.5 up to below 1.5.
            mtx.setScale(scale, scale);
            mtx.postRotate(random.nextInt(360));
            int i = random.nextInt(3);
            shapes[k][0] =
                    Bitmap.createBitmap(pairs[i][0], 0, 0, pairs[i][0].getWidth(),
                            pairs[i][0].getHeight(), mtx, true);
            // Both bitmaps of the pair get the same matrix so the tinted layer stays aligned with
            // its shape.
            shapes[k][1] =
                    Bitmap.createBitmap(pairs[i][1], 0, 0, pairs[i][1].getWidth(),
                            pairs[i][1].getHeight(), mtx, true);
        }
    }

    /**
     * Returns null when the asset cannot be opened or read, because the IOException is swallowed.
     */
    private Bitmap getBitmap(String bitmapName) {
        AssetManager assetManager = activity.getAssets();
        InputStream input = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap temp = null;
        try {
            input = assetManager.open(bitmapName);
            temp = BitmapFactory.decodeStream(input, null, options);
            input.close();
        } catch (IOException e) {
        }

        return temp;
    }

    /**
     * Only meaningful after setBitmapForDrawing has filled the shapes array.
     */
    public void setBitmapsColor(float r, float g, float b, float a) {
        int color = Color.argb((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255));

        for (int i = 0; i < shapes.length; i++) {
            Canvas c = new Canvas(shapes[i][1]);
            // SRC_IN keeps each layer's alpha and replaces its colour, so only the opaque parts of
            // the layer take the tint.
            c.drawColor(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 这个方法用来 画一个bitmap，是通过 当前触摸屏幕的位置.
     */
    public void drawBitmapForDrawing(int left, int top, int pointerId) {

        // The touch position is scaled and offset like stroke points, but truncated to int after
        // the division; e.g. left = 301, indexScreen = 2, x = 50 gives 150 − 50 = 100.
        int xTouch = (int) ((int) (left / indexScreen) - x);
        int yTouch = (int) ((int) (top / indexScreen) - y);

        int rand = random.nextInt(shapes.length);

        // The tinted layer goes down first and its shape on top; both share one random slot so
        // they line up.
        Bitmap b = shapes[rand][1];
        // Subtracting half the width and height centres the stamp on the touch, with integer
        // division; a 41 px wide stamp shifts left by 20.
        canvasPrePublishHolder.drawBitmap(b, xTouch - b.getWidth() / 2, yTouch - b.getHeight() / 2,
                paintBitmap);
        // Drawn into both bitmaps so the stamp shows now and survives the next rebuild of publish
        // from the holder.
        canvasPublish.drawBitmap(b, xTouch - b.getWidth() / 2, yTouch - b.getHeight() / 2,
                paintBitmap);
        b = shapes[rand][0];
        canvasPrePublishHolder.drawBitmap(b, xTouch - b.getWidth() / 2, yTouch - b.getHeight() / 2,
                paintBitmap);
        canvasPublish.drawBitmap(b, xTouch - b.getWidth() / 2, yTouch - b.getHeight() / 2,
                paintBitmap);
        drawBitmapInTexture();
    }

    public void setStrokeWidth(float width) {
        // Example: width 20 gives a 14 px glow, 5 px core and 20 px eraser.
        paint.setStrokeWidth(width * 0.7f);
        paintLazer.setStrokeWidth(width * 0.25f);
        paintEraser.setStrokeWidth(width * 1f);
    }

    /**
     * 设置画笔的颜色
     */
    public void setColor(float r, float g, float b, float a) {
        color = Color.argb((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255));
        paint.setColor(color);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    public void touchDown(float x, float y) {
        path.moveTo((x / indexScreen - this.x), (y / indexScreen - this.y));
    }

    public void touchDragg(float x, float y) {
        path.lineTo((x / indexScreen - this.x), (y / indexScreen - this.y));

        switch (mode) {
            case LAZER: {
                drawDraggLazer();
            }
            break;
            case ERASER: {
                drawDraggEraser();
            }
            break;
        }
    }

    public void touchUp(float x, float y) {
        path.lineTo((x / indexScreen - this.x), (y / indexScreen - this.y));

        switch (mode) {
            case LAZER: {
                drawUpLazer();
            }
            break;
            case ERASER: {
                drawUpEraser();
            }
            break;
        }

        // Runs whatever the mode, so the next touchDown always starts a fresh stroke.
        path.reset();
    }

    public void setBackColor(float r, float g, float b, float a) {
        int colorBack = Color.argb((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255));
        canvasPublish.drawColor(colorBack);
        canvasPrePublishHolder.drawColor(colorBack);
        path.reset();
        // Keeping the eraser equal to the background makes erased strokes blend into it.
        paintEraser.setColor(colorBack);
        drawBitmapInTexture();
    }

    public void setMode(int mode) {

        this.mode = mode;
    }
}
