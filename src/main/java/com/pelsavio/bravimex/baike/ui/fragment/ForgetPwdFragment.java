package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 忘记密码: a static page telling the user to ask the administrator to reset the password.
 */
public class ForgetPwdFragment extends BaseFragment {

    public static ForgetPwdFragment newInstance() {
        return new ForgetPwdFragment();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forget_pwd, container, false);
    }

    @Override
    protected void initWidgetActions() {
    }

    /**
     * The page has nothing to go back through, so back is never consumed here.
     */
    public boolean goBack() {
        return false;
    }
}
