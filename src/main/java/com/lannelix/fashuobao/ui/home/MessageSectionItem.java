/*
 * List row for a stored message notification. The constructor copies the user id, read flag, id,
 * title, link and time out of a MessageNotification and keeps the object as well. getView builds
 * or reuses a SectionItemMessageCell and fills in the title, a read or unread icon and a relative
 * day label. getViewType reports the MESSAGE_ITEM row type, so MyListAdapter can reuse cells of
 * this kind.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.data.storage.MessageNotification;
import com.lannelix.fashuobao.ui.SectionItemMessageCell;
import com.lannelix.fashuobao.ui.adapter.Item;
import com.lannelix.fashuobao.ui.adapter.MyListAdapter;

public class MessageSectionItem implements Item {

    private static int ONE_DAY_SECONDS = 24 * 60 * 60;

    private Context context;

    private MessageNotification message;

    private int userId;

    /**
     * 0 means unread, and any other value picks the read icon. setReadFlag changes only this copy,
     * not the MessageNotification it came from.
     */
    private int readFlag;

    private int messageId;

    private String messageTitle;

    private String messageLink;

    private long messageTime;

    public MessageSectionItem(Context context, MessageNotification message) {

        this.context = context;
        this.userId = message.getUserId();
        this.readFlag = message.getMessage_read();
        this.messageId = message.getMessage_id();
        this.messageTitle = message.getMessage_title();
        this.messageLink = message.getMessage_link();
        this.messageTime = message.getMessage_time();
        this.message = message;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public MessageNotification getMessage() {
        return message;
    }

    @Override
    public int getViewType() {
        return MyListAdapter.RowType.MESSAGE_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, int position) {
        // A recycled convertView is bound again, so it shows this message.
        if (convertView == null) {
            convertView = new SectionItemMessageCell(context);
        }
        SectionItemMessageCell cell = (SectionItemMessageCell) convertView;
        cell.getLableView().setText(messageTitle);
        cell.getImgLeft().setImageResource(readFlag == 0 ? R.drawable.ic_notification_unread : R.drawable.ic_notification_read);
        // message time is stored in seconds; a message a day old or more shows "N天前"
        long days = (System.currentTimeMillis() / 1000 - messageTime) / ONE_DAY_SECONDS;
        // Days are rounded down. A message 47 hours old gives 169200 / 86400 = 1 and shows "1天前",
        // while one 23 hours old gives 0 and shows "今天", as does a time in the future, where days
        // is negative.
        cell.getMessageTimeView().setText(days >= 1 ? days + "天前" : "今天");
        return convertView;
    }
}
