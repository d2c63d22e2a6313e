/*
 * Feeds hand-written JSON answers to the parse classes and checks the models they build, on the
 * Robolectric application and database from LogicTestBase. The tests cover the shared failure
 * path, list and detail models, and small status answers. They also cover feedback parsing, which
 * writes to the database so that FeedbackDBUtil reads the rows back per logged-in user.
 */
package com.pelsavio.bravimex.baike.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelsavio.bravimex.baike.logic.db.FeedbackDBUtil;
import com.pelsavio.bravimex.baike.logic.model.ChannelInfoModel;
import com.pelsavio.bravimex.baike.logic.model.ContentListDocModel;
import com.pelsavio.bravimex.baike.logic.model.ContentListInfoModel;
import com.pelsavio.bravimex.baike.logic.model.DetailInfoModel;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;
import com.pelsavio.bravimex.baike.logic.model.FeedbackModel;
import com.pelsavio.bravimex.baike.logic.model.UpdateModel;
import com.pelsavio.bravimex.baike.logic.model.UserInfoModel;
import com.pelsavio.bravimex.baike.logic.parse.*;

import java.util.List;

import org.junit.Test;

public class ParseTest extends LogicTestBase {
	/**
	 * One document in the single-quoted JSON the parsers accept, reused inside the list, search,
	 * favourites and subject answers.
	 */
	private static final String DOC = "{'DOCID':'d1','DOCTITLE':'标题','DOCRELTIME':'2014-05-01 10:00:00','CRUSER':'王',"
			+ "'FILETYPE':'2','COUNT':12,'DOWNLOADTYPE':'PDF,VIDEO','IMAGE':'http://i/1.jpg'}";

	@Test
	public void resultCodeOtherThanOneGivesTheErrorText() {
		// A RESULTCODE of 0 is failure, and each listed parser is expected to return an ErrorModel
		// carrying RESULTDESC, whatever it builds on success.
		String bad = "{'RESULTCODE':0,'RESULTDESC':'出错了'}";
		Object[] results = { ChannelParse.parse(app, false, bad), ContentListParse.parse(bad),
				ContentDetailParse.parse(bad), ContentSubjectParse.parse(bad), FavorEditParse.parse(bad),
				FavorListParse.parse(bad), FeedbackListParse.parse(app, bad), FeedbackPublishParse.parse(bad),
				NavParse.parse(bad), PraiseParse.parse(bad), SearchHistoryParse.parse(app, bad, true),
				SearchParse.parse(bad), UpdateParse.parse(bad), UserParse.parse(bad, "00000000001") };
		for (Object result : results) {
			assertEquals("出错了", ((ErrorModel) result).getResultDesc());
		}
		// parseLog gives a Boolean for a failed code but the String error for null, so its result
		// is not always a Boolean.
		assertEquals(false, UserParse.parseLog(bad));
		assertEquals("error", UserParse.parseLog(null)); // a failed request's empty answer
	}

	@Test
	public void listsCarryTotalBannersAndDocuments() {
		ContentListInfoModel list = (ContentListInfoModel) ContentListParse.parse("{'RESULTCODE':1,'COUNTSIZE':45,"
				+ "'COUNTPAGE':3,'BANNERS':[{'DOCID':'b1','DOCTITLE':'横幅','FILETYPE':'1','IMAGE':'http://i/b.jpg'}],"
				+ "'DOCS':[" + DOC + "]}");
		assertEquals(45, list.getCountSize());
		assertEquals("http://i/b.jpg", list.getBannerList().get(0).getImage());
		ContentListDocModel doc = list.getDocList().get(0);
		assertEquals("d1 标题 12 PDF,VIDEO", doc.getDocId() + " " + doc.getDocTitle() + " " + doc.getCount() + " "
				+ doc.getDownloadType());

		// The stray 'x' among the entries is skipped, so two of the three become documents; this
		// answer has no RESULTCODE and search and favourites still parse it, so a missing code is
		// not read as failure.
		String docs = "{'COUNTSIZE':21,'DOCS':[" + DOC + ",'x'," + DOC + "]}";
		assertEquals(2, ((ContentListInfoModel) SearchParse.parse(docs)).getDocList().size());
		assertEquals(21, ((ContentListInfoModel) FavorListParse.parse(docs)).getCountSize());
		@SuppressWarnings("unchecked")
		List<ContentListDocModel> subject = (List<ContentListDocModel>) ContentSubjectParse.parse("[" + DOC + "]");
		assertEquals("标题", subject.get(0).getDocTitle());
	}

	@Test
	public void detailAndChannelsAreBuilt() {
		DetailInfoModel detail = (DetailInfoModel) ContentDetailParse.parse("{'RESULTCODE':1,'DOCTITLE':'文档',"
				+ "'ISPRAISE':true,'PRAISECOUNT':3,'CONTENT':'<p>x</p>','APPENDIXS':[{'APPID':'a1','APPDESC':'f.pdf',"
				+ "'APPURL':'http://f/f.pdf','APPFILESIZE':'1.2M','DOWNLOADTYPE':'PDF'}],"
				+ "'RELKNOWLEDGE':[{'DOCID':'r1','DOCTITLE':'相关'}]}");
		assertTrue(detail.isPraise());
		// Each appendix takes the detail's DOCTITLE as its subject, so a1's subject is 文档.
		assertEquals("a1 f.pdf 文档", detail.getDetailAppendIndexList().get(0).getAppId() + " "
				+ detail.getDetailAppendIndexList().get(0).getAppDesc() + " "
				+ detail.getDetailAppendIndexList().get(0).getSubject());
		assertEquals("相关", detail.getDetailRelKnowledgeList().get(0).getDocTitle());

		ChannelInfoModel channels = (ChannelInfoModel) ChannelParse.parse(app, false,
				"{'ORDER':[{'CHNLID':'01','CHNLNAME':'新闻'}],'UNORDER':[{'CHNLID':'07','CHNLNAME':'体育'}]}");
		// The parser puts channel 00 named 全部 ahead of the ORDER list, which moves 01 to index 1.
		assertEquals("00 全部", channels.getOrderChannelList().get(0).getId() + " "
				+ channels.getOrderChannelList().get(0).getText());
		assertEquals("01", channels.getOrderChannelList().get(1).getId());
		assertFalse(channels.getUnOrderChannelList().get(0).isOrder());
	}

	@Test
	public void smallAnswersAreRead() {
		String status = "{'RESULTCODE':1,'STATUS':'1'}";
		// Favourite edit and praise return the STATUS text itself, not a model.
		assertEquals("1", FavorEditParse.parse(status));
		assertEquals("1", PraiseParse.parse(status));
		assertEquals(true, FeedbackPublishParse.parse("{'RESULTCODE':1}"));
		// Here a successful NavParse reads RESULTDESC as a boolean rather than as error text.
		assertEquals(true, NavParse.parse("{'RESULTCODE':1,'RESULTDESC':true}"));
		assertEquals(true, UserParse.parseLog("{'RESULTCODE':1}"));
		UpdateModel update = (UpdateModel) UpdateParse.parse("{'RESULTCODE':1,'MODEL':'2','VERSION':'1.0.3','DESCRIPTION':'修复'}");
		assertEquals("1.0.3 修复", update.getVersion() + " " + update.getDesc());
		UserInfoModel user = (UserInfoModel) UserParse.parse("{'RESULTCODE':1,'ISCOUPLES':true,"
				+ "'USERINFO':[{'USERNAME':'张三','SEX':'01'},{'USERNAME':'李四','SEX':'00'}]}", "00000012345");
		assertTrue(user.isCouples());
		assertEquals("李四 00 00000012345", user.getUserList().get(1).getUserName() + " "
				+ user.getUserList().get(1).getSex() + " " + user.getUserList().get(1).getNo());
	}

	@Test
	public void feedbackIsStoredForTheUserWhoReadIt() {
		// The feedback parser stores what it reads under the logged-in number, so these rows
		// belong to 00000000001 and another user sees none of them.
		logIn("00000000001");
		@SuppressWarnings("unchecked")
		List<FeedbackModel> parsed = (List<FeedbackModel>) FeedbackListParse.parse(app, "[{'MESSAGEID':'m1',"
				+ "'DOCCONTENT':'你好','ISSEND':true,'RECIPIENT':'客服','DOCRELTIME':'2014-06-01 08:00:00'},"
				+ "{'MESSAGEID':'m2','DOCCONTENT':'<b>回复</b>','ISSEND':false,'RECIPIENT':'客服','DOCRELTIME':'2014-06-01 09:00:00'}]");
		assertEquals(2, parsed.size());
		logIn("00000000002");
		assertTrue(FeedbackDBUtil.getFeedbackList(app).isEmpty());
		logIn("00000000001");
		List<FeedbackModel> stored = FeedbackDBUtil.getFeedbackList(app);
		// Rows come back with m2 (09:00) ahead of m1 (08:00), the reverse of the parsed order, and
		// ISSEND false/true is stored as 0/1.
		assertEquals("m2 0", stored.get(0).getMessageId() + " " + stored.get(0).getIsSend());
		assertEquals("m1 1", stored.get(1).getMessageId() + " " + stored.get(1).getIsSend());
	}
}
