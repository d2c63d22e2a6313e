/*
 * Checks three database helpers against rows written in the test: the channel merge of
 * CacheDBUtil, the split of download rows into finished and unfinished lists by DownloadDBUtil,
 * and the capped, ordered search history of SearchHistoryDBUtil. The context app comes from
 * LogicTestBase.
 */
package com.pelsavio.bravimex.baike.logic;

import static org.junit.Assert.assertEquals;

import com.pelsavio.bravimex.baike.logic.db.CacheDBUtil;
import com.pelsavio.bravimex.baike.logic.db.DownloadDBUtil;
import com.pelsavio.bravimex.baike.logic.db.SearchHistoryDBUtil;
import com.pelsavio.bravimex.baike.logic.model.DetailAppendIndexModel;
import com.pelsavio.bravimex.baike.logic.model.SearchHistoryModel;

import java.util.List;

import org.junit.Test;

public class DbUtilTest extends LogicTestBase {

	@Test
	public void channelMergeKeepsLocalOrderAndFlagsTakesNewNamesDropsGoneChannels() {
		CacheDBUtil cache = CacheDBUtil.getInstance(app);
		// Trace: A is absent from the second layout and dropped; B and C keep their place from the
		// first (ORDER, UNORDER) but take names b2 and c2; D, only in the second, is added to
		// UNORDER after C.
		cache.updateChannelInfo(
				"{'ORDER':[{'CHNLID':'A','CHNLNAME':'a'},{'CHNLID':'B','CHNLNAME':'b'}],'UNORDER':[{'CHNLID':'C','CHNLNAME':'c'}]}",
				"{'ORDER':[{'CHNLID':'C','CHNLNAME':'c2'}],'UNORDER':[{'CHNLID':'B','CHNLNAME':'b2'},{'CHNLID':'D','CHNLNAME':'d'}]}");
		assertEquals("{\"ORDER\":[{\"CHNLID\":\"B\",\"CHNLNAME\":\"b2\"}],\"UNORDER\":[{\"CHNLID\":\"C\",\"CHNLNAME\":\"c2\"},"
				+ "{\"CHNLID\":\"D\",\"CHNLNAME\":\"d\"}]}", cache.getChannelInfo());
	}

	@Test
	public void downloadRowsSplitOnStatusNewestFirstOneRowPerAppId() {
		// Sixth argument is the status, seventh the progress, eighth the time: a1 and a3 are
		// finished at 100, a2 is unfinished at progress 40, and times 1000 to 3000 order rows
		// newest first.
		DetailAppendIndexModel.createModel("a1", "1.pdf", "u1", "1M", "PDF", 100, 100, 1000, "s", 1).save();
		DetailAppendIndexModel.createModel("a2", "2.pdf", "u2", "1M", "PDF", 50, 40, 2000, "s", 2).save();
		DetailAppendIndexModel.createModel("a3", "3.pdf", "u3", "1M", "PDF", 100, 100, 3000, "s", 3).save();
		List<DetailAppendIndexModel> done = DownloadDBUtil.getDownloadedList();
		assertEquals("a3 a1", done.get(0).getAppId() + " " + done.get(1).getAppId());
		assertEquals(40, DownloadDBUtil.getDownloadingList().get(0).getProgress());

		DetailAppendIndexModel loaded = DownloadDBUtil.getModel("a2");
		loaded.setStatus(100);
		loaded.save();
		// Saving a3 again replaces its row instead of adding one, so a3 moves to the unfinished
		// list with status -100 and the finished list becomes a2 then a1 by time.
		DetailAppendIndexModel.createModel("a3", "3.pdf", "u3", "1M", "PDF", -100, 0, 4000, "s", 3).save();
		List<DetailAppendIndexModel> downloading = DownloadDBUtil.getDownloadingList();
		assertEquals("1 -100", downloading.size() + " " + downloading.get(0).getStatus());
		assertEquals("a2 a1", DownloadDBUtil.getDownloadedList().get(0).getAppId() + " "
				+ DownloadDBUtil.getDownloadedList().get(1).getAppId());
	}

	@Test
	public void searchHistoryIsTwelveNewestWithCountBreakingTies() {
		for (int i = 0; i < 13; i++) {
			SearchHistoryModel model = new SearchHistoryModel();
			model.setSearchWord("w" + i);
			model.setCount(i);
			// w0 and w1 share time 500, the oldest; of thirteen rows twelve are kept: w12 first
			// down to w2 at index 10, then w1 beats w0 on count and w0 is cut.
			model.setTime(i < 2 ? 500 : i * 1000);
			model.save();
		}
		List<SearchHistoryModel> list = SearchHistoryDBUtil.getSearchHistoryList();
		assertEquals(12, list.size());
		assertEquals("w12 w2 w1", list.get(0).getSearchWord() + " " + list.get(10).getSearchWord() + " "
				+ list.get(11).getSearchWord());
		assertEquals(7, SearchHistoryDBUtil.getSearchModel("w7").getCount());
	}
}
