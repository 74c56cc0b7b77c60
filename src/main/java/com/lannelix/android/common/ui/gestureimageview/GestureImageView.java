/*
 * The image is drawn through a Matrix that this view owns. A new drawable or a new view size
 * recomputes the fitted scale and resets the matrix to it. A pinch post-scales it around the focus
 * point, clamped to the range fitScale to fitScale × MAX_ZOOM. A drag post-translates it. Every
 * change ends in keepInView, which corrects the translation and hands the matrix to ImageView.
 * Touch events feed both gesture detectors.
 */
package com.lannelix.android.common.ui.gestureimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the image fitted and centred; pinch zooms it (up to 4 times the fitted size) and drag
 * moves it within the view. A single tap is a click.
 */
public class GestureImageView extends ImageView {
    /**
     * A multiple of fitScale, not of the image's intrinsic size.
     */
    private static final float MAX_ZOOM = 4f;
    /**
     * The transform on screen. It is changed only here and pushed to ImageView by keepInView.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Scratch rect reused by currentBounds, so each call overwrites the previous result.
     */
    private final RectF bounds = new RectF();
    /**
     * Scale at which the whole image fits the view, and the lower zoom bound. It stays 1 until
     * both a drawable and a size are known.
     */
    private float fitScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With MATRIX, ImageView draws using setImageMatrix instead of doing its own scaling.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The scroll distances point opposite to the finger's movement, hence the
                // negation. keepInView then pulls the image back if the drag went past an edge.
                matrix.postTranslate(-dx, -dy);
                keepInView();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any zoom is dropped: every new image starts at the fitted scale.
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A drawable set while the size was still 0 is skipped by hasImage, so it is first fitted
        // here at layout.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true keeps the rest of the gesture coming to
        // this view even when neither detector acted.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private boolean hasImage() {
        // Also false while ImageView's constructor runs, before this class's fields exist.
        Drawable d = getDrawable();
        return getWidth() > 0 && getHeight() > 0 && d != null
                && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0;
    }

    private void fitImage() {
        if (!hasImage()) {
            return;
        }
        Drawable d = getDrawable();
        // The smaller ratio fits both sides. A 1080×1920 view and a 2000×1000 image give min(0.54,
        // 1.92) = 0.54, so the width fills and keepInView centres the image vertically.
        fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(fitScale, fitScale);
        keepInView();
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (!hasImage()) {
            return;
        }
        // The scale is read from the mapped width because the matrix also holds translation. The
        // scaling is uniform, so width alone is enough.
        float current = currentBounds().width() / getDrawable().getIntrinsicWidth();
        // For example, fitScale 0.5, current 1.8 and factor 1.5 ask for 2.7. That is capped at
        // 2.0, so the post-scale becomes 2.0/1.8.
        float target = Math.max(fitScale, Math.min(current * factor, fitScale * MAX_ZOOM));
        matrix.postScale(target / current, target / current, focusX, focusY);
        keepInView();
    }

    private RectF currentBounds() {
        Drawable d = getDrawable();
        bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    /**
     * Centres the image on an axis where it is smaller than the view, otherwise leaves no gap at
     * its edges.
     */
    private void keepInView() {
        if (!hasImage()) {
            return;
        }
        RectF r = currentBounds();
        matrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * Shift for one axis. In a view 1000 wide, a span 100..500 moves by 200 to 300..700. A span
     * -700..800 moves by 200 to close the right gap. A span 50..1550 moves by -50.
     */
    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
