/*
 * Holds the launcher's display settings as static fields that the choice dialog shares, plus
 * helpers that detect the operating system and the native byte order. The constructor first takes
 * width and height from the screen size. It then lets load override them from tot.cfg in the
 * working directory, and finally clamps the result into a supported mode. save writes the same
 * key=value lines back. Both load and save act only on Linux or Mac and return false elsewhere.
 */
package eternity.tamar;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.ByteOrder;

/**
 * Provides all configuration options of ToT
 */
public class Config
{
	//ScreenBuffer
	public static Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();  
	/**
	 * The constructor replaces width and height with the screen size; depth and the two flags keep
	 * these values unless tot.cfg sets them.
	 */
	public static int width = 1024;
	public static int height = 768;
	public static int depth = 16;
	public static boolean window = false;
	public static boolean fading = true;
	/**
	 * Lower-cased once, so isWindows, isMac and isLinux only need lower-case substrings.
	 */
	private static String os = System.getProperty("os.name").toLowerCase();
		
	public Config() 
	{ 
		width = screenSize.width;
		height = screenSize.height;
		
		//Load User-Settings.
        load();
		
		// For example, 1024x500 passes the width test, height drops to 480, and the next test then
		// forces the whole mode to 640x480 at 8 bit.
		if (width < 800) 
			width = 640;
		
		if (height < 600)
			height = 480;
		
		if (width == 640 || height == 480)
		{
			width = 640;
			height = 480;
			depth = 8;
		}
		else
		{
			// Any mode above 640x480 gets at least 16 bit, so an 8 left from the small mode is
			// raised to 16.
			if (depth < 16)
				depth = 16;
		}
	}
	
	public static boolean load()
	{
		if (isLinux() || isMac())
			return loadUnix();
		else
			return false;
	}
	
	public static boolean save()
	{
		if (isLinux() || isMac())
			return saveUnix();
		else
			return false;
	}
	
	/**
	 * Reads tot.cfg line by line. A missing file leaves the current values untouched, and the
	 * method returns true in every case.
	 */
	public static boolean loadUnix()
	{
		BufferedReader in = null;
		String s = null;
		String[] parts;

		try
		{
			in = new BufferedReader(new InputStreamReader(new FileInputStream("tot.cfg")));

            while ((s = in.readLine()) != null)
            {
            	parts = s.split("=");
            	
            	// Lines that do not split into exactly two parts around '=', such as the '#'
            	// banner lines, are skipped. Keys are matched with contains, so a key may sit
            	// anywhere in the line.
            	if (parts.length == 2)
            	{
                	if (s.contains("width="))
                	{
                		width = Integer.parseInt(parts[1]);                	
                	}
                	else if (s.contains("height="))
                	{
                		height = Integer.parseInt(parts[1]);
                	}
                	else if (s.contains("depth="))
                	{
                		depth = Integer.parseInt(parts[1]);                	
                	}
                	else if (s.contains("window="))
                	{
                		// Any value other than "on", in any letter case, turns the flag off.
                		if (parts[1].compareToIgnoreCase("on") == 0)
                			window = true;
                		else
                			window = false;
                	}
                	else if (s.contains("fading="))
                	{
                		if (parts[1].compareToIgnoreCase("on") == 0)
                			fading = true;
                		else
                			fading = false;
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
        	// A malformed number ends the read here, so keys after it in the file keep their
        	// earlier values.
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
	
	/**
	 * Overwrites tot.cfg in the working directory with a '#' banner and one key=value line per
	 * setting. The flags are written as on/off, the form loadUnix reads back.
	 */
	public static boolean saveUnix()
	{
		BufferedWriter out = null;
		
		try
		{
		    out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("tot.cfg")));
		    
		    //write config file
	        out.write("########################################################################");
	        out.newLine();
	        out.write("#");
	        out.newLine();
	        out.write("# Tales of Tamar Konfiguration");
	        out.newLine();
	        out.write("#");
	        out.newLine();
	        out.write("########################################################################");
	        out.newLine();
	        out.newLine();
	        out.write("width=" + width);
            out.newLine();
	        out.write("height=" + height);
	        out.newLine();
	        // Depth is written only on Linux, so a file saved on Mac has no depth line, and
	        // loading it keeps the default depth.
	        if (isLinux())
	        {
	        	out.write("depth=" + depth);
	        	out.newLine();
	        }
	        out.write("window=" + (window ? "on" : "off"));
	        out.newLine();
	        out.write("fading=" + (fading ? "on" : "off"));
            out.newLine();
            out.newLine();
            out.write("########################################################################");
            out.newLine();
            
		}
	    catch (IOException ex)
	    {
	        System.out.println(ex);
	    }
	    finally
	    {
	    	try
	    	{
		        if (out != null)
		        	out.close();
	    	}
	    	catch (IOException e)
	    	{
	    		System.out.println(e);
	    	}
	    }	
		return true;
	}
	
	public static boolean isWindows() 
 	{ 
		if ( (os.indexOf("win") >= 0) ) 
			return true; 
		else 
			return false; 
	 } 
	
	public static boolean isMac() 
 	{ 
		if ( (os.indexOf("mac") >= 0) ) 
			return true; 
		else 
			return false; 
	 } 
	
	public static boolean isLinux() 
 	{ 
		if ( (os.indexOf("nux") >= 0) ) 
			return true; 
		else 
			return false; 
	 } 
	
	
	/**
	 * Compares the JVM's native byte order with big-endian; the dialog uses this to pick the
	 * big-endian Linux client.
	 */
	public static boolean isBigEndian()
	{
        ByteOrder order = ByteOrder.nativeOrder();
        if(order.equals(ByteOrder.BIG_ENDIAN))
            return true;
        else
            return false;
    }
}
