/*
 * Drives the home screen's settings menu under Robolectric with a user already stored, then clicks
 * through the settings views and checks the text they show, the intent they start, the toast or
 * dialog that appears and what the settings store holds afterwards. setUp runs fresh(), calls
 * aleadyInstall on the settings store and stores a user, and openHome then builds HomeActivity and
 * optionally opens its settings panel. The version StubServer reports decides whether the update
 * check finds a newer release, and restoreVersion puts it back to 1.0 after every test so a test
 * that set 2.0 cannot change the outcome of the next.
 */
package com.pelsavio.bravimex.baike.job;

import static com.pelsavio.bravimex.baike.StartApp.fresh;
import static com.pelsavio.bravimex.baike.StartApp.idle;
import static com.pelsavio.bravimex.baike.StartApp.nextStarted;
import static com.pelsavio.bravimex.baike.StartApp.storeUser;
import static com.pelsavio.bravimex.baike.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.ui.activity.AuthActivity;
import com.pelsavio.bravimex.baike.ui.activity.CommonBackActivity;
import com.pelsavio.bravimex.baike.ui.activity.HomeActivity;
import com.pelsavio.bravimex.baike.ui.activity.ShareActivity;
import com.pelsavio.bravimex.baike.ui.fragment.AboutFragment;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import bravimex.baike.bri.com.R;
import server.StubServer;

/** Settings (version, about, update check, push switch), account binding and sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    /**
     * Application under test, taken in setUp and used for string resources and for the settings
     * store.
     */
    private Application app;
    /**
     * Set by openHome; every test calls openHome before reading it, so it is null until then.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Called before the store and user setup so those calls act on the state fresh() leaves
        // behind.
        fresh();
        app = RuntimeEnvironment.getApplication();
        SettingDBUtil.getInstance(app).aleadyInstall();
        // The same eleven-digit number that a login with 12345 stores in the sign-in tests.
        storeUser("00000012345", null);
    }

    @After
    public void restoreVersion() {
        // Without this, a test that sets 2.0 would leave the next test's update check finding a
        // newer release.
        StubServer.setVersion("1.0");
    }

    /** Home as the launcher opens it for a stored user; settings from its menu. */
    private void openHome(boolean settings) {
        // setup() takes the activity through create, start and resume before any view is clicked.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // With false the test stays on the home menu, which the badge and share tests need.
        if (settings) {
            home.findViewById(R.id.menu_set_text).performClick();
            idle();
        }
    }

    private static String text(View view) {
        // Casts without a check: a view that is not a TextView throws ClassCastException.
        return ((TextView) view).getText().toString();
    }

    @Test
    public void versionTextAndAboutPage() throws Exception {
        openHome(true);
        assertEquals("版本：1.0", text(home.findViewById(R.id.version_text)));

        home.findViewById(R.id.about_box).performClick();
        // Under Robolectric the click only records the start request, so the test builds
        // CommonBackActivity itself from the returned intent.
        Intent intent = nextStarted();
        assertEquals(CommonBackActivity.class.getName(), intent.getComponent().getClassName());
        CommonBackActivity about = Robolectric.buildActivity(CommonBackActivity.class, intent).setup().get();
        // The forgot-password page is also a CommonBackActivity, so only the fragment in
        // content_box shows this is the about page.
        assertTrue(about.getSupportFragmentManager().findFragmentById(R.id.content_box) instanceof AboutFragment);
        assertEquals(app.getString(R.string.setting_about), text(about.findViewById(R.id.back_text)));
    }

    @Test
    public void sameVersionOnServerSaysNoUpdate() throws Exception {
        StubServer.setVersion("1.0");
        openHome(true);
        home.findViewById(R.id.check_upgrade_box).performClick();
        // The check finishes after the click returns, so the test waits for the toast instead of
        // asserting at once.
        waitFor(() -> app.getString(R.string.no_app_update).equals(ShadowToast.getTextOfLatestToast()));
        // Null means no dialog was created during this test at all, not just that none is showing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerVersionShowsBadgesAndUpgradeDialogOpensLink() throws Exception {
        StubServer.setVersion("2.0");
        openHome(false);
        // With 2.0 on the server the badge appears on the settings entry without any click, so the
        // test waits until it is shown.
        waitFor(() -> home.findViewById(R.id.menu_set_warn_text).isShown());
        assertEquals("1", text(home.findViewById(R.id.menu_set_warn_text)));

        home.findViewById(R.id.menu_download_text).performClick();
        idle();
        // The download menu opens the fragment tagged GO_DOWNLOAD, whose message_img also signals
        // the update.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("GO_DOWNLOAD").getView()
                .findViewById(R.id.message_img).isShown());

        // Without the wait the second menu tap would be ignored and check_upgrade_box would not be
        // on screen.
        Thread.sleep(1100); // the menu takes one tap a second
        home.findViewById(R.id.menu_set_text).performClick();
        idle();
        home.findViewById(R.id.check_upgrade_box).performClick();
        // The dialog is created only after the server's answer, hence waiting for it to exist
        // before reading it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("修复已知问题"));
        // The negative button is the upgrade action here: it starts ACTION_VIEW on the
        // share_target_url link.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.getString(R.string.share_target_url), view.getDataString());
    }

    @Test
    public void pushSwitchTogglesStoresAndStartsOrStopsPush() throws Exception {
        openHome(true);
        View pushSwitch = home.findViewById(R.id.push_switch_img);
        assertFalse(pushSwitch.isSelected()); // on by default
        // Set by hand so the first click has a running push to stop; the field is read back after
        // each click.
        PushManager.working = true;

        pushSwitch.performClick();
        // A selected switch means push is off: the store's isPushMessage and PushManager.working
        // both become false.
        assertTrue(pushSwitch.isSelected());
        assertFalse(SettingDBUtil.getInstance(app).isPushMessage());
        assertFalse(PushManager.working);

        // The second click returns switch, store and push to their starting values.
        pushSwitch.performClick();
        assertFalse(pushSwitch.isSelected());
        assertTrue(SettingDBUtil.getInstance(app).isPushMessage());
        assertTrue(PushManager.working);
    }

    @Test
    public void bindingButtonsEndInTheSignInStandInsCancelOrError() throws Exception {
        openHome(true);
        home.findViewById(R.id.share_setting_box).performClick();
        Intent intent = nextStarted();
        assertEquals(AuthActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AuthActivity> controller = Robolectric.buildActivity(AuthActivity.class, intent).setup();
        AuthActivity auth = controller.get();
        // Checked in the same order as the toasts array below, index for index.
        int[] buttons = { R.id.share_sina_btn, R.id.share_qzone_btn, R.id.share_renren_btn };
        String failed = app.getString(R.string.weibosdk_demo_toast_auth_failed);
        String[] toasts = { failed, failed, null }; // Sina, QQ: their error; Renren: its cancel, silent
        for (int i = 0; i < buttons.length; i++) {
            assertEquals("绑定", text(auth.findViewById(buttons[i])));
            // Reset before each click so a toast from the previous button cannot pass the check;
            // for the third button the latest toast must stay null.
            ShadowToast.reset();
            auth.findViewById(buttons[i]).performClick();
            idle();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        controller.pause().resume(); // nothing was stored: the states read again are still unbound
        for (int id : buttons) {
            assertEquals("绑定", text(auth.findViewById(id)));
            assertFalse(auth.findViewById(id).isSelected());
        }
    }

    @Test
    public void shareGuideShowsOnceAndTargetsSendTheLink() throws Exception {
        openHome(false);
        home.findViewById(R.id.menu_share_text).performClick();
        Intent intent = nextStarted();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Shown on the first open; one tap hides it, and a new ShareActivity built from the same
        // intent keeps it hidden, so the dismissal outlives the activity.
        View guide = share.findViewById(R.id.share_direction_box);
        assertTrue(guide.isShown());
        guide.performClick();
        assertFalse(guide.isShown());
        share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertFalse(share.findViewById(R.id.share_direction_box).isShown());

        String link = app.getString(R.string.share_target_url);
        share.findViewById(R.id.share_app_btn).performClick();
        idle();
        GridView targets = (GridView) share.findViewById(R.id.share_grid_view);
        // Six targets: position 0 sends the link with ACTION_SEND and position 5, the message
        // entry, with an SMS intent.
        assertEquals(6, targets.getChildCount());
        targets.performItemClick(null, 0, 0);
        // The started intent wraps the real one in EXTRA_INTENT, as Intent.createChooser does.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(link));

        // The grid is reopened before the second pick, and the same GridView reference is read, so
        // reopening does not replace the view.
        share.findViewById(R.id.share_app_btn).performClick();
        idle();
        assertEquals(app.getString(R.string.share_msg), text(targets.getChildAt(5).findViewById(R.id.share_btn)));
        targets.performItemClick(null, 5, 5);
        Intent sms = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // smsto: with no number leaves the recipient empty; the link travels in the sms_body
        // extra.
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(link));
    }
}
