/*
 * Shows the static about page: initViews only inflates fragment_about, and initData and
 * initWidgetActions are empty, so no data or listeners are involved.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 关于: a static page.
 */
public class AboutFragment extends BaseFragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing container with attachToRoot false gives the root its layout parameters while
        // leaving the attaching to the fragment manager.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    protected void initWidgetActions() {
    }
}
