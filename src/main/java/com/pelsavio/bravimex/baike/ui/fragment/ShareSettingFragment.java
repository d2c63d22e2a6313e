/*
 * Fragment with three share buttons inflated from fragment_share_setting; each click only marks
 * its own button selected, and nothing here clears a selection or stores the choice.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class ShareSettingFragment extends BaseFragment {
    private Button shareSinaBtn;
    private Button shareQZoneBtn;
    private Button shareRenRenBtn;

    /**
     * Attaches an empty arguments Bundle; no parameters are passed in.
     */
    public static ShareSettingFragment newInstance(){
        ShareSettingFragment frag = new ShareSettingFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_setting, container, false);
        // The buttons are looked up here, so initWidgetActions must run after initViews or the
        // listeners would be set on null fields.
        shareSinaBtn = (Button) view.findViewById(R.id.share_sina_btn);
        shareQZoneBtn = (Button) view.findViewById(R.id.share_qzone_btn);
        shareRenRenBtn = (Button) view.findViewById(R.id.share_renren_btn);

        return view;
    }

    @Override
    protected void initWidgetActions() {
        shareSinaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection only ever goes to true; a second tap leaves the button selected.
                shareSinaBtn.setSelected(true);
            }
        });

        shareQZoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQZoneBtn.setSelected(true);
            }
        });

        shareRenRenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareRenRenBtn.setSelected(true);
            }
        });
    }
}
