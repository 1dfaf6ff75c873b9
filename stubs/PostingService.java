// Stand-in for the posting service behind interface.php, which can't be had here: a small HTTP
// server that answers the client's actions from users in users.txt and posts kept in memory.
// Run from the project root: java stubs/PostingService.java [port] [users file]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PostingService {
	static final int PAGE_SIZE = 10;

	static class User {
		String id, name, password, gender, country, city;
		Set<String> words = new LinkedHashSet<>();
	}

	static class Post {
		int id;
		User user;
		String message, date;
		List<String> words = new ArrayList<>();
	}

	static final Map<String, User> usersByName = new HashMap<>();
	static final Map<String, User> usersById = new HashMap<>();
	static final Map<String, User> sessions = new HashMap<>();
	static final List<Post> posts = new ArrayList<>(); // newest first

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String usersFile = args.length > 1 ? args[1] : "stubs/users.txt";
		// name|password|gender|country|city|word,word,...
		for (String line : Files.readAllLines(Paths.get(usersFile), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			User u = new User();
			u.id = String.valueOf(usersById.size() + 1);
			u.name = f[0];
			u.password = f[1];
			u.gender = f[2];
			u.country = f[3];
			u.city = f[4];
			for (String w : f[5].split(","))
				if (!w.trim().isEmpty())
					u.words.add(w.trim());
			usersByName.put(u.name, u);
			usersById.put(u.id, u);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/interface.php", PostingService::handle);
		server.start();
		System.out.println("posting service stand-in on http://localhost:" + port + "/interface.php");
	}

	static void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		// A form POST's body; login reads the user name and password from here alone.
		Map<String, String> form = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
		String body;
		synchronized (PostingService.class) {
			body = answer(q, form);
		}
		Charset charset = Charset.forName(q.getOrDefault("encoding", "UTF-8"));
		byte[] bytes = body.getBytes(charset);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=" + charset.name());
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static Map<String, String> params(String raw) throws IOException {
		Map<String, String> q = new HashMap<>();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) // the client's encodeUrl writes ISO-8859-2 percent codes
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-2"));
		}
		return q;
	}

	static String answer(Map<String, String> q, Map<String, String> form) {
		String action = q.getOrDefault("action", "");
		if (action.equals("login")) {
			String head = "<login user_name=\"" + esc(form.get("user_name")) + "\">";
			User u = usersByName.get(form.get("user_name"));
			if (u == null || !u.password.equals(form.get("password")))
				return head + error(1, "Wrong user name or password") + "</login>";
			String session = UUID.randomUUID().toString().replace("-", "");
			sessions.put(session, u);
			return head + "<ok user_id=\"" + u.id + "\" session_id=\"" + session + "\"/></login>";
		}
		StringBuilder sb = new StringBuilder("<" + action + ">");
		if (!sessions.containsKey(q.get("session_id"))) {
			sb.append(error(2, "Unknown session, please sign in again"));
		} else if (action.equals("posts") || action.equals("posts_for_word")) {
			String word = action.equals("posts") ? null : q.get("word");
			int skip = (Integer.parseInt(q.get("page")) - 1) * PAGE_SIZE;
			int shown = 0;
			for (Post p : posts) {
				if (word != null && !p.words.contains(word))
					continue;
				if (skip-- > 0)
					continue;
				if (shown++ == PAGE_SIZE)
					break;
				sb.append("<post id=\"").append(p.id).append("\">")
						.append(element("user_id", p.user.id)).append(element("user_name", p.user.name))
						.append(element("gender", p.user.gender)).append(element("country", p.user.country))
						.append(element("city", p.user.city)).append(element("message", p.message))
						.append(element("date", p.date));
				for (String w : p.words)
					sb.append(element("word", w));
				sb.append("</post>");
			}
		} else if (action.equals("add_post_with_words") || action.equals("user_words")) {
			User u = usersById.get(q.get("user_id"));
			if (u == null) {
				sb.append(error(3, "Unknown user"));
			} else if (action.equals("user_words")) {
				Set<String> words = new LinkedHashSet<>(u.words);
				for (Post p : posts)
					if (p.user == u)
						words.addAll(p.words);
				for (String w : words)
					sb.append(element("word", w));
			} else if (q.getOrDefault("message", "").trim().isEmpty()) {
				sb.append(error(4, "The message is empty"));
			} else {
				Post p = new Post();
				p.id = posts.size() + 1;
				p.user = u;
				p.message = q.get("message");
				p.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
				for (int i = 1; q.containsKey("word_" + i); i++)
					p.words.add(q.get("word_" + i));
				posts.add(0, p);
				sb.append("<ok post_id=\"").append(p.id).append("\"/>");
			}
		} else {
			sb.append(error(5, "Unknown action"));
		}
		return sb.append("</").append(action).append(">").toString();
	}

	static String error(int code, String message) {
		return "<error code=\"" + code + "\" message=\"" + esc(message) + "\"/>";
	}

	static String element(String name, String text) {
		return "<" + name + ">" + esc(text) + "</" + name + ">";
	}

	// The client's parser reads no entities; this only keeps its tag and quote search intact.
	static String esc(String s) {
		return s == null ? "" : s.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
