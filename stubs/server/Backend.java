// Replacement for the app's backend (see StubServer): the endpoints of km.example / portal.example and their
// state, seeded from data.json and the files/ directory, kept in memory. Answers follow the app's parsers
// (logic/parse): RESULTCODE 1 on success, RESULTCODE 0 with RESULTDESC on refusal, bare arrays for path.jsp and
// historyInfo.jsp, COUNTSIZE as the total, classId "00" for all channels.
package server;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Serves the app's endpoints from memory. The constructor loads data.json into Data, indexes docs
 * and appendices by id, reads every file under files/ into bytes, seeds the admin replies and maps
 * each endpoint name to a handler. answer() looks the name up and runs the handler on the query
 * parameters, which returns Maps and Lists built by obj(). The handlers share the mutable state
 * below, and also raise view counts on the Doc objects. Each method that changes that state is
 * synchronized on this instance or runs only under answer() or the constructor, so requests are
 * handled one at a time. Lists of documents go through sorted(), matches() and page(), and each
 * listed document is rendered by entry().
 */
class Backend {
	/**
	 * Prefix turned into absolute URLs for images, appendix files and the {files} placeholder in
	 * document content.
	 */
	static final String FILES_URL = "https://km.example" + StubServer.FILES_PATH;

	/**
	 * Filled by Gson straight from data.json; field names must match its keys.
	 */
	static class Data {
		String version, versionDesc, admin;
		List<Channel> channels, types;
		List<Appendix> appendixs;
		List<User> users;
		List<String> history;
		List<Message> replies;
		List<Doc> docs;
	}

	static class Channel {
		String id, name;
		boolean order;
	}

	static class Appendix {
		String id, file, type;
	}

	static class User {
		String no, password;
		boolean couples;
		List<Entry> entries; // one, or for a couple's account the man and the lady
	}

	static class Entry {
		String name, sex; // sex "01" man, "00" lady
	}

	/**
	 * Gson builds Doc through its implicit no-argument constructor, so these initializers are the
	 * defaults for keys missing from data.json. An empty sex means the document is shown to both
	 * sexes, and share defaults to true.
	 */
	static class Doc {
		String id, channel, title, time, user, image, content;
		String fileType = "2", sex = "";
		int count, praise;
		boolean banner, share = true;
		List<String> appendixs = new ArrayList<String>(), rel = new ArrayList<String>(),
				subject = new ArrayList<String>();
	}

	static class Message {
		String id, to, content, time;
		/**
		 * True for a message the user sent through Info.jsp, false for a seeded or added admin
		 * reply.
		 */
		boolean send;
	}

	private final Data data;
	/**
	 * Insertion order follows data.json, and the stable sort in sorted() keeps that order for
	 * documents with equal times.
	 */
	private final Map<String, Doc> docs = new LinkedHashMap<String, Doc>();
	private final Map<String, Appendix> appendixs = new HashMap<String, Appendix>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, Function<Map<String, String>, Object>> endpoints =
			new HashMap<String, Function<Map<String, String>, Object>>();

	// state that requests change
	private final Map<String, LinkedHashSet<String>> favourites = new HashMap<String, LinkedHashSet<String>>();
	/**
	 * Document id to the users praising it now. The seeded Doc.praise is added on top in
	 * contentInfo.
	 */
	private final Map<String, Set<String>> praises = new HashMap<String, Set<String>>();
	private final List<Message> messages = new ArrayList<Message>();
	private final Map<String, Integer> downloadCounts = new HashMap<String, Integer>();
	/**
	 * User id to their search words, most recent first, without duplicates.
	 */
	private final Map<String, List<String>> searched = new HashMap<String, List<String>>();

	Backend(File dir) throws IOException {
		try (Reader in = Files.newBufferedReader(new File(dir, "data.json").toPath(), StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(in, Data.class);
		}
		for (Doc d : data.docs) {
			docs.put(d.id, d);
		}
		for (Appendix a : data.appendixs) {
			appendixs.put(a.id, a);
		}
		for (File f : new File(dir, "files").listFiles()) {
			files.put(f.getName(), Files.readAllBytes(f.toPath()));
		}
		// Seeded replies go through reply(), so they take the first ids r1, r2, and so on.
		for (Message m : data.replies) {
			reply(m.to, m.content, m.time);
		}

		endpoints.put("navigateInfo.jsp", this::channels);
		endpoints.put("contentList.jsp", this::contentList);
		endpoints.put("contentInfo.jsp", this::contentInfo);
		endpoints.put("path.jsp", this::subject);
		endpoints.put("collect.jsp", this::collect);
		endpoints.put("collectListFilterChannels.jsp", this::collectList);
		endpoints.put("historyInfo.jsp", this::feedbackList);
		endpoints.put("Info.jsp", this::feedbackSend);
		endpoints.put("praise.jsp", this::praise);
		endpoints.put("searchHistory.jsp", this::searchHistory);
		endpoints.put("search.jsp", this::search);
		// Only checks that the document exists; nothing is recorded.
		endpoints.put("share.jsp", q -> docs.containsKey(param(q, "docID")) ? obj("RESULTCODE", 1) : error("文档不存在"));
		endpoints.put("download.jsp", this::download);
		// Echoes the requested model back next to the current version, which setVersion can change
		// at run time.
		endpoints.put("version.jsp", q -> obj("RESULTCODE", 1, "MODEL", param(q, "model"), "VERSION", data.version,
				"DESCRIPTION", data.versionDesc));
		endpoints.put("login.jsp", this::login);
		endpoints.put("loginLog.jsp", this::loginLog);
	}

	synchronized void setVersion(String version) {
		data.version = version;
	}

	/** An admin's reply to the user, dated time ("yyyy-MM-dd HH:mm:ss"). */
	synchronized void reply(String user, String content, String time) {
		Message m = new Message();
		// Ids count over sent messages and replies together. After replies r1 and r2, the next
		// message the user sends is m3.
		m.id = "r" + (messages.size() + 1);
		m.to = user;
		m.content = content;
		m.time = time;
		messages.add(m);
	}

	/** The stored texts of the user's messages and replies, oldest first. */
	synchronized List<String> messages(String user) {
		// Includes both directions, the user's own messages and the admin replies to them, in the
		// order they were added.
		return messages.stream().filter(m -> m.to.equals(user)).map(m -> m.content).collect(Collectors.toList());
	}

	/** How often download.jsp was told of the appendix. */
	synchronized int downloads(String appId) {
		return downloadCounts.getOrDefault(appId, 0);
	}

	/**
	 * Not synchronized: the map is only filled in the constructor. An unknown name gives null.
	 */
	byte[] file(String name) {
		return files.get(name);
	}

	/** The answer of one endpoint (null for an unknown one). */
	synchronized Object answer(String name, Map<String, String> q) {
		Function<Map<String, String>, Object> endpoint = endpoints.get(name);
		return endpoint == null ? null : endpoint.apply(q);
	}

	private Object channels(Map<String, String> q) {
		List<Object> order = new ArrayList<Object>(), unorder = new ArrayList<Object>();
		// The order flag splits channels into ORDER and UNORDER, keeping data.json order within
		// each.
		for (Channel c : data.channels) {
			(c.order ? order : unorder).add(obj("CHNLID", c.id, "CHNLNAME", c.name));
		}
		return obj("RESULTCODE", 1, "ORDER", order, "UNORDER", unorder);
	}

	/** Documents of one channel ("00": all), newest first, for the user's sex ("" sees all). */
	private Object contentList(Map<String, String> q) {
		String classId = param(q, "classId"), sex = param(q, "sex");
		if (!classId.equals("00") && data.channels.stream().noneMatch(c -> c.id.equals(classId))) {
			return error("频道不存在");
		}
		// Example: sex "01" sees documents with sex "" or "01", and an empty sex parameter sees
		// every document.
		List<Doc> list = sorted(d -> (classId.equals("00") || d.channel.equals(classId))
				&& (sex.isEmpty() || d.sex.isEmpty() || d.sex.equals(sex)));
		Map<String, Object> page = page(list, q);
		// Banners come from the whole filtered list, not just the requested page.
		page.put("BANNERS", list.stream().filter(d -> d.banner).map(d -> obj("DOCID", d.id, "DOCTITLE", d.title,
				"FILETYPE", d.fileType, "IMAGE", FILES_URL + d.image)).collect(Collectors.toList()));
		return page;
	}

	private Object contentInfo(Map<String, String> q) {
		Doc d = docs.get(param(q, "docId"));
		if (d == null) {
			return error("文档不存在");
		}
		// Every view raises the count that entry() reports as COUNT.
		d.count++;
		String user = param(q, "userId");
		List<Object> apps = new ArrayList<Object>(), rel = new ArrayList<Object>();
		for (String id : d.appendixs) {
			Appendix a = appendixs.get(id);
			// APPFILESIZE is the byte count of the loaded file with "B" appended, for example
			// "2048B".
			apps.add(obj("APPID", a.id, "APPDESC", a.file, "APPURL", FILES_URL + a.file,
					"APPFILESIZE", files.get(a.file).length + "B", "DOWNLOADTYPE", a.type));
		}
		for (String id : d.rel) {
			rel.add(obj("DOCID", id, "DOCTITLE", docs.get(id).title));
		}
		Set<String> praisers = praises.getOrDefault(d.id, Collections.emptySet());
		// DOCWORDSCOUNT counts characters once tags are stripped: "<p>ab</p>" counts 2.
		return obj("RESULTCODE", 1, "DOCTITLE", d.title, "DOCRELTIME", d.time, "CRUSER", d.user,
				"DOWNLOADTYPE", types(d), "ISSHARE", d.share, "ISPRAISE", praisers.contains(user),
				"ISCOLLECT", favourites(user).contains(d.id), "PRAISECOUNT", d.praise + praisers.size(),
				"DOCWORDSCOUNT", d.content.replaceAll("<[^>]*>", "").length(),
				"CONTENT", d.content.replace("{files}", FILES_URL), "APPENDIXS", apps, "RELKNOWLEDGE", rel);
	}

	/** path.jsp: the documents of a subject, as a bare array. */
	private Object subject(Map<String, String> q) {
		Doc s = docs.get(param(q, "docId"));
		if (s == null || s.subject.isEmpty()) {
			return error("专题不存在");
		}
		s.count++;
		// Kept in the subject's listed order, not sorted by time. Viewing the subject raises its
		// own count.
		return s.subject.stream().map(id -> entry(docs.get(id))).collect(Collectors.toList());
	}

	private Object collect(Map<String, String> q) {
		String user = param(q, "userId"), docId = param(q, "docId"), status = param(q, "status");
		if (!docs.containsKey(docId)) {
			return error("文档不存在");
		}
		// Removing first and then adding moves a re-collected document to the end of the
		// LinkedHashSet, which collectList reads as newest. Any status other than "1" only
		// removes.
		favourites(user).remove(docId);
		if (status.equals("1")) {
			favourites(user).add(docId);
		}
		return obj("RESULTCODE", 1, "STATUS", status);
	}

	/** Favourites, newest first; channelids mixes theme (channel) ids and download type ids. */
	private Object collectList(Map<String, String> q) {
		String user = param(q, "userId");
		// split drops trailing empty strings, but an empty parameter still yields one "", so that
		// entry is removed. With both sets empty, every favourite is listed.
		Set<String> ids = new HashSet<String>(Arrays.asList(param(q, "channelids").split(",")));
		ids.remove("");
		// Ids found among data.types filter by appendix type. All remaining ids filter by channel.
		Set<String> types = data.types.stream().map(t -> t.id).filter(ids::contains).collect(Collectors.toSet());
		ids.removeAll(types);
		List<Doc> list = new ArrayList<Doc>();
		for (String id : favourites(user)) {
			// Inserting at the front reverses collection order, so the newest favourite comes
			// first.
			list.add(0, docs.get(id));
		}
		list.removeIf(d -> !matches(d, ids, types));
		return page(list, q);
	}

	/** historyInfo.jsp: the user's messages and replies newer than updateTime, newest first, as a bare array. */
	private Object feedbackList(Map<String, String> q) {
		String user = param(q, "userId"), since = param(q, "updateTime");
		// Plain string comparison works because times are fixed-width "yyyy-MM-dd HH:mm:ss". An
		// empty updateTime returns every message of the user.
		return messages.stream().filter(m -> m.to.equals(user) && m.time.compareTo(since) > 0)
				.sorted((a, b) -> b.time.compareTo(a.time))
				.map(m -> obj("MESSAGEID", m.id, "DOCCONTENT", m.content, "ISSEND", m.send,
						"RECIPIENT", data.admin, "DOCRELTIME", m.time))
				.collect(Collectors.toList());
	}

	/** Info.jsp: mbody comes URL-encoded by the app on top of the query encoding, so it is decoded once more. */
	private Object feedbackSend(Map<String, String> q) {
		String user = param(q, "userId");
		String body = URLDecoder.decode(param(q, "mbody"), StandardCharsets.UTF_8);
		Message m = new Message();
		m.id = "m" + (messages.size() + 1);
		m.to = user;
		m.content = body;
		m.send = true;
		m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		messages.add(m);
		return obj("RESULTCODE", 1);
	}

	/** status "1" praises, "0" takes the praise back. */
	private Object praise(Map<String, String> q) {
		String user = param(q, "userId"), docId = param(q, "docId"), status = param(q, "status");
		if (!docs.containsKey(docId)) {
			return error("文档不存在");
		}
		// A status other than "1" takes the praise back. Repeating either status changes nothing,
		// since the praisers form a set.
		Set<String> praisers = praises.computeIfAbsent(docId, k -> new HashSet<String>());
		if (status.equals("1")) {
			praisers.add(user);
		} else {
			praisers.remove(user);
		}
		return obj("RESULTCODE", 1, "STATUS", status);
	}

	/** HISTORY: the user's own words, newest first, then the seeded ones; THEME: the ordered channels. */
	private Object searchHistory(Map<String, String> q) {
		// The LinkedHashSet keeps the first occurrence, so a seeded word the user also searched
		// appears at the user's position. At most 12 words are returned.
		Set<String> history = new LinkedHashSet<String>(searched.getOrDefault(param(q, "userId"), Collections.emptyList()));
		history.addAll(data.history);
		return obj("RESULTCODE", 1,
				"HISTORY", history.stream().limit(12).map(w -> obj("SEARCHWORD", w)).collect(Collectors.toList()),
				"THEME", data.channels.stream().filter(c -> c.order).map(c -> obj("CHNLID", c.id, "CHNLNAME", c.name)).collect(Collectors.toList()),
				"SEARCHTYPE", data.types.stream().map(c -> obj("CHNLID", c.id, "CHNLNAME", c.name)).collect(Collectors.toList()));
	}

	/** Documents whose title or text holds the keywords, within the chosen themes (channels) and download types. */
	private Object search(Map<String, String> q) {
		String words = param(q, "keywords").trim();
		// Blank keywords are not recorded. Searching a word again moves it to the front of the
		// history.
		if (!words.isEmpty()) {
			List<String> mine = searched.computeIfAbsent(param(q, "userId"), k -> new ArrayList<String>());
			mine.remove(words);
			mine.add(0, words);
		}
		Set<String> themes = new HashSet<String>(Arrays.asList(param(q, "theme").split(",")));
		Set<String> types = new HashSet<String>(Arrays.asList(param(q, "downloadType").split(",")));
		themes.remove("");
		types.remove("");
		// With blank keywords, contains("") is true for every document, so only the theme and type
		// filters apply.
		return page(sorted(d -> (d.title.contains(words) || d.content.replaceAll("<[^>]*>", "").contains(words))
				&& matches(d, themes, types)), q);
	}

	private Object download(Map<String, String> q) {
		String appId = param(q, "appID");
		if (!appendixs.containsKey(appId)) {
			return error("不存在");
		}
		// Counts each report per appendix. downloads() reads the count back.
		downloadCounts.merge(appId, 1, Integer::sum);
		return obj("RESULTCODE", 1);
	}

	private Object login(Map<String, String> q) {
		User u = user(param(q, "userId"));
		// The same refusal covers an unknown account and a wrong password.
		if (u == null || !u.password.equals(param(q, "password"))) {
			return error("工号或密码错误");
		}
		return obj("RESULTCODE", 1, "ISCOUPLES", u.couples, "USERINFO",
				u.entries.stream().map(e -> obj("USERNAME", e.name, "SEX", e.sex)).collect(Collectors.toList()));
	}

	/** loginLog.jsp: the account and the chosen entry's SEX (uppercase key). */
	private Object loginLog(Map<String, String> q) {
		User u = user(param(q, "userId"));
		String sex = param(q, "SEX");
		// The SEX given must be the sex of one of the account's entries, for example "00" for the
		// lady of a couple's account.
		if (u == null || u.entries.stream().noneMatch(e -> e.sex.equals(sex))) {
			return error("用户不存在");
		}
		return obj("RESULTCODE", 1);
	}

	private User user(String no) {
		return data.users.stream().filter(u -> u.no.equals(no)).findFirst().orElse(null);
	}

	private LinkedHashSet<String> favourites(String user) {
		return favourites.computeIfAbsent(user, k -> new LinkedHashSet<String>());
	}

	private List<Doc> sorted(Predicate<Doc> filter) {
		return docs.values().stream().filter(filter).sorted((a, b) -> b.time.compareTo(a.time))
				.collect(Collectors.toList());
	}

	private boolean matches(Doc d, Set<String> channels, Set<String> types) {
		// An empty set means no filter on that side. With types given, a document without
		// appendices never matches.
		return (channels.isEmpty() || channels.contains(d.channel))
				&& (types.isEmpty() || d.appendixs.stream().anyMatch(a -> types.contains(appendixs.get(a).type)));
	}

	/** One page of a list: COUNTSIZE is the total, currPage counts from 1. */
	private Map<String, Object> page(List<Doc> list, Map<String, String> q) {
		// Example: 25 documents, pageSize 10 and currPage 2 give the sublist from 10 to 20 and
		// COUNTPAGE (25+9)/10 = 3. currPage 4 gives an empty DOCS. A missing or non-numeric
		// pageSize or currPage throws NumberFormatException.
		int size = Integer.parseInt(param(q, "pageSize")), curr = Integer.parseInt(param(q, "currPage"));
		List<Doc> part = list.subList(Math.min(list.size(), (curr - 1) * size), Math.min(list.size(), curr * size));
		return obj("RESULTCODE", 1, "COUNTSIZE", list.size(), "COUNTPAGE", (list.size() + size - 1) / size,
				"DOCS", part.stream().map(this::entry).collect(Collectors.toList()));
	}

	private Map<String, Object> entry(Doc d) {
		return obj("DOCID", d.id, "DOCTITLE", d.title, "DOCRELTIME", d.time, "CRUSER", d.user,
				"FILETYPE", d.fileType, "COUNT", d.count, "DOWNLOADTYPE", types(d), "IMAGE", FILES_URL + d.image);
	}

	private String types(Doc d) {
		// Distinct appendix types in appendix order, for example "1,3". A document without
		// appendices gives "".
		return d.appendixs.stream().map(a -> appendixs.get(a).type).distinct().collect(Collectors.joining(","));
	}

	private static String param(Map<String, String> q, String key) {
		// A missing parameter reads as "", which the handlers treat as no filter or no match.
		return q.getOrDefault(key, "");
	}

	private static Map<String, Object> error(String desc) {
		return obj("RESULTCODE", 0, "RESULTDESC", desc);
	}

	/**
	 * Takes alternating keys and values. The LinkedHashMap keeps the keys in the order given.
	 */
	private static Map<String, Object> obj(Object... keyValues) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			o.put((String) keyValues[i], keyValues[i + 1]);
		}
		return o;
	}
}
