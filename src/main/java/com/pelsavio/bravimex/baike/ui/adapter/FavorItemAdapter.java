/*
 * Reuses HomeContentItemAdapter's binding of ContentListDocModel rows with an ImageLoader,
 * swapping only the row layout through getResView.
 */
package com.pelsavio.bravimex.baike.ui.adapter;

import bravimex.baike.bri.com.R;

import android.content.Context;

import com.pelsavio.bravimex.baike.logic.model.ContentListDocModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FavorItemAdapter extends HomeContentItemAdapter {
 
	public FavorItemAdapter(Context context, ImageLoader mImageLoader,List<ContentListDocModel> list) {
		
		super(context, mImageLoader, list);
	}

	@Override
	protected int getResView(){
		return R.layout.fragment_favor_item ;
	}

}
