package com.tortevik.providers.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.tortevik.providers.DownloadManager;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private final byte[] body = new byte[64 * 1024];
	/** The first, non-range answer of /slow sends half the body, then waits for this. */
	private final CountDownLatch release = new CountDownLatch(1);
	private final List<String> ranges = new CopyOnWriteArrayList<String>();
	private HttpServer server;
	private Application app;
	private DownloadManager manager;
	private File dest;

	@Before
	public void setUp() throws Exception {
		new Random(1).nextBytes(body);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			if (range != null) {
				ranges.add(range);
			}
			exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
			OutputStream out = exchange.getResponseBody();
			try {
				if (range == null && exchange.getRequestURI().getPath().equals("/slow")) {
					out.write(body, 0, body.length / 2);
					out.flush();
					release.await();
					from = body.length / 2;
				}
				out.write(body, from, body.length - from);
			} catch (Exception e) {
				// the client went away
			}
			exchange.close();
		});
		server.start();
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(DownloadProvider.class, Downloads.AUTHORITY);
		manager = new DownloadManager(app.getContentResolver(), app.getPackageName());
		dest = new File(app.getFilesDir(), "attachment/file.txt");
	}

	@After
	public void tearDown() {
		release.countDown();
		server.stop(0);
	}

	@Test
	public void downloadSucceedsAndBroadcastsItsId() throws Exception {
		long id = enqueue("/file");
		runService();
		await(() -> !completions().isEmpty());
		Intent done = completions().get(0);
		assertEquals(id, done.getLongExtra("extra_download_id", 0));
		assertEquals(app.getPackageName(), done.getPackage());
		assertRow(id, 8, body.length);
		assertArrayEquals(body, Files.readAllBytes(dest.toPath()));
	}

	@Test
	public void pausedDownloadStopsAndResumesWithARange() throws Exception {
		long id = enqueue("/slow");
		runService();
		await(() -> column(id, "bytes_so_far") > 0);
		manager.pauseDownload(id);
		assertEquals(4, column(id, "status"));
		release.countDown();
		manager.resumeDownload(id);
		runService();
		await(() -> !completions().isEmpty());
		assertEquals(1, ranges.size());
		assertRow(id, 8, body.length);
		assertArrayEquals(body, Files.readAllBytes(dest.toPath()));
	}

	private long enqueue(String path) {
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + path));
		request.setDestinationUri(Uri.fromFile(dest));
		long id = manager.enqueue(request);
		assertEquals(1, column(id, "status"));
		return id;
	}

	private void runService() {
		Robolectric.buildService(DownloadService.class, new Intent()).create().startCommand(0, 1);
	}

	private List<Intent> completions() {
		List<Intent> found = new CopyOnWriteArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("android.intent.action.DOWNLOAD_COMPLETE".equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	private void assertRow(long id, int status, long bytes) {
		assertEquals(status, column(id, "status"));
		assertEquals(bytes, column(id, "bytes_so_far"));
		assertEquals(bytes, column(id, "total_size"));
	}

	private long column(long id, String name) {
		Cursor c = manager.query(new DownloadManager.Query().setFilterById(id));
		try {
			assertTrue(c.moveToFirst());
			return c.getLong(c.getColumnIndex(name));
		} finally {
			c.close();
		}
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}
}
