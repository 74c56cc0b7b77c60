/*
 * A per-question panel with collect and analysis toggles and a feedback button, all backed by a
 * delegate. init inflates view_analysis, injects the views and wires the click listeners.
 * render(position, analysis) stores the position, fills the analysis and key-point texts, and
 * reads the delegate to restore both toggles and the analysis section's visibility. Each click
 * flips its toggle and reports the new state, with the stored position, back to the delegate. A
 * delegate must be set through setDelegate or AnalysisPanelDelegate.delegate before render or any
 * click.
 */
package com.lannelix.fashuobao.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.fashuobao.R;

public class AnalysisPanel extends FCLinearLayout {

    @ViewId(R.id.layout_analysis)
    private ViewGroup layoutAnalysis;
    @ViewId(R.id.tv_analysis)
    private TextView tvAnalysis;
    @ViewId(R.id.tv_keypoint)
    private TextView tvKeypoint;
    
    @ViewId(R.id.ctv_collect)
    private CheckedTextView ctvCollect;
    @ViewId(R.id.ctv_analysis)
    private CheckedTextView ctvAnalysis;
    @ViewId(R.id.btn_tucao)
    private Button btnTucao;
    
    /**
     * Both render and every click listener call this without a null check.
     */
    private AnalysisPanelDelegate delegate;
    /**
     * The last position passed to render. The listeners report clicks against it, so a panel
     * reused for another item must be rendered again.
     */
    private int position;

    public AnalysisPanel(Context context) {
        super(context);
    }

    public AnalysisPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnalysisPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater,
            AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_analysis, this);
        Injector.inject(this, this);
        setupListeners();
    }

    private void setupListeners() {
        // setupListeners also sets the orientation and starts with the analysis section hidden
        // until the analysis toggle is checked.
        setOrientation(LinearLayout.VERTICAL);
        layoutAnalysis.setVisibility(View.GONE);
        
        ctvCollect.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                CheckedTextView ctv = (CheckedTextView) view;
                // The toggle flips its own checked state before the delegate hears of it, so the
                // delegate receives the new value.
                ctv.setChecked(!ctv.isChecked());
                delegate.onCollectChecked(position,ctv.isChecked());
            }
        });
        
        ctvAnalysis.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                CheckedTextView ctv = (CheckedTextView) view;
                ctv.setChecked(!ctv.isChecked());
                layoutAnalysis.setVisibility(ctv.isChecked() ? View.VISIBLE : View.GONE);
                delegate.onAnalysisChecked(position,ctv.isChecked());
            }
        });
        
        btnTucao.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                delegate.onFeedbackClicked(position);
            }
        });
    }

    public void render(int position ,String analysis) {
        this.position = position;
        tvAnalysis.setText(analysis);
        tvKeypoint.setText(delegate.getKeypointContent(position));
        
        // The delegate reports states as ints; any value above 0 counts as checked, so 0 or a
        // negative value leaves the toggle off.
        ctvCollect.setChecked(delegate.getCollected(position) > 0);
        ctvAnalysis.setChecked(delegate.getAnalysisChecked(position) > 0);
        layoutAnalysis.setVisibility(delegate.getAnalysisChecked(position) > 0 ? View.VISIBLE : View.GONE);
    }
    
    public void setDelegate(AnalysisPanelDelegate delegate) {
        this.delegate = delegate;
    }
    
    public static abstract class AnalysisPanelDelegate {
        
        /**
         * Registers this delegate on the panel, the same as calling panel.setDelegate(this).
         */
        public void delegate(AnalysisPanel panel) {
            panel.setDelegate(this);
        }
        
        public abstract String getKeypointContent(int position);
        
        public abstract int getCollected(int position);
        
        public abstract int getAnalysisChecked(int position);
        
        public abstract void onKeypointDetailClicked(int position);
        
        public abstract void onCollectChecked(int position,boolean isChecked);
        
        public abstract void onAnalysisChecked(int position,boolean isChecked);
        
        public abstract void onFeedbackClicked(int position);
    }
}
