/*
 * Hosts the main screen: a title bar with a subject spinner and a search button, a content
 * fragment, a sliding side menu and an in-app purchase flow. The subject id is reloaded from the
 * preference store on every resume and is then replaced by spinner selections, which first notify
 * the subclass through onSubjectChanged. A purchase starts with a "positive.pay" broadcast
 * carrying product JSON, which triggers an order request. The returned order id and the stored
 * product go to Pay, and its result code decides whether a purchase is recorded and data
 * refreshed. Subclasses supply the subject reaction, the data refresh and the category code.
 */
package com.lannelix.fashuobao.activity.portal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.exception.JsonException;
import com.lannelix.android.common.fragment.FCFragment;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniApplication;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.activity.question.SearchActivity;
import com.lannelix.fashuobao.alipay.Pay;
import com.lannelix.fashuobao.api.GetOrderApi;
import com.lannelix.fashuobao.constants.StatisticConst;
import com.lannelix.fashuobao.data.api.GetOrderResult;
import com.lannelix.fashuobao.data.api.GetProductResult;
import com.lannelix.fashuobao.data.home.SelectSubjectDropDownItem;
import com.lannelix.fashuobao.data.home.Subject;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.fragment.MainContentFragment;
import com.lannelix.fashuobao.fragment.MenuFragment;
import com.lannelix.fashuobao.logic.PayLogic;
import com.lannelix.fashuobao.ui.bar.SpinnerTitleBar;
import com.lannelix.fashuobao.util.ActivityUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public abstract class HomeActivity extends BaseActivity {

    private SlidingMenu slidingMenu;
    protected MainContentFragment mainContentFragment;
    protected MenuFragment menuFragment;
    private boolean exitPending = false;
    /**
     * Subject used for refreshes and purchases; 0 stands for no selection, as set by
     * onNotingSelected.
     */
    protected int subjectId;

    public int getSubjectId() {
        return subjectId;
    }

    @ViewId(R.id.titleBar)
    protected SpinnerTitleBar titleBar;

    /**
     * Bridges title-bar events to this activity. It is attached to titleBar in onResume, so
     * titleBar must already be injected by then.
     */
    private SpinnerTitleBar.SpinnerDelegate<SelectSubjectDropDownItem> spinnerDelegate = new SpinnerTitleBar.SpinnerDelegate<SelectSubjectDropDownItem>() {

        @Override
        public void onLeftClick(CheckedTextView v) {
            toggle();
        }

        @Override
        public void onRightClick(CheckedTextView v) {
            // Uses request code 0. A NEED_REFRESH result from the search screen comes back through
            // onActivityResult and refreshes the current subject.
            ActivityUtils.startActivityForResultNeedLogin(getActivity(), SearchActivity.class, null, 0);
        }

        @Override
        public void onNotingSelected() {
            // Builds a placeholder item with subject id 0, so subclasses receive the same callback
            // as for a real selection.
            SelectSubjectDropDownItem noSubject = new SelectSubjectDropDownItem();
            noSubject.setSubjectId(0);
            onSubjectChanged(noSubject);
            setSubjectId(0);
        }

        @Override
        public void onSubjectSelected(SelectSubjectDropDownItem subject) {
            selectSubject(subject);
        }

        public void selectSubject(SelectSubjectDropDownItem item) {
            // The subclass is notified before subjectId changes, so during onSubjectChanged
            // getSubjectId still returns the previous subject.
            onSubjectChanged(item);
            setSubjectId(item.getSubjectId());
        }
    };

    private void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    protected abstract void onSubjectChanged(Subject item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches titleBar, so it relies on that field being filled during super.onCreate.
        initSearchButton();

        mainContentFragment = mContextDelegate.showFragment(R.id.content_frame, MainContentFragment.class);

        initSlidingMenu();
        initPay();
    }

    @Override
    public void onSaveFragmentState(FCFragment loadedFragment, Bundle activitySaveState) {
        super.onSaveFragmentState(loadedFragment, activitySaveState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String key = MainContentFragment.class.getSimpleName();
        // Stores the content fragment under its simple class name, so onRestoreInstanceState can
        // find it with the same key after recreation.
        getSupportFragmentManager().putFragment(outState, key, mainContentFragment);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String key = MainContentFragment.class.getSimpleName();
        mainContentFragment = (MainContentFragment) getSupportFragmentManager().getFragment(savedInstanceState, key);
    }

    @Override
    protected void onResume() {
        super.onResume();
        spinnerDelegate.delegate(titleBar);
        // Reloads the saved subject on every resume, overriding any choice held only in memory.
        setSubjectId(DataSource.getInstance().getPrefStore().getCurrentSubjectId());
    }

    private void initSlidingMenu() {
        slidingMenu = new SlidingMenu(getActivity());
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);

        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        // Full-screen touch mode lets a swipe anywhere on the content open the menu.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.menu_frame_two);
        // The menu fragment goes into the container supplied by the menu_frame_two layout, so
        // setMenu must come first.
        menuFragment = mContextDelegate.showFragment(R.id.menu_frame_two, MenuFragment.class);

    }

    @Override
    public void changeTheme() {
        super.changeTheme();
    }

    public void toggle() {
        slidingMenu.toggle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FCLog.d(this, "requestCode:" + requestCode + "  resultCode:" + resultCode);
        // Only the result code is checked and the request code is ignored, so any child activity
        // that returns NEED_REFRESH reloads the current subject.
        if (resultCode == StatisticConst.NEED_REFRESH) {
            refreshData(getSubjectId());
        }
    }

    protected abstract void refreshData(int subjectId);

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Subscribes this activity to the "positive.pay" action that onBroadcast handles.
        return super.onCreateBroadcastConfig().addConfig("positive.pay", this);
    }

    Pay pay;

    private void initPay() {
        // One Pay instance per activity creation; its listener receives the payment result code.
        pay = Pay.getInstace(this.getActivity());
        pay.setPayListener(payListener);
    }

    private GetOrderApi orderApi;
    /**
     * Kept from the broadcast until the order response arrives, because pay needs the same product
     * together with the order id. A later broadcast replaces it.
     */
    GetProductResult productResult;

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if (intent.getAction().equals("positive.pay")) {
            Bundle bundle = intent.getBundleExtra("args");
            try {
                // A parse failure ends the flow before any order request and leaves the earlier
                // productResult in place.
                productResult = JsonMapper.parseJsonObject(bundle.getString("product"), GetProductResult.class);
                FCLog.d(this, "product:" + productResult.writeJson());
            } catch (JsonException e) {
                e.printStackTrace();
                return; // no product to order
            }
            orderApi = new GetOrderApi(productResult.getProductId(), productResult.getPrice(), orderResponseListener,
                    orderErrorListener, getActivity());
            // Tags the request with the API class's simple name, here "GetOrderApi".
            getRequestManager().call(orderApi, orderApi.getClass().getSimpleName());
        }
    }

    private Response.Listener<GetOrderResult> orderResponseListener = new Response.Listener<GetOrderResult>() {
        @Override
        public void onResponse(GetOrderResult response) {
            handleOrderResult(response);
        }

        public void handleOrderResult(GetOrderResult response) {
            FCLog.d(this, "response:" + response.writeJson());
            // Pairs the returned order id with the product parsed most recently in onBroadcast.
            pay.pay(response.getOrderId(), productResult);
        };
    };
    private Response.ErrorListener orderErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors are only logged: no payment starts and the user sees no message.
            FCLog.e(this, error.toString());
        }
    };

    // "9000" means the payment succeeded, "8000" that its result is still being confirmed
    private Pay.PayListener payListener = new Pay.PayListener() {

        @Override
        public void onCallback(String result) {
            if (TextUtils.equals(result, "9000")) {
                FCLog.d(this, "支付成功");
                // The purchase is recorded on a single background thread; the refresh and the
                // toast are then posted through UniRuntime.
                mContextDelegate.execTaskInSingleThreadPool(new Runnable() {

                    @Override
                    public void run() {
                        // subjectId and the category code are read when the task runs, not when
                        // the payment began.
                        PayLogic.getInstace().addPurchase(subjectId, getCategoryCode());
                        UniRuntime.getInstance().postRunnable(new Runnable() {

                            @Override
                            public void run() {
                                refreshData(subjectId);
                                Toast.makeText(UniApplication.getInstance(), "支付成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            } else if (TextUtils.equals(result, "8000")) {
                FCLog.d(this, "支付结果确认中");
                Toast.makeText(UniApplication.getInstance(), "支付结果确认中", Toast.LENGTH_SHORT).show();
            } else {
                // Any other code, including null, counts as a failure, because TextUtils.equals
                // accepts null.
                FCLog.d(this, "支付失败");
                Toast.makeText(UniApplication.getInstance(), "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    protected abstract String getCategoryCode();

    // A second back press within two seconds leaves the activity
    @Override
    public void onBackPressed() {
        if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            UIUtils.toast(getString(R.string.double_click_out));
            // A Handler created without a looper binds to the calling thread, here the thread
            // handling the back press; after 2000 ms it clears exitPending.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }

    }

    private void initSearchButton() {
        // The right title-bar view becomes the visible search entry, and clicks on it reach
        // spinnerDelegate.onRightClick.
        titleBar.rightView().setText(R.string.search);
        titleBar.rightView().setVisibility(View.VISIBLE);
    }

}
