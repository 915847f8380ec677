import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs once, two seconds after GAME OVER: records the score for the high-score screen and
 * returns to the menu. It then cancels its timer, whose thread would otherwise stay.
 */
final class StartGameTask extends TimerTask {
    private final PlayCanvas canvas;
    private final Timer timer;

    StartGameTask(PlayCanvas canvas, Timer timer) {
        this.canvas = canvas;
        this.timer = timer;
    }

    public final void run() {
        DoctrisDeluxe game = PlayCanvas.getGame(canvas);
        game.highScoreScreen.recordScore(canvas.score);
        game.sunnetCanvas.showMenu = true;
        game.display.setCurrent(game.sunnetCanvas);
        timer.cancel();
    }
}
