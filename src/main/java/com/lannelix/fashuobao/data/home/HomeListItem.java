/*
 * Row contract: a view type, and a view built or rebound from convertView for a position.
 */
package com.lannelix.fashuobao.data.home;

import android.view.LayoutInflater;
import android.view.View;

public interface HomeListItem {

    /**
     * 获取行类型
     */
    int getViewType();

    /**
     * 获取行视图
     * @return 根据行类型不同返回不同的类型
     */
    View getView(LayoutInflater inflater, View convertView, int position);
}
