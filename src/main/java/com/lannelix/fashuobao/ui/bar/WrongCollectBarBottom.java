/*
 * Shows a bottom bar with two checked text views, one for wrong questions and one for collected
 * questions, and keeps them working as a pair of mutually exclusive tabs. init inflates the
 * layout, injects the two @ViewId fields and wires click listeners. A click on the unchecked view
 * flips both checks and reports the choice to a WrongCollectBarDelegate. The listeners call the
 * delegate directly, so attach one through setDelegate or WrongCollectBarDelegate.delegate before
 * the first click. applyTheme paints the bar background through the theme plugin.
 */
package com.lannelix.fashuobao.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.fashuobao.R;

public class WrongCollectBarBottom extends FCLinearLayout {

    /**
     * Callback for the bar: subclasses are told which tab became checked, and delegate() attaches
     * the instance to a bar in one call.
     */
    public static abstract class WrongCollectBarDelegate{
        public abstract void onWrongQuestionChecked(boolean isChecked);
        public abstract void onCollectQuestionChecked(boolean isChecked);
        public void delegate(WrongCollectBarBottom view){
            view.setDelegate(this);
        }
    }
    
    private WrongCollectBarDelegate delegate;
    @ViewId(R.id.ctv_wrong)
    private CheckedTextView wrongCheckBox;
    @ViewId(R.id.ctv_collect)
    private CheckedTextView collectCheckBox;
    
    public WrongCollectBarBottom(Context context) {
        super(context);
    }

    public WrongCollectBarBottom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WrongCollectBarBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Inverts both views. When exactly one is checked this swaps which one it is, but two views in
     * the same state stay equal (both checked become both unchecked).
     */
    public void toggle(){
        wrongCheckBox.setChecked(!wrongCheckBox.isChecked());
        collectCheckBox.setChecked(!collectCheckBox.isChecked());
    }
    
    /**
     * Sets the pair directly so exactly one is checked: toggle(true) checks wrong and clears
     * collect, and toggle(false) does the reverse. No delegate callback fires.
     */
    public void toggle(boolean isWrongTest){
      wrongCheckBox.setChecked(isWrongTest);
      collectCheckBox.setChecked(!isWrongTest);
    }

    @Override
    protected void init(Context context, LayoutInflater layoutInflater,
            AttributeSet attrs) {
        super.init(context, layoutInflater, attrs);
        layoutInflater.inflate(R.layout.view_wrong_collect_question_bar_bottom, this);
        // Must run after inflate so the @ViewId fields point at the inflated children before the
        // listeners below use them.
        Injector.inject(this, this);
        wrongCheckBox.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A click on the tab that is already checked is ignored, so the delegate hears
                // only about real switches, and the callback always passes true.
                if(!wrongCheckBox.isChecked()){
                    toggle();
                    delegate.onWrongQuestionChecked(true);
                }
            }
        });
        collectCheckBox.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(!collectCheckBox.isChecked()){
                    toggle();
                    delegate.onCollectQuestionChecked(true);
                }
            }
        });
    }
    

    public void setDelegate(WrongCollectBarDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundDrawable(this, R.drawable.shape_title_bar_bg_bottom);
    }
}
