/*
 * Holds what one tappable row shows and does. onClick hands the AdapterView itself to the stored
 * View.OnClickListener, so the listener receives the whole list as its view argument, not the row
 * that was tapped.
 */
package com.lannelix.fashuobao.data;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row of the sliding menu or the settings list: name, icon, badge count and what a tap does.
 */
public class MenuItem {
    private String name;
    private int iconId;
    /**
     * A badge count that defaults to 0 until set.
     */
    private int messageCount;
    private View.OnClickListener onClickListener;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    /**
     * Passing null removes the action, and onClick then does nothing.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * A row without a listener does nothing when tapped.
     */
    public void onClick(AdapterView<?> parent) {
        if (onClickListener != null) {
            onClickListener.onClick(parent);
        }
    }
}
