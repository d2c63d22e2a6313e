/*
 * Settings screen that wires the about, AuthActivity, update-check and logout rows plus a
 * push-notification switch. initViews inflates the layout, shows the installed version, turns the
 * saved push preference into the switch's selected state, then calls the base class;
 * initWidgetActions installs the click handlers. An update check either reuses the updateModel
 * inherited from the base class, once updateUpgradeViews has shown its version, or requests fresh
 * data through UpdateRestful. Both paths end in updateUpgradeView sending a package-scoped
 * broadcast. The lastClick timestamp is shared by three rows, so an accepted tap on one also
 * blocks quick taps on the others.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.logic.db.UserDBUtil;
import com.pelsavio.bravimex.baike.logic.model.UpdateModel;
import com.pelsavio.bravimex.baike.logic.parse.UpdateParse;
import com.pelsavio.bravimex.baike.logic.restful.MyJsonHttpResponseHandler;
import com.pelsavio.bravimex.baike.logic.restful.UpdateRestful;
import com.pelsavio.bravimex.baike.logic.util.PushUtils;
import com.pelsavio.bravimex.baike.logic.util.ToastUtil;
import com.pelsavio.bravimex.baike.ui.activity.AuthActivity;
import com.pelsavio.bravimex.baike.ui.activity.CommonBackActivity;
import com.pelsavio.bravimex.baike.ui.activity.LoginActivity;
import com.calneren.android.utils.app.AppUtil;
import com.calneren.android.utils.log.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class SettingFragment extends BaseContentFragment {
    private LinearLayout aboutBox;
    private LinearLayout upgradeBox;
    private LinearLayout shareSettingBox;
    private ImageView pushSwitchImg;
    private Button exitBtn;
    private TextView versionText;
    private TextView updateVersionText;
    /**
     * Epoch ms of the last accepted tap on the about, share or upgrade row. A tap is dropped
     * unless more than 1000 ms have passed: accepted at 5000, a tap on another row at 5800 is
     * ignored (800 ≤ 1000), one at 6001 is accepted.
     */
    private long lastClick;
    /**
     * Used only to delay removal of the user info after logout.
     */
    private Handler mHandler = new Handler();

    /**
     * Attaches an empty arguments Bundle; no parameters are passed in.
     */
    public static SettingFragment newInstance(){
        SettingFragment frag = new SettingFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected void initData() {
    }

    /**
     * loopj client built with fixNoHttpResponseException off and ports 80 and 443 for HTTP and
     * HTTPS; reused for every update request from this fragment.
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Hands the inflated view to the base class before any of this class's view fields are
        // assigned.
        super.initWidgetActions(view);

        aboutBox = (LinearLayout) view.findViewById(R.id.about_box);
        upgradeBox = (LinearLayout) view.findViewById(R.id.check_upgrade_box);
        shareSettingBox = (LinearLayout) view.findViewById(R.id.share_setting_box);
        pushSwitchImg = (ImageView) view.findViewById(R.id.push_switch_img);
        exitBtn = (Button) view.findViewById(R.id.exit_btn);
        versionText = (TextView) view.findViewById(R.id.version_text);
        updateVersionText = (TextView) view.findViewById(R.id.update_version_text);

        // Label is the localized version prefix followed by the installed version name.
        versionText.setText(getResources().getString(R.string.setting_version) + AppUtil.getVersionName(getApplicationContext()));

        // The switch's selected state is the inverse of the stored setting: selected means push is
        // off, unselected means push is on.
        if(SettingDBUtil.getInstance(getApplicationContext()).isPushMessage()){
            pushSwitchImg.setSelected(false);
        }else{
            pushSwitchImg.setSelected(true);
        }
        super.initViews();

        return view;
    }

    @Override
    protected void initWidgetActions() {
        aboutBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClick > 1000) {
                    lastClick = System.currentTimeMillis();

                    Intent intent = new Intent(getActivity(), CommonBackActivity.class);
                    // intent_type selects the ABOUT mode of CommonBackActivity, and back_str
                    // carries the about title string.
                    intent.putExtra("intent_type", CommonBackActivity.IntentType.ABOUT);
                    intent.putExtra("back_str", getString(R.string.setting_about));
                    SettingFragment.this.startActivity(intent);
                }
            }
        });

        shareSettingBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClick > 1000) {
                    lastClick = System.currentTimeMillis();

                    Intent intent = new Intent(getActivity(), AuthActivity.class);
                    SettingFragment.this.startActivity(intent);
                }
            }
        });

        upgradeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClick > 1000) {
                    lastClick = System.currentTimeMillis();

                    // A non-empty update label means updateUpgradeViews has already shown a model,
                    // so its description is reused without a network call; otherwise a fresh check
                    // runs.
                    if(!TextUtils.isEmpty(updateVersionText.getText().toString())){
                        updateUpgradeView(updateModel.getDesc());
                    }else{
                        loadUpdateData();
                    }
                }
            }
        });

        pushSwitchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means push was off, so this branch turns it on: it clears the
                // selection, stores true, then starts the push service with the value
                // PushUtils.getMetaValue returns for api_key.
                if(pushSwitchImg.isSelected()){//开启推送
                    pushSwitchImg.setSelected(false);
                    SettingDBUtil.getInstance(getApplicationContext()).setPushMessage(true);
                    // Any exception from the push call is discarded, so the switch and stored
                    // preference change even when the service call fails.
                    try{
                        PushManager.startWork(getApplicationContext(),
                                0,
                                PushUtils.getMetaValue(getApplicationContext(), "api_key"));
                    }catch (Exception e){}
                }else{
                    // Turning push off stores false and selects the switch before stopping the
                    // push service.
                    SettingDBUtil.getInstance(getApplicationContext()).setPushMessage(false);
                    pushSwitchImg.setSelected(true);
                    try{
                        PushManager.stopWork(getApplicationContext());
                    }catch (Exception e){}
                }
            }
        });

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button set with setNegativeButton carries the R.string.sure label and
                // performs the logout; the R.string.cancel button does nothing beyond closing the
                // dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.tips))
                        .setMessage(getString(R.string.setting_confirm))
                        .setNegativeButton(R.string.sure, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                // CLEAR_TOP finishes activities above an existing LoginActivity in
                                // the task instead of stacking another one; this activity is also
                                // finished explicitly.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                SettingFragment.this.startActivity(intent);
                                getActivity().finish();

                                // User info is removed 600 ms later through mHandler, after the
                                // login screen has been started and this activity finished.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        UserDBUtil.getInstance(getApplicationContext()).removeUserInfo();
                                    }
                                }, 600);
                            }

                        })
                        .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        });

                builder.create().show();
            }
        });
    }

    /**
     * Requests update info; parseResponse turns the body into whatever UpdateParse returns, and
     * onSuccess acts only if that is an UpdateModel.
     */
    private void loadUpdateData(){
        RequestParams params = UpdateRestful.createParams(getApplicationContext());
        UpdateRestful.reqData(getApplicationContext(), asyncHttpClient, params, new MyJsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

                // Shows the wait message as soon as the request starts.
                ToastUtil.showToast(context, getResources().getString(R.string.check_app_wait));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Object response) {
                if(response != null && response instanceof UpdateModel){
                    UpdateModel data = (UpdateModel) response;
                    // Versions are compared by string equality only, so any difference from the
                    // installed version name, not only a higher one, leads to the upgrade
                    // broadcast.
                    if(!data.getVersion().equals(AppUtil.getVersionName(getApplicationContext()))){
                        updateUpgradeView(data.getDesc());
                    }else{
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.no_app_update));
                    }
                }else{
                    // A null or non-UpdateModel parse result is reported with the same failure
                    // message as onFailure.
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.check_app_fail));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Object errorResponse) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.check_app_fail));
            }

            @Override
            protected Object parseResponse(String result) throws Throwable {
                // Logs the raw body before parsing.
                LogUtil.e("", "reuslt=" + result);
                return UpdateParse.parse(result);
            }
        });
    }

    /**
     * The action is "UpgradeApp_" plus the package name, so only receivers registered for this
     * app's action match; the apk_url extra comes from the share_target_url resource, not from the
     * server response.
     */
    private void updateUpgradeView(String desc){
        Intent intent = new Intent("UpgradeApp_" + getApplicationContext().getPackageName());
        intent.putExtra("apk_url", getResources().getString(R.string.share_target_url));
        intent.putExtra("update_desc", desc);
        getActivity().sendBroadcast(intent);
    }

    @Override
    protected void updateUpgradeViews() {
        super.updateUpgradeViews();

        // Guards against a missing model and against a call before initViews has assigned the
        // label.
        if(updateModel != null && updateVersionText != null){
            // Filling this label is what makes the upgrade row reuse updateModel instead of
            // fetching again.
            updateVersionText.setText(getResources().getString(R.string.setting_version) + updateModel.getVersion());
        }
    }
}
