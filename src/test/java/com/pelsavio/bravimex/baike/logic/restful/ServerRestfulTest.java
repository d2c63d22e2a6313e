package com.pelsavio.bravimex.baike.logic.restful;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.pelsavio.bravimex.baike.logic.LogicTestBase;
import com.pelsavio.bravimex.baike.logic.model.ChannelInfoModel;
import com.pelsavio.bravimex.baike.logic.model.ContentListDocModel;
import com.pelsavio.bravimex.baike.logic.model.ContentListInfoModel;
import com.pelsavio.bravimex.baike.logic.model.DetailAppendIndexModel;
import com.pelsavio.bravimex.baike.logic.model.DetailInfoModel;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;
import com.pelsavio.bravimex.baike.logic.model.FeedbackModel;
import com.pelsavio.bravimex.baike.logic.model.UserInfoModel;
import com.pelsavio.bravimex.baike.logic.parse.ChannelParse;
import com.pelsavio.bravimex.baike.logic.parse.ContentDetailParse;
import com.pelsavio.bravimex.baike.logic.parse.ContentListParse;
import com.pelsavio.bravimex.baike.logic.parse.FavorEditParse;
import com.pelsavio.bravimex.baike.logic.parse.FavorListParse;
import com.pelsavio.bravimex.baike.logic.parse.FeedbackListParse;
import com.pelsavio.bravimex.baike.logic.parse.FeedbackPublishParse;
import com.pelsavio.bravimex.baike.logic.parse.SearchParse;
import com.pelsavio.bravimex.baike.logic.parse.UserParse;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/** The app's Restful + Parse classes against the replacement server (stubs/server). */
public class ServerRestfulTest extends LogicTestBase {
	private interface Call {
		void send(MyJsonHttpResponseHandler handler);
	}

	private interface Parser {
		Object parse(String json) throws Throwable;
	}

	private Context context;
	private final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

	@Before
	public void setUp() {
		StubServer.startOnce();
		context = app;
		logIn("00000012345");
	}

	/** Sends through the app's handler and drives the main looper until it answers. */
	private Object get(Call call, final Parser parser) throws Exception {
		final Object[] answer = new Object[1];
		final boolean[] done = new boolean[1];
		call.send(new MyJsonHttpResponseHandler() {
			@Override
			protected Object parseResponse(String raw) throws Throwable {
				return parser.parse(raw);
			}

			@Override
			public void onSuccess(int status, Header[] headers, String raw, Object response) {
				answer[0] = response;
				done[0] = true;
			}

			@Override
			public void onFailure(int status, Header[] headers, Throwable t, String raw, Object error) {
				answer[0] = t;
				done[0] = true;
			}
		});
		for (long end = System.currentTimeMillis() + 15000; !done[0] && System.currentTimeMillis() < end; ) {
			shadowOf(getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertTrue("no answer", done[0]);
		return answer[0];
	}

	private ContentListInfoModel page(final String classId, final int page) throws Exception {
		return (ContentListInfoModel) get(h -> ContentListRestful.getListInfo(context, client,
				ContentListRestful.createParams(context, classId, page, 20), h), ContentListParse::parse);
	}

	private static List<String> ids(ContentListInfoModel list) {
		List<String> ids = new ArrayList<String>();
		for (ContentListDocModel doc : list.getDocList()) {
			ids.add(doc.getDocId());
		}
		return ids;
	}

	@Test
	public void channelsAndPagedContent() throws Exception {
		ChannelInfoModel channels = (ChannelInfoModel) get(h -> ChannelRestful.getChannel(context, client,
				ChannelRestful.createParams(context), h), json -> ChannelParse.parse(context, false, json));
		assertEquals("00", channels.getOrderChannelList().get(0).getId());
		assertEquals(4, channels.getOrderChannelList().size());
		assertEquals("04", channels.getUnOrderChannelList().get(0).getId());

		ContentListInfoModel first = page("01", 1), second = page("01", 2);
		assertEquals(25, first.getCountSize());
		assertEquals(20, first.getDocList().size());
		assertEquals(5, second.getDocList().size());
		assertFalse(ids(first).contains(second.getDocList().get(0).getDocId()));
		assertEquals("d0101", first.getBannerList().get(0).getDocId());
		assertTrue(page("00", 1).getCountSize() > 25);
	}

	@Test
	public void detailWithAttachments() throws Exception {
		DetailInfoModel detail = (DetailInfoModel) get(h -> ContentDetailRestful.getDetailInfo(context, client,
				ContentDetailRestful.createParams(context, "d0101"), h), ContentDetailParse::parse);
		assertEquals("感冒的预防", detail.getDocTitle());
		assertEquals(2, detail.getContent().split("<video").length - 1);
		assertEquals("d0102", detail.getDetailRelKnowledgeList().get(0).getDocId());
		List<String> types = new ArrayList<String>();
		for (DetailAppendIndexModel app : detail.getDetailAppendIndexList()) {
			types.add(app.getAppType());
		}
		assertEquals(Arrays.asList("AUDIO", "VIDEO", "PDF", "TXT", "PPT", "WORD"), types);
		String url = detail.getDetailAppendIndexList().get(3).getAppUrl() + "?appId=a4";
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("notes.txt"));
		}

		Object missing = get(h -> ContentDetailRestful.getDetailInfo(context, client,
				ContentDetailRestful.createParams(context, "nope"), h), ContentDetailParse::parse);
		assertTrue(missing instanceof ErrorModel);
	}

	@Test
	public void searchWithFilter() throws Exception {
		ContentListInfoModel all = (ContentListInfoModel) get(h -> SearchRestful.getListInfo(context, client,
				SearchRestful.createParams(context, "健康", 1, 20, null, null), h), SearchParse::parse);
		ContentListInfoModel pdf = (ContentListInfoModel) get(h -> SearchRestful.getListInfo(context, client,
				SearchRestful.createParams(context, "健康", 1, 20, null, Arrays.asList("PDF")), h), SearchParse::parse);
		assertTrue(pdf.getCountSize() > 0 && pdf.getCountSize() < all.getCountSize());
		for (ContentListDocModel doc : pdf.getDocList()) {
			assertTrue(doc.getDownloadType().contains("PDF"));
		}
	}

	@Test
	public void favouriteAddThenList() throws Exception {
		Object status = get(h -> FavorEditRestful.getListInfo(context, client,
				FavorEditRestful.createParams(context, "d0110", true), h), FavorEditParse::parse);
		assertEquals("1", status);
		ContentListInfoModel favours = (ContentListInfoModel) get(h -> FavorListRestful.getListInfo(context, client,
				FavorListRestful.createParams(context, 1, 20, null, null), h), FavorListParse::parse);
		assertTrue(ids(favours).contains("d0110"));
		ContentListInfoModel filtered = (ContentListInfoModel) get(h -> FavorListRestful.getListInfo(context, client,
				FavorListRestful.createParams(context, 1, 20, Arrays.asList("03"), null), h), FavorListParse::parse);
		assertFalse(ids(filtered).contains("d0110"));
		DetailInfoModel detail = (DetailInfoModel) get(h -> ContentDetailRestful.getDetailInfo(context, client,
				ContentDetailRestful.createParams(context, "d0110"), h), ContentDetailParse::parse);
		assertTrue(detail.isCollect());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void feedbackSendThenList() throws Exception {
		Object sent = get(h -> FeedbackPublishRestful.getListInfo(context, client,
				FeedbackPublishRestful.createParams(context, "你好 <b>世界</b>"), h), FeedbackPublishParse::parse);
		assertEquals(Boolean.TRUE, sent);
		List<FeedbackModel> list = (List<FeedbackModel>) get(h -> FeedbackListRestful.getListInfo(context, client,
				FeedbackListRestful.createParams(context, "2014-06-02 00:00:00"), h),
				json -> FeedbackListParse.parse(context, json));
		assertEquals("你好 <b>世界</b>", list.get(0).getDocContent());
		assertEquals(1, list.get(0).getIsSend());
		FeedbackModel reply = list.get(list.size() - 1);
		assertEquals("2014-06-03 15:30:00", reply.getDocRelTime());
		assertEquals(0, reply.getIsSend());
	}

	@Test
	public void loginRightAndWrong() throws Exception {
		UserInfoModel plain = (UserInfoModel) get(h -> UserRestful.login(context, client,
				UserRestful.createParams(context, "00000012345", "123456"), h),
				json -> UserParse.parse(json, "00000012345"));
		assertFalse(plain.isCouples());
		assertEquals("张三", plain.getUserList().get(0).getUserName());
		Object logged = get(h -> UserRestful.send_sex(context, client,
				UserRestful.createLogParams(context, "00000012345", "01"), h), UserParse::parseLog);
		assertEquals(Boolean.TRUE, logged);

		UserInfoModel couple = (UserInfoModel) get(h -> UserRestful.login(context, client,
				UserRestful.createParams(context, "00000067890", "654321"), h),
				json -> UserParse.parse(json, "00000067890"));
		assertTrue(couple.isCouples());
		assertEquals("00", couple.getUserList().get(1).getSex());

		Object wrong = get(h -> UserRestful.login(context, client,
				UserRestful.createParams(context, "00000012345", "bad"), h),
				json -> UserParse.parse(json, "00000012345"));
		assertEquals("工号或密码错误", ((ErrorModel) wrong).getResultDesc());
	}
}
