/*
 * Drives the sliding side menu: it creates one MenuHomeSlidingView on first use, fills it with
 * five rows, and answers its callbacks by opening activities or switching the theme. After the
 * views inflate, it builds the rows, loads the unread message count on a background pool, and
 * shows the avatar and nickname. The count is loaded again on every resume. Three broadcast
 * actions keep the view current: a new message count, changed user info, and a theme switch that
 * re-renders the night-mode toggle.
 */
package com.lannelix.fashuobao.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.ImageUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.portal.HomeActivity;
import com.lannelix.fashuobao.activity.profile.ExamManagerActivity;
import com.lannelix.fashuobao.activity.profile.LoginActivity;
import com.lannelix.fashuobao.activity.profile.NotificationActivity;
import com.lannelix.fashuobao.activity.profile.SettingActivity;
import com.lannelix.fashuobao.activity.profile.UserCenterActivity;
import com.lannelix.fashuobao.data.MenuItem;
import com.lannelix.fashuobao.data.SwitchNightModeItem;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.datasource.UserImageLocalCache;
import com.lannelix.fashuobao.fragment.base.BaseFragment;
import com.lannelix.fashuobao.logic.MessageLogic;
import com.lannelix.fashuobao.ui.home.MenuHomeSlidingView;
import com.lannelix.fashuobao.util.ActivityUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BaseFragment {

    private MenuHomeSlidingView slidingView;
    /**
     * Receives clicks from the sliding view; getSlidingView passes it to the view's constructor.
     */
    private MenuHomeSlidingView.MenuHomeSlidingViewDelegate menuDelegate = new MenuHomeSlidingView.MenuHomeSlidingViewDelegate() {

        @Override
        public void onUserCenterClick() {
            FCLog.d(this, "onUserCenterClick");
            // A user who is not logged in is sent to login instead of the user center.
            if(!UniRuntime.getInstance().isUserLogin()) {
                ActivityUtils.toActivity(getActivity(), LoginActivity.class);
            } else {
                ActivityUtils.toActivity(getActivity(), UserCenterActivity.class);
            }
        }

        @Override
        public void onNightModeClick(boolean isChecked) {
        	FCLog.d(this, "isChecked:"+isChecked);
        	boolean isCurrentThemeDay;
        	
        	if(ThemePlugin.getInstance().getCurrentTheme() == ThemePlugin.THEME.DAY){
        		isCurrentThemeDay = true;
        	}else{
        		isCurrentThemeDay = false;
        	}

        	FCLog.d(this, "isCurrentThemeDay:"+isCurrentThemeDay);
        	// Logs the plain XOR with isChecked, which is the complement of the condition tested
        	// below.
        	FCLog.d(this, "is:"+String.valueOf(isCurrentThemeDay ^ isChecked));
        	
		// The theme changes only when the day flag equals the reported checked state. Day with
		// checked true gives true ^ false = true, so the theme changes. Day with checked false
		// gives true ^ true = false, so nothing happens. Night with checked false gives false ^
		// true = true, so the theme changes.
		if (isCurrentThemeDay ^ !isChecked) {
		    FCLog.d(this, "changeTheme");
			applyHostTheme();
		}
		
        }

        // Theme changes and menu toggling only happen when the host is a HomeActivity; with any
        // other host these helpers do nothing.
        private void applyHostTheme() {
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).changeTheme();
            }
        }

        private void toggleSlidingMenu() {
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).toggle();
            }
        }

        @Override
        public void onMyKCoinClick() {
            FCLog.d(this, "onMyKCoinClick");
        }

        @Override
        public void onMenuSelected(int position) {
            // Positions follow the order built in buildMenuItems: 0 home toggles the menu, 1
            // subject manager, 2 notifications (login required), 3 settings. Position 4, the
            // night-mode row, falls to default and is ignored here.
            switch (position) {
            case 0:
                toggleSlidingMenu();
                break;
            case 1:
                ActivityUtils.startActivityForResult(getActivity(), ExamManagerActivity.class,
                        new Bundle(), 0);
                break;
            case 2:
                ActivityUtils.toActivityNeedLogin(getActivity(), NotificationActivity.class, null);
                break;
            case 3:
                ActivityUtils.startActivityForResult(getActivity(), SettingActivity.class,
                        new Bundle(), 0);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void afterViewsInflate() {
        // buildMenuItems must run first: it goes through getSlidingView, which creates
        // slidingView, and refreshUserInfo then reads that field directly.
        buildMenuItems();
        refreshMessageCount();
        refreshUserInfo();
    }

    /**
     * Refreshes avatar and nickname. It also runs when
     * "update.user_info" arrives.
     */
    private void refreshUserInfo() {
        //userImage
        loadAvatar();
        //userName
        if(!UniRuntime.getInstance().isUserLogin()) {
            slidingView.getTvNickName().setText("未登录");
        } else {
            // Only an exactly empty nickname shows the placeholder; any other value, including
            // null, is passed to setText unchanged.
            if("".equals(DataSource.getInstance().getPrefStore().getUserNickName())) {
                slidingView.getTvNickName().setText("未设置昵称");
            } else {
                slidingView.getTvNickName().setText(DataSource.getInstance().getPrefStore().getUserNickName());
            }
        }
    }

    private void loadAvatar() {
        // The decoded avatar is wrapped in a SoftReference and checked for null, so when
        // ImageUtils yields null the image view keeps whatever it showed before.
        SoftReference<Bitmap> bitmapSoftRef = new SoftReference<Bitmap>(ImageUtils.getBitmapFromFile(new File(UserImageLocalCache.getAvatar().getAbsolutePath())));
        if(bitmapSoftRef.get() != null) {
            slidingView.getImgAvatar().setImageBitmap(bitmapSoftRef.get());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loaded again on each resume, in addition to the first load in afterViewsInflate.
        refreshMessageCount();
    }

    public MenuHomeSlidingView getSlidingView() {
        // Creates the single sliding view on first call; innerCreateView, buildMenuItems and the
        // broadcast handlers all share this instance.
        if (slidingView == null) {
            slidingView = new MenuHomeSlidingView(getActivity(), menuDelegate);
        }
        return slidingView;
    }

    private void buildMenuItems() {
        List<MenuItem> menuItemList = new ArrayList<MenuItem>();
        MenuItem item;
        item = new MenuItem();
        item.setIconId(R.drawable.selector_slidingmenu_list_drawable_home);
        item.setName("首页");
        menuItemList.add(item);

        item = new MenuItem();
        item.setIconId(R.drawable.selector_slidingmenu_list_drawable_subject_manager);
        item.setName("科目管理");
        menuItemList.add(item);

        item = new MenuItem();
        item.setIconId(R.drawable.selector_slidingmenu_list_drawable_message);
        item.setName("消息通知");
        menuItemList.add(item);

        item = new MenuItem();
        item.setIconId(R.drawable.selector_slidingmenu_list_drawable_setting);
        item.setName("设置");
        menuItemList.add(item);

        // The fifth row is a SwitchNightModeItem; its checked state and name are set from the
        // current theme before it is added.
        item = new SwitchNightModeItem();
        bindSwitchItem((SwitchNightModeItem) item);
        item.setIconId(R.drawable.selector_slidingmenu_list_drawable_yejian);
        menuItemList.add(item);

        getSlidingView().renderMenuList(menuItemList);
    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getSlidingView();
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Registers this fragment for the three actions handled in onBroadcast; an action string
        // changed in one place must be changed in the other.
        return super.onCreateBroadcastConfig().addConfig("update.message.count", this)
                .addConfig("update.user_info", this).addConfig("update.switch", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if (intent.getAction().equals("update.message.count")) {
            refreshMessageCount();
        } else if(intent.getAction().equals("update.user_info")) {
            refreshUserInfo();
        } else if (intent.getAction().equals("update.switch")) {
            FCLog.d(this, "UPDATE_SWITCH");
            // Passes true when the theme is DAY, the same mapping bindSwitchItem uses for the
            // initial checked state.
            getSlidingView().renderSwitch(
                    getThemePlugin().getCurrentTheme() == ThemePlugin.THEME.DAY ? true : false);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
    }

    private void refreshMessageCount() {
        // The count query runs on the single-thread pool. The result is captured as a final local
        // and handed to UniRuntime.postRunnable for rendering.
        mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                final int unreadCount = MessageLogic.getInstance().getUnReadMessageCount();
                UniRuntime.getInstance().postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        getSlidingView().renderMessageCount(unreadCount);
                    }

                });
            }

        });
    }

    private SwitchNightModeItem bindSwitchItem(SwitchNightModeItem item) {
       // Checked means the current theme is DAY; the update.switch handler and onNightModeClick's
       // day flag use the same mapping.
       item.setChecked(getThemePlugin().getCurrentTheme() == ThemePlugin.THEME.DAY ? true : false);
       item.setName(getResources().getString(R.string.night_mode));
       return item;
    }
}
