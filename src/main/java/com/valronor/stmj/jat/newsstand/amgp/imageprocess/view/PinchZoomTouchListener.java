/*
 * Drives an ImageView's image matrix from touch gestures. A base matrix fits and centres the
 * drawable, and a zoom matrix holds the user's scaling and panning on top of it. Pinch and double
 * tap go through zoomBy, drags translate the zoom matrix, and every change ends in applyMatrix.
 * applyMatrix combines the two matrices, pushes the result back inside the view's bounds, and
 * hands it to the view. reset rebuilds the base matrix and runs when the view's size changes or a
 * caller loads a new image.
 */
package com.valronor.stmj.jat.newsstand.amgp.imageprocess.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Lets the reader zoom an image with two fingers, move it around while zoomed, and double tap to
 * zoom in or back out. The image starts fitted into the view and centred; it never gets smaller
 * than that nor more than MAX_SCALE times larger, and it cannot be dragged away from the view's
 * edges. Call {@link #reset()} whenever the view gets a new image.
 */
class PinchZoomTouchListener implements View.OnTouchListener {

    /**
     * Zoom limit relative to the fitted image: at scale 4, a 1000 px wide fitted image is 4000 px
     * wide.
     */
    private static final float MAX_SCALE = 4f;
    /**
     * A double tap on an unzoomed image zooms straight to 2.5 times the fitted size.
     */
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final ImageView mImageView;
    private final ScaleGestureDetector mScaleGestureDetector;
    private final GestureDetector mGestureDetector;

    /**
     * The fitted, centred image (scale 1), and the zoom on top of it.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * Holds only the user's scaling and panning, in view coordinates. applyMatrix also writes its
     * edge corrections into it.
     */
    private final Matrix mZoomMatrix = new Matrix();
    /**
     * Reused for each frame as base followed by zoom, so no new Matrix is allocated per touch
     * event.
     */
    private final Matrix mDrawMatrix = new Matrix();

    /**
     * Scale of mZoomMatrix relative to the fitted image. zoomBy keeps it between 1 and MAX_SCALE,
     * and scrolling and the parent-intercept rule both depend on whether it is above 1.
     */
    private float mCurrentScale = 1f;

    /**
     * Attaches to imageView, which from now on draws its image through this listener's matrix.
     */
    static PinchZoomTouchListener attach(ImageView imageView) {
        PinchZoomTouchListener listener = new PinchZoomTouchListener(imageView);
        // setImageMatrix only takes effect when the scale type is MATRIX.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(listener);
        // The view's size is known only after layout, and changes with rotation.
        imageView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // A layout pass that only moves the view keeps the current zoom; only a change of
            // width or height refits the image.
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                listener.reset();
            }
        });
        return listener;
    }

    private PinchZoomTouchListener(ImageView imageView) {
        mImageView = imageView;
        mScaleGestureDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // The factor is the span change since the previous event, so zoomBy
                        // multiplies it into mCurrentScale step by step.
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is required; otherwise GestureDetector does not report
                // the scroll and double-tap events that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging only pans a zoomed image. The distances are previous position minus
                // current position, hence the negation.
                if (mCurrentScale > 1f) {
                    mZoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mCurrentScale > 1f) {
                    // Zooming by 1 / scale returns exactly to scale 1. For example, at scale 2 the
                    // factor is 0.5, around the tapped point.
                    zoomBy(1f / mCurrentScale, e.getX(), e.getY());
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        // While a pinch is in progress, the gesture detector gets no events, so a two-finger move
        // does not also pan or count as a tap.
        if (!mScaleGestureDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // While zoomed, the image keeps the gesture from a surrounding pager or scroll view.
        if (v.getParent() != null) {
            // A single finger on an unzoomed image still lets the parent take the gesture, for
            // example to swipe a pager to the next image.
            v.getParent().requestDisallowInterceptTouchEvent(mCurrentScale > 1f || event.getPointerCount() > 1);
        }
        // All events are consumed so the detectors always see the complete gesture.
        return true;
    }

    /**
     * Fits the current image into the view again, unzoomed.
     */
    void reset() {
        Drawable drawable = mImageView.getDrawable();
        // The image is drawn inside the padding, so the padding is subtracted to get the available
        // area.
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        mZoomMatrix.reset();
        mCurrentScale = 1f;
        // Drawables with no intrinsic size report -1, and an unlaid-out view has 0 size. Both
        // cases leave the base matrix at identity instead of mapping an empty rectangle.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            // CENTER scales uniformly and centres the result. For example, a 2000×1000 image in a
            // 1000×1000 view is scaled by 0.5 to 1000×500 and moved down by 250.
            mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The target scale is clamped before it is applied. For example, at scale 3 a factor of 2
        // asks for 6, which is clamped to 4, so the applied factor is 4/3.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, mCurrentScale * factor));
        float appliedFactor = newScale / mCurrentScale;
        mCurrentScale = newScale;
        // Scaling around the focus point keeps the content under the fingers or the tapped point
        // in place.
        mZoomMatrix.postScale(appliedFactor, appliedFactor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Keeps the image on screen: an image smaller than the view stays centred, a larger one
     * cannot leave a gap at its edges.
     */
    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // The zoom is applied after the base fit, so its translations and scale pivots are in view
        // coordinates.
        mDrawMatrix.postConcat(mZoomMatrix);
        Drawable drawable = mImageView.getDrawable();
        if (drawable != null) {
            RectF imageRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mDrawMatrix.mapRect(imageRect);
            float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
            float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
            float dx = getCorrection(imageRect.left, imageRect.right, viewWidth);
            float dy = getCorrection(imageRect.top, imageRect.bottom, viewHeight);
            if (dx != 0 || dy != 0) {
                // The correction is also written into mZoomMatrix, so the next gesture starts from
                // the corrected position instead of snapping back.
                mZoomMatrix.postTranslate(dx, dy);
                mDrawMatrix.postTranslate(dx, dy);
            }
        }
        mImageView.setImageMatrix(mDrawMatrix);
    }

    /**
     * Returns the shift along one axis. Content no larger than the view is centred: size 500 in a
     * 1000 view starting at 100 gives 250 − 100 = 150. Larger content is pulled back to close a
     * gap: start 50 gives −50, and an end at 800 gives 1000 − 800 = 200.
     */
    private static float getCorrection(float start, float end, float viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
