/*
 * Title bar for a keypoint detail screen. It combines a mark spinner with read-mode, read-flag,
 * wrong-question and comments buttons and a comment badge, and routes every event to one
 * KeypointSpinnerDelegate. init creates the adapter, places the spinner using the title view's
 * layout params and loads four fixed labels. It then wires the child buttons and finally injects
 * and wires the back view. setDelegate stores the delegate both here and in a static field of
 * MarkDialog, so MarkDialog sees whichever delegate was set last on any instance. The delegate
 * must be set before a selection or click reaches the listeners.
 */
package com.lannelix.fashuobao.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.bar.TitleBar;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.fragment.dialog.MarkDialog;
import com.lannelix.fashuobao.ui.KeypointDetailDropDownItemCell;
import com.lannelix.fashuobao.ui.listener.OnBackClickListener;

import java.util.ArrayList;
import java.util.List;

public class KeypointDetailSpinnerTitleBar extends SpinnerTitleBar {
    private SpinnerItemAdapter adapter;
    private KeypointSpinnerDelegate spinnerDelegate;
    private TextView readModeView, readFlagView, wrongQuestionView, commentsView;
    private TextView badgeView;
    /**
     * Constructor context, used to build each drop-down cell.
     */
    private Context hostContext;

    @ViewId(R.id.ctv_back)
    private CheckedTextView backView;

    public KeypointDetailSpinnerTitleBar(Context context) {
        super(context);
        this.hostContext = context;
    }

    public KeypointDetailSpinnerTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hostContext = context;
    }

    public KeypointDetailSpinnerTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.hostContext = context;
    }

    @Override
    public void setDelegate(TitleBar.TitleBarDelegate spinnerDelegate) {
        // The cast requires every delegate passed here to be a KeypointSpinnerDelegate, or a
        // ClassCastException is thrown. The same object is kept both by the base class and, typed,
        // in spinnerDelegate.
        super.setDelegate(spinnerDelegate);
        // MarkDialog reads the delegate through this static field
        MarkDialog.keypointSpinnerDelegate = this.spinnerDelegate = (KeypointSpinnerDelegate) spinnerDelegate;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_keypoint_spinner_title_bar;
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        adapter = new SpinnerItemAdapter(context);
        // The spinner takes the title view's own LayoutParams instance. The rules below modify
        // that shared object.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        // These rules pin the spinner to the right edge of the bar, vertically centred.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.spinnerView().setLayoutParams(params);
        this.spinnerView().setAdapter(adapter);
        this.spinnerView().setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
                // The delegate gets the index counted from the end of the list, but the text at
                // the actual position. With four items, position 0 is reported as 3 and the last
                // position (3) is reported as 0.
                spinnerDelegate.onSubjectSelected(adapter.getCount() - 1 - position,
                        adapter.getItemText(position));
                Log.i("sam_tag", "sam_tag  keypointSpinnerDelegate (adapter.getCount()-1 - position): "+ (adapter.getCount()-1 - position)+
                        "   adapter.getItem(position): "+ adapter.getItemText(position));
            }
            @Override
            public void onNothingSelected(IcsAdapterView<?> parent) {
            }
        });
        // Items are loaded after the adapter is attached, and setItems calls notifyDataSetChanged
        // so the spinner refreshes.
        adapter.setItems(this.getSpinnerData());
        setupChildViews();
        // backView is filled only by this injection, unlike the views in setupChildViews, which
        // are found with findViewById. The back listener must therefore be set after this call.
        Injector.inject(this, this);
        backView.setOnClickListener(new OnBackClickListener(getContext()));
    }

    public int getItemsCount() {
        return adapter.getCount();
    }
    
    private void setupChildViews() {
        readModeView = (TextView) this.findViewById(R.id.tv_readmode);
        readFlagView = (TextView) this.findViewById(R.id.tv_read_flag);
        wrongQuestionView = (TextView) this.findViewById(R.id.tv_wrong_question);
        commentsView = (TextView) this.findViewById(R.id.tv_comments);
        badgeView = (TextView) this.findViewById(R.id.tv_badge);
        // The badge starts hidden. renderCommentsCount shows it for any nonzero count.
        badgeView.setVisibility(View.GONE);
        readModeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDelegate.onReadSettingClicked();
            }
        });
        readFlagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDelegate.onReadFlagClicked();
            }
        });
        wrongQuestionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDelegate.onWrongQuestionClicked();
            }
        });
        commentsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDelegate.onCommentsClicked();
            }
        });
    }

    public TextView getWrongQuestion() {
        return wrongQuestionView;
    }

    /**
     * Four fixed labels. Their order sets the reversed index passed to onSubjectSelected, and the
     * last label gets distinct styling in the drop-down.
     */
    private List<String> getSpinnerData() {
        List<String> result = new ArrayList<String>();
        result.add("重要");
        result.add("难点");
        result.add("不懂");
        result.add("取消标记");
        return result;
    }

    /**
     * Raw ArrayAdapter that keeps its items in its own list rather than in the superclass storage.
     * getItem, getCount and both view methods read that list.
     */
    private class SpinnerItemAdapter extends ArrayAdapter {
        private Context context;
        private List<String> items;
        private LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        public SpinnerItemAdapter(Context context) {
            super(context, R.layout.spinner_item);
            inflater = LayoutInflater.from(context);
            // Starts empty, so getCount returns 0 until setItems is called.
            this.items = new ArrayList<String>();
            this.context = context;
        }

        public void setItems(List<String> items) {
            // The caller's list is kept by reference.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed-spinner view is a CheckedTextView with a fixed label and a flag icon, and
            // this method sets it GONE on every call. The selected item's text is never shown in
            // the bar.
            if (convertView == null) {
                convertView = new CheckedTextView(getContext());
                CheckedTextView markCheckTextView = ((CheckedTextView) convertView);
                markCheckTextView.setText("标记");
                markCheckTextView.setTextSize(14);
                markCheckTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.selector_ic_flag, 0, 0);
                convertView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                markCheckTextView.setGravity(Gravity.CENTER);
                getThemePlugin().applyBackgroundDrawable(convertView, R.drawable.bg_titlebar_item_with_line);
            }
            
            // The text colour is reapplied on every call, recycled views included, whereas the
            // background is applied only when the view is first created.
            getThemePlugin().applyTextColor((CheckedTextView) convertView, R.drawable.selector_mark_text_color);
            convertView.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public String getItemText(int position) {
            return items.get(position);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getDropDownItemView(position, convertView, parent);
        }

        private View getDropDownItemView(int position, View convertView, ViewGroup parent) {
            // A new cell is built on each call, and convertView is not reused.
            KeypointDetailDropDownItemCell cell = new KeypointDetailDropDownItemCell(hostContext);
            CheckedTextView ctv = (CheckedTextView) cell.findViewById(android.R.id.text1);
            ctv.setSelected(true);
            ctv.requestFocus();
            ctv.setText(getItemText(position).toString());
            
            // last item: no divider and a different text color
            if (position == (this.getCount()-1)){
                cell.getLableDivider().setVisibility(View.GONE);
                getThemePlugin().applyTextColor(ctv, R.color.text_popu);
            }
            return cell;
        }
    }

    @Override
    public void applyTheme() {
        getThemePlugin().applyBackgroundDrawable(this, R.drawable.shape_title_bar_bg);
    }
    
    /**
     * A count of 0 hides the badge, and any other count shows it. Counts above 100 read "100+", so
     * 100 shows "100" and 101 shows "100+". A negative count is shown as its number.
     */
    public void renderCommentsCount(int count){
        if (count == 0) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
        }
        if (count > 100) {
            badgeView.setText("100+");
        } else {
            badgeView.setText(String.valueOf(count));
        }
    }

    /**
     * Adds the selection callback and the four button callbacks to SpinnerDelegate. All of them
     * are called from listeners set in init and setupChildViews.
     */
    public static abstract class KeypointSpinnerDelegate extends SpinnerTitleBar.SpinnerDelegate<String> {
        public abstract void onSubjectSelected(int position, String selectedItem);

        public abstract void onReadSettingClicked();

        public abstract void onReadFlagClicked();

        public abstract void onWrongQuestionClicked();

        public abstract void onCommentsClicked();
    }
    
    public int getLargerButtonId() {
        return R.id.btn_larger_text;
    }
    
    public int getSmallerButtonId() {
        return R.id.btn_smaller_text;
    }
}
