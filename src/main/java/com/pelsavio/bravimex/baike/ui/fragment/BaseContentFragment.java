/*
 * Adds a lazily inflated loading and empty placeholder, a message badge (messageImg) and a menu
 * button on top of BaseFragment, and keeps the badge in step with update and message state. The
 * badge is shown from three sources: stored settings read in initViews(), the Otto events
 * UpgradeAppEvent and MessageEvent, and a package-specific broadcast handled by
 * ClearMessageReceiver, which can also hide it. Subclasses must call initViewStub before any show
 * method that may inflate, and call initWidgetActions(View) to find messageImg before initViews()
 * can show it. onCreate and onDestroy handle bus and receiver registration.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.logic.model.UpdateModel;
import com.pelsavio.bravimex.baike.logic.parse.UpdateParse;
import com.pelsavio.bravimex.baike.ui.provider.BusProvider;
import com.pelsavio.bravimex.baike.ui.provider.event.MessageEvent;
import com.pelsavio.bravimex.baike.ui.provider.event.ShowMenuEvent;
import com.pelsavio.bravimex.baike.ui.provider.event.UpgradeAppEvent;
import com.pelsavio.bravimex.baike.ui.view.LoadDataView;
import com.calneren.android.utils.ui.TouchUtil;
import com.squareup.otto.Subscribe;

/**
 * 内容类型 Fragment
 */
public abstract class BaseContentFragment extends BaseFragment {
    /**
     * 升级信息
     */
    protected UpdateModel updateModel;
    /**
     * Badge view found in initWidgetActions(View); it is null until then, and every badge update
     * checks for that.
     */
    protected ImageView messageImg;
    private ClearMessageReceiver clearMessageReceiver;
    /**
     * Root view and background resource saved by initViewStub and used only when the stub is first
     * inflated.
     */
    private View view;
    private int bgRes;

    protected ViewStub viewStub;
    protected LoadDataView loadDataView;

    /**
     * Must run before showLoadViewStub or showEmptyViewStub(String, boolean) inflate, because they
     * look up the stub inside this view.
     */
    protected void initViewStub(View v, int res) {
        this.view = v;
        this.bgRes = res;
    }

    /**
     * With isInitViews false this does nothing. The first call inflates the stub and later calls
     * only show it again; the null check on viewStub keeps inflate from running twice, which
     * ViewStub rejects once the stub has left its parent.
     */
    protected void showLoadViewStub(boolean isInitViews) {
        if (isInitViews) {
            if (viewStub == null) {
                // 初始化 
                viewStub = (ViewStub) view.findViewById(R.id.view_stub);
                viewStub.inflate();
                loadDataView = (LoadDataView) view.findViewById(R.id.load_data_view);
                viewStubEvent();
                loadDataView.setBackgroundResource(bgRes);
            }
            // After inflation, visibility set on the ViewStub is forwarded to the inflated layout.
            setVisible(viewStub);
            loadDataView.updateLoadView();
        }
    }

    /**
     * Hook run once, right after inflation and the lookup of loadDataView and before the
     * background is set, so subclasses can attach listeners; empty by default.
     */
    protected void viewStubEvent() {

    }

    /**
     * Null-safe; does nothing if the stub was never inflated.
     */
    protected void hideViewStub() {
        setGone(viewStub);
    }

    /**
     * This overload and the callback overload never inflate: before any stub exists, viewStub and
     * loadDataView are null and nothing is shown.
     */
    protected void showEmptyViewStub(boolean isInitViews) {
        if (isInitViews) {
            setVisible(viewStub);
            if (loadDataView != null) {
                loadDataView.updateEmptyView();
            }
        }
    }

    /**
     * Inflates on first use like showLoadViewStub, so it can be the first placeholder call; the
     * message is passed with a null second argument.
     */
    protected void showEmptyViewStub(String message, boolean isInitViews) {
        if (isInitViews) {
            if (viewStub == null) {
                // 初始化 
                viewStub = (ViewStub) view.findViewById(R.id.view_stub);
                viewStub.inflate();
                loadDataView = (LoadDataView) view.findViewById(R.id.load_data_view);
                viewStubEvent();
                loadDataView.setBackgroundResource(bgRes);
            }
            setVisible(viewStub);
            if (loadDataView != null) {
                loadDataView.updateEmptyView(message, null);
            }
        }
    }

    /**
     * Passes the callback to the empty view; it relies on an earlier inflating call, as the plain
     * overload does.
     */
    protected void showEmptyViewStub(LoadDataView.LoadViewCallback myCallback, boolean isInitViews) {
        if (isInitViews) {
            setVisible(viewStub);
            if (loadDataView != null) {
                loadDataView.updateEmptyView(myCallback);
            }
        }
    }

    /**
     * Otto looks for @Subscribe only in the registered object's own class, not in superclasses, so
     * the bus delivers these events through busListener, which onCreate registers.
     */
    private final Object busListener = new Object() {
        @Subscribe
        public void upgradeEvent(UpgradeAppEvent upgradeAppEvent) {
            BaseContentFragment.this.upgradeEvent(upgradeAppEvent);
        }

        @Subscribe
        public void messageEvent(MessageEvent messageEvent) {
            BaseContentFragment.this.messageEvent(messageEvent);
        }
    };

    /**
     * Stores the pushed update info and reuses updateUpgradeViews, so an event and the stored
     * settings show the badge the same way.
     */
    @Subscribe
    public void upgradeEvent(UpgradeAppEvent upgradeAppEvent) {
        updateModel = upgradeAppEvent.getUpdateModel();
        updateUpgradeViews();
    }

    /**
     * Any message event shows the badge; nothing in this method hides it.
     */
    @Subscribe
    public void messageEvent(MessageEvent messageEvent) {
        if (messageImg != null) {
            setVisible(messageImg);
        }
    }

    /**
     * Separate from BaseFragment's abstract initViews and not called by onCreateView; the badge is
     * restored from a stored UpdateModel or from a message count above zero.
     */
    protected void initViews() {
        String upgradeStr = SettingDBUtil.getInstance(getApplicationContext()).getUpdateNew();
        Object obj = UpdateParse.parse(upgradeStr);
        if (obj != null && obj instanceof UpdateModel) {
            updateModel = (UpdateModel) obj;
            updateUpgradeViews();
        }
        if (SettingDBUtil.getInstance(getApplicationContext()).getMessageCount() > 0) {
            if (messageImg != null) {
                setVisible(messageImg);
            }
        }
    }

    /**
     * Shows the badge whenever an update model exists and never hides it.
     */
    protected void updateUpgradeViews() {
        if (updateModel != null) {
            if (messageImg != null) {
                setVisible(messageImg);
            }
        }
    }

    /**
     * Also separate from BaseFragment's no-argument initWidgetActions. show_menu_btn and
     * show_menu_text each get their touch area enlarged by 40 and the same click action.
     */
    protected void initWidgetActions(View parentView) {
        messageImg = (ImageView) parentView.findViewById(R.id.message_img);
        TouchUtil.createTouchDelegate(parentView.findViewById(R.id.show_menu_btn), 40);
        TouchUtil.createTouchDelegate(parentView.findViewById(R.id.show_menu_text), 40);
        parentView.findViewById(R.id.show_menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                menuClick();
            }
        });
        parentView.findViewById(R.id.show_menu_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                menuClick();
            }
        });
    }

    /**
     * Asks for the menu by posting ShowMenuEvent to the shared bus; subclasses may override it.
     */
    protected void menuClick() {
        BusProvider.getInstance().post(new ShowMenuEvent());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both this and busListener are registered; busListener forwards to the overridable
        // methods above.
        BusProvider.getInstance().register(this);
        BusProvider.getInstance().register(busListener);
        if (clearMessageReceiver == null) {
            clearMessageReceiver = new ClearMessageReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        // Appending the package name makes the action specific to this app's package, so a sender
        // must build the same string.
        intentFilter.addAction("clear_message_action_name" + getActivity().getPackageName());
        getActivity().registerReceiver(clearMessageReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions from unregistering are swallowed so that the receiver cleanup below still
        // runs.
        try {
            BusProvider.getInstance().unregister(this);
            BusProvider.getInstance().unregister(busListener);
        } catch (Exception e) {
        }
        try {
            if (clearMessageReceiver != null) {
                getActivity().unregisterReceiver(clearMessageReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Re-reads the stored update info on each broadcast and shows the badge if it parses into an
     * UpdateModel, otherwise hides it; unlike initViews, it does not check the message count.
     */
    final class ClearMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String upgradeStr = SettingDBUtil.getInstance(getApplicationContext()).getUpdateNew();
            Object obj = UpdateParse.parse(upgradeStr);
            if (obj != null && obj instanceof UpdateModel) {
                if (messageImg != null) {
                    setVisible(messageImg);
                }
            } else {
                if (messageImg != null) {
                    setGone(messageImg);
                }
            }
        }
    }
}
