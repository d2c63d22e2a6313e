/*
 * Reuses HomeContentItemAdapter's row binding with the subject row layout. It starts with no list,
 * so it shows no rows, and addContentListDocList is ignored until resetContentListDocList sets
 * one.
 */
package com.pelsavio.bravimex.baike.ui.adapter;

import bravimex.baike.bri.com.R;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 专题分享内容的item的Adapter类
 * 
 * 
 */
public class HomeSubjectItemAdapter extends HomeContentItemAdapter {

    public HomeSubjectItemAdapter(Context context,ImageLoader mImageLoader) {
        super(context,mImageLoader,null);
    }

    /**
     * 获取资源ID
     * @return
     */
    @Override
    protected int getResView() {
        return R.layout.fragment_home_subject_item_item;
    }

}
