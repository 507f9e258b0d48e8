/*
 * Starts the launcher once for the whole class and then makes System.exit throw a
 * SecurityException, so a button that ends with exit hands control back to the test. Each test
 * sets the launcher's static controls on HTML, clicks a button through click, and then reads
 * tot.cfg and debug.txt to check what was saved and what the client wrote. All tests share one
 * window and its controls, so a value set in one test stays set for the next.
 */
package eternity.tamar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The buttons run the game client's stand-ins in the working folder.
 */
class GameStartTest
{
	@BeforeAll
	static void start() throws Exception
	{
		// Other test classes write tot.cfg, so deleting it keeps their values out of the window
		// that opens here.
		Files.deleteIfExists(Path.of("tot.cfg"));
		Start.main(new String[0]);
		// The buttons end with System.exit(0): here that throws, and the test's JVM goes on.
		System.setSecurityManager(new SecurityManager()
		{
			// Every permission other than exit is granted, so the tests can still write files and
			// start processes.
			public void checkPermission(Permission perm) { }

			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
	}

	@AfterAll
	static void stop()
	{
		// The exit trap is lifted before later classes run.
		System.setSecurityManager(null);
		Window.frame().dispose();
	}

	@Test
	void startButtonRunsTheGame() throws Exception
	{
		HTML.width.setValue(800);
		HTML.height.setValue(600);
		HTML.win.setSelectedIndex(1);
		click("Start Tales of Tamar");
		assertTrue(Files.readAllLines(Path.of("tot.cfg")).containsAll(List.of("width=800", "height=600", "window=on")));
		List<String> debug = Files.readAllLines(Path.of("debug.txt"));
		assertEquals("tamar stand-in: the game client", debug.get(0));
		assertTrue(debug.containsAll(List.of("width=800", "height=600", "window=on")));
	}

	@Test
	void debugButtonRunsTheDebugBuild() throws Exception
	{
		HTML.width.setValue(640);
		HTML.fading.setSelectedIndex(1);
		click("Start Tales of Tamar (debug version)");
		// Height and depth are not set here: the asserted 480 and 8 follow from the width of 640.
		assertTrue(Files.readAllLines(Path.of("tot.cfg")).containsAll(List.of("width=640", "height=480", "depth=8", "fading=off")));
		List<String> debug = Files.readAllLines(Path.of("debug.txt"));
		assertEquals("tamar_debug stand-in: the game client's debug build", debug.get(0));
		assertTrue(debug.containsAll(List.of("width=640", "height=480", "depth=8", "fading=off")));
	}

	@Test
	void clientErrorOutputDoesNotHoldUpTheStart() throws Exception
	{
		// A client that writes more to its error output than a pipe holds.
		Path tamar = Path.of("tamar");
		// The original script is restored in the finally block, since the other tests run the same
		// file.
		String standIn = Files.readString(tamar);
		// The script writes 20000 lines of 8 bytes each, 160000 bytes in all, before it prints the
		// one line that debug.txt must hold.
		Files.writeString(tamar, "#!/bin/sh\nyes warning | head -n 20000 >&2\necho started\n");
		try
		{
			// If the start blocks on unread error output, the test fails after 30 seconds instead
			// of hanging.
			assertTimeoutPreemptively(Duration.ofSeconds(30), () -> click("Start Tales of Tamar"));
			assertEquals(List.of("started"), Files.readAllLines(Path.of("debug.txt")));
		}
		finally
		{
			Files.writeString(tamar, standIn);
		}
	}

	/**
	 * The frame is shown again because the previous click hid it, and get() fails the test if no
	 * button has exactly this text.
	 */
	static void click(String text)
	{
		Window.frame().setVisible(true);
		JButton button = Window.all(JButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().get();
		assertThrows(SecurityException.class, button::doClick);
		assertFalse(Window.frame().isVisible());
	}
}
