/*
 * Abstract container for the home page's expandable list of chapters and sections. init inflates
 * the layout from getLayoutId, injects the list view and attaches a new ExpandableListAdapter,
 * which every other method reads or changes. Callers clear or add group and child items, then call
 * notifyDataSetChanged to redraw. The top header, when used, sits at group 0, and the top-child
 * methods depend on that. applyTheme sets the window background colour.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.data.home.ChapterItemData;
import com.lannelix.fashuobao.data.home.SectionItemData;
import com.lannelix.fashuobao.data.home.TopHeaderItem;
import com.lannelix.fashuobao.data.home.TopSectionItem;
import com.lannelix.fashuobao.ui.ExtendedExpandableListView;
import com.lannelix.fashuobao.ui.adapter.ExpandableListAdapter;
import com.lannelix.fashuobao.ui.adapter.IChildItem;
import com.lannelix.fashuobao.ui.adapter.IGroupItem;

public abstract class HomeListView extends FCRelativeLayout {

    @ViewId(R.id.list_view)
    private ExtendedExpandableListView listView;
    /**
     * Created in init and shared with subclasses. Every item method goes through it, so none of
     * them may run before init.
     */
    protected ExpandableListAdapter<IGroupItem, IChildItem> adapter;

    public HomeListView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
        super.init(context, layoutInflater, attrs);
        layoutInflater.inflate(getLayoutId(), this, true);
        Injector.inject(this, this);
        // The adapter is created only after inflate and inject, because setAdapter needs the
        // injected list view.
        adapter = new ExpandableListAdapter<IGroupItem, IChildItem>(context);
        listView.setAdapter(adapter);
    }
    
    public void addSalesPromotionView(View view) {
    	// Full width and wrapped height. With RelativeLayout.LayoutParams and no rules the view
    	// sits at the top-left, and because it is added last it is drawn above the list.
    	view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    	this.addView(view);
	}
    
    public void expandAllChild() {
        //调用expandGroup，默认展开所有Group
        for(int i=0; i<adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }
    
    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(this, R.color.bg_window);
    }
    
    public void clearAllItems() {
        adapter.clearData();
    }
    
    public void addTopHeaderItem(TopHeaderItem headerItem) {
        // Inserts at position 0 so the top header becomes the first group.
        adapter.addHeaderItem(0, headerItem);
    }
    
    public void addTopChildItem(TopSectionItem sectionItem, int childIndex) {
        // Reads group 0 as a TopHeaderItem to get its header id, so addTopHeaderItem must run
        // first. The child is placed under that header id.
        adapter.addChildItem(((TopHeaderItem) adapter.getGroup(0)).getHeaderId(), childIndex, sectionItem);
    }
    public TopSectionItem getTopChildItem(int childIndex) {
        // Reads child childIndex of group 0 and casts it to TopSectionItem, so that group must
        // hold a top header.
        return (TopSectionItem)adapter.getChildItem(0, childIndex);
    }
    
    public void addChapterItem(ChapterItemData chapterItem) {
        adapter.addHeaderItem(chapterItem);
    }
    public void addChapterItem(int position, ChapterItemData chapterItem) {
        adapter.addHeaderItem(position, chapterItem);
    }
    
    public void addSectionItem(int parentIndex, int childIndex, SectionItemData sectionItem) {
        adapter.addChildItem(parentIndex, childIndex, sectionItem);
    }
    
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
    
    public int getGroupCount() {
        return adapter.getGroupCount();
    }
    
    public void setOnPositionChangedListener(ExtendedExpandableListView.OnPositionChangedListener onPositionChangedListener) {
        listView.setOnPositionChangedListener(onPositionChangedListener);
    }

    /**
     * Subclasses may override this to use another layout, as long as it contains R.id.list_view
     * for the injected list.
     */
    protected int getLayoutId() {
        return R.layout.main_fragment_listview;
    }

}
