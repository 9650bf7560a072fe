/*
 * A state machine in mState decides what onDraw paints. While idle, the normal button draws
 * itself. In any other state, onDraw paints a filled rounded shape whose width and corner radius
 * follow mMorphFraction, plus either the spinner arc or part of the tick or cross. Three
 * ValueAnimators move mMorphFraction, mSpinnerAngle and mResultFraction and redraw on each frame.
 * Every state change goes through cancelAnimations first, so only the current state's animators
 * run. The listener is called only from the end of the result animator, after a hold, and only if
 * the state has not changed in the meantime.
 */
package com.valronor.stmj.jat.newsstand.amgp.view.button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that turns into a progress indicator while its action runs and then shows the outcome.
 * <ul>
 * <li>{@link #startLoading()} shrinks the button into a circle with a spinning arc;</li>
 * <li>{@link #loadingSuccessful()} draws a tick in the circle, {@link #loadingFailed()} a cross;
 * when that drawing is done the {@link OnAnimationEndListener} is told which of the two ran;</li>
 * <li>{@link #reset()} brings back the plain button with its label.</li>
 * </ul>
 * Screens clear the button background before {@link #startLoading()}, because the shape is drawn
 * by the button itself from then on; {@link #reset()} puts the themed background back.
 */
public class LoadingButton extends AppCompatButton {

    /**
     * Animation type passed to the listener after {@link #loadingSuccessful()}.
     */
    public static final int ANIMATION_TYPE_SUCCESS = 1;
    /**
     * Animation type passed to the listener after {@link #loadingFailed()}.
     */
    public static final int ANIMATION_TYPE_FAILED = 2;

    /**
     * Drawing states: STATE_IDLE is the plain button, STATE_LOADING the spinner, STATE_SUCCESS the
     * tick and STATE_FAILED the cross.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILED = 3;

    private static final int MORPH_DURATION_MS = 300;
    private static final int SPIN_DURATION_MS = 800;
    private static final int RESULT_DURATION_MS = 500;
    /**
     * How long the finished tick or cross stays on screen before the listener is told.
     */
    private static final int RESULT_HOLD_MS = 400;
    private static final float CORNER_RADIUS_DP = 4f;
    private static final float STROKE_WIDTH_DP = 2.5f;
    private static final float SPINNER_SWEEP_ANGLE = 90f;

    private final Paint mShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mShapeRect = new RectF();
    private final RectF mSpinnerRect = new RectF();
    private final Path mResultPath = new Path();
    private final Path mResultSegment = new Path();

    private int mState = STATE_IDLE;
    private int mButtonColor;
    /**
     * Set only by setButtonTheme. reset restores the themed background only when this is true;
     * otherwise reset leaves the background as it is.
     */
    private boolean mHasButtonTheme;
    private float mCornerRadius;

    /**
     * 0 for the full button, 1 for the circle.
     */
    private float mMorphFraction;
    /**
     * Start angle of the spinner arc in degrees, from 0 to 360, repeating every SPIN_DURATION_MS.
     */
    private float mSpinnerAngle;
    /**
     * How much of the tick or cross is drawn, from 0 to 1.
     */
    private float mResultFraction;

    private ValueAnimator mMorphAnimator;
    private ValueAnimator mSpinnerAnimator;
    private ValueAnimator mResultAnimator;

    private OnAnimationEndListener mAnimationEndListener;

    /**
     * Told when the success or failure drawing has finished.
     */
    public interface OnAnimationEndListener {

        /**
         * @param animationType {@link #ANIMATION_TYPE_SUCCESS} or {@link #ANIMATION_TYPE_FAILED}
         */
        void onAnimationEnd(int animationType);
    }

    public LoadingButton(Context context) {
        super(context);
        init(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP,
                context.getResources().getDisplayMetrics());
        mShapePaint.setStyle(Paint.Style.FILL);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // Example: at density 3 the stroke is 2.5 × 3 = 7.5 px, and the 4 dp corner radius is 12
        // px.
        mStrokePaint.setStrokeWidth(STROKE_WIDTH_DP * density);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mStrokePaint.setColor(Color.WHITE);
        mButtonColor = Color.DKGRAY;
    }

    public void setAnimationEndListener(OnAnimationEndListener listener) {
        mAnimationEndListener = listener;
    }

    /**
     * Colours the button with the theme colour (white label on a rounded background). The same
     * colour fills the circle while loading.
     */
    public void setButtonTheme(int color) {
        mButtonColor = color;
        mHasButtonTheme = true;
        setTextColor(Color.WHITE);
        // While loading or showing a result, onDraw paints the shape itself, so the background is
        // applied only when idle. reset applies it later.
        if (mState == STATE_IDLE) {
            setBackground(createThemeBackground());
        }
        invalidate();
    }

    /**
     * Shrinks the button into a circle and spins an arc in it until
     * {@link #loadingSuccessful()} or {@link #loadingFailed()} is called.
     */
    public void startLoading() {
        cancelAnimations();
        mState = STATE_LOADING;
        mResultFraction = 0f;
        // Taps are not handled as clicks while loading or showing a result. reset makes the button
        // clickable again.
        setClickable(false);

        // Starts from the current fraction, so a repeated startLoading, or one after a result,
        // does not jump back to the full button.
        mMorphAnimator = ValueAnimator.ofFloat(mMorphFraction, 1f);
        mMorphAnimator.setDuration(MORPH_DURATION_MS);
        mMorphAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mMorphAnimator.addUpdateListener(animation -> {
            mMorphFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        mMorphAnimator.start();

        mSpinnerAnimator = ValueAnimator.ofFloat(0f, 360f);
        mSpinnerAnimator.setDuration(SPIN_DURATION_MS);
        mSpinnerAnimator.setInterpolator(new LinearInterpolator());
        // Repeats until cancelAnimations stops it, which happens in showResult, reset, a new
        // startLoading or on detach.
        mSpinnerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mSpinnerAnimator.addUpdateListener(animation -> {
            mSpinnerAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        mSpinnerAnimator.start();
    }

    /**
     * Stops the spinner and draws a tick; the listener then gets {@link #ANIMATION_TYPE_SUCCESS}.
     */
    public void loadingSuccessful() {
        showResult(STATE_SUCCESS, ANIMATION_TYPE_SUCCESS);
    }

    /**
     * Stops the spinner and draws a cross; the listener then gets {@link #ANIMATION_TYPE_FAILED}.
     */
    public void loadingFailed() {
        showResult(STATE_FAILED, ANIMATION_TYPE_FAILED);
    }

    /**
     * Back to the plain button with its label and themed background.
     */
    public void reset() {
        cancelAnimations();
        mState = STATE_IDLE;
        mMorphFraction = 0f;
        mResultFraction = 0f;
        setClickable(true);
        if (mHasButtonTheme) {
            setBackground(createThemeBackground());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In the idle state the button draws its own text and background. In every other state the
        // label is not drawn at all.
        if (mState == STATE_IDLE) {
            super.onDraw(canvas);
            return;
        }
        float width = getWidth();
        float height = getHeight();
        // Example: a 300 × 60 px button with a 12 px corner radius at mMorphFraction 0.5 gives a
        // shape 300 − 240 × 0.5 = 180 px wide starting at x 60, with a radius of 12 + (30 − 12) ×
        // 0.5 = 21 px. At 1 it is a 60 px circle. This assumes the button is wider than it is
        // tall.
        float shapeWidth = width - (width - height) * mMorphFraction;
        float left = (width - shapeWidth) / 2f;
        mShapeRect.set(left, 0f, left + shapeWidth, height);
        float radius = mCornerRadius + (height / 2f - mCornerRadius) * mMorphFraction;
        mShapePaint.setColor(mButtonColor);
        canvas.drawRoundRect(mShapeRect, radius, radius, mShapePaint);

        float centerX = width / 2f;
        float centerY = height / 2f;
        // The spinner and the result mark use a quarter of the height as their radius, half the
        // size of the circle. Example: 15 px for a 60 px button.
        float innerRadius = height / 4f;
        if (mState == STATE_LOADING) {
            mSpinnerRect.set(centerX - innerRadius, centerY - innerRadius,
                    centerX + innerRadius, centerY + innerRadius);
            canvas.drawArc(mSpinnerRect, mSpinnerAngle, SPINNER_SWEEP_ANGLE, false, mStrokePaint);
        } else {
            buildResultPath(centerX, centerY, innerRadius);
            // The path and its PathMeasure are rebuilt on every frame from the current height and
            // state.
            PathMeasure pathMeasure = new PathMeasure(mResultPath, false);
            // The tick is one contour, the cross two; each contour is drawn up to the same share.
            do {
                mResultSegment.reset();
                // Example: at mResultFraction 0.5 the tick is drawn along half its length. For the
                // cross, both strokes grow to half their length at the same time.
                pathMeasure.getSegment(0f, pathMeasure.getLength() * mResultFraction, mResultSegment, true);
                canvas.drawPath(mResultSegment, mStrokePaint);
            } while (pathMeasure.nextContour());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimations();
        super.onDetachedFromWindow();
    }

    private void showResult(int state, int animationType) {
        // Stops the spinner, any unfinished shrink and any earlier result animation. The earlier
        // result animation's end callback then sees its own cancel flag.
        cancelAnimations();
        mState = state;
        // A result that comes before the shrink has finished is shown in the full circle.
        mMorphFraction = 1f;
        mResultFraction = 0f;

        mResultAnimator = ValueAnimator.ofFloat(0f, 1f);
        mResultAnimator.setDuration(RESULT_DURATION_MS);
        mResultAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mResultAnimator.addUpdateListener(animation -> {
            mResultFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        mResultAnimator.addListener(new AnimatorListenerAdapter() {

            // ValueAnimator.cancel also calls onAnimationEnd, so this flag tells an interrupted
            // result apart from a finished one.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) {
                    return;
                }
                // The listener is read only now, because screens set it after calling
                // loadingSuccessful() or loadingFailed().
                postDelayed(() -> {
                    // A reset or a new startLoading during the hold changes mState, so the
                    // listener is not told about a result that is no longer shown.
                    if (mState == state && mAnimationEndListener != null) {
                        mAnimationEndListener.onAnimationEnd(animationType);
                    }
                }, RESULT_HOLD_MS);
            }
        });
        mResultAnimator.start();
    }

    private void buildResultPath(float centerX, float centerY, float size) {
        mResultPath.reset();
        if (mState == STATE_SUCCESS) {
            // Tick: a short stroke down to the right, then a longer one up to the right.
            // Coordinates are shares of size; with size 15 the tick starts 12 px left of the
            // centre.
            mResultPath.moveTo(centerX - size * 0.8f, centerY);
            mResultPath.lineTo(centerX - size * 0.2f, centerY + size * 0.6f);
            mResultPath.lineTo(centerX + size * 0.8f, centerY - size * 0.5f);
        } else {
            float half = size * 0.6f;
            mResultPath.moveTo(centerX - half, centerY - half);
            mResultPath.lineTo(centerX + half, centerY + half);
            // The second moveTo starts a new contour, which the PathMeasure loop in onDraw draws
            // on its own.
            mResultPath.moveTo(centerX + half, centerY - half);
            mResultPath.lineTo(centerX - half, centerY + half);
        }
    }

    private GradientDrawable createThemeBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(mCornerRadius);
        background.setColor(mButtonColor);
        return background;
    }

    private void cancelAnimations() {
        // Each animator is set to null after cancel, so a later call does not cancel it again and
        // a stopped animator is not kept.
        if (mMorphAnimator != null) {
            mMorphAnimator.cancel();
            mMorphAnimator = null;
        }
        if (mSpinnerAnimator != null) {
            mSpinnerAnimator.cancel();
            mSpinnerAnimator = null;
        }
        if (mResultAnimator != null) {
            mResultAnimator.cancel();
            mResultAnimator = null;
        }
    }
}
