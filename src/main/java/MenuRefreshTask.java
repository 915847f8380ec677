/*
 * Timer task that, only while its MenuCanvas is shown, steps animFrame and pulseFrame through
 * 0..10 (wrapping 10 back to 0) and repaints the whole canvas to drive the menu's moving markers.
 */
import java.util.TimerTask;

final class MenuRefreshTask extends TimerTask {
    private final MenuCanvas menu;

    MenuRefreshTask(MenuCanvas menu) {
        this.menu = menu;
    }

    public final void run() {
        if (menu.isShown()) {
            if (menu.animFrame < 10) {
                menu.animFrame++;
            } else {
                menu.animFrame = 0;
            }
            if (menu.pulseFrame < 10) {
                menu.pulseFrame++;
            } else {
                menu.pulseFrame = 0;
            }
            menu.repaint(0, 0, menu.getWidth(), menu.getHeight());
        }
    }
}
