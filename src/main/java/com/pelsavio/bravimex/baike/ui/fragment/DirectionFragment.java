/*
 * Shows one page of a first-run guide, chosen by the position given to newInstance. The position
 * flows from the argument bundle in initData into initViews, which picks the layout and decides
 * whether startBtn exists for initWidgetActions. The last page's start button marks setup as done.
 * It then opens the home screen for a stored user or the login screen otherwise, and finishes the
 * hosting activity after a delay.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.logic.db.UserDBUtil;
import com.pelsavio.bravimex.baike.ui.activity.HomeActivity;
import com.pelsavio.bravimex.baike.ui.activity.LoginActivity;

public class DirectionFragment extends BaseFragment implements CommonConstant {
    public static final String POSITION = "position";
    private int position;
    private ImageButton startBtn;

    /**
     * handleMessage is empty; the handler is used only to post the delayed finish.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };

    public static DirectionFragment newInstance(int position) {
        DirectionFragment fragment = new DirectionFragment();
        Bundle bundle = new Bundle();
        // Stored as a boxed Integer through putSerializable, which getInt in initData reads back
        // as an int.
        bundle.putSerializable(POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // Without arguments the fragment falls back to the first page.
        position = (getArguments() != null) ? getArguments().getInt(POSITION) : 0;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = null;
        // Positions 0 to 2 pick their own layout; any other value, such as 3 or a negative number,
        // gets the last page, the only one that sets startBtn.
        if (position == 0) {
            parentView = inflater.inflate(R.layout.layout_direction11, container, false);
        } else if (position == 1) {
            parentView = inflater.inflate(R.layout.layout_direction21, container, false);
        } else if (position == 2) {
            parentView = inflater.inflate(R.layout.layout_direction31, container, false);
        } else {
            parentView = inflater.inflate(R.layout.layout_direction41, container, false);
            startBtn = (ImageButton) parentView.findViewById(R.id.start_btn);
        }
        return parentView;
    }

    @Override
    protected void initWidgetActions() {
        // startBtn is null on the first three pages, so only the last page gets a click action.
        if (startBtn != null) {
            startBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Setup is marked as done before navigating away.
                    SettingDBUtil.getInstance(getApplicationContext()).aleadyInstall();
                    // A stored user record decides the destination: non-null goes to HomeActivity,
                    // null to LoginActivity.
                    if (UserDBUtil.getInstance(getApplicationContext()).getUserInfo() != null) {
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                    // Finishing is postponed by DELAY_ACIVITY_FINISH from CommonConstant; if the
                    // fragment has been detached by then, getActivity() is null and nothing is
                    // finished.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }, DELAY_ACIVITY_FINISH);
                }
            });
        }
    }

}
