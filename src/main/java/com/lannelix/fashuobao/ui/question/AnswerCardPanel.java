/*
 * Lays out the answer card as a vertical stack of one header and one BoxGridLayout per group,
 * drawn from an AnswerCardAdapter. setAdapter and notifyDataSetChanged both rebuild everything.
 * buildGrid clears the panel, then for each group adds the adapter's header view and a grid fed by
 * a BoxGridAdapter. That inner adapter converts a position within its group into the outer
 * adapter's position and hands the cell to it.
 */
package com.lannelix.fashuobao.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lannelix.android.common.DeviceConfig;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.ui.BoxGridLayout;

public class AnswerCardPanel extends FCLinearLayout {

    /**
     * Fixed when the class loads, so the grid sizes computed from it do not follow later width
     * changes.
     */
    private final static int SCREEN_WIDTH = DeviceConfig.getInstance()
            .getScreenWidth();
    
    private final static int GRID_MARGIN = UIUtils.dip2pix(10);
    private final static int GRID_SPACING = UIUtils.dip2pix(8);
    
    private AnswerCardAdapter adapter;

    public AnswerCardPanel(Context context) {
        super(context);
    }

    public AnswerCardPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerCardPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater,
            AttributeSet attrs) {
        super.init(context, inflater, attrs);
        this.setOrientation(VERTICAL);
    }

    public void setAdapter(AnswerCardAdapter adapter) {
        this.adapter = adapter;
        buildGrid();
    }

    public void notifyDataSetChanged() {
        // Rebuilds every header and grid from scratch rather than updating the existing ones.
        setAdapter(adapter);
    }
    
    private void buildGrid() {
        this.removeAllViews();
        int column = adapter.numColumns();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            topParams.setMargins(0, GRID_MARGIN, 0, 0);
            // convertView is null, so the adapter creates a fresh header on each rebuild.
            this.addView(adapter.getHeaderView(i, null, this), topParams);
            BoxGridLayout gridLayout = new BoxGridLayout(getContext());
            LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.addView(gridLayout,bottomParams);
            // Cell height is a fraction of the screen width less both margins. For example, with a
            // width of 1080px, a 10dp margin of 30px and 5 columns: (1080 - 60) / 10 = 102px.
            int itemHeight = (SCREEN_WIDTH - GRID_MARGIN * 2) / (column * 2);
            gridLayout.setAdapter(new BoxGridAdapter(i, itemHeight));
        }
    }

    public class BoxGridAdapter extends BaseAdapter {

        private int groupIndex;
        private int childHeight;

        public BoxGridAdapter(int groupIndex, int height) {
            super();
            this.groupIndex = groupIndex;
            this.childHeight = height;
        }

        public int getChildHeight() {
            return childHeight;
        }

        @Override
        public int getCount() {
            return adapter.getChildCount(groupIndex);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The outer adapter's cell: this group's cells follow those of the groups before it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // For example, with group sizes 5 and 8, cell 2 of group 1 becomes outer position 5 +
            // 2 = 7.
            for (int i = 0; i < groupIndex; i++) {
                position += adapter.getChildCount(i);
            }
            return adapter.getView(position, convertView, parent);
        }

    }
}
