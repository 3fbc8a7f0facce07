/*
 * Stand-in for the game's host server, which is not part of this project: a small HTTP server on
 * loopback that answers WrapperUserDefined.RequestURL with the game server's address it was
 * started with. Start it with: java -cp target/classes gamehost.GameHost PORT SERVER_IP SERVER_PORT
 */
package gamehost;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class GameHost {
	public static final String PATH = "/game/queenscrown2/redirect.php";

	public static HttpServer start(int port, final String serverIp, final String serverPort) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, exchange -> {
			String body = "{\"gameserver_ip\":\"" + serverIp + "\",\"gameserver_port\":\"" + serverPort + "\"}";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("game host on http://127.0.0.1:" + server.getAddress().getPort() + PATH);
	}
}
