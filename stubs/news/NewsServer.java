/*
 * Stand-in for the news server, which can't be had here. It answers the app's news request for
 * the language asked (ES, CA or EN) from the data file of that language beside it, and serves the
 * images those files name; any other path answers 404.
 * Start it from the project's root with: java stubs/news/NewsServer.java   (port 80, as root)
 * stubs/hosts, given to the app's JVM as -Djdk.net.hosts.file, points news.example at this machine.
 */
package news;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class NewsServer {

	static final String NEWS_PATH = "/common/project/resources/exportaNoticias.php";
	static final String IMAGES_PATH = "/images/";

	public static void main(String[] args) throws IOException {
		start(80, new File("stubs/news"));
		System.out.println("News server stand-in on port 80");
	}

	/**
	 * Serves the data files and images of folder on port; stop it with stop(0).
	 */
	public static HttpServer start(int port, final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getQuery();
			File file = null;
			String type = "application/json; charset=utf-8";
			if (path.equals(NEWS_PATH) && query != null && query.matches("lang=(ES|CA|EN)")) {
				file = new File(folder, "noticias_" + query.substring(5) + ".json");
			} else if (path.startsWith(IMAGES_PATH) && path.matches("/images/[a-z0-9_]+\\.png")) {
				file = new File(folder, path.substring(1));
				type = "image/png";
			}
			answer(exchange, file, type);
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, File file, String type) throws IOException {
		exchange.getRequestBody().readAllBytes();
		if (file == null || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
