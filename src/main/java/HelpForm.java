/*
 * Shows a help screen whose single text item is filled by updateText in one of two languages,
 * chosen by the midlet's menuLanguage flag, and whose Back command returns the display to the
 * midlet's sunnetCanvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class HelpForm extends Form implements CommandListener
{
	private DoctrisDeluxe midlet;
	private Command backCommand = new Command("Back", Command.BACK, 0);
	private StringItem helpText;

	public HelpForm(DoctrisDeluxe midlet)
	{
		super("");
		this.midlet = midlet;
		// Starts empty, so nothing appears until updateText has been called.
		helpText = new StringItem(null, "");
		append(helpText);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void updateText()
	{
		// True selects the English help text; false selects the other one.
		if (midlet.menuLanguage)
		{
			helpText.setText("USE THE LEFT AND RIGHT KEY TO MOVE THE TABLET.AND USE  THE UP KEY TO ROTATE THEM .PLEASE , HELP THE DOCTOR KILL ALL THE VIRUSES .");
		}
		
		else
			helpText.setText("SU DUNG PHIM TRAI PHAI DE DICH CHUYEN VA DUNG PHIM LEN DE QUAY VIEN THUOC .HAY GIUP BAC SI TIEU DIET HET LU VIRUS NAY:D !");
	}

	public final void commandAction(Command c, Displayable d)
	{
		if (c == backCommand)
		{
			try
			{
				
				Runtime.getRuntime().gc();				
				midlet.display.setCurrent(midlet.sunnetCanvas);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
