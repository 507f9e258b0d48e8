package eternity.tamar;

/**
 * The base class for the choice-dialog of Tales of Tamar.
 */
public class Start
{
	public static void main(String[] args)
	{
		// Config and Language must load before HTML is first used, since HTML copies their values
		// when it is initialized.
		new Config();
		new Language();
		
		HTML html = new HTML();
		html.createGUI();
	}
}
