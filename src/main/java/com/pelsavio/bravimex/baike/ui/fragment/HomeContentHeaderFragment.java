/*
 * Shows one banner image in the home header and opens the matching screen when it is tapped.
 * newInstance stores the banner model in the arguments bundle, and initData reads it back and
 * prepares the image options. initViews loads the banner's image URL into the view, and
 * initWidgetActions picks the target screen from the banner's file type.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.model.ContentListBannerModel;
import com.pelsavio.bravimex.baike.ui.activity.CommonBackActivity;
import com.pelsavio.bravimex.baike.ui.activity.ContentDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class HomeContentHeaderFragment extends BaseFragment {
    /**
     * This is the key under which newInstance stores the banner model and initData reads it back.
     */
    public static final String CONTENT_LIST_BANNER_MODEL = "model";

    private ImageView imgView;
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;

    private ContentListBannerModel contentListBannerModel;

    public static HomeContentHeaderFragment newInstance(ContentListBannerModel model) {
        HomeContentHeaderFragment fragment = new HomeContentHeaderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CONTENT_LIST_BANNER_MODEL, model);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The options show default_pic1 while loading and for an empty URI, reset the view before each
     * load, cache in memory and on disk, scale the image exactly to the view, and decode as
     * ARGB_8888.
     */
    @Override
    protected void initData() {
        mImageLoader = ImageLoader.getInstance();

        // The model stays null when no arguments bundle is present.
        contentListBannerModel = null;
        if (getArguments() != null) {
            contentListBannerModel = (ContentListBannerModel) getArguments().getSerializable(CONTENT_LIST_BANNER_MODEL);
        }

        // 初始化配置图片加载设置
        mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_pic1)
                .showImageOnLoading(R.drawable.default_pic1).resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * getImage is called directly here, so a banner model must have been supplied through
     * newInstance.
     */
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 第1步,先找到根布局
        View view = inflater.inflate(R.layout.fragment_home_content_item_header_item, container, false);

        // 第2步,找到各个子布局
        imgView = (ImageView) view.findViewById(R.id.header_img);

        // 第3步,设置内容
        mImageLoader.displayImage(contentListBannerModel.getImage(), imgView, mOptions);

        return view;// 第x+1步,返回根布局
    }

    @Override
    protected void initWidgetActions() {
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fileType为"1"时打开专题页
                if (contentListBannerModel.getFileType().equals(CommonConstant.SUBJECT_FILE_TYPE)) {
                    // Subject banners open CommonBackActivity in SUBJECT mode, passing the subject
                    // title string and the banner's docId and docTitle.
                    Intent intent = new Intent(getActivity(), CommonBackActivity.class);
                    intent.putExtra("intent_type", CommonBackActivity.IntentType.SUBJECT);
                    intent.putExtra("back_str", getString(R.string.subject_title));
                    intent.putExtra("docId", contentListBannerModel.getDocId());
                    intent.putExtra("docTitle", contentListBannerModel.getDocTitle());
                    startActivity(intent);
                } else {
                    // Any other file type opens the detail screen with the banner's id, title and
                    // image, and an empty docRealTime.
                    Intent intent = new Intent(getActivity(), ContentDetailActivity.class);
                    intent.putExtra("docId", contentListBannerModel.getDocId());
                    intent.putExtra("docTitle", contentListBannerModel.getDocTitle());
                    intent.putExtra("docImage", contentListBannerModel.getImage());
                    intent.putExtra("docRealTime", "");
                    startActivity(intent);
                }
            }
        });
    }

}
