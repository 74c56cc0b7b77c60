/*
 * Callback contract for making text larger or smaller to a given size.
 */
package com.lannelix.fashuobao.ui.listener;

public interface IChangeTextSize {

    void largerText(int textSize);

    void smallerText(int textSize);
}
