/*
 * Sliding menu panel built on HomeSlidingView: it supplies view_home_slidingmenu as the layout,
 * fills a ListView through a private MenuAdapter, and reports row taps to its delegate by
 * position. The constructor hands itself to the delegate, whose delegate method calls setDelegate,
 * so the base class's avatar callback and this class's menu callbacks reach the same object.
 * renderMenuList replaces all rows, while renderMessageCount and renderSwitch patch fixed rows 2
 * and 4 in place and redraw.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.ui.adapter.FCListAdapter;
import com.lannelix.android.common.ui.switchbutton.Switch;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.data.MenuItem;
import com.lannelix.fashuobao.data.SwitchNightModeItem;

import java.util.List;

public class MenuHomeSlidingView extends HomeSlidingView {
    @ViewId(R.id.list_view)
    private ListView listView;
    private MenuAdapter adapter;
    /**
     * Hides the inherited field of the same name with the narrower type, so onMenuSelected needs
     * no cast; after the constructor both fields hold the same object.
     */
    private MenuHomeSlidingViewDelegate delegate;

    public MenuHomeSlidingView(Context context, MenuHomeSlidingViewDelegate delegate) {
        super(context, delegate);
        this.delegate = delegate;
        // Ends in setDelegate, which fills the inherited field that the avatar click reads.
        this.delegate.delegate(this);
    }

    /**
     * Adds menu selection to SlidingViewDelegate; a concrete delegate implements onMenuSelected
     * along with the base callbacks.
     */
    public abstract static class MenuHomeSlidingViewDelegate implements SlidingViewDelegate {

        public abstract void onMenuSelected(int idx);

        public void delegate(HomeSlidingView slidingView) {
            slidingView.setDelegate(this);
        }
    }

    public ImageView getImgAvatar() {
        return imgAvatar;
    }

    public TextView getTvNickName() {
        return tvNickName;
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        adapter = new MenuAdapter(getContext());
        listView.setAdapter(adapter);
        // The row position goes to onMenuSelected unchanged, so position 0 is the first menu item.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                delegate.onMenuSelected(pos);
            }
        });
    }

    public void renderMenuList(List<MenuItem> menuList) {
        adapter.setItems(menuList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        setBackgroundColor(getResources().getColor(R.color.bg_sliding_menu));
    }

    /**
     * Footer views go to the adapter, not to the ListView, and the refresh makes the list redraw
     * with them.
     */
    public void addFootView(View footView) {
        adapter.addFooterView(footView);
        adapter.notifyDataSetChanged();
    }

    private class MenuAdapter extends FCListAdapter<MenuItem> {

        public MenuAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getReuseId() {
            return R.id.adapter_slidingmenu_list;
        }

        @Override
        protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {

            return inflater.inflate(R.layout.adapter_slidingmenu_list, parent, false);
        }

        @Override
        protected void bindView(int position, View view) {
            ((CheckedTextView) view.findViewById(R.id.checkedTextView1)).setText(getItem(position).getName());
            ((CheckedTextView) view.findViewById(R.id.checkedTextView1)).setCompoundDrawablesWithIntrinsicBounds(
                    getItem(position).getIconId(), 0, 0, 0);
            TextView tvBadge = (TextView) view.findViewById(R.id.tv_badge);
            int messageCount = getItem(position).getMessageCount();
            // A count of 3 shows "3"; 0 or any negative count hides the badge with GONE, so it
            // takes no room.
            if (messageCount > 0) {
                tvBadge.setText(String.valueOf(getItem(position).getMessageCount()));
                tvBadge.setVisibility(View.VISIBLE);
            } else {
                tvBadge.setVisibility(View.GONE);
            }

            Switch switchMode = (Switch) view.findViewById(R.id.switch_mode);
            // Only the night-mode item shows the switch. Its checked state comes from the current
            // theme (any theme other than DAY counts as on), and toggling it passes the new state
            // to onNightModeClick.
            if (getItem(position) instanceof SwitchNightModeItem) {
                switchMode.setChecked(ThemePlugin.getInstance().getCurrentTheme() != ThemePlugin.THEME.DAY);
                switchMode.setVisibility(View.VISIBLE);
                switchMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isOn) {
                        delegate.onNightModeClick(isOn);
                    }

                });
            } else {
                // Hidden for every other row, so a row view bound earlier as the night-mode item
                // does not keep showing its switch.
                switchMode.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_home_slidingmenu;
    }

    public void renderMessageCount(int messageCount) {
        // Position 2 is taken as the message row, so the menu list must hold at least three items;
        // the stored count then drives the badge in bindView.
        MenuItem messageItem = adapter.getItem(2);
        messageItem.setMessageCount(messageCount);
        adapter.setItem(2, messageItem);
        adapter.notifyDataSetChanged();
    }

    public void renderSwitch(boolean isChecked) {
        FCLog.d(this, "renderSwitch:" + isChecked);
        // Position 4 must be a SwitchNightModeItem or the cast fails; bindView sets the switch
        // from the theme, not from this flag.
        SwitchNightModeItem menuItem = (SwitchNightModeItem) adapter.getItem(4);
        menuItem.setChecked(isChecked);
        adapter.setItem(4, menuItem);
        adapter.notifyDataSetChanged();
    }
}
