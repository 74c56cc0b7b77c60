/*
 * Shows a purchase dialog for one category: it loads the category's product and price, and on
 * confirm hands the product to the rest of the app by local broadcast instead of paying itself.
 * onAttach reads the category code from the arguments, and initLabels picks the feature labels for
 * codes "1" and "2". onActivityCreated requests the product with the buy button disabled, and
 * productListener stores it, shows the price and promotion, and enables the button. A click
 * broadcasts the product as JSON under "positive.pay" and dismisses the dialog.
 */
package com.lannelix.fashuobao.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.DeviceConfig;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.BroadcastIntent;
import com.lannelix.android.common.datasource.MyImageLoader;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.api.GetProductApi;
import com.lannelix.fashuobao.data.api.GetProductResult;

public class PayDialogFragment extends FCDialogFragment {


    /**
     * Both fields bind the same button view: the click listener goes through buttonPositive, and
     * enabling and theming go through btnPositive.
     */
    @ViewId(R.id.btn_positive)
    TextView buttonPositive;
    @ViewId(R.id.btn_positive)
    protected TextView btnPositive;
    /**
     * Set only by productListener; the button is enabled only then, so onPositiveButtonClick can
     * serialize it without a check.
     */
    GetProductResult productResult;
    @ViewId(R.id.container_desc)
    protected LinearLayout containerDesc;
    @ViewId(R.id.container_info)
    LinearLayout containerInfo;

    @ViewId(R.id.tv_price)
    private TextView priceText;
    @ViewId(R.id.old_paper_num)
    private TextView oldPaperNum;
    @ViewId(R.id.simulate_paper_num)
    private TextView simulatePaperNum;
    @ViewId(R.id.pb_price_loading)
    private ProgressBar priceLoading;

    @ViewId(R.id.tv_tips)
    private TextView tipsText;
    @ViewId(R.id.img_title)
    protected ImageView imgTitle;

    /**
     * Horizontal margin per side in pixels, subtracted twice from the screen width for both the
     * layout and the promo image.
     */
    private static final int dialogMargin = UIUtils.dip2pix(20);

    /**
     * Category code from the "category_code" argument, or an empty string; it selects the product
     * and the labels.
     */
    private String categoryCode;
    private GetProductApi productApi;

    private Response.Listener<GetProductResult> productListener = new Response.Listener<GetProductResult>() {
        @Override
        public void onResponse(GetProductResult response) {
            priceLoading.setVisibility(View.GONE);
            productResult = response;
            FCLog.d(this, "response:" + response.writeJson());
            priceText.setText("￥" + String.valueOf(response.getPrice()));
            btnPositive.setEnabled(true);
            showPromote(response.getPromotePicture(), response.getPromoteContent());
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // AbsRequest toasts the failure; without a product the buy button stays off.
            priceLoading.setVisibility(View.GONE);
        }
    };

    /**
     * Builds the arguments that onAttach reads; the key must match "category_code" there.
     */
    public static Bundle setCategoryCode(String categoryCode) {
        Bundle bundle = new Bundle();
        bundle.putString("category_code", categoryCode);
        return bundle;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        categoryCode = getArguments().getString("category_code", "");
        Log.d(getClass().getName(), getArguments().getString("category_code", ""));
    }

    protected Dialog createDialog() {
        return new Dialog(getFCActivity(), R.style.fragmentDialogStyle);
    }

    private void initLabels() {
        // Any code other than "1" or "2", including the empty default, keeps the labels set in the
        // layout.
        if ("1".equals(categoryCode)) {
            oldPaperNum.setText(R.string.chapter_keypoint);
            simulatePaperNum.setText(R.string.chapter_test);
        } else if ("2".equals(categoryCode)){
            oldPaperNum.setText(R.string.brush_question_every_day);
            simulatePaperNum.setText(R.string.simulation_test);
        }
    }

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = createDialog();
        View view = LayoutInflater.from(getFCActivity()).inflate(getLayoutId(),
                null);
        // The view is inflated without a parent, so this minimum width of screen width minus a
        // margin on each side sets the dialog's width.
        view.setMinimumWidth(DeviceConfig.getInstance().getScreenWidth()
                - dialogMargin * 2);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * 自定义布局 view_pay_dialog
     */
    @Override
    protected void afterViewsInflate(Dialog dialog) {
        // The superclass step runs before initView and initButtons touch any view field.
        super.afterViewsInflate(dialog);
        initView(dialog);
        initButtons(dialog);
        dialog.setCanceledOnTouchOutside(true);
    }

    protected void initView(Dialog dialog) {
        initLabels();
    }

    protected void initButtons(final Dialog dialog) {
        buttonPositive.setText(getPositiveButtonLabel());
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPositiveButtonClick();
            }
        });
    }

    protected void onPositiveButtonClick() {
        // Any local receiver for the "positive.pay" action gets the product as a JSON string under
        // the "product" key; this dialog makes no order or payment itself.
        BroadcastIntent broadcastIntent = new BroadcastIntent("positive.pay");
        Bundle bundle = new Bundle();
        bundle.putString("product", productResult.writeJson());
        broadcastIntent.putArguments(bundle);
        mContextDelegate.sendLocalBroadcast(broadcastIntent);

        // Dismissed right after the broadcast, whether or not anything receives it.
        dismiss();
    }

    @Override
    protected boolean cancelable() {
        return true;
    }

    protected int getLayoutId() {
        return R.layout.view_pay_dialog;
    }

    protected String getPositiveButtonLabel() {
        return "立即购买";
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundDrawable(containerInfo,
                R.drawable.shape_dialog_bg_noborder);
        getThemePlugin().applyBackgroundDrawable(btnPositive,
                R.drawable.selector_dialog_common_btn);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        productApi = new GetProductApi(categoryCode, productListener, errorListener, null);
        // The spinner is shown and the button disabled before the request, so no broadcast can be
        // sent until a product has loaded.
        priceLoading.setVisibility(View.VISIBLE);
        btnPositive.setEnabled(false);
        RequestManager.getInstance().call(productApi);
    }

    private void showPromote(String picture, String tips) {
        // Only an exactly empty string skips loading; the image is sized to the dialog's inner
        // width and 210 dp high.
        if (!"".equals(picture)) {
            MyImageLoader.getInstance().get(
                    picture,
                    imgTitle,
                    DeviceConfig.getInstance().getScreenWidth()
                            - dialogMargin * 2, UIUtils.dip2pix(210));
        }

        // An empty tip keeps the layout's default text.
        if (!"".equals(tips)) {
            tipsText.setText(tips);
        }
    }

}
