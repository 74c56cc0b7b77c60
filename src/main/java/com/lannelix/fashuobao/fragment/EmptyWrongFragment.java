/*
 * Empty-state page shown when there are no wrong questions; it supplies EmptyFragment's tip,
 * prompt and image.
 */
package com.lannelix.fashuobao.fragment;

import com.lannelix.fashuobao.R;

public class EmptyWrongFragment extends EmptyFragment
{

    @Override
    protected String getTips()
    {
        return "当前还没错题";
    }

    @Override
    protected String getContent()
    {
        return "赶快去做测试吧！";
    }

    @Override
    protected int getImgEmptyRes()
    {
        return R.drawable.ic_empty_wrong;
    }

}
