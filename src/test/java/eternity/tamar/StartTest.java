package eternity.tamar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.sun.net.httpserver.HttpServer;

/**
 * The window that Start opens, its news tab and its Configuration tab.
 */
// The tests share the window's static controls: by name, the configuration test comes first and
// finds the tab as the saved settings left it.
@TestMethodOrder(MethodOrderer.MethodName.class)
class StartTest
{
	static HttpServer news;
	static Dimension size;
	static Point location;

	@BeforeAll
	static void start() throws Exception
	{
		// A small news server on loopback, reached the way the README's start command reaches the
		// stand-in: as the JVM's HTTP proxy.
		news = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		news.createContext("/client/en/", exchange ->
		{
			String page = exchange.getRequestURI().getPath().endsWith("/index.html")
				? "<html><body>English news <a href=\"more.html\">more</a></body></html>"
				: "<html><body>More news</body></html>";
			byte[] body = page.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		news.start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + news.getAddress().getPort());
		Language.sysLang = "en";

		// A low mode saved at the last start.
		Files.writeString(Path.of("tot.cfg"), "width=640\nheight=480\ndepth=8\n");
		// What Start.main does, with a frame that keeps the size and place that createGUI gives it:
		// what the display makes of them is its window manager's call (with none, as under
		// xvfb-run, Java's X toolkit at times puts the window back at its packed size).
		new Config();
		new Language();
		HTML html = new HTML();
		html.frame = new JFrame()
		{
			public void setSize(int width, int height)
			{
				size = new Dimension(width, height);
				super.setSize(width, height);
			}

			public void setLocation(int x, int y)
			{
				location = new Point(x, y);
				super.setLocation(x, y);
			}
		};
		html.createGUI();
	}

	@AfterAll
	static void stop()
	{
		Window.frame().dispose();
		news.stop(0);
	}

	@Test
	void opensTheStarterWindow()
	{
		JFrame frame = Window.frame();
		assertEquals("Tales of Tamar Starter", frame.getTitle());
		assertTrue(frame.isVisible());
		assertEquals(new Dimension(640, 480), size);
		assertEquals(new Point((Config.screenSize.width - 640) / 2, (Config.screenSize.height - 480) / 2), location);
		JTabbedPane tabs = Window.all(JTabbedPane.class).get(0);
		assertEquals(3, tabs.getTabCount());
		assertEquals(List.of("Start", "Debug", "Configuration"), List.of(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2)));
		assertTrue(Window.all(JButton.class).stream().anyMatch(b -> b.getText().equals("Start Tales of Tamar")));
	}

	@Test
	void showsTheNewsAndFollowsItsLink() throws Exception
	{
		JEditorPane pane = Window.all(JEditorPane.class).get(0);
		waitForText(pane, "English news");

		// Activates the link that the page holds.
		HTMLDocument.Iterator a = ((HTMLDocument) pane.getDocument()).getIterator(javax.swing.text.html.HTML.Tag.A);
		URL link = new URL(pane.getPage(), (String) a.getAttributes().getAttribute(javax.swing.text.html.HTML.Attribute.HREF));
		pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, link));
		waitForText(pane, "More news");
		assertEquals(link, pane.getPage());
	}

	@Test
	void configurationChoicesComeBackAtTheNextStart() throws Exception
	{
		// The saved low mode is what the tab shows, with only 8 bit to choose.
		assertEquals(640, HTML.width.getValue());
		assertEquals(480, HTML.height.getValue());
		assertEquals(List.of("8 Bit"), items(HTML.depth));

		HTML.width.setValue(1024);
		HTML.height.setValue(768);
		HTML.depth.setSelectedItem("32 Bit");
		HTML.win.setSelectedIndex(1);
		HTML.fading.setSelectedIndex(1);
		// What the start button and closing the window do.
		HTML.convertOptions2Config();
		Config.save();

		Config.depth = 16;
		Config.window = false;
		Config.fading = true;
		new Config();
		assertEquals(1024, Config.width);
		assertEquals(768, Config.height);
		assertEquals(32, Config.depth);
		assertTrue(Config.window);
		assertFalse(Config.fading);
	}

	@Test
	void spinnersSnapAndTheDepthListFollowsTheWidth()
	{
		HTML.width.setValue(640);
		assertEquals(480, HTML.height.getValue());
		assertEquals(List.of("8 Bit"), items(HTML.depth));
		assertFalse(HTML.depth.isEnabled());

		HTML.width.setValue(642);
		assertEquals(800, HTML.width.getValue());
		assertEquals(600, HTML.height.getValue());
		assertEquals(List.of("16 Bit", "32 Bit"), items(HTML.depth));
		assertTrue(HTML.depth.isEnabled());

		HTML.height.setValue(480);
		assertEquals(640, HTML.width.getValue());

		HTML.width.setValue(1024);
		assertEquals(600, HTML.height.getValue());
		assertEquals(List.of("16 Bit", "32 Bit"), items(HTML.depth));
	}

	static List<Object> items(JComboBox box)
	{
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < box.getItemCount(); i++)
			items.add(box.getItemAt(i));
		return items;
	}

	/** The pane loads its pages in the background. */
	static void waitForText(JEditorPane pane, String text) throws Exception
	{
		for (int i = 0; i < 100 && !pane.getDocument().getText(0, pane.getDocument().getLength()).contains(text); i++)
			Thread.sleep(100);
		assertTrue(pane.getDocument().getText(0, pane.getDocument().getLength()).contains(text));
	}
}
