import java.util.TimerTask;

/**
 * Runs once, two seconds after GAME OVER: records the score for the high-score screen and
 * returns to the menu.
 */
final class StartGameTask extends TimerTask {
    private final PlayCanvas canvas;

    StartGameTask(PlayCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        DoctrisDeluxe game = PlayCanvas.getGame(canvas);
        game.highScoreScreen.recordScore(canvas.score);
        game.sunnetCanvas.showMenu = true;
        game.display.setCurrent(game.sunnetCanvas);
    }
}
