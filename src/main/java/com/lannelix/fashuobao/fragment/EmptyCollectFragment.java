/*
 * Empty-state page shown when no questions are collected; it supplies EmptyFragment's tip, prompt
 * text and image.
 */
package com.lannelix.fashuobao.fragment;

import com.lannelix.fashuobao.R;

public class EmptyCollectFragment extends EmptyFragment
{

    @Override
    protected String getTips()
    {
        return "当前还没收藏题";
    }

    @Override
    protected String getContent()
    {
        return "赶快去做测试吧！";
    }

    @Override
    protected int getImgEmptyRes()
    {
        return R.drawable.ic_empty_collect;
    }

}
