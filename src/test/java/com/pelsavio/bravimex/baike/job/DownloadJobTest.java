/*
 * Robolectric tests for attachment downloads. They follow a download from the detail's download
 * button and the mobile-data prompt into the downloads provider, run DownloadService by hand, and
 * check the download manager's downloading and downloaded lists, opening files by type, and the
 * audio and video players' resume prompt. setUp resets state, marks external storage mounted and
 * stores a user. dir is the attachment directory that every expected path is built from. Helpers
 * share the app and dir: detail() opens d0102 and waits for its attachment row, download() taps
 * and accepts the latest dialog, rows() dumps the provider table, and page() opens a list from the
 * home menu.
 */
package com.pelsavio.bravimex.baike.job;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.pelsavio.bravimex.baike.StartApp.fresh;
import static com.pelsavio.bravimex.baike.StartApp.idle;
import static com.pelsavio.bravimex.baike.StartApp.nextStarted;
import static com.pelsavio.bravimex.baike.StartApp.storeUser;
import static com.pelsavio.bravimex.baike.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.*;

import com.pelsavio.bravimex.baike.logic.db.*;
import com.pelsavio.bravimex.baike.logic.helper.StorageHelper;
import com.pelsavio.bravimex.baike.logic.model.*;
import com.pelsavio.bravimex.baike.ui.activity.*;
import com.pelsavio.bravimex.baike.ui.fragment.*;
import com.mozillaonline.providers.downloads.*;

import java.io.File;
import java.nio.file.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import bravimex.baike.bri.com.R;
import server.StubServer;

/** Downloads from the detail, the download manager, opening files by type, and the players. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
    /**
     * The application every provider query, started service and toast check goes through.
     */
    private Application app;
    /**
     * The attachment directory, which ends with a separator, since expected paths are dir plus a
     * file name.
     */
    private String dir;

    @Before
    public void setUp() throws Exception {
        fresh();
        // Set before the attachment directory is looked up and before any download starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        storeUser("00000012345", null);
        dir = StorageHelper.getAttachmentDir(app);
    }

    @Test
    public void attachmentIsQueuedAfterTheMobileDataPromptAndOnlyOnce() throws Exception {
        Activity detail = detail(); // Robolectric's network is mobile data
        // Opening a detail starts DownloadService, and Robolectric only records that start.
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        tap(detail.findViewById(R.id.download_btn));
        // Before the prompt is answered, nothing is queued in the provider.
        assertEquals("", rows());
        answer();
        assertEquals("\"manual.pdf\"已加入下载队列", ShadowToast.getTextOfLatestToast());
        DetailAppendIndexModel model = DownloadDBUtil.getModel("a3");
        assertEquals(0, model.getStatus());
        // The expected provider row is "downId status dest;": status 1 and the destination dir
        // plus manual.pdf.
        String row = model.getDownId() + " 1 " + dir + "manual.pdf;";
        assertEquals(row, rows());
        // A second request for a queued attachment only toasts, and the provider still has one
        // row.
        download(detail);
        assertEquals("\"manual.pdf\"正在下载中", ShadowToast.getTextOfLatestToast());
        assertEquals(row, rows());
    }

    @Test
    public void finishedDownloadIsMarkedReportedAndListedUnderDownloaded() throws Exception {
        // Taken before the download, because the stub server's count may already include other
        // runs.
        int reported = reported();
        Activity detail = detail();
        download(detail);
        ListView done = page(DownloadedFragment.class);
        assertEquals(0, done.getCount());
        Intent service;
        // Each recorded start is run by hand with startCommand until none is left, because
        // Robolectric does not run started services.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        }
        // Status 100 in the local model marks a finished download, and -100 marks a deleted one.
        waitFor(() -> DownloadDBUtil.getModel("a3").getStatus() == 100);
        assertEquals("\"manual.pdf\"下载完成", ShadowToast.getTextOfLatestToast());
        // The saved file must be as long as the stub server's copy.
        assertEquals(Files.size(Paths.get("stubs/server/files/manual.pdf")), new File(dir + "manual.pdf").length());
        waitFor(() -> reported() == reported + 1);
        assertTrue(text(done, R.id.title_text).startsWith("manual.pdf("));
        // Asking again for a finished attachment gives the already-complete toast instead of a new
        // row.
        download(detail);
        assertEquals("\"manual.pdf\"已经下载完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadingListFollowsTheProviderAndTapsControlIt() throws Exception {
        download(detail());
        String id = String.valueOf(DownloadDBUtil.getModel("a3").getDownId());
        ListView list = page(DownloadingFragment.class);
        assertEquals("等待下载", text(list, R.id.status_text));
        // Statuses 2 and 16 are written into the provider as the service would write them, and 0
        // means a tap on the row. The order is running, paused, waiting, failed, then waiting
        // again after a retry tap.
        assertEquals("正在下载", status(list, id, 2));
        assertEquals("已暂停", status(list, id, 0));
        assertEquals("等待下载", status(list, id, 0));
        assertEquals("下载失败", status(list, id, 16));
        assertEquals("等待下载", status(list, id, 0));
        // A file is put in place so the check after deletion has something to miss.
        assertTrue(new File(dir + "manual.pdf").createNewFile());
        // A long press asks for confirmation, and answer() accepts it. Then the row, the file and
        // the list entry are all gone.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        answer();
        assertEquals("", rows());
        assertFalse(new File(dir + "manual.pdf").exists());
        assertEquals(-100, DownloadDBUtil.getModel("a3").getStatus());
        assertEquals(0, list.getCount());
    }

    @Test
    public void downloadedFilesOpenByTypeAndLongPressDeletes() throws Exception {
        // Pairs of file name and type.
        String[] files = { "lesson.mp3", "AUDIO", "lesson.mp4", "VIDEO", "manual.pdf", "PDF", "notes.txt", "TXT",
                "slides.ppt", "PPT", "report.doc", "WORD" };
        for (int i = 0; i < files.length; i += 2) {
            copy(files[i]);
            // Ids come from the index i, so manual.pdf at i = 4 is saved as a4, which the deletion
            // check looks up.
            DetailAppendIndexModel.createModel("a" + i, files[i], "u", "1K", files[i + 1], 100, 100, i, "s", i).save();
        }
        ListView list = page(DownloadedFragment.class);
        assertEquals(dir + "lesson.mp3", open(list, "lesson.mp3").getStringExtra("PATH")); // AudioPlayerActivity
        assertEquals(dir + "lesson.mp4", open(list, "lesson.mp4").getStringExtra(VideoViewActivity.VIDEO_URL));
        // Files without their own player open by MIME type, which comes from the file's type.
        assertEquals("text/plain", open(list, "notes.txt").getType());
        assertEquals("application/pdf", open(list, "manual.pdf").getType());
        assertEquals("application/vnd.ms-powerpoint", open(list, "slides.ppt").getType());
        // From here on, startActivity fails when no activity can handle the intent, so the WORD
        // file gets the no-app toast.
        shadowOf(app).checkActivities(true);
        open(list, "report.doc");
        assertEquals("没有可以打开WORD文件的应用", ShadowToast.getTextOfLatestToast());
        // A listed file that is gone from disk gives the re-download toast instead of opening.
        new File(dir + "notes.txt").delete();
        open(list, "notes.txt");
        assertEquals("文件不存在，请重新下载", ShadowToast.getTextOfLatestToast());
        // Six files were listed. Deleting manual.pdf leaves five and marks a4 deleted.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position(list, "manual.pdf"), 0);
        answer();
        assertEquals(5, list.getCount());
        assertFalse(new File(dir + "manual.pdf").exists());
        assertEquals(-100, DownloadDBUtil.getModel("a4").getStatus());
    }

    @Test
    public void audioPlayerShowsTimesSeeksPausesAndOffersToContinue() throws Exception {
        String path = copy("lesson.mp3");
        // The player reports a duration of 60000 ms, shown as 01:00.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(app, AudioPlayerActivity.class).putExtra("PATH", path).putExtra("NAME", "lesson.mp3");
        ActivityController<AudioPlayerActivity> player = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup();
        Activity screen = player.get();
        waitFor(() -> text(screen, R.id.media_end_time).equals("01:00"));
        SeekBar bar = (SeekBar) screen.findViewById(R.id.media_seekbar);
        bar.setProgress(30000);
        // onStopTrackingTouch is called directly as the end of a drag, so the player seeks to
        // 30000.
        player.get().onStopTrackingTouch(bar);
        idle();
        tap(screen.findViewById(R.id.media_control));
        int stored = new PlayRecordDBUtil(app).getPlayRecord(path);
        // The stored position may be a little past 30000, since playback can move on before the
        // pause, so a one-second range is accepted.
        assertTrue(String.valueOf(stored), stored >= 30000 && stored < 31000);
        // The first player is torn down before a new one is built for the same path.
        player.pause().stop().destroy();
        Activity again = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
        // The new player offers to continue from the stored 30000 ms, shown as 00:30. Accepting it
        // moves the begin time to 00:3x.
        assertEquals("上次播放到00:30处，是否继续？", shadowOf(answer()).getMessage());
        waitFor(() -> text(again, R.id.media_begin_time).startsWith("00:3"));
    }

    @Test
    public void unplayableAudioFileOpensWithoutPlaying() throws Exception {
        String path = copy("lesson.mp3");
        // setDataSource for this path throws an IOException. The test passes if the whole
        // lifecycle runs without throwing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new java.io.IOException("unsupported"));
        Intent intent = new Intent(app, AudioPlayerActivity.class).putExtra("PATH", path).putExtra("NAME", "lesson.mp3");
        Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().pause().stop().destroy();
    }

    @Test
    public void videoPlayerStoresThePositionAndOffersToContinue() throws Exception {
        Intent intent = new Intent(app, VideoViewActivity.class).putExtra(VideoViewActivity.VIDEO_URL, copy("lesson.mp4"));
        ActivityController<VideoViewActivity> player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        // Position 65000 is stored when the player is torn down.
        prepared(player.get()).seekTo(65000);
        player.pause().stop().destroy();
        VideoView again = prepared(Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get());
        assertFalse(again.isPlaying());
        // Before the prompt is accepted the video is not playing. The prompt shows 01:05 for 65000
        // ms.
        assertEquals("上次播放到01:05处，是否继续？", shadowOf(answer()).getMessage());
        assertTrue(again.isPlaying());
        // Playback resumes at 62000, three seconds before the stored 65000.
        assertEquals(62000, again.getCurrentPosition());
    }

    private static VideoView prepared(Activity screen) { // as the player would call it
        VideoView view = (VideoView) screen.findViewById(R.id.surface_view);
        // The shadow VideoView never prepares media itself, so the test calls its prepared
        // listener by hand.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        idle();
        return view;
    }

    /** A detail with one attachment, manual.pdf. */
    private Activity detail() throws Exception {
        Activity detail = Robolectric.buildActivity(ContentDetailActivity.class,
                new Intent(app, ContentDetailActivity.class).putExtra(ContentDetailActivity.DOC_ID, "d0102")).setup().get();
        ViewGroup box = (ViewGroup) detail.findViewById(R.id.detail_appendixs_box);
        // Waits until at least one attachment row exists, because d0102's attachment comes from
        // the server.
        waitFor(() -> box.getChildCount() > 0);
        return detail;
    }

    /** The download button, and yes to the mobile data prompt. */
    private static void download(Activity detail) {
        tap(detail.findViewById(R.id.download_btn));
        answer();
    }

    /** A page of the download manager, opened from the home menu. */
    private static ListView page(Class<?> type) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.menu_download_text));
        // The download manager's pages are child fragments of the GO_DOWNLOAD fragment, and the
        // one of the requested class is picked.
        for (Fragment page : home.getSupportFragmentManager().findFragmentByTag("GO_DOWNLOAD").getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return (ListView) page.getView().findViewById(R.id.list_view);
            }
        }
        throw new AssertionError(type);
    }

    /** Sets the row's status as the service would, or (0) taps the row; then its status text. */
    private String status(ListView list, String id, int status) {
        // Status 0 is not written, and means a tap on the first row instead.
        if (status == 0) {
            list.performItemClick(list.getChildAt(0), 0, 0);
        } else {
            ContentValues values = new ContentValues();
            values.put("status", status);
            app.getContentResolver().update(Downloads.CONTENT_URI, values, "_id=?", new String[] { id });
        }
        // The list refreshes from the provider on the looper, so the status text is read after
        // idling.
        idle();
        return text(list, R.id.status_text);
    }

    private Intent open(ListView list, String name) {
        // The view is null, because only the position found by name matters to the item click.
        list.performItemClick(null, position(list, name), 0);
        idle();
        return nextStarted();
    }

    private static int position(ListView list, String name) {
        int i = 0;
        while (!((DetailAppendIndexModel) list.getItemAtPosition(i)).getAppDesc().equals(name)) {
            i++;
        }
        return i;
    }

    private String copy(String name) throws Exception {
        // Files.copy fails if the target exists, so each name is copied only once per test.
        Files.copy(Paths.get("stubs/server/files", name), Paths.get(dir, name));
        return dir + name;
    }

    /** Provider rows as "id status dest;". */
    private String rows() {
        String rows = "";
        // Rows are sorted by _id, so the string is stable when there are several downloads.
        try (Cursor c = app.getContentResolver().query(Downloads.CONTENT_URI, new String[] { "_id", "status", "dest" }, null, null, "_id")) {
            while (c.moveToNext()) {
                rows += c.getLong(0) + " " + c.getInt(1) + " " + c.getString(2) + ";";
            }
        }
        return rows;
    }

    /** How often the server's download.jsp was told of manual.pdf (a3). */
    private static int reported() {
        return StubServer.downloads("a3");
    }

    private static String text(Object root, int id) {
        // For a ListView, the view is looked up in the first shown row.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((ListView) root).getChildAt(0).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private static AlertDialog answer() {
        // Takes the latest dialog, presses its positive button and idles so the result is handled.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }
}
