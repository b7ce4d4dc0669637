// Stand-in for the iLove REST service: an in-memory HTTP server on 127.0.0.1 that answers the client's /v1
// resources (see Service) and serves the image URLs it hands out; it also answers for Google's geocoding web service.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Start with {@link #start(int)} (port 0 picks a free port) and point the client at {@link #baseUrl()}. State lives
 * as long as the server. Tests can also mark a Play purchase token as paid, read the codes the service would have
 * e-mailed, read a member's credits and add the Facebook friends the service would have fetched from Facebook.
 */
public final class StandInServer {

	private static final Pattern PHOTO = Pattern.compile("/img/[^/]+/p(\\d+)\\.jpg");
	private static final byte[] PLACEHOLDER = png(64, 64, 0xB0B8C8);

	private final HttpServer http;
	private final Service service = new Service();
	private final boolean verbose;

	private StandInServer(int port, boolean verbose) throws IOException {
		this.verbose = verbose;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static StandInServer start(int port) {
		try {
			return new StandInServer(port, false);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:port, with no path: the client appends /v1/... itself. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	/** Marks a Play purchase (its purchaseToken) as paid; only then does /v1/subscriptions/{sku}/purchase accept it. */
	public void markPurchasePaid(String purchaseToken) {
		service.markPurchasePaid(purchaseToken);
	}

	/** The last code the service e-mailed to a member (permalink, username or e-mail): a reset or e-mail-change token. */
	public String lastMailedToken(String login) {
		return service.lastMailedToken(login);
	}

	/** A member's credit balance. */
	public int credits(String login) {
		return service.credits(login);
	}

	/** Adds a Facebook friend to a member, as the real service would learn from Facebook. */
	public void addFacebookFriend(String login, String fbUserId, String name) {
		service.addFacebookFriend(login, fbUserId, name);
	}

	/**
	 * Links a member to a Facebook account (its access token) even if another member holds it, as accounts linked
	 * before the service refused a second link would be.
	 */
	public void linkFacebook(String login, String fbToken) {
		service.linkFacebook(login, fbToken);
	}

	/** The push registration ids a member's devices left with the service. */
	public Set<String> pushIds(String login) {
		return service.pushIds(login);
	}

	public static void main(String[] args) throws IOException {
		// Under "mvn exec:java" the port can also come from -Dstandin.port (-Dexec.args would also reach the pom's aapt run).
		String port = args.length > 0 ? args[0] : System.getProperty("standin.port", "8089");
		StandInServer server = new StandInServer(Integer.parseInt(port), true);
		System.out.println("iLove stand-in REST service listening on " + server.baseUrl() + " (Ctrl-C stops it)");
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		Service.Req request = null;
		try {
			String path = exchange.getRequestURI().getRawPath();
			if (path.startsWith("/img/")) {
				Matcher m = PHOTO.matcher(path);
				byte[] photo = m.matches() ? service.photo(Integer.parseInt(m.group(1))) : null;
				body = photo != null ? photo : PLACEHOLDER;
				type = photo != null ? "image/jpeg" : "image/png";
			} else {
				request = read(exchange, path);
				Object result = service.dispatch(request);
				body = Json.write(result).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Service.Fail fail) {
			status = fail.status;
			body = fail.body == null ? new byte[0] : Json.write(fail.body).getBytes(StandardCharsets.UTF_8);
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			status = 500;
			body = new byte[0];
		}
		if (verbose) {
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		// The caller's balance and unread counts go with every answer to a signed-in call, as the app reads them.
		Integer balance = request == null ? null : service.balance(request);
		if (balance != null) {
			int[] unread = service.unreadConversationsAndNewVisitors(request);
			exchange.getResponseHeaders().set("X-Credit-Balance", String.valueOf(balance));
			exchange.getResponseHeaders().set("X-Unread-Notifications", String.valueOf(service.unreadNotifications(request)));
			exchange.getResponseHeaders().set("X-Unread-Conversations", String.valueOf(unread[0]));
			exchange.getResponseHeaders().set("X-New-Visitors", String.valueOf(unread[1]));
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Parameters from the query and from a form or multipart body; the base URL is the one the client used. */
	private Service.Req read(HttpExchange exchange, String path) throws IOException {
		Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		byte[] content = exchange.getRequestBody().readAllBytes();
		String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (contentType.startsWith("multipart/form-data")) {
			parseMultipart(content, contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), params, files);
		} else {
			parseForm(new String(content, StandardCharsets.UTF_8), params);
		}
		String host = exchange.getRequestHeaders().getFirst("Host");
		return new Service.Req(exchange.getRequestMethod(), path, host == null ? baseUrl() : "http://" + host, params, files);
	}

	private static void parseForm(String text, Map<String, List<String>> params) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			params.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
		}
	}

	/** Splits a multipart/form-data body: parts with a filename go to files, the others are UTF-8 text parameters. */
	private static void parseMultipart(byte[] content, String boundary, Map<String, List<String>> params, Map<String, byte[]> files) {
		String text = new String(content, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) continue;
			String headers = part.substring(0, split);
			String data = part.substring(split + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) continue;
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				files.put(name.group(1), bytes);
			} else {
				params.computeIfAbsent(name.group(1), k -> new ArrayList<String>()).add(new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	/** A plain one-colour PNG. */
	private static byte[] png(int width, int height, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < height; y++) {
					deflate.write(0);
					for (int x = 0; x < width; x++) {
						deflate.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] typed = ByteBuffer.allocate(4 + data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data).array();
		CRC32 crc = new CRC32();
		crc.update(typed);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(typed);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
