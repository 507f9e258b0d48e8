// Stand-in for the news web server www.client-news.example that the launcher's Start tab shows.
// It listens on a loopback port and answers each request with the file under stubs/pages that the
// URL's path names, as text/html, or 404 when there is no such file. The launcher reaches it as
// its HTTP proxy (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=<port>).
// Run from the project's root: java stubs/NewsServer.java <port>
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

public class NewsServer
{
	public static void main(String[] args) throws Exception
	{
		final Path pages = Path.of("stubs", "pages");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange ->
		{
			// A request through a proxy carries the whole URL: only its path counts.
			Path file = pages.resolve("." + exchange.getRequestURI().getPath());
			if (Files.isRegularFile(file))
			{
				byte[] body = Files.readAllBytes(file);
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			else
				exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		System.out.println("news server stand-in on port " + args[0]);
	}
}
