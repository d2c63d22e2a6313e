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

import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.logic.db.UserDBUtil;
import com.pelsavio.bravimex.baike.ui.activity.LoginActivity;
import com.pelsavio.bravimex.baike.ui.activity.SplashScreenActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    static Activity launch() throws Exception {
        StubServer.startOnce();
        // The db helpers keep the first context in a static field; a new test has a new application.
        for (Class<?> type : new Class<?>[] { SettingDBUtil.class, UserDBUtil.class }) {
            for (java.lang.reflect.Field f : type.getDeclaredFields()) {
                if (f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        return follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
    }

    /** Waits for each screen to open the next one; the intro is left with its start button. */
    static Activity follow(Activity screen) throws Exception {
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
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Types the account into the login screen and follows where OK leads. */
    static Activity login(Activity screen, String no, String password) throws Exception {
        ((EditText) screen.findViewById(R.id.no_text)).setText(no);
        ((EditText) screen.findViewById(R.id.pwd_text)).setText(password);
        screen.findViewById(R.id.ok_btn).performClick();
        return follow(screen);
    }

    /** Runs the main looper (clock included) and lets network answers arrive, for up to 4 s. */
    private static Intent waitNext() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The texts of the TextViews on the screen (buttons and fields included), in view order. */
    static List<String> texts(Activity screen) {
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
