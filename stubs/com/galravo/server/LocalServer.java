package com.galravo.server;

import com.galravo.util.Crypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game's statistics server (game.example) and the promo web service
 * (promo.example), which are not rebuilt: a small HTTP server on loopback, any free port.
 * startAsProxy() makes it this JVM's http proxy, so the code keeps its own URLs and no request
 * leaves the machine. It answers the promoted-games lists ("39": 4 games, "1000": 8 games) and
 * their images (one solid colour each), and keeps every statistics line it is sent, decoded with
 * Crypto, and every path it served.
 */
public class LocalServer {
	public final List<String> statistics = new CopyOnWriteArrayList<String>();
	public final List<String> served = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	private LocalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public static LocalServer startAsProxy() throws IOException {
		LocalServer local = new LocalServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(local.server.getAddress().getPort()));
		return local;
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		byte[] body = null;
		try {
			if ("game.example".equals(host) && path.matches("/StatisticS?\\.aspx") && query.startsWith("info=")) {
				String info = URLDecoder.decode(query.substring(5), "UTF-8");
				statistics.add(path.substring(1) + " " + new Crypto().decryptFromBase64(info));
				body = "OK".getBytes(StandardCharsets.US_ASCII);
			} else if ("promo.example".equals(host) && path.equals("/InternalPr.aspx")) {
				body = promotedGames("id=1000".equals(query) ? 8 : 4).getBytes(StandardCharsets.US_ASCII);
			} else if ("promo.example".equals(host) && path.matches("/img/\\d+\\.png")) {
				body = image(Integer.parseInt(path.replaceAll("\\D", "")));
			} else if ("promo.example".equals(host) && path.equals("/logo/pr_banner.jpg")) {
				body = image(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (body != null) {
			served.add(host + path);
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	/** image URL, store query, image URL, store query... */
	private static String promotedGames(int count) {
		StringBuilder list = new StringBuilder();
		for (int i = 1; i <= count; i++) {
			list.append(i > 1 ? "@__@" : "").append("http://promo.example/img/").append(i).append(".png@__@id=com.example.game").append(i);
		}
		return list.toString();
	}

	private static byte[] image(int game) throws IOException {
		BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(game / 9f, 0.7f, 0.9f);
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 120; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
