/*
 * Builds the wrong/collected summary row: the caller stores the two counts with the setters and
 * registers a click listener, then an adapter calls getChildView to bind them into a
 * TopListChildView. A recycled view is reused when one is passed. Each bind rewrites the icon,
 * labels, counts and click handler, so the row shows the counts set before the latest bind.
 */
package com.lannelix.fashuobao.data.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannelix.android.common.data.BaseData;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.ui.adapter.IChildItem;
import com.lannelix.fashuobao.ui.home.TopListChildView;

public class TopSectionItem extends BaseData implements IChildItem{
    private int wrongCount;
    private int collectCount;
    protected OnTopSectionItemClickedListener onTopSectionItemClickedListener;
    
    public interface OnTopSectionItemClickedListener {
        public void onItemClicked(int childPosition);
    }
    
    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }
    
    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }
    
    @Override
    public String getScrollPanelText() {
        return null;
    }

    @Override
    public View getChildView(Context context, LayoutInflater inflater, int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled convertView must already be a TopListChildView, because the cast below
        // assumes it; a null one gets a fresh view.
        if(convertView == null) {
            convertView = new TopListChildView(context);
        }
        TopListChildView topListChildView = (TopListChildView)convertView;
        topListChildView.applyTheme();
        // The handler is replaced on each bind so a reused view reports its current childPosition;
        // a listener must be supplied through setOnClickListener before the row can be clicked.
        topListChildView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopSectionItemClickedListener.onItemClicked(childPosition);
            }
        });
        topListChildView.leftIcon().setImageResource(R.drawable.ic_wrong_collected);
        topListChildView.setLeftLable(R.string.wrongOrCollect);
        topListChildView.setLeftVerticalLableTextViewLable("错题          ");
        topListChildView.setRightVerticalLableTextViewLable("收藏题");
        // Counts are shown as plain decimal text, so wrongCount 12 is displayed as "12".
        topListChildView.setLeftVerticalLableTextViewText(String.valueOf(wrongCount));
        topListChildView.setRightVerticalLableTextViewText(String.valueOf(collectCount));
        return convertView;
    }

    @Override
    public int getChildType() {
        return 1;
    }

    public void setOnClickListener(OnTopSectionItemClickedListener onTopSectionItemClickedListener) {
        this.onTopSectionItemClickedListener = onTopSectionItemClickedListener;
    }
}
