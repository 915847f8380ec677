import java.util.TimerTask;

/**
 * Drives the splash on the Timer thread, every 150 ms, in three stages of ten steps: the logo
 * fades in, then the intro text, then "Yo!AV" (drawn in 255 - foregroundColor[0] red). After the
 * last stage finished is 0, and paint hands over to the menu.
 */
final class AnimationTask extends TimerTask {
    private final SplashCanvas splash;

    AnimationTask(SplashCanvas splash) {
        this.splash = splash;
    }

    public final void run() {
        if (splash.finished == 0) {
            return;
        }
        int level = splash.tick * 25;
        if (splash.splashPhase > 0) {
            setColor(splash.foregroundColor, level, level * 4 / 5, 0);
            setColor(splash.textColor, level, level, level);
        } else if (splash.pulse > 0) {
            setColor(splash.textColor, level, level, level);
        } else {
            setColor(splash.foregroundColor, 255 - level, 0, 0);
        }
        if (splash.tick < 10) {
            splash.tick++;
        } else {
            splash.tick = 1;
            if (splash.splashPhase > 0) {
                splash.splashPhase = 0;
                // The intro text fades in from the background once more.
                setColor(splash.textColor, 0, 0, 0);
            } else if (splash.pulse > 0) {
                splash.pulse = -1;
                setColor(splash.foregroundColor, 255, 0, 0);
            } else {
                splash.finished = 0;
            }
        }
        splash.repaint();
    }

    private static void setColor(int[] color, int red, int green, int blue) {
        color[0] = red;
        color[1] = green;
        color[2] = blue;
    }
}
