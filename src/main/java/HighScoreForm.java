/*
 * Keeps the highest score passed to recordScore and shows it in a single StringItem labelled High
 * Score. The Back command returns the display to the menu canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Shows the best score reached since the MIDlet started. StartGameTask hands it the score of each
 * game that ends.
 */
public final class HighScoreForm extends Form implements CommandListener
{
	private DoctrisDeluxe midlet;
	private Command backCommand = new Command("Back", Command.BACK, 0);
	private StringItem bestText;
	/**
	 * Starts at zero, the same value the item first shows, so a score of zero or below never
	 * changes the text.
	 */
	private int best;

	public HighScoreForm(DoctrisDeluxe midlet)
	{
		super("");
		this.midlet = midlet;
		bestText = new StringItem("High Score", "0");
		append(bestText);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void recordScore(int score)
	{
		// Only a strictly higher score replaces the best. For example, with best 70, recording 30
		// leaves the text at "70".
		if (score > best)
		{
			best = score;
			bestText.setText(String.valueOf(best));
		}
	}

	public final void commandAction(Command c, Displayable d)
	{
		if (c == backCommand)
		{
			midlet.display.setCurrent(midlet.sunnetCanvas);
		}
	}
}
