/*
 * Adapter-backed grid with four columns and drawn cell borders. setAdapter adds one child per
 * item, onMeasure sizes cells from a quarter of the width, and onLayout places cells row by row.
 * dispatchDraw strokes the grid with a paint configured from the bgl_borderWidth and
 * bgl_borderColor attributes. The adapter must be an AnswerCardPanel.BoxGridAdapter.
 */
package com.lannelix.fashuobao.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.ui.question.AnswerCardPanel;

public class BoxGridLayout extends AdapterView<BaseAdapter> {
    private static final String TAG = BoxGridLayout.class.getSimpleName();
    private static final int COLUMN_COUNT = 4;
    private BaseAdapter adapter;
    private Paint paint;
    private int itemHeight;
    private int itemWidth;

    public BoxGridLayout(Context context) {
        this(context, null);
    }

    public BoxGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoxGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BoxGridLayout, 0, defStyle);
        int borderWidth = ta.getDimensionPixelSize(R.styleable.BoxGridLayout_bgl_borderWidth, 1);
        int borderColor = ta.getColor(R.styleable.BoxGridLayout_bgl_borderColor, Color.GRAY);
        ta.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;

        ViewGroup.LayoutParams p;
        for (int i = 0; i < adapter.getCount(); i++) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ((AnswerCardPanel.BoxGridAdapter) adapter).getChildHeight());
            // preventRequestLayout is true, so adding each child triggers no layout, and a single
            // requestLayout follows the loop.
            addViewInLayout(getItemView(i), i, p, true);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "onMeasure");

        final int width = MeasureSpec.getSize(widthMeasureSpec);

        // A 400 px width gives 100 px cells. Children with fixed layout-param heights get exactly
        // that height, and their wrap-content width is capped at the cell width.
        final int itemWidth = width / COLUMN_COUNT;
        measureChildren(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemWidth / 2, MeasureSpec.EXACTLY));

        // Ceiling division: 9 children give (9 - 1) / 4 + 1 = 3 rows, and 8 give 2.
        final int rowCount = (getChildCount() - 1) / COLUMN_COUNT + 1;
        // Cell size comes from the first child alone, so at least one child is needed, and every
        // cell is treated as that size.
        this.itemHeight = getChildAt(0).getMeasuredHeight();
        this.itemWidth = getChildAt(0).getMeasuredWidth();
        setMeasuredDimension(width, rowCount * itemHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Cells fill left to right, then down; index 5 lands in row 1, column 1.
            int row = i / COLUMN_COUNT;
            int col = i % COLUMN_COUNT;
            View view = getItemView(i);
            int left = col * view.getMeasuredWidth();
            int top = row * view.getMeasuredHeight();
            int right = left + view.getMeasuredWidth();
            int bottom = top + view.getMeasuredHeight();
            view.layout(left, top, right, bottom);
        }

        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    View getItemView(int i) {
        return adapter.getView(i, null, this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        final int rowCount = (getChildCount() - 1) / COLUMN_COUNT + 1;
        // Number of cells in a partial last row, or 0 when the last row is full; for example, 6
        // children give 2 rows and lastRowCount 2.
        final int lastRowCount = getChildCount() % COLUMN_COUNT;

        int i = 0;
        // Vertical lines go every quarter of the width, starting at x = 0.
        for (int x = 0; x <= getWidth(); x += getWidth() / COLUMN_COUNT) {
            if (lastRowCount == 0) {
                canvas.drawLine(x, 0, x, getHeight(), paint);
            } else {
                // Lines with index up to lastRowCount bound the filled cells of the last row and run
                // full height; the rest stop above it. With 2 cells, x = 0, 100, 200 reach the
                // bottom.
                if (lastRowCount >= i) {
                    canvas.drawLine(x, 0, x, getHeight(), paint);
                } else {
                    canvas.drawLine(x, 0, x, itemHeight * (rowCount - 1), paint);
                }
            }
            i++;
        }
        // Extra line at the right edge. It runs full height when the last row is full and
        // otherwise stops above the last row, whose rightmost cell is then empty.
        if (lastRowCount == 0) {
            canvas.drawLine(getWidth() - 1, 0, getWidth(), getHeight(), paint);
        } else {
            canvas.drawLine(getWidth() - 1, 0, getWidth(), itemHeight * (rowCount - 1), paint);
        }

        // Horizontal lines go at each row top, spaced height / rowCount apart; a height of 150
        // with 3 rows gives y = 0, 50 and 100.
        for (int y = 0; y < getHeight(); y += getHeight() / rowCount) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        // For a partial last row the bottom edge spans only the filled cells: 2 cells of 100 px
        // draw from 0 to 200.
        if (lastRowCount == 0) {
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight(), paint);
        } else {
            canvas.drawLine(0, getHeight() - 1, lastRowCount * itemWidth, getHeight(), paint);
        }
    }
}
