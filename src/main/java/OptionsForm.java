/*
 * Builds the options screen: an interactive level gauge and an exclusive ten-entry color group,
 * with public fields so other code can read the chosen values. applyLocale creates the color group
 * on its first call and relabels both controls whenever it runs, choosing English or the other
 * label set from game.menuLanguage. The Back command returns the display to game.sunnetCanvas.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

// Options form: level gauge and background color choice
public final class OptionsForm extends Form implements CommandListener
{
  private Command backCommand = new Command("Back", Command.BACK, 1);
  private DoctrisDeluxe game;
  public Gauge levelGauge;
  public ChoiceGroup colorChoice;

	public OptionsForm(DoctrisDeluxe game){
		super("");
		this.game = game;
		// The gauge is interactive with a maximum of 10 and an initial value of 1, so the user can
		// pick a level from 0 to 10.
		levelGauge = new Gauge("LEVEL", true, 10, 1);
		levelGauge.setValue(1);
		levelGauge.setPreferredSize(200, 100);
		append(levelGauge);
		// This call must come before append(colorChoice) because it creates colorChoice, and
		// Form.append throws NullPointerException on a null item.
		applyLocale();
		append(colorChoice);
		addCommand(backCommand);
		setCommandListener(this);
        }

	/**
	 * The first call builds the ten-item group; every call then relabels it in place, so the form
	 * keeps showing the group MenuCanvas reads, whichever language it starts in.
	 */
	public final void applyLocale(){
		if(colorChoice == null){
			colorChoice = new ChoiceGroup("COLOR", Choice.EXCLUSIVE);
			colorChoice.append("Color 1", null);
			colorChoice.append("Color 2", null);
			colorChoice.append("Color 3", null);
			colorChoice.append("Color 4", null);
			colorChoice.append("Color 5", null);
			colorChoice.append("Color 6", null);
			colorChoice.append("Color 7", null);
			colorChoice.append("Color 8", null);
			colorChoice.append("Color 9", null);
			colorChoice.append("Color 10", null);
		}
		if(game.menuLanguage){
			levelGauge.setLabel("LEVEL");
			colorChoice.setLabel("COLOR");
			// Rewrites indices 0 to 9 to "Color 1" through "Color 10", matching the ten items
			// created above.
			for(int i = 0; i < 10; i++){
				colorChoice.set(i, "Color " + (i + 1), null);
			}
		}
		else{
			levelGauge.setLabel("CAP DO");
			colorChoice.setLabel("MAU NEN");
			colorChoice.set(0,"Mau nen 1", null);
			colorChoice.set(1,"Mau nen 2", null);
			colorChoice.set(2,"Mau nen 3", null);
			colorChoice.set(3,"Mau nen 4", null);
			colorChoice.set(4,"Mau nen 5", null);
			colorChoice.set(5,"Mau nen 6", null);
			colorChoice.set(6,"Mau nen 7", null);
			colorChoice.set(7,"Mau nen 8", null);
			colorChoice.set(8,"Mau nen 9", null);
			colorChoice.set(9,"Mau nen 10", null);
		}
	}

	public final void commandAction(Command c, Displayable s){
		// Only Back is handled; any other command is ignored.
		if (c == backCommand){
			try{
				// Requests garbage collection before switching screens; an exception from either
				// call is printed and not rethrown.
				Runtime.getRuntime().gc();
				game.display.setCurrent(game.sunnetCanvas);
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
}
