/* Stand-in for the app's backend, which can't be had here: the HTTP server and its start. */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend (the server behind HttpResponse, the uploaded files and the H5
 * pages), following shared/docs/api.md §9: POST form fields under /api/..., answers in the
 * envelope {errcode, errmsg, data}, files at /files/name and H5 pages at /h5/shop|tuan|template/id.
 * All state is in memory (Store), seeded from server/seed.json; verification codes are printed on
 * stdout since no SMS can be sent. Binds to 127.0.0.1 only.
 */
public class BackendServer {
	private final HttpServer http;
	private final Handlers handlers;

	private BackendServer(int port) throws IOException {
		handlers = new Handlers(new Store());
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.start();
	}

	public static void main(String[] args) {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
		System.out.println("backend stand-in listening at " + server.baseUrl());
	}

	/** Starts a server on 127.0.0.1 at port (0 = a free port). */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	/** Test hook: the last verification code generated for phone, or null. */
	public String lastSmsCode(String phone) {
		synchronized (handlers) {
			return handlers.store.smsCodes.get(phone);
		}
	}

	/** Test hook: the operator publishes a new app version (its apk stays the seeded file). */
	public void publishVersion(String version) {
		synchronized (handlers) {
			handlers.store.version.put("version", version);
		}
	}

	/** Test hook: the feedback texts the user has sent, oldest first. */
	public java.util.List<String> feedbackOf(String userId) {
		java.util.List<String> texts = new java.util.ArrayList<>();
		synchronized (handlers) {
			for (com.alibaba.fastjson.JSONObject f : handlers.store.feedback) {
				if (userId.equals(f.getString("user"))) texts.add(f.getString("info"));
			}
		}
		return texts;
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = host == null ? baseUrl() : "http://" + host;
			Request req = new Request(ex);
			synchronized (handlers) {
				reply = handlers.handle(ex.getRequestMethod(), ex.getRequestURI().getPath(), req, base);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	/** An answer: status, content type and body. */
	static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply text(String type, String body) {
			return new Reply(200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The fields of a request (query, url-encoded or multipart body) and an uploaded file. */
	static class Request {
		final Map<String, String> fields = new HashMap<>();
		String fileName;
		byte[] file;

		Request(HttpExchange ex) throws IOException {
			parseForm(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
		}

		/** The field value, "" if absent. */
		String get(String name) {
			String v = fields.get(name);
			return v == null ? "" : v;
		}

		private void parseForm(String form) throws IOException {
			if (form == null) return;
			for (String pair : form.split("&")) {
				if (pair.isEmpty()) continue;
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				fields.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length + 2;
				int next = indexOf(body, delim, start);
				if (next < 0 || start >= body.length) break;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int dataEnd = next - 2;
				byte[] data = new byte[Math.max(0, dataEnd - headEnd - 4)];
				System.arraycopy(body, headEnd + 4, data, 0, data.length);
				String name = attr(head, "name");
				String file = attr(head, "filename");
				if (file != null) {
					fileName = file;
					this.file = data;
				} else if (name != null) {
					fields.put(name, new String(data, StandardCharsets.UTF_8));
				}
				pos = next;
			}
		}

		private static String attr(String head, String key) {
			int i = head.indexOf(" " + key + "=\"");
			if (i < 0) i = head.indexOf(";" + key + "=\"");
			if (i < 0) return null;
			int from = i + key.length() + 3;
			return head.substring(from, head.indexOf('"', from));
		}

		private static int indexOf(byte[] data, byte[] pattern, int from) {
			outer:
			for (int i = from; i <= data.length - pattern.length; i++) {
				for (int j = 0; j < pattern.length; j++) {
					if (data[i + j] != pattern[j]) continue outer;
				}
				return i;
			}
			return -1;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			return out.toByteArray();
		}
	}
}
