/*
 * Reads and updates message notifications for the logged-in user only, passing the current user id
 * to every table call. The unread count, latest time, full list, read flag and delete therefore
 * cover only that user's rows, and the set changes when another user logs in.
 */
package com.lannelix.fashuobao.logic;

import com.lannelix.fashuobao.data.storage.MessageNotification;

import java.util.List;

public class MessageLogic extends BaseLogic {

    private static MessageLogic instance;

    private MessageLogic() {}

    public static MessageLogic getInstance() {
        if (null == instance) {
            instance = new MessageLogic();
        }
        return instance;
    }

    public int getUnReadMessageCount() {
        return getDbStore().getNotificationTable().getUnReadMessageCount(getCurrentLoginUserId());
    }

    /**
     * Stamps the current user id onto the caller's object before inserting it, replacing any id it
     * held.
     */
    public void insertMessage(MessageNotification notification) {
        notification.setUserId(getCurrentLoginUserId());
        getDbStore().getNotificationTable().insertMessage(notification);
    }

    /**
     * Reads the message time the table returns for the current user.
     */
    public long getLeastMessageTime() {
        return getDbStore().getNotificationTable().getLeastMessageTime(getCurrentLoginUserId());
    }

    public List<MessageNotification> getAllMessage() {
        return getDbStore().getNotificationTable().getAllMessage(getCurrentLoginUserId());
    }

    public void updateMessageFlag(int messageId) {
        getDbStore().getNotificationTable().updateMessageFlag(messageId, getCurrentLoginUserId());
    }

    public void setMessageDeleted(int messageId) {
        getDbStore().getNotificationTable().setMessageDelete(messageId, getCurrentLoginUserId());
    }
}
