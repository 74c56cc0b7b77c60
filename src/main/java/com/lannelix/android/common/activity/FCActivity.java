/*
 * Serves as a base activity that hands each lifecycle step to a delegate built by the subclass,
 * applies the day/night theme, and reacts to the "kill.activity" and "update.theme" broadcasts.
 * onCreate styles the status bar, sets the window background, inflates the layout (which runs view
 * injection through the overridden setContentView) and applies the theme, and only then builds the
 * delegate. So applyTheme overrides run while mContextDelegate is still null. A theme update that
 * arrives while the activity is paused is only flagged, and onResume applies it. A back press goes
 * first to the most recently registered callback.
 */
package com.lannelix.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.broadcast.intent.KillActivityIntent;
import com.lannelix.android.common.datasource.FCDataSource;
import com.lannelix.android.common.delegate.context.FCActivityDelegate;
import com.lannelix.android.common.delegate.context.IDelegatable;
import com.lannelix.android.common.fragment.FCFragment;
import com.lannelix.android.common.logic.FCCommonLogic;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.singleton.FCSingletonFactory;
import com.lannelix.android.common.theme.FCThemeConfig;
import com.lannelix.android.common.theme.IThemeable;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.theme.ThemeUtils;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniApplication;
import com.lannelix.fashuobao.util.StatusBarUtil;

import java.util.LinkedList;
import java.util.List;

public abstract class FCActivity extends FragmentActivity implements
        BroadcastConfig.BroadcastCallback, IDelegatable, IThemeable {
    /**
     * Created on first registration. It acts as a stack: onBackPressed only looks at the last
     * element.
     */
    private List<OnBackPressedCallback> backPressedCallbacks;

    protected FCActivityDelegate<?> mContextDelegate;

    protected RequestManager requestManager = RequestManager.getInstance();
    /**
     * Set when a theme update arrives while paused. applyPendingTheme clears it after the deferred
     * apply in onResume.
     */
    private boolean themePending = false;
    private boolean paused = false;
    private boolean stopped = false;

    private void applyPendingTheme() {
        if (themePending) {
            applyActivityTheme(true);
            themePending = false;
        }
    }

    public interface OnBackPressedCallback {
        boolean onBackPressed();
    }

    /**
     * Returning 0 skips setContentView, so no layout is inflated and no ViewId fields are
     * injected.
     */
    protected abstract int getLayoutId();

    public RequestManager getRequestManager() {
        return requestManager;
    }

    private ThemePlugin.THEME getCurrentTheme() {
        return getThemePlugin().getCurrentTheme();
    }

    protected int getWindowColorId() {
        return R.color.bg_window;
    }

    protected abstract FCActivityDelegate<?> onCreateActivityDelegate();

    public void onRestoreFragmentState(FCFragment fragment, Bundle savedInstanceState) {
    }

    public void onSaveFragmentState(FCFragment fragment, Bundle outState) {
    }

    /**
     * isUpdate becomes the recursive flag, so an update walks the whole decor view and the initial
     * apply in onCreate does not. A deferred apply is always recursive, whatever flag was passed.
     */
    private void applyThemeIfEnabled(boolean isUpdate) {
        if (isThemeEnable()) {
            if (isPaused()) {
                themePending = true;
            } else {
                applyActivityTheme(isUpdate);
            }
        }
    }

    /**
     * applyTheme runs first, then the window background is swapped for the theme's version of
     * bg_window. When isRecursive is true, every view under the decor view is re-themed too.
     */
    public void applyActivityTheme(boolean isRecursive) {
        applyTheme();
        getWindow().setBackgroundDrawableResource(
                ThemeUtils.processDrawableResId(this, R.drawable.bg_window));
        if (isRecursive) {
            ThemeUtils.applyThemeRecursively(getWindow().getDecorView());
        }
    }

    @Override
    public void applyTheme() {
    }

    public void cancelRequests() {
        requestManager.cancelAll();
    }

    @Override
    public boolean isThemeEnable() {
        return !FCThemeConfig.getInstance().isDayThemeOnly(this);
    }

    /**
     * Any theme other than DAY switches to DAY. Views are not re-themed here; that happens in
     * onBroadcast when "update.theme" arrives.
     */
    protected void changeTheme() {
        if (getCurrentTheme() == ThemePlugin.THEME.DAY) {
            getThemePlugin().changeTheme(ThemePlugin.THEME.NIGHT);
        } else {
            getThemePlugin().changeTheme(ThemePlugin.THEME.DAY);
        }
        mContextDelegate.sendLocalBroadcast("update.theme");
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    protected FCApplication getApp() {
        return FCApplication.getInstance();
    }

    protected FCCommonLogic getCommonLogic() {
        return FCSingletonFactory.getInstance().getCommonLogic();
    }

    public FCActivityDelegate<?> getContextDelegate() {
        return mContextDelegate;
    }

    protected FCDataSource getDatasource() {
        return FCDataSource.getInstance();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * With callbacks [A, B], only B is asked. If B or the delegate returns true, B is removed and
     * the activity stays. Otherwise the default back handling runs and B stays registered. The
     * delegate is only consulted when B returns false and the list is non-empty.
     */
    @Override
    public void onBackPressed() {
        if (backPressedCallbacks != null
                && backPressedCallbacks.size() > 0) {
            OnBackPressedCallback callback = backPressedCallbacks
                    .get(backPressedCallbacks.size() - 1);
            if (callback.onBackPressed()
                    || mContextDelegate.onBackPressed()) {
                backPressedCallbacks.remove(callback);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBroadcast(Intent intent) {
        // The activity recorded as current in onResume ignores kill requests, so it survives even
        // a kill of "all".
        if (intent.getAction().equals("kill.activity")
                && this != FCRuntime.getInstance().getCurrentActivity()) {
            String name = new KillActivityIntent(intent).getActivityName();
            if (name.equals("all")
                    || name.equals(this.getClass().getSimpleName())) {
                FCLog.i(this,
                        "finish:" + this.getClass().getSimpleName());
                finish();
            }
        } else if (intent.getAction().equals("update.theme")) {
            applyThemeIfEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is styled before super.onCreate.
        StatusBarUtil.lightStyle(this, getResources().getColor(R.color.black));
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(getWindowColorId());
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }

        // isUpdate is false here, so only the window and applyTheme are themed, with no recursive
        // view pass.
        applyThemeIfEnabled(false);
        // The delegate is created after the layout and theme, so the delegate must not be needed
        // by getLayoutId, injection or applyTheme.
        mContextDelegate = onCreateActivityDelegate();
        mContextDelegate.onCreate(savedInstanceState);
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        return new BroadcastConfig().addConfig("kill.activity",
                this)
                .addConfig("update.theme", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContextDelegate.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!mContextDelegate.onOptionsItemSelected(item)) {
            return super.onOptionsItemSelected(item);
        } else {
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mContextDelegate.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mContextDelegate.onResume();
        paused = false;
        // Records this activity as current, which is what onBroadcast checks to spare it from kill
        // broadcasts.
        FCRuntime.getInstance().setCurrentActivity(this);
        // Runs after paused is cleared, so applyThemeIfEnabled calls made from here on apply at
        // once instead of deferring again.
        applyPendingTheme();
    }

    private void applyWindowBrightness() {
        int brightnessValue = UniApplication.getInstance().getBrightnessValue();
        if(!FCDataSource.getInstance().getPrefStore().getFollowSystemBrightness() && brightnessValue != 0) {
            UIUtils.setWindowBrightness(this, brightnessValue);
        } else {
            int sysValue = 0;
            try {
                sysValue = Settings.System.getInt( getContentResolver(),  Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            if(sysValue != 0) {
                UIUtils.setWindowBrightness(this, sysValue);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mContextDelegate.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        mContextDelegate.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        mContextDelegate.onStop();
    }

    public boolean isActivityDestroyed() {
        return mContextDelegate.isActivityDestroyed();
    }

    /**
     * Callbacks are appended to the end. One is removed only when a back press it receives is
     * handled by it or by the delegate.
     */
    public void registerOnBackPressedCallback(OnBackPressedCallback callback) {
        if (backPressedCallbacks == null) {
            backPressedCallbacks = new LinkedList<OnBackPressedCallback>();
        }
        backPressedCallbacks.add(callback);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after inflation so findViewById can find the new views. It runs again on
        // each call to setContentView.
        Injector.inject(this, this);
    }
}
