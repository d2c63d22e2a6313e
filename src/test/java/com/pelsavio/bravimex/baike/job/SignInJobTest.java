/*
 * Walks through app start, the intro pager, login, choosing an entry on a couples account, and
 * logout under Robolectric, checking each step by the class the next started intent names and by
 * what UserDBUtil holds. Every test begins with fresh(); loginScreen gets past the intro by
 * calling aleadyInstall before building SplashScreenActivity, so the start opens Login. The login
 * helper takes a screen, number and password and returns the screen it leads to: 12345 reaches
 * HomeActivity, 67890 reaches LoginSettingActivity. drag and back feed raw touch and key events,
 * and drag also draws frames itself so the pager's snap can run.
 */
package com.pelsavio.bravimex.baike.job;

import static com.pelsavio.bravimex.baike.StartApp.await;
import static com.pelsavio.bravimex.baike.StartApp.build;
import static com.pelsavio.bravimex.baike.StartApp.fresh;
import static com.pelsavio.bravimex.baike.StartApp.idle;
import static com.pelsavio.bravimex.baike.StartApp.login;
import static com.pelsavio.bravimex.baike.StartApp.next;
import static com.pelsavio.bravimex.baike.StartApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.logic.db.UserDBUtil;
import com.pelsavio.bravimex.baike.logic.model.UserInfoModel;
import com.pelsavio.bravimex.baike.logic.model.UserModel;
import com.pelsavio.bravimex.baike.ui.activity.CommonBackActivity;
import com.pelsavio.bravimex.baike.ui.activity.DirectionActivity;
import com.pelsavio.bravimex.baike.ui.activity.HomeActivity;
import com.pelsavio.bravimex.baike.ui.activity.LoginActivity;
import com.pelsavio.bravimex.baike.ui.activity.LoginSettingActivity;
import com.pelsavio.bravimex.baike.ui.activity.SplashScreenActivity;
import com.pelsavio.bravimex.baike.ui.fragment.ForgetPwdFragment;

import java.util.ArrayList;
import java.util.Arrays;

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

/** Start, intro and sign-in, as a user goes through them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

	@Before
	public void freshSingletons() throws Exception {
		// The tests below assume nothing from an earlier one, such as a stored user.
		fresh();
	}

	@Test
	public void introPagesDragAndStartOpensLoginOnce() throws Exception {
		// No aleadyInstall here, so the first start goes to DirectionActivity, the intro.
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		ActivityController<? extends Activity> introScreen = build(next());
		Activity intro = introScreen.get();
		assertEquals(DirectionActivity.class, intro.getClass());
		// The first child of content_box is the vertical pager; its scrollY is measured in page
		// heights h, the display height from the settings store.
		View pager = ((ViewGroup) intro.findViewById(R.id.content_box)).getChildAt(0);
		int h = SettingDBUtil.getInstance(intro).getDisplayHeight();
		// Each 0.6 h upward drag settles on the next page, so two of them leave scrollY at 2 h
		// (1600 for h = 800).
		drag(pager, -0.6f * h);
		drag(pager, -0.6f * h);
		assertEquals(2 * h, pager.getScrollY());
		drag(pager, 0.8f * h); // back most of a page, slowly: the page before
		// Dragging 0.8 h back lands on one page back, h, not on the first page.
		assertEquals(h, pager.getScrollY());
		intro.findViewById(R.id.start_btn).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		introScreen.pause().stop().destroy(); // the arrow hints stop with the guide
		View arrow = intro.findViewById(R.id.arror_view1);
		// Captured after destroy and compared after 3000 ms of idling: the same object means no
		// new hint animation was started once the guide was gone.
		Animation shown = arrow.getAnimation();
		idle(3000);
		assertSame(shown, arrow.getAnimation());
		// Getting through the intro stores no user.
		assertNull(UserDBUtil.getInstance(intro).getUserInfo());
		// the next start goes straight to Login
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void plainLoginStoresUserAndMenuShowsNameAndNumber() throws Exception {
		Activity home = login(loginScreen(), "12345", "123456");
		assertEquals(HomeActivity.class, home.getClass());
		UserModel user = UserDBUtil.getInstance(home).getUserInfo();
		// The typed 12345 is stored left-padded with zeros to eleven digits.
		assertEquals("00000012345", user.getNo());
		assertEquals("张三", text(home, R.id.user_name_text));
		assertEquals("00000012345", text(home, R.id.user_no_text));
	}

	@Test
	public void couplesLoginStoresTheChosenEntry() throws Exception {
		Activity login = loginScreen();
		// 67890 is a couples account: instead of Home, login opens LoginSettingActivity to pick
		// one of two entries.
		Activity choice = login(login, "67890", "654321");
		assertEquals(LoginSettingActivity.class, choice.getClass());
		assertEquals("李雷（先生）", text(choice, R.id.man_btn));
		assertEquals("韩梅梅（女士）", text(choice, R.id.lady_btn));
		// Picking the lady entry opens Home and stores that entry, with sex code 00.
		choice.findViewById(R.id.lady_btn).performClick();
		assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
		UserModel user = UserDBUtil.getInstance(choice).getUserInfo();
		assertEquals("韩梅梅", user.getUserName());
		assertEquals("00", user.getSex());
	}

	@Test
	public void anEntryTheAccountLacksLeadsBackToLogin() throws Exception {
		// A couples account that lists only the man's entry, so the lady button has nothing to
		// store.
		UserModel man = new UserModel();
		man.setNo("00000067890");
		man.setUserName("李雷");
		man.setSex("01");
		UserInfoModel account = new UserInfoModel();
		account.setCouples(true);
		account.setUserList(new ArrayList<UserModel>(Arrays.asList(man)));
		// Built straight from an intent carrying the account, skipping login.
		Activity choice = Robolectric.buildActivity(LoginSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				LoginSettingActivity.class).putExtra(LoginSettingActivity.INTENT_KEY, account)).setup().get();
		choice.findViewById(R.id.lady_btn).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		assertNull(UserDBUtil.getInstance(choice).getUserInfo());
	}

	@Test
	public void wrongPasswordToastsAndEmptyFieldKeepsOkUnselected() throws Exception {
		Activity login = loginScreen();
		((EditText) login.findViewById(R.id.no_text)).setText("12345");
		// With the password still empty ok_btn stays unselected.
		assertFalse(login.findViewById(R.id.ok_btn).isSelected());
		((EditText) login.findViewById(R.id.pwd_text)).setText("999999");
		login.findViewById(R.id.ok_btn).performClick();
		// The reply arrives after the click, so the toast is read through await.
		assertEquals("工号或密码错误", await(ShadowToast::getTextOfLatestToast));
		// A failed login starts nothing, keeps Login open and stores no user.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertNull(UserDBUtil.getInstance(login).getUserInfo());
	}

	@Test
	public void forgotPasswordOpensItsPageAndBackReturnsToLogin() throws Exception {
		Activity login = loginScreen();
		login.findViewById(R.id.forget_pwd_btn).performClick();
		Activity page = open(next());
		assertEquals(CommonBackActivity.class, page.getClass());
		assertTrue(((CommonBackActivity) page).getSupportFragmentManager()
				.findFragmentById(R.id.content_box) instanceof ForgetPwdFragment);
		back(page);
		assertTrue(page.isFinishing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void logoutOpensLoginAndRemovesUserThenBackClosesOtherScreens() throws Exception {
		Activity home = login(loginScreen(), "12345", "123456");
		home.findViewById(R.id.menu_set_text).performClick();
		// The settings panel gets 200 ms before exit_btn is clicked.
		idle(200);
		home.findViewById(R.id.exit_btn).performClick();
		// The negative button confirms the logout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Activity login = open(next());
		assertEquals(LoginActivity.class, login.getClass());
		assertTrue(home.isFinishing());
		// The user is checked only after 600 ms more, so its removal is not expected at the moment
		// Login opens.
		idle(600);
		assertNull(UserDBUtil.getInstance(login).getUserInfo());
		// another screen still open (the forgot page), then BACK on Login
		login.findViewById(R.id.forget_pwd_btn).performClick();
		Activity other = open(next());
		back(login);
		assertTrue(other.isFinishing());
		assertTrue(login.isFinishing());
	}

	/** Start after the intro was seen, with no user: Login. */
	private static Activity loginScreen() throws Exception {
		// Must run before the splash screen is built; without it the start goes to
		// DirectionActivity, as in the intro test.
		SettingDBUtil.getInstance(RuntimeEnvironment.getApplication()).aleadyInstall();
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		Activity login = open(next());
		assertEquals(LoginActivity.class, login.getClass());
		return login;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void back(Activity screen) {
		// A full down and up pair, as a real key press sends; Activity handles BACK on the up
		// event, and idling the main looper then lets finish and posted work run.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A slow drag of dy pixels (finger down positive), 10 px per 100 ms, then release. */
	private static void drag(View view, float dy) {
		long down = SystemClock.uptimeMillis();
		// Starts near the bottom for an upward drag and near the top for a downward one, so the
		// finger stays inside the view: height 1000, dy -600 runs from 900 to 300.
		float y = dy < 0 ? view.getHeight() * 0.9f : view.getHeight() * 0.1f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
		// One move per 10 px, 100 ms apart: dy -600 gives 60 moves over 6 s, a speed of 100 px per
		// second.
		int steps = (int) Math.abs(dy / 10);
		long t = down;
		for (int i = 1; i <= steps; i++) {
			t += 100;
			view.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 100, y + dy * i / steps, 0));
		}
		// Released 100 ms after the last move at the final position, with no extra movement.
		view.dispatchTouchEvent(MotionEvent.obtain(down, t + 100, MotionEvent.ACTION_UP, 100, y + dy, 0));
		// frames as the screen draws them: the snap runs in computeScroll
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// 60 frames of 16 ms give the snap about 960 ms to settle before the caller reads scrollY.
		for (int i = 0; i < 60; i++) {
			idle(16);
			view.getRootView().draw(canvas);
		}
	}
}
