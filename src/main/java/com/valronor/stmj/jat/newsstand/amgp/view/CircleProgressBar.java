/*
 * Draws a circular progress ring. onSizeChanged fits a square into the padded area, and onDraw
 * paints a full faint track plus an arc whose length follows mProgress. A new value reaches
 * mProgress either at once through setProgress or frame by frame through a ValueAnimator in
 * setProgressWithAnimation. Both paths end in applyProgress, which clamps and redraws. Any running
 * animation is cancelled before a new value is set and when the view leaves the window.
 */
package com.valronor.stmj.jat.newsstand.amgp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A ring that fills clockwise from the top as a download goes on. Progress is a percentage from 0
 * to 100; the unfilled part of the ring is drawn in a faint version of the same colour.
 */
public class CircleProgressBar extends View {

    /**
     * Progress value that means a full ring.
     */
    private static final float MAX_PROGRESS = 100f;
    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so -90 starts the arc at 12 o'clock.
     */
    private static final int START_ANGLE = -90;
    private static final int ANIMATION_DURATION_MS = 500;
    private static final float STROKE_WIDTH_DP = 3f;
    /**
     * Alpha of the track behind the filled part, out of 255.
     */
    private static final int TRACK_ALPHA = 60;

    private final RectF mRect = new RectF();
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Always between 0 and 100, because every write goes through clamp.
     */
    private float mProgress;
    private float mStrokeWidth;
    private ValueAnimator mAnimator;

    public CircleProgressBar(Context context) {
        super(context);
        init(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STROKE_WIDTH_DP,
                context.getResources().getDisplayMetrics());
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        // Gives both paints a colour before any caller sets one. The track gets the faint version
        // of it.
        setColor(Color.DKGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(mRect, mTrackPaint);
        // Example: progress 25 gives 360 × 25 / 100 = 90 degrees, running from 12 o'clock to 3
        // o'clock.
        float sweepAngle = 360f * mProgress / MAX_PROGRESS;
        canvas.drawArc(mRect, START_ANGLE, sweepAngle, false, mProgressPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The ring is kept round and inside the padding, whatever the view's shape.
        float contentWidth = w - getPaddingLeft() - getPaddingRight();
        float contentHeight = h - getPaddingTop() - getPaddingBottom();
        // The stroke is centred on the oval's outline, so taking one stroke width off the diameter
        // keeps half a stroke clear on each side. Example: a 100 × 80 px view with no padding and
        // a 6 px stroke gives diameter 74, left 13 and top 3. The stroke then reaches from y 0 to
        // y 80.
        float diameter = Math.min(contentWidth, contentHeight) - mStrokeWidth;
        float left = getPaddingLeft() + (contentWidth - diameter) / 2f;
        float top = getPaddingTop() + (contentHeight - diameter) / 2f;
        mRect.set(left, top, left + diameter, top + diameter);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it no longer updates a view that has left the window.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * Sets the progress at once, cancelling a running animation. Values are kept between 0 and 100.
     */
    public void setProgress(float progress) {
        // Without the cancel, a running animation would overwrite the new value on its next frame.
        cancelAnimation();
        applyProgress(progress);
    }

    /**
     * Moves the ring from its current progress to the new one.
     */
    public void setProgressWithAnimation(float progress) {
        cancelAnimation();
        // Starts from the value on screen, so an interrupted animation carries on from where the
        // ring stands. The target is clamped like every other value.
        mAnimator = ValueAnimator.ofFloat(mProgress, clamp(progress));
        mAnimator.setDuration(ANIMATION_DURATION_MS);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(animation -> applyProgress((Float) animation.getAnimatedValue()));
        mAnimator.start();
    }

    /**
     * Colours the ring, usually with the journal's accent colour.
     */
    public void setColor(int color) {
        mProgressPaint.setColor(color);
        mTrackPaint.setColor(Color.argb(TRACK_ALPHA, Color.red(color), Color.green(color), Color.blue(color)));
        invalidate();
    }

    private void applyProgress(float progress) {
        mProgress = clamp(progress);
        invalidate();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private static float clamp(float progress) {
        return Math.max(0f, Math.min(MAX_PROGRESS, progress));
    }
}
