/*
 * Serves a fixed list of prebuilt views to a ViewPager: each page is added to the container when
 * the pager asks for it and removed when dropped, and the view itself is the key the pager keeps.
 * The constructor hooks the exit onto the last page, so the list must not be empty.
 */
package com.lannelix.fashuobao.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lannelix.fashuobao.activity.profile.ExamManagerActivity;
import com.lannelix.fashuobao.logic.SubjectLogic;
import com.lannelix.fashuobao.util.ActivityUtils;

import java.util.List;

/**
 * Pages of the first-run guide. A tap on the last page leaves the guide for the next screen, as
 * the splash screen would: home when subjects exist, otherwise the exam manager with its guide.
 */
public class GuideViewPagerAdapter extends PagerAdapter {
    private final List<View> pages;
    private final Activity activity;

    public GuideViewPagerAdapter(List<View> pages, Activity activity) {
        this.pages = pages;
        this.activity = activity;
        pages.get(pages.size() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterApp();
            }
        });
    }

    private void enterApp() {
        // Any stored subject means setup is done and the guide can go straight home.
        if (SubjectLogic.getInstance().getSubjectCount() != 0) {
            ActivityUtils.toHomeActivity(activity);
        } else {
            Bundle bundle = new Bundle();
            // The exam manager is told to open its own guide dialog.
            bundle.putBoolean("needShowDialog", true);
            ActivityUtils.toActivity(activity, ExamManagerActivity.class, bundle);
        }
        // The guide closes in both cases, so Back does not return to it.
        activity.finish();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so the key and the view are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
