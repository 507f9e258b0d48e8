package eternity.tamar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * The rules that tot.cfg goes through when it comes back.
 */
class ConfigTest
{
	@Test
	void constructorClampsTheSavedMode() throws Exception
	{
		// Either side at the low mode gives 640x480 at 8 bit.
		Files.writeString(Path.of("tot.cfg"), "width=1024\nheight=500\ndepth=32\n");
		new Config();
		assertEquals(640, Config.width);
		assertEquals(480, Config.height);
		assertEquals(8, Config.depth);

		// Every other size keeps at least 16 bit.
		Files.writeString(Path.of("tot.cfg"), "width=1024\nheight=768\ndepth=8\n");
		new Config();
		assertEquals(1024, Config.width);
		assertEquals(768, Config.height);
		assertEquals(16, Config.depth);
	}

	@Test
	void loadStopsAtAValueThatIsNoNumber() throws Exception
	{
		Files.writeString(Path.of("tot.cfg"), "width=900\nheight=tall\ndepth=32\n");
		Config.height = 700;
		Config.depth = 16;
		assertTrue(Config.loadUnix());
		assertEquals(900, Config.width);
		assertEquals(700, Config.height);
		assertEquals(16, Config.depth);
	}
}
