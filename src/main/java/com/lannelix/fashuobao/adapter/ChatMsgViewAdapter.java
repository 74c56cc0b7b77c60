/*
 * Supplies the rows of a chat list, drawing each message as an incoming row from the left layout
 * or an outgoing row from the right layout. getItemViewType and getViewTypeCount declare two row
 * kinds, so the list view hands back only recycled views of the same kind. getView inflates a
 * layout only for a new view and caches its children in a ViewHolder tag. It then rebinds the
 * time, text and day or night colours on every call.
 */
package com.lannelix.fashuobao.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannelix.android.common.datasource.MyImageLoader;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.data.ChatMsgEntity;
import com.lannelix.fashuobao.datasource.UserImageLocalCache;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 信息列表适配器
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class ChatMsgViewAdapter extends BaseAdapter {

    // These values are also view-type indexes, so they must lie between 0 and VIEW_TYPE_COUNT - 1.
    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    // Must equal the number of distinct IMsgViewType values that getItemViewType returns.
    private static final int VIEW_TYPE_COUNT = 2;

    // The list passed to the constructor is held as is, and count and items are read from it on
    // every call.
    private List<ChatMsgEntity> messages;

    private Context context;

    private LayoutInflater inflater;

    private SoftReference<Bitmap> bitmapCache;

    public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> messages) {
        this.messages = messages;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    // A true isComMsg marks an incoming message. -1 is the list view's "ignore" type, so a view
    // for a null entry is never recycled.
    @Override
    public int getItemViewType(int position) {
        ChatMsgEntity entity = messages.get(position);
        if (entity == null) {
            return IGNORE_ITEM_VIEW_TYPE;
        }

        if (entity.isComMsg()) {
            return IMsgViewType.IMVT_COM_MSG;
        }
        return IMsgViewType.IMVT_TO_MSG;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so a row's id changes when entries are inserted before
        // it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMsgEntity entity = messages.get(position);
        if (entity == null) {
            // An empty row, since the list view cannot lay out a null one.
            return new View(context);
        }
        boolean isComMsg = entity.isComMsg();
        Log.i("jun_tag", "jun_tag  position: " + position +" isComMsg: " + isComMsg);
        ViewHolder viewHolder = null;
        if (null == convertView) {
            if (isComMsg) {
                convertView = inflater.inflate(R.layout.chatting_item_msg_text_left, null);
            } else {
                convertView = inflater.inflate(R.layout.chatting_item_msg_text_right, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.isComMsg = isComMsg;

            // The user's own avatar is loaded only for outgoing rows while a user is logged in,
            // and only when the view is first inflated. A recycled outgoing view keeps the image
            // it got then.
            if (UniRuntime.getInstance().isUserLogin() && !isComMsg) {
                MyImageLoader.getInstance().get(
                        UserImageLocalCache.getAvatar(), 
                        viewHolder.avatarView,
                        R.drawable.ic_launcher);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.timeView.setText(entity.getDate());
        // The holder's flag matches this entity because view types keep incoming and outgoing
        // views apart. Only incoming rows get a background here, and outgoing rows keep the one
        // from their layout.
        if (viewHolder.isComMsg) {
            if (ThemePlugin.getInstance().getCurrentTheme() == ThemePlugin.THEME.DAY) {
                viewHolder.contentView.setBackgroundResource(R.drawable.chatfrom_bg);
            }
            else
            {
            	   viewHolder.contentView.setBackgroundResource(R.drawable.chatfrom_bg_night);
            }
        }
        // Text is black only for incoming rows in the day theme. An outgoing row in the day theme,
        // or any row in the night theme, gets white.
        if(ThemePlugin.getInstance().getCurrentTheme() == ThemePlugin.THEME.DAY && viewHolder.isComMsg)
        {
        	   viewHolder.contentView.setTextColor(context.getResources().getColor(R.color.black));
        }
        else
        {
        	viewHolder.contentView.setTextColor(context.getResources().getColor(R.color.white));
        }
        viewHolder.contentView.setText(entity.getMessage());
        return convertView;
    }

    // Holds the child views of one inflated row, so findViewById runs once per view. isComMsg
    // records which of the two layouts was inflated.
    static class ViewHolder {
        public TextView timeView;
        public TextView contentView;
        public TextView titleView;
        public boolean isComMsg = true;
        public ImageView avatarView;
    }

}
