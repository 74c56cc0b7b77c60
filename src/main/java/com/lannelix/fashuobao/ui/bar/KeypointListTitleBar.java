/*
 * Title bar with a back button and two action buttons, report and test, whose clicks go to a
 * KpListBarDelegate. init inflates the layout into this view, centres its children vertically and
 * injects the ViewId fields before binding listeners. Binding depends on that order because it
 * dereferences those fields. The delegate must be set before either action button is clicked. The
 * back button does not use it.
 */
package com.lannelix.fashuobao.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.ui.listener.OnBackClickListener;

public class KeypointListTitleBar extends FCRelativeLayout{

    @ViewId(R.id.checked_left)
    protected CheckedTextView checkedLeft;
    @ViewId(R.id.layout_report_btn)
    protected RelativeLayout reportBtn;
    @ViewId(R.id.layout_test_btn)
    protected RelativeLayout testBtn;
    /**
     * Shared by the report and test listeners. It is null until set.
     */
    protected KpListBarDelegate delegate;
    
    /**
     * Six dp converted to pixels once, when the class is initialised.
     */
    public static final int PADDING_H = UIUtils.dip2pix(6);
    
    public KeypointListTitleBar(Context context) {
        super(context);
    }
    public KeypointListTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public KeypointListTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater,
            AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_keypoint_list_title_bar, this);
        this.setGravity(Gravity.CENTER_VERTICAL);
        Injector.inject(this, this);
        bindClickListeners();
    }

    private void bindClickListeners() {
        checkedLeft.setOnClickListener(new OnBackClickListener(getContext()));
        reportBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onReportBtnClicked();
            }
        });
        testBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onTestBtnClicked();
            }
        });
    }
    
    public View reportBtn(){
        return reportBtn;
    }
    
    public View testBtn(){
        return testBtn;
    }
    
    /**
     * Only hides the buttons. Passing false leaves them as they are and never makes hidden buttons
     * visible again.
     */
    public void hideButtonsForReview(boolean isReview){
        if(isReview){
            reportBtn.setVisibility(View.GONE);
            testBtn.setVisibility(View.GONE);
        }
    }
    
    public void setDelegate(KpListBarDelegate delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundDrawable(this, R.drawable.shape_title_bar_bg);
    }
    /**
     * delegate(bar) registers this instance on the given bar and replaces any delegate set
     * earlier.
     */
    public static abstract class KpListBarDelegate{
        
        public void delegate(KeypointListTitleBar kpListTitleBar){
            kpListTitleBar.setDelegate(this);
        }
        public abstract void onReportBtnClicked();
        public abstract void onTestBtnClicked();

    }
}
