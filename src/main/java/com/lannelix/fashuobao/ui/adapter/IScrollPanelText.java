/*
 * A single method returning a String, shared by the group and child item contracts.
 */
package com.lannelix.fashuobao.ui.adapter;

public interface IScrollPanelText {
	String getScrollPanelText();
}
