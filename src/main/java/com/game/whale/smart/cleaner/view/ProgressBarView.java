/*
 * Draws a circular progress bar. onDraw always strokes a faint full track first. Unless progress
 * is 0, it then draws an arc from 12 o'clock whose sweep is progress × 3.6 degrees, painted with a
 * sweep gradient of the three ring colours that is rebuilt on every draw. Each setter stores its
 * value and calls invalidate, so the next draw uses it; setProgress clamps to 0..100 first.
 */
package com.game.whale.smart.cleaner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: a faint track, and over it an arc from the top, clockwise, filled to the progress
 * (0..100) with a sweep of the start, centre and end colours.
 */
public class ProgressBarView extends View {
    /**
     * Width in dp. The constructor multiplies it by screen density, so at density 3 both strokes
     * are 30 px wide.
     */
    private static final float STROKE_DP = 10f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One rectangle reused by every draw. It holds the square that both the track and the arc are
     * drawn in.
     */
    private final RectF bounds = new RectF();
    private int startColor = Color.WHITE;
    private int centerColor = Color.WHITE;
    private int endColor = Color.WHITE;
    private int progress;

    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = STROKE_DP * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33FFFFFF);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
    }

    public void setRingStartColor(int color) {
        startColor = color;
        invalidate();
    }

    public void setRingCenterColor(int color) {
        centerColor = color;
        invalidate();
    }

    public void setRingEndColor(int color) {
        endColor = color;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps before storing: -5 becomes 0 and 150 becomes 100, so the sweep never goes past
        // 360 degrees.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by half the stroke so the stroke stays inside the shorter side. For example, a
        // 200×300 px view with a 30 px stroke gets a radius of 100 - 15 = 85.
        float radius = Math.min(cx, cy) - trackPaint.getStrokeWidth() / 2;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(bounds, trackPaint);
        if (progress == 0) {
            return;
        }
        // A sweep gradient starts at 3 o'clock; turned by -90 degrees it starts where the arc does.
        SweepGradient gradient = new SweepGradient(cx, cy,
                new int[] {startColor, centerColor, endColor}, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(-90, cx, cy);
        gradient.setLocalMatrix(matrix);
        ringPaint.setShader(gradient);
        // useCenter false draws only the stroked arc, not a wedge. Progress 25 sweeps 90 degrees
        // and ends at 3 o'clock.
        canvas.drawArc(bounds, -90, progress * 3.6f, false, ringPaint);
    }
}
