/*
 * Builds the launcher window: a tabbed pane with a news browser, a debug-start tab and, except on
 * Windows, a configuration tab, plus a start button. The static spinners and combo boxes mirror
 * the Config fields. tabConfig loads them from Config, and listeners keep width, height and depth
 * consistent. Outside Windows, convertOptions2Config copies them back before Config.save on every
 * start or close. Starting hides the window, runs the platform's client through startTask, which
 * copies the client's standard output into debug.txt until the client closes it, and then exits
 * the JVM. The controls take their labels from Language, so its strings must be loaded before this
 * class is first used, as Start does.
 */
package eternity.tamar;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The HTML class is responsible for the choice-screen.
 */
public class HTML
{
	/** Frame. */
	public JFrame frame = new JFrame();
	/** Start parameters. */
	public static JSpinner width = new JSpinner(new SpinnerNumberModel(Config.screenSize.width, 640, 4000, 2));
	/**
	 * Like width, it starts at the screen size and steps by 2, here between 480 and 4000.
	 */
	public static JSpinner height = new JSpinner(new SpinnerNumberModel(Config.screenSize.height, 480, 4000, 2));
	/**
	 * Filled only by checkDepth, which only tabConfig calls. On Windows it stays empty, but
	 * convertOptions2Config is never called there.
	 */
	public static JComboBox depth = new JComboBox();
	/**
	 * Here index 1 is ACTIVE, while the fading box lists ACTIVE first, so the two boxes map their
	 * indexes to true in opposite ways.
	 */
	public static JComboBox win = new JComboBox (new Object[] { Language.NACTIVE, Language.ACTIVE });
	public static JComboBox fading = new JComboBox (new Object[] { Language.ACTIVE, Language.NACTIVE });
	/** Strings for depth. */
	public static String objString8 = "8 Bit";
	public static String objString16 = "16 Bit";
	public static String objString24 = "24 Bit";
	public static String objString32 = "32 Bit";
	
	/**
	 * Creates the GUI (choice-dialog).
	 */
	public void createGUI()
	{
		frame.setTitle("Tales of Tamar Starter");
		frame.setLayout(new BorderLayout());
		
		// create the tabbed pane
		final JTabbedPane tabMain = new JTabbedPane();
	   
		// browser tab
		tabBrowser(tabMain);
		
		// tab for debugging
		tabDebug(tabMain);
		
		// Windows gets no configuration tab, so its settings are neither shown nor saved.
		if (!Config.isWindows())
		   // add configuration tab
		   tabConfig(tabMain);		
		
		// add button
		final JButton btStart = new JButton(Language.STARTTOT);
		final JPanel panelButtons = new JPanel();
		panelButtons.setLayout(new GridLayout( 1, 1));
		panelButtons.add(btStart);
	 
		frame.add(BorderLayout.CENTER, tabMain);
		frame.add(BorderLayout.PAGE_END, panelButtons);
		frame.addWindowListener(
		      new WindowAdapter() 
		      {
		         public void windowClosing(final WindowEvent e) 
		         {
		        	 // Closing the window also stores the dialog values in tot.cfg outside Windows
		        	 // before the JVM exits.
		        	 if (!Config.isWindows())
		        	 {
		        		 convertOptions2Config();
		        		 Config.save();
		        	 }
		        	 System.exit(0);
		         }
		      }
		);
		btStart.addActionListener(
			    new ActionListener()
			    {
			      public void actionPerformed(final ActionEvent e )
			      {
			    	  if (!Config.isWindows())
			          {
			        	 convertOptions2Config();
			        	 Config.save();
			          }
			    	 
			    	 // Hidden first because startTask blocks until the client closes its output;
			    	 // only after that does the exit below run.
			    	 frame.setVisible(false);

		        	 // The Mac test comes before Linux, and on Linux the byte order picks one of
		        	 // two client builds. An unmatched system launches nothing and simply exits.
		        	 if (Config.isMac())
		        		 startTask("./Tales_of_Tamar.app/Contents/MacOS/Tales_of_Tamar");
		        	 else if (Config.isLinux())
		        	 {
		        		 if(Config.isBigEndian())
		        			 startTask("./tamar_bigendian");
		        		 else 
		        			 startTask("./tamar");
		        	 }
		        	 else if (Config.isWindows())
		        		 startTask("./ToT-Client.exe");
		        	 System.exit(0);
			      }
			    }
			  );
		frame.pack();
		// The fixed 640x480 size replaces the packed size, and the location centres it: on a
		// 1920x1080 screen the window lands at (640, 300).
		frame.setSize(640,480);
		frame.setLocation((Config.screenSize.width - 640) / 2, (Config.screenSize.height - 480) / 2);
		frame.setVisible(true);	
		frame.setResizable(false);
	}
	
	/**
	 * HTML tab.
	 * @param tabbed
	 */
	void tabBrowser(JTabbedPane tabbed)
	{
		final JEditorPane ep = new JEditorPane();
		   
		//try to load the first page
		try 
		{
			//decide which country's webpage to load
			if (Language.sysLang.contains("de"))
			{
				// Used when the system language contains "de"; every other language gets the
				// English page below.
				ep.setPage("http://www.client-news.example/client/de/index.html");
			}
			else
			{
				ep.setPage("http://www.client-news.example/client/en/index.html");
			}
		}
		catch (Exception e) 
		{
			// A failed load leaves the pane empty, but the tab is still added.
			e.printStackTrace();
		}
		
		//declare the html hyperlink
		HyperlinkListener listener = new HyperlinkListener() 
		{
			//change the page when a link is activated
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				// Only activation, a click, navigates; hover enter and exit events are ignored.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				{
					try 
					{
						ep.setPage(e.getURL());
					}
					catch (Exception err) 
					{
						err.printStackTrace();
					}
				}
			}
		};
		
		// add properties 
		ep.addHyperlinkListener(listener);
		ep.setEditable(false);
		final JScrollPane pane = new JScrollPane(ep);
		
		//finish
		tabbed.addTab(Language.START, pane);
	}
	
	/**
	 * Debug tab.
	 * @param tabbed
	 */
	private void tabDebug(JTabbedPane tabbed)
	{
		// The debug start mirrors the main button but runs the debug builds, whose output
		// startTask also copies into debug.txt. On Mac it launches the same program as the normal
		// start.
		final JPanel pane = new JPanel();
		/** Debug. */
		final JButton start = new JButton(Language.STARTTOTDEBUG);
		pane.setLayout(new GridBagLayout());

		// add constraints
		final GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(0, 5, 0, 5);
		c.weightx = 0.8;
		// Blank labels in the single column space the button away from the info text below it.
		pane.add(start, c);
		c.gridy++;
		pane.add(new JLabel(" "), c);
		c.gridy++;
		pane.add(new JLabel(" "), c);
		c.gridy++;
		pane.add(new JLabel(" "), c);
		c.gridy++;
		pane.add(new JLabel(Language.STARTTOTDEBUGINFO), c);
		
	    // finish
		tabbed.addTab(Language.DEBUG, pane);
		
		start.addActionListener(
			    new ActionListener()
			    {
			      public void actionPerformed(final ActionEvent e )
			      {
			    	  if (!Config.isWindows())
			          {
			        	 convertOptions2Config();
			        	 Config.save();
			          }
			    	 
			    	 frame.setVisible(false);

		        	 if (Config.isMac())
		        		 startTask("./Tales_of_Tamar.app/Contents/MacOS/Tales_of_Tamar");
		        	 else if (Config.isLinux())
		        	 {
		        		 if(Config.isBigEndian())
		        			 startTask("./tamar_bigendian_debug");
		        		 else 
		        			 startTask("./tamar_debug");
		        	 }
		        	 else if (Config.isWindows())
		        		 startTask("./ToT-Client-Debug.exe");
		        	 System.exit(0);
			      }
			    }
			  );
	}
	
	
	/**
	 * Lays labels in column 0 and controls in column 1, one row per setting. It then loads the
	 * controls from Config and attaches listeners that keep width and height in supported pairs.
	 */
	private void tabConfig(JTabbedPane tabbed)
	{
		final JPanel pane = new JPanel();
		
		pane.setLayout(new GridBagLayout());
		
		// add constraints
		final GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(0, 5, 0, 5);
		pane.add(new JLabel(Language.WIDTH), c);
		c.gridy++;
		pane.add(new JLabel(Language.HEIGHT), c);
		// The depth row is skipped on Mac in both columns, so labels and controls stay on matching
		// rows; saveUnix likewise writes no depth there.
		if (!Config.isMac())
		{
			c.gridy++;
			pane.add(new JLabel(Language.DEPTH), c);
		}
		c.gridy++;
		pane.add(new JLabel(Language.WINDOW), c);
		c.gridy++;
		pane.add(new JLabel(Language.FADING), c);
		c.weightx = 0.8;
		c.gridy = 0;
		c.gridx++;
		pane.add(width, c);
		c.gridy++;
		c.gridx = 0;
		c.gridx++;
		pane.add(height, c);
		if (!Config.isMac())
		{
			c.gridy++;
			c.gridx = 0;
			c.gridx++;
			pane.add(depth, c);
		}
		c.gridy++;
		c.gridx = 0;
		c.gridx++;
		pane.add(win, c);
		c.gridy++;
		c.gridx = 0;
		c.gridx++;
		pane.add(fading, c);
		c.gridy++;
		pane.add(new JLabel(" "), c);
		c.gridy++;
		pane.add(new JLabel(" "), c);
		c.gridy++;
		pane.add(new JLabel(" "), c);
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 2;
		// The hint spans both columns, below three blank spacer rows.
		pane.add(new JLabel(Language.CONFIGHINT), c);
		
	    // finish
		tabbed.addTab(Language.CONFIG, pane);
		
	    // The values are set before the listeners are added, so loading the saved mode does not
	    // trigger the clamping below.
	    width.setValue(Config.width);
	    height.setValue(Config.height);
		// Must run before convertOptions2Config, which parses the selected depth label.
		// It runs after the saved width is set, since that width decides the depths offered.
		checkDepth();
		if (Config.width == 640) { depth.setEnabled(false); }
		win.setSelectedIndex(Config.window ? 1 : 0);
		fading.setSelectedIndex(Config.fading ? 0 : 1);
		
		width.addChangeListener(new ChangeListener()
		{
	        public void stateChanged(ChangeEvent e) 
	        {
	        	// Width rules: 640 forces height 480 and disables depth; a value between 640 and
	        	// 800 jumps to 800x600; 800 or more lifts height to at least 600. For example,
	        	// entering 700 sets width 800 and height 600, and those setValue calls re-enter
	        	// these listeners before checkDepth rebuilds the box.
	        	int i = ((Integer)width.getValue()).intValue();
	        	if (i == 640)
	        	{
	        		if (depth != null) { depth.setEnabled(false); }
	    	        height.setValue(480);
	        	}
	        	else if (i > 640 && i < 800)
	        	{
	        		width.setValue(800);
	    	        height.setValue(600);
	    	        if (depth != null) { depth.setEnabled(true); }
	        	}
	        	else if (i >= 800)
	        	{
	        		if (((Integer)height.getValue()).intValue() < 600)
	        		{
	        			height.setValue(600);
	        		}
	        		if (depth != null) { depth.setEnabled(true); }
	        	}
	        	checkDepth();
	        }
	    });
		height.addChangeListener(new ChangeListener()
		{
	        public void stateChanged(ChangeEvent e) 
	        {
	        	// Mirrors the width rules: 480 forces width 640, a value between 480 and 600 jumps
	        	// to 800x600, and 600 or more lifts width to at least 800.
	        	int i = ((Integer)height.getValue()).intValue();
	        	if (i == 480)
	        	{
	        		if (depth != null) { depth.setEnabled(false); }
	        		width.setValue(640);
	        	}
	        	else if (i > 480 && i < 600)
	        	{
	        		height.setValue(600);
	        		width.setValue(800);
	        		if (depth != null) { depth.setEnabled(true); }
	        	}
	        	else if (i >= 600)
	        	{
	        		if (((Integer)width.getValue()).intValue() < 800)
	        		{
	        			width.setValue(800);
	        		}
	        		if (depth != null) { depth.setEnabled(true); }
	        	}
	        	checkDepth();
	        }
	    });
	}
	
	/**
	 * Starts the ToT client.
	 */
	private boolean startTask(String command)
	{
		// Replaces debug.txt in the working directory and copies the child's standard output into
		// it line by line, so the call returns only after the child closes that stream. Returns
		// false if the process cannot start or reading fails, and true otherwise.
		BufferedWriter out = null;
		BufferedReader in = null;
	    
		try
		{
			File debug = new File("debug.txt");
			if (debug.exists())
				debug.delete();
			
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("debug.txt")));
			
			// Only standard output is copied into debug.txt, line by line, until the child closes it.
			// Its error output is discarded, so that a full error pipe cannot block the child.
			Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			Reader reader = new InputStreamReader(process.getInputStream());
			in = new BufferedReader(reader);

			String line;
			while((line = in.readLine())!=null)
			{
				out.write(line);
				out.newLine();
			}
			
			in.close();
			out.close();
		}
		catch(Exception e)
		{
			// A missing client binary makes start throw and lands here, so nothing runs; the
			// callers still exit afterwards.
			e.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				if (in != null) in.close();
				if (out != null) out.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Converts the choice-dialog Options to the class Config (its in fact only a conversion between two datatypes)
	 * @return boolean Returns 'true' on success. 
	 */
	public static boolean convertOptions2Config()
	{
		// Depth is parsed from its label: "32 Bit" split at the space gives "32", which becomes
		// 32. This needs a selection in the depth box, which checkDepth provides.
		Config.width = ((Integer) width.getValue()).intValue();
		Config.height = ((Integer) height.getValue()).intValue();
		String strTmp = (String) depth.getSelectedItem();
		Config.depth = Integer.parseInt(strTmp.split(" ")[0]);
		// win lists NACTIVE first, so index 1 means window mode on; fading lists ACTIVE first, so
		// index 0 means fading on.
		Config.window = (win.getSelectedIndex() == 1) ?  true :  false;
		Config.fading = (fading.getSelectedIndex() == 0) ?  true :  false;
		
		return true;
	}
	
	/**
	 * Fills the depth box according to the chosen width and selects the configured depth.
	 */
	static void checkDepth()
	{
		// Rebuilt on every call because the offered depths depend on the current width.
		depth.removeAllItems();
		// At width 640 only 8 bit is offered, and Config.depth becomes 8 at once, so the shared
		// value changes even before the dialog is saved.
		if ((((Integer)width.getValue()).intValue() == 640))
		{
			depth.addItem(objString8);
			depth.setSelectedIndex(0);
			Config.depth = 8;
		}
		else
		{
			//fill box
			depth.addItem(objString16);

	    	// 24 bit is listed only on Windows.
	    	if (Config.isWindows())
	    		depth.addItem(objString24);

	    	depth.addItem(objString32);

	    	//manage selecteditem
	    	Object selectedItem;
			switch (Config.depth)
			{
			case 16:
				selectedItem = objString16;
				break;
			case 24:
				selectedItem = objString24;
				break;
			case 32:
				selectedItem = objString32;
				break;
			// Any other stored depth, such as an 8 left from 640 mode, falls back to 16 and is
			// written into Config.depth.
			default:
				selectedItem = objString16;
				Config.depth = 16;
				break;
			}
			depth.setSelectedItem(selectedItem);
		}
	}
}
