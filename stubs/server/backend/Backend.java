// Stand-in for the app's backend server: a small working replacement on the JDK's com.sun.net.httpserver,
// with its state in memory. It serves every path that the app's servlets, image loader and web views use,
// computing each reply from the request and the stored state. Tests start it in-process once per JVM.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Backend {

	/** One path's handler: returns a String (sent as it is), byte[] (an image), Page (HTML) or any other object (sent as JSON). */
	public interface Route {
		Object serve(Call call) throws Exception;
	}

	/** An HTML page. */
	public static final class Page {
		final String html;

		public Page(String html) {
			this.html = html;
		}
	}

	private static Backend running;

	public final Store store = new Store();
	private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
	private final Map<String, Route> prefixes = new LinkedHashMap<String, Route>();
	private HttpServer server;

	/** Starts the server once per JVM on this machine's loopback, on the port of the given address (the app's server_address). */
	public static synchronized Backend start(String address) {
		if (running == null) {
			Backend b = new Backend();
			Account.install(b);
			Events.install(b);
			Points.install(b);
			Insure.install(b);
			Friends.install(b);
			Region.install(b);
			Profile.install(b);
			try {
				b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
						URI.create(address).getPort()), 0);
			} catch (IOException e) {
				throw new IllegalStateException("cannot listen at " + address, e);
			}
			b.server.createContext("/", b::handle);
			b.server.setExecutor(Executors.newCachedThreadPool());
			b.server.start();
			running = b;
		}
		return running;
	}

	public static Backend get() {
		return running;
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** Serves every path that starts with the prefix (pages under a folder). */
	public void routePrefix(String prefix, Route route) {
		prefixes.put(prefix, route);
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		byte[] body;
		String type = "text/plain; charset=utf-8";
		try {
			String path = ex.getRequestURI().getPath();
			Route route = routes.get(path);
			if (route == null)
				for (Map.Entry<String, Route> e : prefixes.entrySet())
					if (path.startsWith(e.getKey()))
						route = e.getValue();
			Object reply = route == null ? null : route.serve(new Call(this, ex, path));
			if (route == null) {
				status = 404;
				body = "Not Found".getBytes(StandardCharsets.UTF_8);
			} else if (reply instanceof byte[]) {
				body = (byte[]) reply;
				type = "image/png";
			} else if (reply instanceof Page) {
				body = ((Page) reply).html.getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else if (reply instanceof String) {
				body = ((String) reply).getBytes(StandardCharsets.UTF_8);
			} else {
				body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The rows of a seed file beside the server: fields split at '|'; blank lines and # comments left out. */
	static List<String[]> seed(String name) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(new File("stubs/server/backend/" + name).toPath(), StandardCharsets.UTF_8))
				if (!line.trim().isEmpty() && !line.startsWith("#"))
					rows.add(line.split("\\|", -1));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + name, e);
		}
		return Collections.unmodifiableList(rows);
	}

	/** A JSON object from key, value pairs (insertion order kept). */
	public static Map<String, Object> obj(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2)
			map.put((String) keyValues[i], keyValues[i + 1]);
		return map;
	}

	/** {"success": ok, "message": escaped message} */
	public static Map<String, Object> result(boolean ok, String message) {
		return obj("success", ok, "message", escape(message));
	}

	/** JavaScript's escape(), which the app reverses with Json.decode. */
	public static String escape(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || "@*_+-./".indexOf(c) >= 0)
				sb.append(c);
			else if (c < 256)
				sb.append(String.format("%%%02X", (int) c));
			else
				sb.append(String.format("%%u%04X", (int) c));
		}
		return sb.toString();
	}

	/** One request: its form fields (urlencoded or multipart), file parts and caller. */
	public static final class Call {
		public final Backend backend;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		Call(Backend backend, HttpExchange ex, String path) throws IOException {
			this.backend = backend;
			this.path = path;
			parseQuery(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
			else
				parseQuery(new String(body, StandardCharsets.UTF_8));
		}

		/** A form field, "" when absent. */
		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** The member whose token came with the request, or null. */
		public Store.Member member() {
			return backend.store.memberOfToken(params.get("token"));
		}

		private void parseQuery(String q) throws IOException {
			if (q == null || q.isEmpty())
				return;
			for (String pair : q.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + boundary)) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0)
					continue;
				String head = part.substring(0, split);
				String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
				int n = head.indexOf("name=\"");
				if (n < 0)
					continue;
				String name = head.substring(n + 6, head.indexOf('"', n + 6));
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (head.contains("filename="))
					files.put(name, bytes);
				else
					params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		}
	}
}
