/*
 * An abstract adapter for a sticky-header grid of answer cells, grouped into sections. getView
 * recycles AnswerCardItemView cells through a ViewHolder tag, maps the grid position with
 * getRealPosition, renders that item and sends clicks to onAnswerSelected. getHeaderView does the
 * same for AnswerCardTopView headers. Subclasses supply the groups, their sizes, the items and the
 * click handling.
 */
package com.lannelix.fashuobao.ui.question;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lannelix.android.common.util.FCLog;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

public abstract class AnswerCardAdapter
        extends BaseAdapter
        implements StickyGridHeadersBaseAdapter {

    private Context context;
    /**
     * Stored as convertView's tag so that a recycled cell is reused without looking up its view
     * again.
     */
    public class ViewHolder {
        public AnswerCardItemView answerCardItemView;
    }
    
    protected class HeaderViewHolder {
        public AnswerCardTopView answerCardTopView;
    }
    
    public AnswerCardAdapter(Context context) {
        this.context = context;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = new AnswerCardItemView(context);
            holder = new ViewHolder();
            holder.answerCardItemView = (AnswerCardItemView) convertView;
            convertView.setTag(holder);
            FCLog.d(this, "convertView == null and create new Object: " + position);
        } else {
            // A recycled view carries the holder set when it was created, so this cast holds only
            // for views made by this method.
            holder = (ViewHolder) convertView.getTag();
        }
        long before = System.currentTimeMillis();
        // realPosition is final so the click listener created below captures the item this cell
        // now shows. The listener is replaced on each bind, so a recycled cell never reports the
        // item it held before.
        final int realPosition = getRealPosition(position);
        holder.answerCardItemView.render(realPosition, getAnswerItem(realPosition));
        holder.answerCardItemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onAnswerSelected(realPosition);
            }
        });
        FCLog.d(this, "cost time :" +String.valueOf(System.currentTimeMillis() - before));
        return convertView;
    }
    
    public abstract AnswerCardItemView.AnswerCardItem getAnswerItem(int realPosition);

    public abstract int getRealPosition(int position);

    @Override
    public View getHeaderView(final int section, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if(convertView == null ) {
            convertView = new AnswerCardTopView(context);
            
            holder = new HeaderViewHolder();
            holder.answerCardTopView = (AnswerCardTopView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header shows the section's group value, its item count, and the total count from
        // getCount(), which subclasses supply.
        holder.answerCardTopView.render(getGroupItem(section), getChildCount(section), getCount());
        return convertView;
    }

    public abstract int getGroupItem(int section);

    @Override
    public int getCountForHeader(int header) {
        FCLog.d(this, "header:" + header);
        return getChildCount(header);
    }

    @Override
    public int getNumHeaders() {
        return getGroupCount();
    }
    
    public abstract int getGroupCount();
    
    public abstract int getChildCount(int groupPosition);
    
    public abstract int numColumns();
    
    public abstract void onAnswerSelected(int position);
}
