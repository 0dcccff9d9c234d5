/*
 * Click callback: the position comes first, and the number and types of the objects depend on each
 * caller.
 */
package com.alnora.gsww.total.model;

/**
 * 列表点击回调，objects 为被点击的数据及视图
 */
public interface OnRecyclerOnClickListener
{
    void onRecyclerOnClick(int position, Object... objects);
}
