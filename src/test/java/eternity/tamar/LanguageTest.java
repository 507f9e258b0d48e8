package eternity.tamar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The German catalog that ships in catalogs/.
 */
class LanguageTest
{
	@Test
	void germanStringsComeFromTheShippedCatalog()
	{
		Language.sysLang = "de";
		new Language();
		assertEquals("Konfiguration", Language.CONFIG);
		assertEquals("Tales of Tamar starten", Language.STARTTOT);
		assertEquals("Höhe", Language.HEIGHT);
		assertEquals("<html>In diesem Reiter können Sie Tales of Tamar konfigurieren.</html>", Language.CONFIGHINT);
		// Keys that end in another key each land in their own string.
		assertEquals("Tales of Tamar starten (Debug-Version)", Language.STARTTOTDEBUG);
		assertEquals("Debug", Language.DEBUG);
		assertEquals("deaktiviert", Language.NACTIVE);
		assertEquals("aktiviert", Language.ACTIVE);
	}
}
