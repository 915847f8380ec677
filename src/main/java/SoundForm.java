/*
 * Screen holding a single exclusive ON/OFF sound choice; MenuCanvas reads index 0 of it when
 * starting a game to set app.sound. refreshLabels relabels the choice from app.menuLanguage, so it
 * must run after that flag changes. The Back command returns to app.sunnetCanvas.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class SoundForm extends Form implements CommandListener {
    private DoctrisDeluxe app;
    private ChoiceGroup soundChoice;
    private Command backCommand = new Command("Back", Command.BACK, 1);

    public final ChoiceGroup getSoundChoice() {
        return this.soundChoice;
    }

    public SoundForm(DoctrisDeluxe app) {
        super("");
        this.app = app;
        this.soundChoice = new ChoiceGroup("Sound", Choice.EXCLUSIVE);
        this.soundChoice.append("ON", null);
        this.soundChoice.append("OFF", null);
        this.append(this.soundChoice);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }

    /**
     * Replaces labels in place and keeps the current selection; index 0 stays the "on" entry in
     * both languages.
     */
    public final void refreshLabels() {
        if (app.menuLanguage) {
            soundChoice.setLabel("Sound");
            soundChoice.set(0, "On", null);
            soundChoice.set(1, "Off", null);
        } else {
            soundChoice.setLabel("Am Thanh");
            soundChoice.set(0, "Bat", null);
            soundChoice.set(1, "Tat", null);
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
           try {
                // Any exception from switching screens is printed, and this form then stays
                // current.
                Runtime.getRuntime().gc();
                app.display.setCurrent(app.sunnetCanvas);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
