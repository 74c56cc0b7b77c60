/*
 * Shows a purchase dialog for a whole exam: it loads the exam's product and price, and on confirm
 * creates an order and starts a payment through Pay. onAttach reads the exam id and subject list
 * from the arguments and registers payListener. onActivityCreated requests the product with the
 * buy button disabled, and productListener stores the product and enables the button. A click
 * creates the order and dismisses the dialog; orderListener later passes the order id and the
 * stored product to Pay, whose callback records a purchase for every subject on success.
 */
package com.lannelix.fashuobao.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.DeviceConfig;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.datasource.MyImageLoader;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniApplication;
import com.lannelix.fashuobao.alipay.Pay;
import com.lannelix.fashuobao.api.GetExamProductApi;
import com.lannelix.fashuobao.api.GetOrderApi;
import com.lannelix.fashuobao.data.api.GetOrderResult;
import com.lannelix.fashuobao.data.api.GetProductResult;
import com.lannelix.fashuobao.data.home.Subject;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.logic.PayLogic;

import java.util.ArrayList;
import java.util.List;

public class PayAllDialogFragment extends FCDialogFragment {
    /**
     * Both fields bind the same button view: the click listener is set through buttonPositive,
     * while enabling and theming go through btnPositive.
     */
    @ViewId(R.id.btn_positive)
    TextView buttonPositive;
    @ViewId(R.id.btn_positive)
    protected TextView btnPositive;

    /**
     * Null until productListener runs; the button stays disabled until then, so
     * onPositiveButtonClick and orderListener can read it without a load check.
     */
    GetProductResult productResult;

    @ViewId(R.id.container_desc)
    protected LinearLayout containerDesc;
    @ViewId(R.id.container_info)
    LinearLayout containerInfo;

    /**
     * Obtained in onAttach, which also installs payListener on it each time the fragment attaches.
     */
    Pay pay;

    @ViewId(R.id.tv_price)
    private TextView priceText;
    @ViewId(R.id.old_paper_num)
    private TextView oldPaperNum;
    @ViewId(R.id.simulate_paper_num)
    private TextView simulatePaperNum;
    @ViewId(R.id.pb_price_loading)
    private ProgressBar priceLoading;
    @ViewId(R.id.img_title)
    protected ImageView imgTitle;
    @ViewId(R.id.tv_tips)
    private TextView tipsText;

    /**
     * Horizontal margin per side in pixels; the layout and the promo image are the screen width
     * minus twice this, e.g. a 1080 px screen with a 60 px margin gives 960 px.
     */
    private static final int dialogMargin = UIUtils.dip2pix(20);

    /**
     * Subjects to mark as purchased after a successful payment, read from the "subjectList"
     * argument.
     */
    private List<Subject> subjects;
    /**
     * Exam id from the "exam_id" argument, or an empty string when it is absent; it selects the
     * product and is saved as an int after payment.
     */
    private String examId;
    private GetOrderApi orderApi;
    private GetExamProductApi examProductApi;

    private Response.Listener<GetProductResult> productListener = new Response.Listener<GetProductResult>() {
        @Override
        public void onResponse(GetProductResult response) {
            priceLoading.setVisibility(View.GONE);
            productResult = response;
            FCLog.d(this, "response:" + response.writeJson());
            // String.valueOf keeps whatever formatting the price's type gives; no rounding is done
            // here.
            priceText.setText("￥" + String.valueOf(response.getPrice()));
            btnPositive.setEnabled(true);
            showPromote(response.getPromotePicture(), response.getPromoteContent());
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            FCLog.e(this, error.toString());
            // AbsRequest toasts the failure; without a product the buy button stays off.
            priceLoading.setVisibility(View.GONE);
        }
    };


    private Pay.PayListener payListener = new Pay.PayListener() {
        @Override
        public void onCallback(String result) {
            // Result codes are compared as strings: going by the logs, "9000" is success, "8000"
            // means the result is still being confirmed, and anything else, including null, counts
            // as failure.
            if (TextUtils.equals(result, "9000")) {
                FCLog.d(this, "支付成功");
                // The purchase records and the saved exam id are written on the single-thread
                // pool, not on the thread that delivers the callback.
                mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < subjects.size(); i++) {
                            // Each subject is marked purchased with the flag "1"; an empty list
                            // records nothing.
                            PayLogic.getInstace().addPurchase(subjects.get(i).getSubjectId(), "1");
                        }
                        // Integer.valueOf requires examId to be a decimal integer string; any
                        // other value throws inside this background task.
                        PrefStore.getInstance().saveSubjectExamId(Integer.valueOf(examId));
                    }
                });


            } else if (TextUtils.equals(result, "8000")) {
                FCLog.d(this, "支付结果确认中");
                // The toast uses the application context because the dialog was dismissed when the
                // order was requested.
                Toast.makeText(UniApplication.getInstance(), "支付结果确认中", Toast.LENGTH_SHORT).show();
            } else {
                FCLog.d(this, "支付失败");
                Toast.makeText(UniApplication.getInstance(), "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Response.Listener<GetOrderResult> orderListener = new Response.Listener<GetOrderResult>() {
        @Override
        public void onResponse(GetOrderResult response) {
            FCLog.d(this, "response:" + response.writeJson());
            // 点击购买 调用支付宝sdk
            pay.pay(response.getOrderId(), productResult);
        }
    };

    /**
     * Builds the arguments that onAttach reads; the keys must match there, and the list is an
     * ArrayList so it can be stored as Serializable.
     */
    public static Bundle setCategoryCode(String categoryCode, ArrayList<Subject> mSubject) {
        Bundle bundle = new Bundle();
        bundle.putString("exam_id", categoryCode);
        bundle.putSerializable("subjectList", mSubject);
        return bundle;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Expects arguments built by setCategoryCode; a missing exam id becomes an empty string.
        examId = getArguments().getString("exam_id", "");
        subjects = (List<Subject>) getArguments().getSerializable("subjectList");
        initPay();
        Log.d(getClass().getName(), getArguments().getString("exam_id", ""));
    }

    private void initPay() {
        pay = Pay.getInstace(getActivity());
        pay.setPayListener(payListener);
    }

    protected Dialog createDialog() {
        return new Dialog(getFCActivity(), R.style.fragmentDialogStyle);
    }

    private void initPaperNumLabels() {
        oldPaperNum.setText(R.string.all_chapter_keypoint);
        simulatePaperNum.setText(R.string.all_chapter_test);

    }

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = createDialog();
        // Inflated with no parent, so the minimum width set below is what makes the dialog span
        // the screen less its margins.
        View view = LayoutInflater.from(getFCActivity()).inflate(getLayoutId(),
                null);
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
        // The superclass step runs first, and views are touched only after it returns.
        super.afterViewsInflate(dialog);
        initView(dialog);
        initButtons(dialog);
        dialog.setCanceledOnTouchOutside(true);
    }

    protected void initView(Dialog dialog) {
        initPaperNumLabels();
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
        // Sends the loaded product's id and price; this runs only from the button, which is
        // enabled once productResult is set.
        orderApi = new GetOrderApi(productResult.getProductId(), productResult.getPrice(), orderListener, errorListener, getFCActivity());
        // This request goes through the activity's request manager and is tagged with the API
        // class's simple name, while the product request uses the shared RequestManager.
        getFCActivity().getRequestManager().call(orderApi, orderApi.getClass().getSimpleName());
        // Dismisses at once; the payment then continues in orderListener and payListener after the
        // dialog is gone.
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
        examProductApi = new GetExamProductApi(examId, productListener, errorListener, null);
        // The spinner is shown and the button disabled before the call, so nothing can be bought
        // until productListener enables it.
        priceLoading.setVisibility(View.VISIBLE);
        btnPositive.setEnabled(false);
        RequestManager.getInstance().call(examProductApi);
    }


    private void showPromote(String picture, String tips) {
        // Only an exactly empty string skips loading; the image is requested at the dialog's inner
        // width and 210 dp tall.
        if (!"".equals(picture)) {
            MyImageLoader.getInstance().get(
                    picture,
                    imgTitle,
                    DeviceConfig.getInstance().getScreenWidth()
                            - dialogMargin * 2, UIUtils.dip2pix(210));
        }

        // An empty tip leaves the layout's default text in place.
        if (!"".equals(tips)) {
            tipsText.setText(tips);
        }
    }
}
