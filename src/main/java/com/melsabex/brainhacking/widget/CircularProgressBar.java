/*
 * Draws a countdown ring as a custom view. The constructor sets up two stroke paints, a dark grey
 * track and an orange arc. setProgress stores a value out of 100 and invalidates the view, so
 * onDraw runs again and rebuilds the oval from the current size each time.
 */
package com.melsabex.brainhacking.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows the time left: progress 100 draws the full ring, 0 draws none of it.
 */
public class CircularProgressBar extends View {
    private static final int MAX = 100;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress = MAX;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Six density-independent pixels, e.g. 18 px at density 3.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.DKGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(Color.rgb(255, 167, 38));
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke, since a stroke is centred on the oval's edge; a 100 px view with an 18
        // px stroke gets an oval from 9 to 91.
        float inset = mProgressPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The arc is drawn after the track so it covers it; progress 25 sweeps 360 * 25 / 100 = 90
        // degrees.
        canvas.drawOval(mOval, mTrackPaint);
        // Starts at the top and runs clockwise.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mProgressPaint);
    }
}
