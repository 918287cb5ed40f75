/*
 * Replacement for the app's backends (update.example, portal.example, 203.0.113.10, cdn.example, images.example),
 * which cannot be had here. One HTTP server on 127.0.0.1 that the JVM running the app takes as its http and https
 * proxy, so every request the app makes arrives in absolute form and is routed on host and path; nothing leaves the
 * machine and no address in the app is rewritten. Each route computes its answer from the request and the data files
 * in stubs/server/resources/stubserver/data.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ReplacementServer {

	/** Computes the answer to one request. */
	public interface Route {
		Reply answer(Request request) throws Exception;
	}

	/** A request as the app sent it: host with port, path, and the query and form parameters, decoded. */
	public static final class Request {
		public final String method;
		public final String host;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<>();

		Request(String method, String host, String path) {
			this.method = method;
			this.host = host;
			this.path = path;
		}

		/** The parameter's value, or "" when the request has none. */
		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	public static final class Reply {
		final int status;
		final String contentType;
		final byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Reply json(Object json) {
			return text("application/json; charset=utf-8", String.valueOf(json));
		}

		public static Reply text(String contentType, String text) {
			return new Reply(200, contentType, text.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply notFound() {
			return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static ReplacementServer running;

	private final HttpServer server;
	private final Map<String, Route> routes = new LinkedHashMap<>();
	private final List<String> log = new ArrayList<>();

	private ReplacementServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "replacement-server");
			thread.setDaemon(true);
			return thread;
		}));
	}

	/**
	 * Starts the server once per class loader (each Robolectric sandbox has its own), registers every backend's routes
	 * and points the JVM's http and https proxies at it. Call it before the app makes its first request.
	 */
	public static synchronized ReplacementServer start() {
		if (running == null) {
			try {
				running = new ReplacementServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			PortalRoutes.register(running);
			LoginRoutes.register(running);
			GqxxRoutes.register(running);
			HydrologyRoutes.register(running);
			WebRoutes.register(running);
			RainRoutes.register(running);
			LocationRoutes.register(running);
			VideoRoutes.register(running);
			RiverRoutes.register(running);
			ReservoirRoutes.register(running);
			TyphoonRoutes.register(running);
			WeatherRoutes.register(running);
			SatelliteRoutes.register(running);
			running.server.start();
		}
		String port = String.valueOf(running.server.getAddress().getPort());
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", port);
		}
		return running;
	}

	/**
	 * Routes requests for host ("name:port", or the name alone for port 80) and path, compared without case. A path
	 * ending in "/*" takes every path below it.
	 */
	public void route(String host, String path, Route route) {
		routes.put(key(host, path), route);
	}

	/** The requests answered so far, as "METHOD http://host/path?query", oldest first. */
	public synchronized List<String> log() {
		return new ArrayList<>(log);
	}

	/** A data file of stubs/server/resources/stubserver/data, as text. */
	public static String data(String name) {
		try (InputStream in = ReplacementServer.class.getResourceAsStream("data/" + name)) {
			if (in == null) {
				throw new IllegalArgumentException("no data file " + name);
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String key(String host, String path) {
		String name = host.endsWith(":80") ? host.substring(0, host.length() - 3) : host;
		return (name + path).toLowerCase();
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost() == null ? exchange.getRequestHeaders().getFirst("Host") : uri.getHost()
					+ (uri.getPort() > 0 ? ":" + uri.getPort() : "");
			Request request = new Request(exchange.getRequestMethod(), host, uri.getPath());
			parse(uri.getRawQuery(), request.params);
			byte[] body = exchange.getRequestBody().readAllBytes();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8), request.params);
			}
			synchronized (this) {
				log.add(request.method + " " + uri);
			}
			Route route = find(key(host, request.path));
			Reply reply = route == null ? Reply.notFound() : route.answer(request);
			exchange.getResponseHeaders().set("Content-Type", reply.contentType);
			exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply.body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private Route find(String key) {
		Route route = routes.get(key);
		for (int slash = key.lastIndexOf('/'); route == null && slash > 0; slash = key.lastIndexOf('/', slash - 1)) {
			route = routes.get(key.substring(0, slash) + "/*");
		}
		return route;
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}
}
