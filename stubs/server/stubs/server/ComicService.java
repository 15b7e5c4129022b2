// Part of the stand-in for the comic service (stubs/): what each script answers. It starts from
// the data set in stubs/data (on the test class path under stubdata/) and keeps what requests
// store (users, guests, comments, collections, votes, hits, profile edits) in memory while it
// runs. Replies follow the service's shape: {"status", "msg", "data"}, scalars as strings, lists
// as "data" objects whose values are the items; an empty list is status "0" (comments: "3").
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

@SuppressWarnings("unchecked")
final class ComicService {
	final Media media = new Media();

	private final List<Map<String, Object>> comics;
	private final Map<String, Map<String, Object>> authors = new LinkedHashMap<>();
	private final Map<String, Map<String, Object>> themes = new LinkedHashMap<>();
	private final Map<String, Map<String, Object>> types = new LinkedHashMap<>();
	private final Map<String, Map<String, Object>> tastes = new LinkedHashMap<>();
	private final List<Map<String, Object>> labels;
	private final int pages;
	private final Map<String, Object> app;
	private final List<Map<String, Object>> ads;
	private final Map<String, Object> recommend;
	private final List<Map<String, Object>> topics;
	private final Map<String, Object> honors;
	private final List<Map<String, Object>> wallpapers;
	private final Map<String, Object> wallpaperAd;
	private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
	private final List<Map<String, Object>> comments;
	private final List<Map<String, Object>> collections;
	private final Map<String, String> guests = new HashMap<>();
	private final Set<String> votes = new HashSet<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final List<Map<String, String>> reports = new ArrayList<>();
	private long nextUid, nextComment, nextCollection, nextGuest = 2001, nextUpload = 1;

	ComicService() {
		Map<String, Object> catalog = load("comics.json");
		Map<String, Object> site = load("site.json");
		Map<String, Object> people = load("people.json");
		comics = (List<Map<String, Object>>) catalog.get("comics");
		pages = (int) n(catalog.get("pages"));
		index(catalog.get("authors"), "au_id", authors);
		index(catalog.get("themes"), "t_id", themes);
		index(catalog.get("types"), "ty_id", types);
		index(catalog.get("tastes"), "ta_id", tastes);
		labels = (List<Map<String, Object>>) catalog.get("labels");
		app = (Map<String, Object>) site.get("app");
		ads = (List<Map<String, Object>>) site.get("ads");
		recommend = (Map<String, Object>) site.get("recommend");
		topics = (List<Map<String, Object>>) site.get("topics");
		honors = (Map<String, Object>) site.get("honors");
		wallpapers = (List<Map<String, Object>>) site.get("wallpapers");
		wallpaperAd = (Map<String, Object>) site.get("wallpaper_ad");
		for (Map<String, Object> u : (List<Map<String, Object>>) people.get("users")) {
			users.put(s(u.get("user_name")), u);
			nextUid = Math.max(nextUid, n(u.get("uid")));
		}
		comments = (List<Map<String, Object>>) people.get("comments");
		comments.forEach(c -> nextComment = Math.max(nextComment, n(c.get("id"))));
		collections = (List<Map<String, Object>>) people.get("collections");
		for (Map<String, Object> c : collections) {
			c.put("owner", "u" + s(c.get("uid")));
			nextCollection = Math.max(nextCollection, n(c.get("id")));
		}
	}

	private static Map<String, Object> load(String name) {
		try (InputStream in = ComicService.class.getClassLoader().getResourceAsStream("stubdata/" + name)) {
			byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs", "data", name));
			return (Map<String, Object>) Json.parse(new String(bytes, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("can't read data file " + name, e);
		}
	}

	private static void index(Object list, String key, Map<String, Map<String, Object>> into) {
		for (Map<String, Object> m : (List<Map<String, Object>>) list) into.put(s(m.get(key)), m);
	}

	/** A profile picture uploaded through user_api type=edit, else null. */
	synchronized byte[] upload(String path) {
		return uploads.get(path);
	}

	/** The reply to a script, or null for a script the service doesn't have. */
	synchronized Object answer(String script, Map<String, String> p, byte[] file, String host) {
		String type = p.getOrDefault("type", "");
		switch (script) {
		case "guest_login.php":
			return ok(map("guest_id", guests.computeIfAbsent(p.getOrDefault("phoneid", ""), k -> String.valueOf(nextGuest++))));
		case "user_api.php":
			return user(type, p, file);
		case "check_appver.php":
			return version(p.get("appver"), host);
		case "ad_api.php":
			return ad(type, p);
		case "app_index.php":
			switch (type) {
			case "1": case "2": case "3": return recommended(type);
			case "4": return list(comics, null, byNumber("update_time"));
			default: return bad();
			}
		case "cartoon_list.php":
			return cartoonList(type, p);
		case "cartoon_theme.php":
			return keyed(new ArrayList<>(themes.values()), t -> map("t_id", t.get("t_id"), "t_name", t.get("t_name"),
					"t_pic", "/uploads/theme/" + s(t.get("t_id")) + ".png", "t_hits", themeComics(t).stream().mapToLong(c -> n(c.get("hit"))).sum(),
					"cartoon_list", String.join("、", themeComics(t).stream().map(c -> s(c.get("c_name"))).toArray(String[]::new))));
		case "cartoon_info.php":
			return info(p);
		case "cartoon_chapter_list.php":
			return chapters(p);
		case "cartoon_chapter_info.php":
			return chapter(p, host);
		case "cartoon_download.php":
			return download(p, host);
		case "chapter_error.php":
			if (chapterOf(p) == null) return reply("0", "章节不存在", map());
			reports.add(new LinkedHashMap<>(p));
			return reply("1", "提交成功", map());
		case "comment_api.php":
			return comment(type, p);
		case "collection_api.php":
			return collection(p);
		case "intera_api.php":
			return vote(type, p);
		case "specialtopic_list.php":
		case "specialtopic_list_v2.php":
			// type "2" is the 精品汉化 tab: translated topics (st_type 6) only; other types list all.
			List<Map<String, Object>> shown = new ArrayList<>(topics);
			if ("2".equals(type)) shown.removeIf(t -> !"6".equals(s(t.get("st_type"))));
			shown.sort(byNumber("st_id"));
			return keyed(shown, t -> map("st_id", t.get("st_id"), "st_name", t.get("st_name"),
					"st_logo", "/uploads/special/" + s(t.get("st_id")) + ".png", "st_num", ((List<?>) t.get("comics")).size(),
					"hits", t.get("hits"), "st_type", t.get("st_type"), "st_url", t.get("st_url"), "add_time", t.get("add_time")));
		case "specialtopic_info.php":
			return topic(p.get("st_id"));
		case "cartoon_month_order.php":
			return list(comics, null, byNumber("hit"));
		case "honor_api.php": {
			Map<String, Object> data = map();
			honors.forEach((k, v) -> data.put(k, author(authors.get(s(v)))));
			return ok(data);
		}
		case "get_user_info.php":
			return "author".equals(type) ? authorInfo(p.get("obj_id")) : bad();
		case "taste_api.php":
			return keyed(new ArrayList<>(tastes.values()), t -> map("ta_id", t.get("ta_id"), "ta_name", t.get("ta_name"),
					"ta_color", t.get("ta_color")));
		case "label_api.php":
			return keyed(labels, l -> map("lb_id", l.get("lb_id"), "lb_name", l.get("lb_name")));
		case "proposal_api.php":
			if (p.getOrDefault("pro_desc", "").trim().isEmpty()) return reply("3", "请填写反馈内容", map());
			reports.add(new LinkedHashMap<>(p));
			return reply("1", "感谢您的反馈", map());
		case "mobile_wallpaper.php":
			return wallpapers(false, type);
		case "mobile_wallpaper_outside.php":
			return "ad".equals(type) ? ok(map("ad_url", wallpaperAd.get("ad_url"), "ad_img", wallpaperAd.get("ad_img")))
					: wallpapers(true, type);
		case "mobile_wallpaper_operating.php":
			return wallpaperCount(type, p.get("id"));
		default:
			return null;
		}
	}

	// ---- users ----

	private Object user(String type, Map<String, String> p, byte[] file) {
		String name = p.getOrDefault("user_name", "");
		String pwd = p.getOrDefault("pwd", "");
		Map<String, Object> u = users.get(name);
		switch (type) {
		case "login":
			if (u == null) return userReply("3", "用户不存在", map());
			if (!pwd.equals(s(u.get("pwd")))) return userReply("2", "密码错误", map());
			return userReply("1", "登录成功", profile(u));
		case "register":
			if (name.isEmpty() || pwd.isEmpty()) return userReply("3", "参数错误", map());
			if (u != null) return userReply("4", "此账号已被注册", map());
			u = map("uid", ++nextUid, "user_name", name, "pwd", pwd, "nickname", p.getOrDefault("nickname", name));
			users.put(name, u);
			String guest = "g" + p.getOrDefault("guest_id", "");
			for (Map<String, Object> c : collections) {
				if (guest.equals(c.get("owner"))) c.put("owner", "u" + nextUid);
			}
			return userReply("1", "注册成功", map("uid", nextUid));
		case "edit_pwd": {
			u = byUid(p.get("u_id"));
			String newPwd = p.getOrDefault("new_pwd", "");
			if (u == null || newPwd.isEmpty()) return reply("3", "参数错误", map());
			if (!s(u.get("pwd")).equals(p.get("old_pwd"))) return reply("2", "原始密码错误", map());
			if (newPwd.equals(p.get("old_pwd"))) return reply("0", "新密码不能与旧密码一致", map());
			u.put("pwd", newPwd);
			return reply("1", "密码修改成功", map());
		}
		case "get_pwd":
			return u == null ? reply("0", "用户不存在", map()) : reply("1", "新密码已发送到您的邮箱", map());
		case "edit":
			if (u == null || !pwd.equals(s(u.get("pwd")))) return reply("2", "用户验证失败", map());
			for (String key : new String[] {"user_profile", "sex"}) {
				if (p.containsKey(key)) u.put(key, p.get(key));
			}
			if (p.containsKey("birthday")) u.put("years", p.get("birthday"));
			if (p.containsKey("label_list")) u.put("label_list", p.get("label_list").isEmpty() ? "" : "," + p.get("label_list"));
			if (p.containsKey("taste_list")) u.put("taste_list", p.get("taste_list").isEmpty() ? "" : "," + p.get("taste_list") + ",");
			if (file != null) {
				String path = "/uploads/avatar/" + s(u.get("uid")) + "-" + nextUpload++ + ".jpg";
				uploads.put(path, file);
				u.put("user_pic", path);
			}
			return reply("1", "修改成功", map());
		default:
			return bad();
		}
	}

	/** user_api replies carry the status inside "data" too, where login and register read it. */
	private static Object userReply(String status, String msg, Map<String, Object> data) {
		Map<String, Object> withStatus = map("status", status);
		withStatus.putAll(data);
		return reply(status, msg, withStatus);
	}

	private Map<String, Object> profile(Map<String, Object> u) {
		StringBuilder tasteNames = new StringBuilder();
		for (String id : s(u.get("taste_list")).split(",")) {
			if (tastes.containsKey(id)) tasteNames.append(',').append(s(tastes.get(id).get("ta_name")));
		}
		return map("uid", u.get("uid"), "user_name", u.get("user_name"), "nickname", u.get("nickname"),
				"user_pic", orNull(u.get("user_pic")), "sex", orNull(u.get("sex")), "years", orNull(u.get("years")),
				"user_profile", orNull(u.get("user_profile")), "taste_list", s(u.get("taste_list")),
				"taste_name", tasteNames.toString(), "label_list", s(u.get("label_list")));
	}

	private Map<String, Object> byUid(String uid) {
		for (Map<String, Object> u : users.values()) {
			if (s(u.get("uid")).equals(uid)) return u;
		}
		return null;
	}

	/** Whose shelf, vote or comment: a member by u_id, else a guest by the guest id in user_name. */
	private static String owner(Map<String, String> p) {
		String uid = p.getOrDefault("u_id", "");
		if (!uid.isEmpty() && !"0".equals(uid)) return "u" + uid;
		String name = p.getOrDefault("user_name", "");
		return name.isEmpty() ? null : "g" + name;
	}

	private Object version(String appver, String host) {
		Map<String, Object> data = map("version", app.get("version"), "v_memo", app.get("v_memo"),
				"v_url", "http://" + host + s(app.get("apk")));
		if (compare(appver, s(app.get("force_below"))) < 0) return reply("2", "请更新到新版本", data);
		if (compare(appver, s(app.get("version"))) < 0) return reply("1", "发现新版本", data);
		return reply("0", "已是最新版本", data);
	}

	private static int compare(String a, String b) {
		String[] x = (a == null ? "0" : a).split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long d = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
			if (d != 0) return d < 0 ? -1 : 1;
		}
		return 0;
	}

	private static long number(String part) {
		String digits = part.replaceAll("\\D.*", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	// ---- comics ----

	private Object ad(String type, Map<String, String> p) {
		if ("ad_list".equals(type)) {
			String area = p.get("ad_area");
			List<Map<String, Object>> shown = new ArrayList<>();
			for (Map<String, Object> a : ads) {
				if (area == null || area.equals(s(a.get("ad_area")))) shown.add(a);
			}
			shown.sort(byNumber("ad_order").reversed());
			return keyed(shown, a -> map("ad_id", a.get("ad_id"), "ad_name", a.get("ad_name"), "ad_type", a.get("ad_type"),
					"obj_id", a.get("obj_id"), "ad_url", a.get("ad_url"), "ad_order", a.get("ad_order"),
					"ad_img", "/uploads/ad/" + s(a.get("ad_id")) + ".png", "hits", n(a.get("hits"))));
		}
		if ("ad_hits".equals(type)) {
			for (Map<String, Object> a : ads) {
				if (s(a.get("ad_id")).equals(p.get("ad_id"))) {
					a.put("hits", n(a.get("hits")) + 1);
					return reply("1", "", map());
				}
			}
			return reply("0", "广告不存在", map());
		}
		return bad();
	}

	private Object cartoonList(String type, Map<String, String> p) {
		switch (type) {
		case "order":
			return list(comics, null, byNumber("popularity"));
		case "new":
			return list(comics, null, byNumber("update_time"));
		case "theme":
			return list(comics, c -> s(c.get("t_id")).equals(p.get("t_id")), byNumber("popularity"));
		case "type":
			return list(comics, c -> s(c.get("ty_id")).equals(p.get("ty_id")), byNumber("popularity"));
		case "taste": {
			List<String> ids = Arrays.asList(p.getOrDefault("ta_id", "").split(","));
			return list(comics, c -> ids.contains(s(c.get("ta_id"))), byNumber("popularity"));
		}
		case "key": {
			String key = p.getOrDefault("key_words", "").trim().toLowerCase();
			return list(comics, c -> !key.isEmpty() && (s(c.get("c_name")) + " " + authorName(c) + " " + name(themes, c, "t_id", "t_name")
					+ " " + name(types, c, "ty_id", "ty_name")).toLowerCase().contains(key), byNumber("popularity"));
		}
		case "recommend":
			return recommended(p.getOrDefault("recommend_area", ""));
		case "collec": {
			String owner = owner(p);
			List<Map<String, Object>> shown = new ArrayList<>();
			for (Map<String, Object> c : collections) {
				Map<String, Object> comic = comic(s(c.get("c_id")));
				if (owner != null && owner.equals(c.get("owner")) && comic != null) {
					Map<String, Object> item = item(comic);
					item.put("id", c.get("id"));
					shown.add(item);
				}
			}
			return keyed(shown, m -> m);
		}
		default:
			return bad();
		}
	}

	/** A theme's comics, most popular first (ClassifyThemeActivity shows their names and hits). */
	private List<Map<String, Object>> themeComics(Map<String, Object> theme) {
		List<Map<String, Object>> shown = new ArrayList<>();
		for (Map<String, Object> c : comics) {
			if (s(c.get("t_id")).equals(s(theme.get("t_id")))) shown.add(c);
		}
		shown.sort(byNumber("popularity"));
		return shown;
	}

	private Object recommended(String area) {
		List<?> ids = (List<?>) recommend.get(area);
		List<Map<String, Object>> shown = new ArrayList<>();
		if (ids != null) {
			for (Object id : ids) {
				Map<String, Object> item = item(comic(s(id)));
				item.put("cr_order", shown.size() + 1);
				shown.add(item);
			}
		}
		return keyed(shown, m -> m);
	}

	private Object list(List<Map<String, Object>> from, Predicate<Map<String, Object>> filter,
			Comparator<Map<String, Object>> order) {
		List<Map<String, Object>> shown = new ArrayList<>();
		for (Map<String, Object> c : from) {
			if (filter == null || filter.test(c)) shown.add(c);
		}
		shown.sort(order);
		return keyed(shown, this::item);
	}

	/** One comic as every list sends it; each caller picks the keys it reads. */
	private Map<String, Object> item(Map<String, Object> c) {
		String id = s(c.get("c_id"));
		List<Map<String, Object>> chapters = (List<Map<String, Object>>) c.get("chapters");
		Object last = chapters.get(chapters.size() - 1).get("cc_name");
		long collected = collections.stream().filter(k -> id.equals(s(k.get("c_id")))).count();
		return map("c_id", id, "c_name", c.get("c_name"), "au_id", c.get("au_id"), "author_name", authorName(c),
				"t_id", c.get("t_id"), "t_name", name(themes, c, "t_id", "t_name"), "ty_id", c.get("ty_id"),
				"ty_name", name(types, c, "ty_id", "ty_name"), "ta_id", c.get("ta_id"), "c_status", c.get("c_status"),
				"c_status_name", "1".equals(s(c.get("c_status"))) ? "连载中" : "已完结", "c_memo", c.get("c_memo"),
				"rl_long", c.get("rl_long"), "rl_short", c.get("rl_short"), "popularity", c.get("popularity"),
				"hit", c.get("hit"), "collection", n(c.get("collection")) + collected, "praise", c.get("praise"),
				"criticism", c.get("criticism"), "add_time", c.get("add_time"), "update_time", c.get("update_time"),
				"new_chapter", last, "new_chapter_name", last, "frontcover", "/uploads/cover/" + id + ".png",
				"frontcover_small", "/uploads/cover/" + id + "_s.png", "recomm_pic", "/uploads/recommend/" + id + ".png");
	}

	private Object info(Map<String, String> p) {
		Map<String, Object> c = comic(p.get("c_id"));
		if (c == null) return reply("0", "漫画不存在", map());
		Map<String, Object> data = item(c);
		String owner = owner(p);
		boolean collected = collections.stream().anyMatch(k -> owner != null && owner.equals(k.get("owner"))
				&& s(k.get("c_id")).equals(s(c.get("c_id"))));
		List<Map<String, Object>> like = new ArrayList<>();
		for (Map<String, Object> o : comics) {
			if (o != c && (s(o.get("t_id")).equals(s(c.get("t_id"))) || s(o.get("ty_id")).equals(s(c.get("ty_id")))
					|| s(o.get("au_id")).equals(s(c.get("au_id"))))) {
				like.add(map("c_id", o.get("c_id"), "c_name", o.get("c_name"), "frontcover", "/uploads/cover/" + s(o.get("c_id")) + ".png"));
			}
		}
		data.put("can_download", c.get("can_download"));
		data.put("own_copyright", c.get("own_copyright"));
		data.put("jump_out", c.get("jump_out"));
		data.put("out_url", s(c.get("out_url")));
		data.put("is_collection", collected ? "1" : "0");
		data.put("commentcount", comments.stream().filter(m -> s(m.get("c_id")).equals(s(c.get("c_id")))).count());
		data.put("cartoon_like", keyedMap(like));
		return ok(data);
	}

	private Object chapters(Map<String, String> p) {
		Map<String, Object> c = comic(p.get("c_id"));
		if (c == null) return reply("0", "漫画不存在", map());
		return keyed((List<Map<String, Object>>) c.get("chapters"), ch -> map("cc_id", ch.get("cc_id"), "cc_name", ch.get("cc_name"),
				"c_id", c.get("c_id"), "cc_page", pages));
	}

	private Map<String, Object> chapterOf(Map<String, String> p) {
		Map<String, Object> c = comic(p.get("c_id"));
		if (c == null) return null;
		for (Map<String, Object> ch : (List<Map<String, Object>>) c.get("chapters")) {
			if (s(ch.get("cc_id")).equals(p.get("cc_id"))) return ch;
		}
		return null;
	}

	private Object chapter(Map<String, String> p, String host) {
		Map<String, Object> ch = chapterOf(p);
		if (ch == null) return reply("0", "章节不存在", map());
		Map<String, Object> c = comic(p.get("c_id"));
		c.put("hit", n(c.get("hit")) + 1);
		String root = "http://" + host + "/pic/" + s(c.get("c_id")) + "/" + s(ch.get("cc_id")) + "/";
		Map<String, Object> data = map("c_id", c.get("c_id"), "cc_id", ch.get("cc_id"), "cc_name", ch.get("cc_name"),
				"cc_page", pages, "s_root", root, "c_from", c.get("c_from"));
		if (!"1".equals(s(c.get("c_from")))) {
			List<String> urls = new ArrayList<>();
			for (int i = 1; i <= pages; i++) urls.add(root + (i < 10 ? "0" : "") + i + ".jpg");
			data.put("cc_pic_arr", urls);
		}
		return ok(data);
	}

	private Object download(Map<String, String> p, String host) {
		Map<String, Object> c = comic(p.get("c_id"));
		if (c == null) return reply("0", "漫画不存在", map());
		if ("2".equals(s(c.get("can_download")))) return reply("0", "该漫画暂不提供下载", map());
		Map<String, Object> data = map();
		for (Map<String, Object> ch : (List<Map<String, Object>>) c.get("chapters")) {
			Media.Zip zip = media.zip(s(c.get("c_id")), s(ch.get("cc_id")), pages);
			data.put(s(ch.get("cc_id")), map("zip", "http://" + host + "/download/zip/" + s(c.get("c_id")) + "_" + s(ch.get("cc_id")) + ".zip",
					"zip_size", zip.bytes.length, "zip_pwd", zip.password));
		}
		return ok(data);
	}

	private Object topic(String id) {
		for (Map<String, Object> t : topics) {
			if (s(t.get("st_id")).equals(id)) {
				t.put("hits", n(t.get("hits")) + 1);
				List<Map<String, Object>> shown = new ArrayList<>();
				for (Object cid : (List<?>) t.get("comics")) shown.add(item(comic(s(cid))));
				return ok(map("st_id", t.get("st_id"), "st_name", t.get("st_name"), "st_num", shown.size(),
						"st_pic", "/uploads/special/" + id + "_banner.png", "st_content", t.get("st_content"),
						"hits", t.get("hits"), "cartoon_list", keyedMap(shown)));
			}
		}
		return reply("0", "专题不存在", map());
	}

	private static Map<String, Object> author(Map<String, Object> a) {
		return map("au_id", a.get("au_id"), "au_name", a.get("au_name"), "au_profile", a.get("au_profile"),
				"au_pic", "/uploads/author/" + s(a.get("au_id")) + ".png");
	}

	private Object authorInfo(String id) {
		Map<String, Object> a = authors.get(id);
		if (a == null) return reply("0", "作者不存在", map());
		Map<String, Object> data = author(a);
		List<Map<String, Object>> books = new ArrayList<>();
		for (Map<String, Object> c : comics) {
			if (s(c.get("au_id")).equals(id)) books.add(item(c));
		}
		data.put("cartoon_list", keyedMap(books));
		return ok(data);
	}

	// ---- what readers do ----

	private Object comment(String type, Map<String, String> p) {
		if ("list".equals(type)) {
			List<Map<String, Object>> shown = new ArrayList<>();
			for (Map<String, Object> m : comments) {
				if (s(m.get("c_id")).equals(p.get("c_id"))) shown.add(m);
			}
			if (shown.isEmpty()) return reply("3", "暂无评论", map());
			shown.sort(byNumber("id"));
			return keyed(shown, m -> m);
		}
		if ("add".equals(type)) {
			String text = p.getOrDefault("comm_content", "").trim();
			String owner = owner(p);
			if (comic(p.get("c_id")) == null || text.isEmpty() || owner == null) return reply("3", "评论内容不能为空", map());
			Map<String, Object> u = owner.startsWith("u") ? byUid(owner.substring(1)) : null;
			comments.add(map("id", ++nextComment, "c_id", p.get("c_id"), "uid", u == null ? "0" : u.get("uid"),
					"username", u == null ? p.get("user_name") : u.get("user_name"), "nickname", u == null ? "游客" : u.get("nickname"),
					"user_pic", u == null ? "" : s(u.get("user_pic")), "comm_content", text,
					"update_time", System.currentTimeMillis() / 1000));
			return reply("1", "评论成功", map());
		}
		return bad();
	}

	private Object collection(Map<String, String> p) {
		String owner = owner(p);
		if (owner == null) return reply("3", "参数错误", map());
		String operate = p.getOrDefault("operate", "");
		if ("collec".equals(operate)) {
			String cid = p.get("c_id");
			if (comic(cid) == null) return reply("3", "漫画不存在", map());
			for (Map<String, Object> c : collections) {
				if (owner.equals(c.get("owner")) && s(c.get("c_id")).equals(cid)) return reply("2", "漫画已在收藏中", map());
			}
			collections.add(map("id", ++nextCollection, "owner", owner, "c_id", cid));
			return reply("1", "收藏成功", map());
		}
		if ("del".equals(operate)) {
			List<String> ids = Arrays.asList(p.getOrDefault("collec_id", "").split(","));
			boolean removed = collections.removeIf(c -> owner.equals(c.get("owner")) && ids.contains(s(c.get("id"))));
			return removed ? reply("1", "删除成功", map()) : reply("0", "没有这些收藏", map());
		}
		return bad();
	}

	private Object vote(String type, Map<String, String> p) {
		Map<String, Object> c = comic(p.get("c_id"));
		String owner = owner(p);
		if (c == null || owner == null || !("praise".equals(type) || "criticism".equals(type))) return bad();
		if (!votes.add(type + ":" + owner + ":" + s(c.get("c_id")))) {
			return reply("2", "praise".equals(type) ? "您已经赞过了" : "您已经拍过砖了", map());
		}
		c.put(type, n(c.get(type)) + 1);
		return reply("1", "praise".equals(type) ? "赞了一个" : "拍了一下", map());
	}

	private Object wallpapers(boolean outside, String type) {
		List<Map<String, Object>> shown = new ArrayList<>();
		for (Map<String, Object> w : wallpapers) {
			if (Boolean.TRUE.equals(w.get("outside")) == outside && (type.isEmpty() || type.equals(s(w.get("mw_type"))))) {
				shown.add(w);
			}
		}
		return keyed(shown, w -> {
			String id = s(w.get("id"));
			// The outside list's pictures are read as whole URLs: pic for the grid, mw_from_url for the screen.
			String site = outside ? "http://www.wallapp.example" : "";
			return map("id", id, "pic", site + "/uploads/wallpaper/" + id + "_s.png", "mw_url", "/uploads/wallpaper/" + id + ".png",
					"mw_from_url", outside ? site + "/uploads/wallpaper/" + id + ".png" : "",
					"hits", w.get("hits"), "download", w.get("download"), "mw_like", w.get("mw_like"),
					"add_time", w.get("add_time"), "width", w.get("width"), "height", w.get("height"));
		});
	}

	private Object wallpaperCount(String type, String id) {
		String key = "hit".equals(type) ? "hits" : "like".equals(type) ? "mw_like" : "download".equals(type) ? "download" : null;
		if (key == null) return bad();
		for (Map<String, Object> w : wallpapers) {
			if (s(w.get("id")).equals(id)) {
				w.put(key, n(w.get(key)) + 1);
				return reply("1", "", map());
			}
		}
		return reply("0", "壁纸不存在", map());
	}

	// ---- helpers ----

	private Map<String, Object> comic(String id) {
		for (Map<String, Object> c : comics) {
			if (s(c.get("c_id")).equals(id)) return c;
		}
		return null;
	}

	private String authorName(Map<String, Object> c) {
		Map<String, Object> a = authors.get(s(c.get("au_id")));
		return a == null ? "" : s(a.get("au_name"));
	}

	private static String name(Map<String, Map<String, Object>> table, Map<String, Object> c, String idKey, String nameKey) {
		Map<String, Object> row = table.get(s(c.get(idKey)));
		return row == null ? "" : s(row.get(nameKey));
	}

	/** Largest first. */
	private static Comparator<Map<String, Object>> byNumber(String key) {
		return (a, b) -> Long.compare(n(b.get(key)), n(a.get(key)));
	}

	private static <T> Object keyed(List<T> items, java.util.function.Function<T, Map<String, Object>> row) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (T t : items) rows.add(row.apply(t));
		return rows.isEmpty() ? reply("0", "未找到请求数据", map()) : ok(keyedMap(rows));
	}

	private static Map<String, Object> keyedMap(List<Map<String, Object>> rows) {
		Map<String, Object> data = new LinkedHashMap<>();
		for (int i = 0; i < rows.size(); i++) data.put(String.valueOf(i), rows.get(i));
		return data;
	}

	private static Object ok(Map<String, Object> data) {
		return reply("1", "", data);
	}

	private static Object bad() {
		return reply("3", "参数错误", map());
	}

	private static Map<String, Object> reply(String status, String msg, Map<String, Object> data) {
		return map("status", status, "msg", msg, "data", data);
	}

	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
		return m;
	}

	private static String orNull(Object v) {
		String t = s(v);
		return t.isEmpty() ? "null" : t;
	}

	static String s(Object v) {
		if (v == null) return "";
		if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
		return String.valueOf(v);
	}

	static long n(Object v) {
		try {
			return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(s(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
