/*
 * Holds the launcher's interface strings as static fields with English defaults. The constructor
 * replaces them from a catalog file named after the JVM's user.language property. HTML reads these
 * fields when it builds its controls, so the constructor must run first. A missing catalog leaves
 * every default in place.
 */
package eternity.tamar;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The Language class is responsible for language support
 */
public class Language
{
	public static String sysLang = System.getProperty("user.language");
	/**
	 * Joins the catalogs folder and the file name, so a language of "de" opens
	 * catalogs/totstarter_de.txt with the platform's separator.
	 */
	public static String sep  = System.getProperty("file.separator");
	//languages
	public static String START = "Start";
	public static String DEBUG = "Debug";
	public static String CONFIG = "Configuration";
	public static String STARTTOT = "Start Tales of Tamar";
	public static String STARTTOTDEBUG = "Start Tales of Tamar (debug version)";
	public static String STARTTOTDEBUGINFO ="<html>If you start ToT in debug mode then it will collect some more information for the developer. This function is used for bugfixing.</html>";
	//configuration
	public static String WIDTH = "Width";
	public static String HEIGHT= "Height";
	public static String DEPTH= "Depth";
	public static String WINDOW= "Window mode";
	public static String FADING= "Screen fading";
	public static String CONFIGHINT="<html>In this tab you are able to configure Tales of Tamar.</html>";
	//configuration options
	public static String ACTIVE = "activated";
	public static String NACTIVE = "deactivated";
	
	public Language()
	{ 
		loadLang();
	}
	
	/**
	 * Loads the language file matching the system language.
	 * Strings not found in the file keep their defaults.
	 * @return always true
	 */
	private boolean loadLang()
	{
		BufferedReader in = null;
		String s = null;
		String[] parts;

		try
		{
			in = new BufferedReader(new InputStreamReader(new FileInputStream("catalogs" + sep + "totstarter_"+ sysLang +".txt")));
			
            // Each line is split at '=', and a line that does not give exactly two parts, such as
            // one whose text itself holds '=', is skipped. Keys are found with contains, so the
            // order of the tests below matters.
            while ((s = in.readLine()) != null)
            {
            	parts = s.split("=");
            	
            	if (parts.length == 2)
            	{
            		 if (s.contains("START="))
                 	{
                 		START = parts[1];                	
                 	}
                 	else if (s.contains("CONFIG="))
                 	{
                 		CONFIG = parts[1];
                 	}
                	else if (s.contains("STARTTOT="))
                	{
                		STARTTOT = parts[1];                	
                	}
                	else if (s.contains("STARTTOTDEBUG="))
                	{
                		// Tested before DEBUG because a STARTTOTDEBUG line also contains "DEBUG=";
                		// in the reverse order this text would land in DEBUG.
                		STARTTOTDEBUG = parts[1];
                	}
                	else if (s.contains("DEBUG="))
                	{
                		DEBUG = parts[1];                	
                	}
                	else if (s.contains("STARTTOTDEBUGINFO="))
                	{
                		STARTTOTDEBUGINFO = parts[1];
                	}
                	else if (s.contains("WIDTH="))
                	{
                		WIDTH = parts[1];                	
                	}
                	else if (s.contains("HEIGHT="))
                	{
                		HEIGHT = parts[1];
                	}
                	else if (s.contains("DEPTH="))
                	{
                		DEPTH = parts[1];                	
                	}
                	else if (s.contains("WINDOW="))
                	{
                		WINDOW = parts[1];                	
                	}
                	else if (s.contains("FADING="))
                	{
                		FADING = parts[1];                	
                	}
                	else if (s.contains("CONFIGHINT="))
                	{
                		CONFIGHINT = parts[1];
                	}
                	else if (s.contains("NACTIVE="))
                	{
                		// Tested before ACTIVE because "NACTIVE=" contains "ACTIVE="; otherwise
                		// the deactivated label would overwrite ACTIVE.
                		NACTIVE = parts[1];                	
                	}
                	else if (s.contains("ACTIVE="))
                	{
                		ACTIVE = parts[1];                	
                	}
            	}	
            }
        }
		catch (FileNotFoundException fe)
		{
			//nothing to do
		}
		catch (Exception ex)
		{
        	// A read error is printed and ends the loop, and strings read before it keep their new
        	// values.
        	System.out.println(ex);
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
        	}
        	catch (IOException e) {	}
		}		
		return true;
	}
}
