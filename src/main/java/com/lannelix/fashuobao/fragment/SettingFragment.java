/*
 * Builds the settings list and routes taps to per-item actions. afterViewsInflate installs a
 * MenuAdapter, builds the entries once and keeps them in menuItems. It then sets a click listener
 * that indexes that list by position and calls the chosen item's onClick, while the overridden
 * onItemClick hook stays empty. Entries open a screen, check for a client update, open the app
 * market, or open a survey URL.
 */
package com.lannelix.fashuobao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.ui.adapter.FCListAdapter;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.profile.AboutUsActivity;
import com.lannelix.fashuobao.activity.profile.ChatActivity;
import com.lannelix.fashuobao.activity.profile.JoinUsActivity;
import com.lannelix.fashuobao.activity.question.QuestionModeActivity;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.MenuItem;
import com.lannelix.fashuobao.fragment.base.BaseListFragment;
import com.lannelix.fashuobao.ui.SectionItemTextCell;
import com.lannelix.fashuobao.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings list with seven fixed entries. A tapped row runs the click handler of its MenuItem.
 */
public class SettingFragment extends BaseListFragment<MenuItem> {

    /**
     * The same list is passed to setItems, and the row click listener reads entries from it by
     * position, so the two must stay in the same order.
     */
    private List<MenuItem> menuItems;

    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
        setAdapter(new MenuAdapter(getActivity()));
        menuItems = buildMenuItems();
        setItems(menuItems);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight to an index in menuItems, so position 2 runs the 检查更新
                // handler; the AdapterView is passed as the View argument.
                SettingFragment.this.menuItems.get(position).onClick(parent);
            }
        });
    }

    private class MenuAdapter extends FCListAdapter<MenuItem> {

        public MenuAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindView(int position, View convertView) {
            SectionItemTextCell cell = (SectionItemTextCell) convertView;
            cell.getLableView().setText(getItem(position).getName());
            // Divider lines depend only on position: with seven rows, row 0 shows the top line,
            // row 6 shows the bottom line, and rows 1 to 5 show neither. Both branches set
            // visibility explicitly, so a reused cell never keeps its previous state.
            if (position == 0) {
                cell.getLineTop().setVisibility(View.VISIBLE);
            } else {
                cell.getLineTop().setVisibility(View.GONE);
            }
            if (position == getCount() - 1) {
                cell.getLineBottom().setVisibility(View.VISIBLE);
            } else {
                cell.getLineBottom().setVisibility(View.GONE);
            }
        }

        @Override
        protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // Every row is a SectionItemTextCell, which bindView relies on when it casts.
            return new SectionItemTextCell(getActivity());
        }

        @Override
        protected int getReuseId() {
            return R.id.manager_subject_item;
        }
    }

    /**
     * Does nothing; taps are dispatched by the OnItemClickListener set in afterViewsInflate.
     */
    @Override
    protected void onItemClick(MenuItem item, View view, int position, long id) {
    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_setting_list_fragment, container, false);
    }

    private List<MenuItem> buildMenuItems() {
        List<MenuItem> items = new ArrayList<MenuItem>();
        MenuItem item;
        item = new MenuItem();
        item.setIconId(R.drawable.selector_slidingmenu_list_drawable_home);
        item.setName("意见反馈");
        // Each item carries its own click listener, and the order of items here fixes which
        // position triggers which action.
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(getActivity(), ChatActivity.class);
            }

        });
        items.add(item);

        item = new MenuItem();
        item.setIconId(R.drawable.selector_slidingmenu_list_drawable_tips);
        item.setName("做题模式");
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(getActivity(), QuestionModeActivity.class);
            }

        });
        items.add(item);

        item = new MenuItem();
        item.setIconId(R.drawable.selector_slidingmenu_list_drawable_subject_manager);
        item.setName("检查更新");
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs the client update check through FCRuntime instead of opening a screen.
                FCRuntime.getInstance().manualCheckClientUpdate();
            }

        });
        items.add(item);

        item = new MenuItem();
        item.setIconId(R.drawable.selector_slidingmenu_list_drawable_tips);
        // This is the only title taken from string resources; the others are literal text.
        item.setName(getString(R.string.about_us));
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(getActivity(), AboutUsActivity.class);
            }

        });
        items.add(item);

        item = new MenuItem();
        item.setIconId(R.drawable.selector_slidingmenu_list_drawable_message);
        item.setName("5星好评");
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands off to ActivityUtils.toMarket rather than to an in-app screen.
                ActivityUtils.toMarket(getActivity());
            }

        });
        items.add(item);

        item = new MenuItem();
        item.setIconId(R.drawable.selector_slidingmenu_list_drawable_setting);
        item.setName("满意度调查");
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the survey address from FCUrl through ActivityUtils.toIntnet.
                ActivityUtils.toIntnet(getActivity(), FCUrl.getInvestigateUrl());
            }

        });
        items.add(item);

        item = new MenuItem();
        item.setIconId(R.drawable.selector_slidingmenu_list_drawable_setting);
        item.setName("加入法硕宝");
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.toActivity(getActivity(), JoinUsActivity.class);
            }

        });
        // The seventh and last entry, so its row is the one that shows the bottom divider.
        items.add(item);
        return items;
    }

}
