import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. startApp builds the screens once and shows the splash, which hands over to
 * sunnetCanvas. menuLanguage is true for English.
 */
public final class DoctrisDeluxe extends MIDlet
{
	public Display display;
	public MenuCanvas sunnetCanvas;
	public SoundForm soundScreen;
	public OptionsForm settingsScreen;
	public HelpForm helpScreen;
	public HighScoreForm highScoreScreen;
	public boolean menuLanguage = true;
	public boolean sound;

	protected final void startApp()
	{
		if (display == null)
		{
			display = Display.getDisplay(this);
			soundScreen = new SoundForm(this);
			settingsScreen = new OptionsForm(this);
			helpScreen = new HelpForm(this);
			helpScreen.updateText();
			highScoreScreen = new HighScoreForm(this);
			sunnetCanvas = new MenuCanvas(this);
			display.setCurrent(new SplashCanvas(this));
		}
	}

	protected final void pauseApp()
	{
	}

	public final void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}
}
