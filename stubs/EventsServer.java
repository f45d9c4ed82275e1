// A small replacement for the events server that LogEventReporter reports to, which can't be had here.
// Run: java stubs/EventsServer.java PORT   (listens on 127.0.0.1; prints each posted bucket's JSON on a line)

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class EventsServer {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/EventService.asmx/RegisterEventBucket", exchange -> {
			String bucket = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println(bucket);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.out.println("events server on http://127.0.0.1:" + server.getAddress().getPort()
				+ "/EventService.asmx/RegisterEventBucket");
	}
}
