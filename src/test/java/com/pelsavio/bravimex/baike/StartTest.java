package com.pelsavio.bravimex.baike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.ui.activity.HomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start command with a stored user: Home with the channel tabs and the first channel's titles. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void storedUserSeesChannelTabsAndFirstChannelTitles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new SettingDBUtil(app).aleadyInstall();
        StartApp.storeUser("00000012345", "张三");

        Activity screen = StartApp.launch();
        assertEquals(HomeActivity.class, screen.getClass());
        List<String> texts = StartApp.texts(screen);
        // tabs from navigateInfo.jsp, then the titles of the first tab ("all") from contentList.jsp
        String shown = String.join("|", texts);
        assertTrue(shown, shown.contains("全部|健康|育儿|饮食|"));
        assertTrue(shown, shown.contains("睡眠与健康|春季过敏"));
    }
}
