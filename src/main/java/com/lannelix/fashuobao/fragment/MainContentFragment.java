/*
 * Hosts a UniHomeListView as the whole fragment view and forwards each public data call to it.
 * innerCreateView builds the list and connects the hosting activity to it as the position
 * listener. The remaining public methods are thin pass-throughs, so they only work after the view
 * exists and listView is non-null. The lifecycle overrides only call super.
 */
package com.lannelix.fashuobao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannelix.fashuobao.activity.portal.UniHomeActivity;
import com.lannelix.fashuobao.data.home.ChapterItemData;
import com.lannelix.fashuobao.data.home.SectionItemData;
import com.lannelix.fashuobao.data.home.TopHeaderItem;
import com.lannelix.fashuobao.data.home.TopSectionItem;
import com.lannelix.fashuobao.fragment.base.BaseFragment;
import com.lannelix.fashuobao.ui.home.UniHomeListView;

public class MainContentFragment extends BaseFragment {

    private UniHomeListView listView;

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new UniHomeListView(getActivity());
        // The host is cast to UniHomeActivity, so this fragment can only be attached to that
        // activity; any other host throws ClassCastException here.
        listView.setOnPositionChangedListener((UniHomeActivity) getActivity());
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
    }

    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public int getGroupCount() {
        return listView.getGroupCount();
    }

    public void clearAllItems() {
        listView.clearAllItems();
    }

    public void addTopHeaderItem(TopHeaderItem topHeaderItem) {
        listView.addTopHeaderItem(topHeaderItem);
    }

    /**
     * subjectIndex is forwarded unchanged, and getTopChildItem reads an item back using the same
     * index.
     */
    public void addTopChildItem(TopSectionItem topChildItem, int subjectIndex) {
        listView.addTopChildItem(topChildItem, subjectIndex);
    }

    public TopSectionItem getTopChildItem(int subjectIndex) {
        return listView.getTopChildItem(subjectIndex);
    }

    public void addChapterItem(ChapterItemData chapterItem) {
        listView.addChapterItem(chapterItem);
    }

    public void addSectionItem(int chapterIndex, int indexInChapter, SectionItemData sectionItem) {
        listView.addSectionItem(chapterIndex, indexInChapter, sectionItem);
    }

    public void notifyDataSetChanged() {
        listView.notifyDataSetChanged();
    }

    /**
     * Takes a child-view index in the list widget and removes that view through
     * ViewGroup.removeViewAt.
     */
    public void removeItem(int position) {
        listView.removeViewAt(position);
    }

    public void expandAllChild() {
        listView.expandAllChild();
    }
    public void addSalesPromotionView(View view){
    	listView.addSalesPromotionView(view);
    }
}
