/*
 * Keeps pushed messages per user and tracks their read and deleted state in place. insertMessage
 * adds only messages not yet stored, and getLeastMessageTime gives the newest stored time. The
 * count and list queries skip rows marked deleted. Marking a message read or deleted updates its
 * row and never removes it.
 */
package com.lannelix.fashuobao.storage;

import android.database.Cursor;

import com.lannelix.android.common.storage.IntegerRowMapper;
import com.lannelix.android.common.storage.LongRowMapper;
import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.fashuobao.data.storage.MessageNotification;
import com.lannelix.fashuobao.storage.utils.CursorUtil;

import java.util.List;

/**
 * Pushed messages kept per user, one row per (message_id, user_id). A deleted message keeps its
 * row (is_deleted 1), so fetching it again does not bring it back.
 */
public class NotificationTable extends UniDbTable {
    private static final String tableName = "notification";
    /**
     * The composite key lets the same message id be stored once for each user.
     */
    private static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
            + "message_id INTEGER NOT NULL, "
            + "user_id INTEGER NOT NULL, "
            + "message_title TEXT, "
            + "message_link TEXT, "
            + "message_body TEXT, "
            + "message_time INTEGER, "
            + "message_read INTEGER DEFAULT 0, "
            + "is_deleted INTEGER DEFAULT 0, "
            + "PRIMARY KEY (message_id, user_id))";
    private static final int tableVersion = 1;

    public NotificationTable() {
        super(tableName, createTableSql, tableVersion);
    }

    public int getUnReadMessageCount(int userId) {
        // Deleted messages are left out even when unread.
        return queryForObject("SELECT COUNT(*) FROM " + tableName
                        + " WHERE user_id = ? AND message_read = 0 AND is_deleted = 0",
                new IntegerRowMapper(), new Object[] { userId });
    }

    /**
     * A message already stored for the user is left as it is, read and deleted flags included.
     */
    public void insertMessage(MessageNotification notification) {
        // On a clash with the (message_id, user_id) key, the insert is skipped. is_deleted is not
        // in the column list, so a new row gets its default of 0.
        update("INSERT OR IGNORE INTO " + tableName + " (message_id,user_id,message_title,"
                        + "message_link,message_body,message_time,message_read) VALUES (?,?,?,?,?,?,?)",
                new Object[] { notification.getMessage_id(),
                               notification.getUserId(),
                               notification.getMessage_title(),
                               notification.getMessage_link(),
                               notification.getMessage_body(),
                               notification.getMessage_time(),
                               notification.getMessage_read() });
    }

    /**
     * The newest message time stored for the user, deleted messages included; 0 when none.
     */
    public long getLeastMessageTime(int userId) {
        // Over no rows MAX yields NULL, which IFNULL turns into 0. For example, rows timed 100 and
        // 250 give 250.
        return queryForObject("SELECT IFNULL(MAX(message_time), 0) FROM " + tableName
                + " WHERE user_id = ?", new LongRowMapper(), new Object[] { userId });
    }

    /**
     * The user's messages that are not deleted, newest first.
     */
    public List<MessageNotification> getAllMessage(int userId) {
        // Sorting by message_time descending puts the most recent message first; rows with equal
        // times come in no set order.
        return query("SELECT * FROM " + tableName + " WHERE user_id = ? AND is_deleted = 0"
                        + " ORDER BY message_time DESC",
                new MessageRowMapper(), new Object[] { userId });
    }

    /**
     * Marks the message read.
     */
    public void updateMessageFlag(int messageId, int userId) {
        // A message not stored for that user matches no row, and nothing changes.
        update("UPDATE " + tableName + " SET message_read = 1 WHERE message_id = ? AND user_id = ?",
                new Object[] { messageId, userId });
    }

    public void setMessageDelete(int messageId, int userId) {
        // The row stays, so insertMessage keeps ignoring this message and getLeastMessageTime
        // still sees its time.
        update("UPDATE " + tableName + " SET is_deleted = 1 WHERE message_id = ? AND user_id = ?",
                new Object[] { messageId, userId });
    }

    public static class MessageRowMapper implements RowMapper<MessageNotification> {
        @Override
        public MessageNotification mapRow(Cursor cursor) {
            // is_deleted is not read; the queries that use this mapper already exclude deleted
            // rows.
            MessageNotification message = new MessageNotification();
            message.setMessage_id(CursorUtil.getIntByColumnName(cursor, "message_id"));
            message.setUserId(CursorUtil.getIntByColumnName(cursor, "user_id"));
            message.setMessage_title(CursorUtil.getStringByColumnName(cursor, "message_title"));
            message.setMessage_link(CursorUtil.getStringByColumnName(cursor, "message_link"));
            message.setMessage_body(CursorUtil.getStringByColumnName(cursor, "message_body"));
            message.setMessage_time(CursorUtil.getLongByColumnName(cursor, "message_time"));
            message.setMessage_read(CursorUtil.getIntByColumnName(cursor, "message_read"));
            return message;
        }
    }
}
