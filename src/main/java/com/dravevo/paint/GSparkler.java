/*
 * Traces a given path step by step in a solid colour, with SRC mode replacing the pixels under it.
 * The caller passes an absolute distance along the path to move, which records it and returns that
 * point; drawPath then paints the segment from the last drawn distance to it onto both canvases,
 * clamping at the path's end and marking the sparkler finished.
 */
package com.dravevo.paint;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class GSparkler {

    private float prevPos;
    private float pathLength;
    private Paint overPaint;
    private Path overPath = new Path();
    private PathMeasure pathMeasure;

    private float distance;
    private boolean isFinished;

    public GSparkler(float strokeWidth, int color, Path pathForOverPaint) {

        initPaint(color, strokeWidth);
        pathMeasure = new PathMeasure(pathForOverPaint, false);
        pathLength = pathMeasure.getLength();
    }

    private void initPaint(int color, float strokeWidth) {

        overPaint = new Paint();
        overPaint.setAntiAlias(true);
        overPaint.setPathEffect(new CornerPathEffect(100));
        overPaint.setStyle(Paint.Style.STROKE);
        overPaint.setStrokeJoin(Paint.Join.ROUND);
        overPaint.setStrokeCap(Paint.Cap.ROUND);
        overPaint.setColor(color);
        overPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        overPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Reused by every move call, so the returned array changes with each step.
     */
    float pos[] = new float[2];
    float tan[] = new float[2];

    public float[] move(float step) {

        distance = step;

        pathMeasure.getPosTan(step, pos, tan);

        return pos;
    }

    public void drawPath(Canvas canvasPublish, Canvas canvasPrePublishHolder) {

        // Once the distance reaches the length, it is clamped and marked finished; e.g. length 300
        // and step 320 draw only up to 300.
        if (distance >= pathLength) {
            isFinished = true;
            distance = pathLength;
        }

        pathMeasure.getSegment(prevPos, distance, overPath, true);
        prevPos = distance;
        canvasPublish.drawPath(overPath, overPaint);
        canvasPrePublishHolder.drawPath(overPath, overPaint);
        overPath.reset();
    }

    public boolean isFinished() {
        return isFinished;
    }
}
