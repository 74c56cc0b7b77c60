/*
 * Right-aligned strip of three controls that sends each click to a single CollectFeedBackDelegate:
 * a checkable collect toggle, a tuCao layout and a redo layout. init inflates the layout into this
 * view and then runs Injector to fill the ViewId fields. Only after that does it attach the
 * listeners, which dereference those fields. The delegate is shared by all three listeners and is
 * set through setDelegate or CollectFeedBackDelegate.delegate. It must be in place before the user
 * can click, because each listener calls it directly.
 */
package com.lannelix.fashuobao.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCCheckableRelativeLayout;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.fashuobao.R;

public class CollectFeedBackBar extends FCLinearLayout {
    
    @ViewId(R.id.layout_collect)
    private FCCheckableRelativeLayout collectLayout;
    @ViewId(R.id.layout_tucao)
    private View tuCaoLayout;
    @ViewId(R.id.tv_tucao)
    private TextView tuCaoText;
    @ViewId(R.id.ctv_collect)
    private CheckedTextView collectCheckbox;
    
    @ViewId(R.id.layout_redo)
    private RelativeLayout redoLayout;

    
    /**
     * Receives all three button events. It is null until setDelegate is called.
     */
    private CollectFeedBackDelegate feedBackDelegate;
    

    public CollectFeedBackBar(Context context) {
        super(context);
    }

    public CollectFeedBackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectFeedBackBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
    }

    /**
     * Visibility goes to each direct child instead of to this layout, and super is not called. The
     * container keeps its own visibility and background while its children appear or disappear.
     */
    @Override
    public void setVisibility(int visibility) {
        for (int i = 0; i != this.getChildCount(); ++i) {
            getChildAt(i).setVisibility(visibility);
        }
    }

    @Override
    protected void init(Context context, LayoutInflater inflater,
            AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_collect_feedback_bar, this);
        this.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        // Injection follows inflation so the ViewId fields can be filled from the inflated
        // children. The listener setup below would dereference null fields without it.
        Injector.inject(this, this);
        collectLayout.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // The state is flipped first and then read back, so the delegate gets the
                        // new state: a click on an unchecked toggle reports true.
                        collectLayout
                                .setChecked(!collectLayout.isChecked());
                        feedBackDelegate.onCollectQuestionBtnClicked(collectLayout.isChecked());
                    }
                });
        
        tuCaoLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                feedBackDelegate.onFeedBackBtnClicked();
            }
        });
        redoLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                feedBackDelegate.onRedoBtnClicked();
            }
        });
    }
    public View getViewTuCao() {
        return tuCaoLayout;
    }
    public View getViewRedo() {
        return redoLayout;
    }
    public View getViewCollect() {
        return collectLayout;
    }
    public void setDelegate(CollectFeedBackDelegate delegate) {
        this.feedBackDelegate = delegate;
    }
    /**
     * Changes the checked state directly. Unlike a click, this does not call the delegate.
     */
    public void setCollected(boolean collect){
        collectLayout.setChecked(collect);
    }
    /**
     * Callback set for the bar. delegate(bar) registers this instance on the given bar and
     * replaces any delegate set earlier.
     */
    public static abstract class CollectFeedBackDelegate {
        public void delegate(CollectFeedBackBar feedBackBar){
            feedBackBar.setDelegate(this);
        }
        public abstract void onRedoBtnClicked();
        public abstract void onCollectQuestionBtnClicked(boolean checked);
        public abstract void onFeedBackBtnClicked();
    }
    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(this, R.color.bg_main_container);
        getThemePlugin().applyBackgroundDrawable(this, R.drawable.shape_title_bar_bg);
    }
}
