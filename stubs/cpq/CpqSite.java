// Stand-in for a CPQ Cloud site and its OAuth token endpoint, for trying and
// testing cpq-push-tool on this machine. It is not the real site: it checks
// the password grant and the bearer token, and answers a push with a log of
// the entries that it received. JDK only.
// Run: java stubs/cpq/CpqSite.java PORT USER PASSWORD
package cpq;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CpqSite {
	private static final String ACTIONS = "/rest/v8/adminMeta/actions/";

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1], args[2]);
	}

	public static HttpServer start(
		final int port,
		final String user,
		final String password)
			throws IOException
	{
		final Set<String> tokens = ConcurrentHashMap.newKeySet();
		final HttpServer server = HttpServer.create(
			new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);

		server.createContext("/oauth/token", exchange -> {
			final Map<String, String> form = new HashMap<>();

			for (final String field : text(exchange.getRequestBody().readAllBytes()).split("&")) {
				final String[] pair = field.split("=", 2);
				form.put(pair[0], URLDecoder.decode(pair[pair.length - 1], StandardCharsets.UTF_8));
			}

			// This stub reads only username and password from the form; it ignores grant_type,
			// never checks the Basic client ID and secret, and answers a bad password with 401. An
			// OAuth 2 token endpoint does authenticate a confidential client and answers
			// invalid_grant with 400.
			if (!user.equals(form.get("username")) || !password.equals(form.get("password"))) {
				reply(exchange, 401, "application/json", "{\"error\":\"invalid_grant\"}".getBytes());
				return;
			}

			final String token = UUID.randomUUID().toString();
			tokens.add(token);
			reply(exchange, 200, "application/json", ("{\"access_token\":\"" + token + "\"}").getBytes());
		});

		server.createContext(ACTIONS, exchange -> {
			final String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));

			if (!auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
				reply(exchange, 401, "text/plain", "Not authorized".getBytes());
				return;
			}

			final String action = exchange.getRequestURI().getPath().substring(ACTIONS.length());
			final Map<String, Integer> sizes = new LinkedHashMap<>();

			try {
				final String boundary = exchange.getRequestHeaders()
					.getFirst("Content-Type").split("boundary=")[1];
				final String body = text(exchange.getRequestBody().readAllBytes());
				final int start = body.indexOf("\r\n\r\n") + 4;
				final byte[] zip = body.substring(start, body.indexOf("\r\n--" + boundary, start))
					.getBytes(StandardCharsets.ISO_8859_1);
				final ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));

				for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
					sizes.put(entry.getName(), in.readAllBytes().length);
				}

			} catch (final RuntimeException | IOException e) {
				sizes.clear();
			}

			if (sizes.isEmpty()) {
				reply(exchange, 400, "text/plain", "No readable zip in the request".getBytes());
				return;
			}

			final StringBuilder log = new StringBuilder();
			int errors = 0;

			for (final Map.Entry<String, Integer> entry : sizes.entrySet()) {
				final String name = entry.getKey();
				final boolean error = name.endsWith(".bml")
					&& !sizes.containsKey(name.replaceAll("\\.bml$", "-meta.json"));

				errors += error ? 1 : 0;
				log.append(name).append(' ').append(entry.getValue()).append(" bytes")
					.append(error ? " ERROR: no -meta.json beside it" : "").append('\n');
			}

			log.append(action).append(": ").append(sizes.size()).append(" files, ")
				.append(errors).append(" errors\n");

			final ByteArrayOutputStream answer = new ByteArrayOutputStream();

			try (ZipOutputStream out = new ZipOutputStream(answer)) {
				out.putNextEntry(new ZipEntry(action + ".log"));
				out.write(log.toString().getBytes(StandardCharsets.UTF_8));
			}

			reply(exchange, 200, "application/zip", answer.toByteArray());
		});

		server.start();
		return server;
	}

	private static String text(final byte[] bytes) {
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	private static void reply(
		final HttpExchange exchange,
		final int status,
		final String contentType,
		final byte[] body)
			throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
