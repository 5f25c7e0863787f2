/*
 * Stand-in for the game's server, which can't be had here: a small HTTP server on loopback, at a
 * free port, that takes the GCM registrations (POST /register and /unregister as forms), keeps
 * each registered id with its form, answers 200 and prints each request.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class GameServer {
	/** The registered ids, each with its form: regId, playerId and gameId. */
	public final Map<String, Map<String, String>> registered = new ConcurrentHashMap<>();
	private final HttpServer server;

	public GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/register", exchange -> answer(exchange, form -> registered.put(form.get("regId"), form)));
		server.createContext("/unregister", exchange -> answer(exchange, form -> registered.remove(form.get("regId"))));
		server.start();
	}

	public String url() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Hands a POST's form to the action and answers 200; answers 405 to any other method. */
	private static void answer(HttpExchange exchange, Consumer<Map<String, String>> action) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		System.out.println("game server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
		boolean post = "POST".equals(exchange.getRequestMethod());
		if (post) {
			Map<String, String> form = new HashMap<>();
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			action.accept(form);
		}
		exchange.sendResponseHeaders(post ? 200 : 405, -1);
		exchange.close();
	}
}
