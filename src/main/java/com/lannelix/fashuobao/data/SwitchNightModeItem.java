/*
 * Adds a write-only checked flag to a menu row; a tap still goes through the inherited onClick and
 * listener.
 */
package com.lannelix.fashuobao.data;

/**
 * The menu row with the night-mode switch; the row view reads the theme, not this flag.
 */
public class SwitchNightModeItem extends MenuItem {
    private boolean checked;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
