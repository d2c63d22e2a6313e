package com.pelsavio.bravimex.baike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.logic.db.CacheDBUtil;
import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.logic.db.UserDBUtil;
import com.pelsavio.bravimex.baike.logic.model.UserModel;
import com.pelsavio.bravimex.baike.ui.activity.LoginActivity;
import com.pelsavio.bravimex.baike.ui.activity.SplashScreenActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import bravimex.baike.bri.com.R;
import server.StubServer;

/**
 * The start command: runs the app in Robolectric against the replacement server, from the launcher
 * through the screens it opens, and prints what each screen shows. With -Dno=... -Dpassword=...
 * it logs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        if (screen instanceof LoginActivity && System.getProperty("no") != null) {
            print(screen);
            screen = login(screen, System.getProperty("no"), System.getProperty("password"));
        }
        print(screen);
    }

    /** Starts the server and the launcher, then follows the screens until one opens no other. */
    public static Activity launch() throws Exception {
        fresh();
        return follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
    }

    /**
     * Starts the server (once) and drops the db helpers' singletons: they keep the first context in a
     * static field; a new test has a new application.
     */
    public static void fresh() throws Exception {
        StubServer.startOnce();
        for (Class<?> type : new Class<?>[] { SettingDBUtil.class, UserDBUtil.class, CacheDBUtil.class }) {
            for (java.lang.reflect.Field f : type.getDeclaredFields()) {
                if (f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Stores a signed-in user (sex 01) in the current application, as the login does; name may be null. */
    public static void storeUser(String no, String name) {
        UserModel user = new UserModel();
        user.setNo(no);
        user.setSex("01");
        user.setUserName(name);
        new UserDBUtil(RuntimeEnvironment.getApplication()).saveUserInfo(user);
    }

    /** Waits for each screen to open the next one; the intro is left with its start button. */
    public static Activity follow(Activity screen) throws Exception {
        while (true) {
            Intent next = waitNext();
            if (next == null) {
                View startBtn = screen.findViewById(R.id.start_btn);
                if (startBtn == null) {
                    return screen;
                }
                startBtn.performClick();
                continue;
            }
            print(screen);
            screen = open(next);
        }
    }

    /** Types the account into the login screen and follows where OK leads. */
    public static Activity login(Activity screen, String no, String password) throws Exception {
        ((EditText) screen.findViewById(R.id.no_text)).setText(no);
        ((EditText) screen.findViewById(R.id.pwd_text)).setText(password);
        screen.findViewById(R.id.ok_btn).performClick();
        return follow(screen);
    }

    /** Runs the main looper (clock included) and lets network answers arrive, for up to 4 s; null if none. */
    private static Intent waitNext() {
        for (int i = 0; i < 200; i++) {
            idle();
            Intent next = nextStarted();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            LockSupport.parkNanos(20_000_000);
        }
        return null;
    }

    /** The next screen started, as soon as it is (up to 30 s). */
    public static Intent next() {
        return await(() -> {
            Intent next = nextStarted();
            return next != null && next.getComponent() != null ? next : null;
        });
    }

    /** The next started screen's intent, if any, without waiting. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Builds and sets up the screen the intent starts. */
    public static Activity open(Intent intent) throws Exception {
        return build(intent).get();
    }

    /** The same, with its controller. */
    public static ActivityController<? extends Activity> build(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
    }

    /** Runs the main looper (clock included) for 100 ms. */
    public static void idle() {
        idle(100);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper and lets the server answer until there is a value, for up to 30 s. */
    public static <T> T await(Supplier<T> value) {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
            idle();
            T got = value.get();
            if (got != null) {
                return got;
            }
            LockSupport.parkNanos(20_000_000);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper and lets the server answer until done (no run if done already), for up to 30 s. */
    public static void waitFor(BooleanSupplier done) {
        if (!done.getAsBoolean()) {
            await(() -> done.getAsBoolean() ? done : null);
        }
    }

    /** The texts of the TextViews on the screen (buttons and fields included), in view order. */
    public static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<String>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden, or laid out off the window (a pager's neighbour page): not on the screen.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text.length() == 0) {
                text = textView.getHint();
            } else if (textView.getTransformationMethod() != null) {
                text = textView.getTransformationMethod().getTransformation(text, textView);
            }
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : texts(screen)) {
            System.out.println("   " + text);
        }
    }
}
