/*
 * A compound button drawn entirely in onDraw. The width comes from the wider of the two texts and
 * the height is fixed, both in dp. The track is either the drawable set through setTrackResource,
 * kept in step with the view's drawable state, or a painted rounded rect. One Paint and one RectF
 * are reused for the track, the thumb and the text.
 */
package com.lannelix.android.common.ui.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A two-state switch: a track with a thumb on its left (off) or right (on) half, the thumb
 * showing the text of the current state. A click toggles it. Without a track drawable the track
 * is painted grey (off) or green (on).
 */
public class Switch extends CompoundButton {
    private static final int TRACK_OFF_COLOR = 0xFFCCCCCC;
    private static final int TRACK_ON_COLOR = 0xFF4CAF50;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Empty rather than null, so measuring and drawing work before the setters are called.
     */
    private CharSequence textOn = "";
    private CharSequence textOff = "";
    private Drawable trackDrawable;

    public Switch(Context context, AttributeSet attrs) {
        // The platform switch style makes it clickable and focusable like a real switch.
        super(context, attrs, android.R.attr.switchStyle);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextOn(CharSequence textOn) {
        this.textOn = textOn;
        // The text width drives the measured width, so a new text needs a new layout as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void setTextOff(CharSequence textOff) {
        this.textOff = textOff;
        requestLayout();
        invalidate();
    }

    public void setTrackResource(int resId) {
        // Detaching the old drawable stops it from invalidating this view. The new one gets this
        // view as callback and the current state at once.
        if (trackDrawable != null) {
            trackDrawable.setCallback(null);
        }
        trackDrawable = getResources().getDrawable(resId);
        trackDrawable.setCallback(this);
        trackDrawable.setState(getDrawableState());
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, invalidations coming from the track drawable itself would not redraw the
        // view.
        return who == trackDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (trackDrawable != null) {
            // Keeps pressed, checked and focused looks of a state-list track in step with the
            // view.
            trackDrawable.setState(getDrawableState());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        float textWidth = Math.max(paint.measureText(textOn.toString()), paint.measureText(textOff.toString()));
        // Each half holds the text plus 16dp. At density 2 with a widest text of 40px, the width
        // is max(112, 2 × (40 + 32)) = 144px, plus padding.
        int width = (int) Math.max(56 * density, 2 * (textWidth + 16 * density)) + getPaddingLeft() + getPaddingRight();
        int height = (int) (28 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        // Half the track height, which gives the track and thumb round ends.
        float radius = (bottom - top) / 2f;
        if (trackDrawable != null) {
            trackDrawable.setBounds(left, top, right, bottom);
            trackDrawable.draw(canvas);
        } else {
            paint.setColor(isChecked() ? TRACK_ON_COLOR : TRACK_OFF_COLOR);
            rect.set(left, top, right, bottom);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        float half = (right - left) / 2f;
        float thumbLeft = isChecked() ? left + half : left;
        // With a 28dp track at density 2, radius is 28px and inset is about 4.7px.
        float inset = radius / 6;
        rect.set(thumbLeft + inset, top + inset, thumbLeft + half - inset, bottom - inset);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, radius, radius, paint);
        CharSequence text = isChecked() ? textOn : textOff;
        paint.setColor(getCurrentTextColor());
        // ascent is negative, so subtracting (descent + ascent)/2 from the centre puts the
        // baseline where the glyphs end up vertically centred on the thumb.
        canvas.drawText(text.toString(), rect.centerX(), rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
