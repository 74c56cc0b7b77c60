/*
 * Base fragment that wraps each subclass view in a transparent RelativeLayout, runs view injection
 * on it and applies the theme when theming is enabled. Subclasses supply their view in
 * innerCreateView and hook into afterViewsInflate and applyTheme; because onCreateView is final,
 * this wrapping happens for every subclass. Lifecycle calls are forwarded to a delegate made in
 * onCreate. An "update.theme" broadcast re-themes the view, but while the fragment is paused the
 * update is held and applied on the next onResume. Empty, tip and progress views are shown over
 * the same container, and saved state goes through the hosting FCActivity.
 */
package com.lannelix.android.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.delegate.context.FCFragmentDelegate;
import com.lannelix.android.common.delegate.context.IDelegatable;
import com.lannelix.android.common.theme.IThemeable;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.theme.ThemeUtils;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;

public class FCFragment extends Fragment implements BroadcastConfig.BroadcastCallback, IDelegatable, IThemeable {
	/**
	 * Wrapper built in onCreateView; the overlay helpers and recursive theming all act on it.
	 */
	protected ViewGroup container;

    protected FCFragmentDelegate mContextDelegate;
	/**
	 * Set when a theme update arrives while paused, so onResume can apply it.
	 */
	private boolean themePending = false;
    private boolean paused = false;

    private void applyPendingTheme() {
        if (themePending) {
            applyThemeIfEnabled(true);
            themePending = false;
        }
    }

    /**
     * When paused, this only records the update. Otherwise it runs applyTheme, then re-themes the
     * first child's view tree recursively if childrenOnly is true and the container holds a view.
     * With false, as on first creation, the recursive pass is skipped.
     */
    private void applyThemeIfEnabled(boolean childrenOnly) {
        if (isThemeEnable()) {
            if (paused) {
				themePending = true;
				return;
			}
            applyTheme();
			if (!childrenOnly || container.getChildAt(0) == null) {
				return;
			} else {
				ThemeUtils.applyThemeRecursively(container.getChildAt(0));
			}
        }
    }

	@Override
	public boolean isThemeEnable() {
		return ThemeUtils.isThemeEnable(getActivity());
	}
	protected void afterViewsInflate() {

	};

    public void applyTheme() {

    };

    protected void dismissEmptyView() {
        UIUtils.dismissEmptyView(container);
    }

    protected void dismissProgressView() {
        UIUtils.dismissProgressView(container);
    }

	protected FCApplication getApp() {
		return FCApplication.getInstance();
	}

	public FCActivity getFCActivity() {
		return (FCActivity) getActivity();
	}

    protected boolean isProgressShowing() {
        return UIUtils.isProgressViewShowing(container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            getFCActivity().onRestoreFragmentState(this,
                                                   savedInstanceState);
        }
    }

    @Override
	public void onBroadcast(Intent intent) {
        // Only the theme action registered in onCreateBroadcastConfig is handled, and it re-themes
        // the inflated tree.
        if (intent.getAction().equals("update.theme")) {
            applyThemeIfEnabled(true);
        }
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContextDelegate = new FCFragmentDelegate(this);
        mContextDelegate.onCreate(savedInstanceState);
    }

    @Override
	public BroadcastConfig onCreateBroadcastConfig() {
        return new BroadcastConfig().addConfig("update.theme", this);
    }

	protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The wrapper is made before innerCreateView so the subclass gets it as the parent.
		// Injection and afterViewsInflate run only after the root is attached.
		this.container = new RelativeLayout(getFCActivity());
		this.container.setBackgroundResource(android.R.color.transparent);
		View root = innerCreateView(inflater, this.container, savedInstanceState);
		this.container.addView(root, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		Injector.inject(this, root);
		afterViewsInflate();
		applyThemeIfEnabled(false);
		return this.container;
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
        mContextDelegate.onDestroy();
    }

	@Override
    public void onPause() {
        super.onPause();
        mContextDelegate.onPause();
        paused = true;
    }

	@Override
    public void onResume() {
        super.onResume();
        mContextDelegate.onResume();
        // paused is cleared before the pending theme is applied; otherwise applyThemeIfEnabled
        // would just set the flag again.
        paused = false;
        applyPendingTheme();
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        FCLog.d(this,
                  "onSaveInstanceState："
                + outState);
        // Fragment state is saved and restored through the host, so the host must be an FCActivity
        // or the cast in getFCActivity fails.
        getFCActivity().onSaveFragmentState(this,
                                            outState);
	}

	@Override
	public void onStart() {
		super.onStart();
        mContextDelegate.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
        mContextDelegate.onStop();
	}

    protected void showEmptyView(CharSequence emptyString) {
        UIUtils.showEmptyView(container, emptyString);
    }

    protected void showEmptyView(CharSequence emptyString, CharSequence reloadString, int resId) {
        UIUtils.showTipView(container, emptyString, reloadString, resId);
    }

    protected void showProgressView() {
        UIUtils.showProgressView(container, false);
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
