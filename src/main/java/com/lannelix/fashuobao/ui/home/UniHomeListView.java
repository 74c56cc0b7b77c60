/*
 * A HomeListView subclass that only passes the context to its superclass.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;

public class UniHomeListView extends HomeListView {

    public UniHomeListView(Context context){
        super(context);
    }
    
}
