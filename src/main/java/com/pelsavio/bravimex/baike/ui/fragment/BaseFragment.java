/*
 * Base for the app's fragments: onCreateView fixes the setup order and subclasses fill in its
 * three abstract steps. It caches the application context, creates a loading dialog that
 * subclasses show and hide around requests, and adds null-safe visibility helpers. Starting an
 * activity from the fragment plays a slide-in animation unless isStartAnim returns false.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsavio.bravimex.baike.ui.widget.LoadingDialog;

public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected LoadingDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getApplicationContext() returns null until this line runs, so subclasses must not use it
        // before onCreateView.
        context = getActivity().getApplicationContext();
        // Order matters: the dialog and the argument data are ready before views are built, and
        // views exist before initWidgetActions attaches listeners.
        initBaseData();
        initData();
        View parentView = initViews(inflater, container, savedInstanceState);
        initWidgetActions();
        return parentView;
    }

    protected void initBaseData() {
        dialog = new LoadingDialog(getActivity(), R.style.dialog_style);
    }

    /**
     * 初始化显示布局
     * 
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化布局控件响应事件
     */
    protected abstract void initWidgetActions();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    protected Context getApplicationContext() {
        return this.context;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // The transition is overridden right after the start call, so it applies to that launch;
        // the same rule is used in startActivity below.
        if (isStartAnim()) {
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.no_anim);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (isStartAnim()) {
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.no_anim);
        }
    }

    protected void setVisible(View v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    protected void setGone(View v) {
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    protected void setInvisiable(View v) {
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any dialog still open from an unfinished request so it does not outlive the
        // view.
        hideDialog();
    }

    protected void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    protected void hideDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Default true; a subclass overrides this to keep the default transition in both start
     * methods.
     */
    protected boolean isStartAnim() {
        return true;
    }
}
