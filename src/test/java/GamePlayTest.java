/*
 * These tests play one shared MIDlet through Phone's key and command helpers. Each test first
 * returns to the menu, and games end by Back or by losing. Settings such as sound, language,
 * options and the best score carry over from test to test. So tests read the current state where
 * it matters, and restore what they change in a finally block.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/** What a player does with the game, one test each, played on the headless phone; ExitTest has exit. */
public class GamePlayTest
{
	private static DoctrisDeluxe game;

	@BeforeClass
	public static void start() throws Exception
	{
		// Phone.start launches the emulator only once per JVM and returns only after the menu is
		// current, so every test begins after the splash.
		game = Phone.start();
	}

	@Test
	public void splashFadesInAndHandsOverToTheMenu()
	{
		// When the menu is current, AnimationTask has run all three stages: splashPhase is 0,
		// pulse has been set to -1, and finished is 0.
		assertEquals(0, Phone.splash.finished);
		assertEquals(0, Phone.splash.splashPhase);
		assertTrue(Phone.splash.pulse < 0);
	}

	@Test
	public void menuMovesHidesAndOpensTheHighlightedItem() throws Exception
	{
		MenuCanvas menu = Phone.toMenu();
		Phone.key(Phone.DOWN);
		// Key events are handled on the emulator's thread, so the new index is polled rather than
		// read at once.
		Phone.waitFor(3000, () -> (Integer) Phone.get(menu, "selectedIndex") == 1);
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitFor(3000, () -> !menu.showMenu);
		// FIRE while the menu is hidden must not open an item: once the menu is shown again it is
		// still the current screen.
		Phone.key(Phone.FIRE);
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitFor(3000, () -> menu.showMenu);
		assertSame(menu, Phone.current());
		// Item 1 is still highlighted, so FIRE opens the sound screen.
		Phone.key(Phone.FIRE);
		Phone.waitFor(3000, () -> Phone.current() == game.soundScreen);
	}

	@Test
	public void newGameSetsUpTheLevelFromTheOptions() throws Exception
	{
		PlayCanvas canvas = Phone.newGame();
		int level = game.settingsScreen.levelGauge.getValue();
		assertEquals(level, Phone.get(canvas, "level"));
		// The virus count follows the gauge: level 1 gives 4 + 2 × 1 = 6 viruses.
		assertEquals(4 + 2 * level, Phone.viruses(canvas));
		assertEquals(12, Phone.piece(canvas).pivot.getWidth());
		// The corner cells hold 16. They lie outside rows 1 to 14 and columns 1 to 8, which
		// arrange clears.
		assertEquals(16, Phone.board(canvas)[0][0]);
		assertEquals(16, Phone.board(canvas)[15][9]);
	}

	@Test
	public void tabletFallsRotatesMovesAndDropsOntoTheFloor() throws Exception
	{
		PlayCanvas canvas = Phone.newGame();
		// An empty board lets the tablet fall to the floor. Continue restarts the loop that
		// arrange stopped.
		Phone.arrange(canvas, new int[0][]);
		Phone.command("Continue");
		SpriteCanvas piece = Phone.piece(canvas);
		int x = piece.pivot.getX(), y = piece.pivot.getY();
		Phone.key(Phone.UP);
		Phone.waitFor(3000, () -> piece.orientation == 1);
		assertEquals(x, piece.pivot.getX());
		assertEquals(x, piece.partner.getX());
		// In orientation 1 the partner sits one 12-pixel cell directly above the pivot.
		assertEquals(piece.pivot.getY() - 12, piece.partner.getY());
		Phone.waitFor(3000, () -> piece.pivot.getY() > y + 12);
		Phone.key(Phone.LEFT);
		Phone.waitFor(3000, () -> piece.pivot.getX() == x - 12);
		Phone.key(Phone.RIGHT);
		Phone.waitFor(3000, () -> piece.pivot.getX() == x);
		Phone.key(Phone.DOWN);
		Phone.waitFor(3000, () -> Phone.piece(canvas) != piece);
		// Row 14 is the floor row, and a pixel x maps to a column by x / 12, so x = 48 lands in
		// column 4. The lower half is stored as colour + 3 and the upper as colour + 9.
		assertEquals(piece.pivotColor + 3, Phone.board(canvas)[14][x / 12]);
		assertEquals(piece.partnerColor + 9, Phone.board(canvas)[13][x / 12]);
	}

	@Test
	public void clearingTheLastVirusStartsTheNextLevel() throws Exception
	{
		PlayCanvas canvas = Phone.newGame();
		int viruses = Phone.viruses(canvas);
		int[][] row = new int[viruses][];
		for (int j = 0; j < viruses; j++)
		{
			// Viruses fill rows from the bottom, eight per row: j = 0 to 7 go to row 14, columns 1
			// to 8, and j = 8 goes to row 13, column 1. Code 18 gives colour 0 by arrange's rule.
			row[j] = new int[] { 14 - j / 8, 1 + j % 8, 18 };
		}
		Phone.arrange(canvas, row);
		Phone.command("Continue");
		// The next level is a new PlayCanvas, so the wait is for a different PlayCanvas to become
		// current.
		Phone.waitFor(5000, () -> Phone.current() instanceof PlayCanvas && Phone.current() != canvas);
		PlayCanvas next = (PlayCanvas) Phone.current();
		assertEquals((Integer) Phone.get(canvas, "level") + 1, Phone.get(next, "level"));
		assertEquals(viruses + 2, Phone.viruses(next));
		// Each virus scores 10, so 6 cleared viruses carry 60 points into the next level.
		assertEquals(10 * viruses, next.score);
	}

	@Test
	public void droppingUntilTheStackReachesTheTopEndsTheGame() throws Exception
	{
		StringItem best = (StringItem) game.highScoreScreen.get(0);
		// The best score is read first, since earlier tests may have raised it.
		int before = Integer.parseInt(best.getText());
		PlayCanvas canvas = Phone.newGame();
		long end = System.currentTimeMillis() + 60000;
		// A null thread field marks game over; dropping stops there or after 60 seconds.
		while (Phone.get(canvas, "thread") != null && System.currentTimeMillis() < end)
		{
			Phone.key(Phone.DOWN);
			Thread.sleep(250);
		}
		long over = System.currentTimeMillis();
		assertSame(canvas, Phone.current());
		Phone.waitFor(5000, () -> Phone.current() == game.sunnetCanvas);
		// StartGameTask returns to the menu two seconds after game over; 1.5 seconds leaves slack
		// for polling.
		assertTrue(System.currentTimeMillis() - over >= 1500);
		assertTrue(game.sunnetCanvas.showMenu);
		assertEquals(String.valueOf(Math.max(before, canvas.score)), best.getText());
	}

	@Test
	public void stopContinueAndBackOnThePlayScreen() throws Exception
	{
		PlayCanvas canvas = Phone.newGame();
		SpriteCanvas piece = Phone.piece(canvas);
		Phone.command("Stop");
		// The pause lets a step already running finish before y is sampled. Then 500 ms with no
		// fall shows that Stop holds the tablet.
		Thread.sleep(200);
		int y = piece.pivot.getY();
		Thread.sleep(500);
		assertEquals(y, piece.pivot.getY());
		Phone.command("Continue");
		Phone.waitFor(3000, () -> piece.pivot.getY() > y);
		Phone.back();
		assertTrue(game.sunnetCanvas.showMenu);
		// Back leaves no board and no thread behind.
		assertNull(Phone.get(canvas, "board"));
		assertNull(Phone.get(canvas, "thread"));
	}

	@Test
	public void soundOnPlaysTheLevelTrackAndOffPlaysNone() throws Exception
	{
		assertSame(game.soundScreen, Phone.open(1));
		ChoiceGroup choice = game.soundScreen.getSoundChoice();
		// Index 1 is taken as off: a game started afterwards holds no Player.
		choice.setSelectedIndex(1, true);
		Phone.back();
		PlayCanvas silent = Phone.newGame();
		assertNull(Phone.get(silent, "music"));
		Phone.open(1);
		choice.setSelectedIndex(0, true);
		Phone.back();
		PlayCanvas loud = Phone.newGame();
		Player music = (Player) Phone.get(loud, "music");
		Phone.waitFor(3000, () -> music.getState() == Player.STARTED);
		Phone.back();
		// Back closes the level track's Player.
		assertEquals(Player.CLOSED, music.getState());
		PlayCanvas lost = loseWithScore(0);
		// Losing a game closes its Player too.
		assertEquals(Player.CLOSED, ((Player) Phone.get(lost, "music")).getState());
	}

	@Test
	public void languageItemSwitchesTheMenuAndRelabelsTheForms() throws Exception
	{
		MenuCanvas menu = Phone.toMenu();
		Phone.open(2);
		// open(2) does not wait, since this item keeps the menu current, so the test polls for the
		// English labels.
		Phone.waitFor(3000, () -> ((String[]) Phone.get(menu, "currentItems"))[0].equals("New Game"));
		assertTrue(game.menuLanguage);
		// FIRE on the same item switches the menu to Vietnamese and relabels the help, options and
		// sound forms.
		Phone.key(Phone.FIRE);
		Phone.waitFor(3000, () -> ((String[]) Phone.get(menu, "currentItems"))[0].equals("Ván mới"));
		assertEquals(false, game.menuLanguage);
		assertTrue(((StringItem) game.helpScreen.get(0)).getText().startsWith("SU DUNG"));
		assertEquals("CAP DO", game.settingsScreen.levelGauge.getLabel());
		assertEquals("Mau nen 1", game.settingsScreen.colorChoice.getString(0));
		assertEquals("Am Thanh", game.soundScreen.getSoundChoice().getLabel());
	}

	@Test
	public void optionsPickTheNextGamesLevelAndBackground() throws Exception
	{
		assertSame(game.settingsScreen, Phone.open(3));
		Gauge gauge = (Gauge) game.settingsScreen.get(0);
		ChoiceGroup colors = (ChoiceGroup) game.settingsScreen.get(1);
		try
		{
			// The options are read when New Game starts. The finally block puts back level 1 and
			// the first colour for later tests.
			gauge.setValue(3);
			colors.setSelectedIndex(2, true);
			Phone.back();
			PlayCanvas canvas = Phone.newGame();
			assertEquals(3, Phone.get(canvas, "level"));
			assertEquals(10, Phone.viruses(canvas));
			assertArrayEquals(new int[] { 0, 0, 255 }, (int[]) Phone.get(canvas, "backgroundColor"));
		}
		finally
		{
			gauge.setValue(1);
			colors.setSelectedIndex(0, true);
		}
	}

	@Test
	public void helpShowsTheTextInTheCurrentLanguage() throws Exception
	{
		assertSame(game.helpScreen, Phone.open(4));
		String text = ((StringItem) game.helpScreen.get(0)).getText();
		// The expected prefix follows the current language, because the language test may already
		// have run and left Vietnamese on.
		assertTrue(text, text.startsWith(game.menuLanguage ? "USE THE" : "SU DUNG"));
		Phone.back();
	}

	@Test
	public void highScoreShowsTheBestScoreReached() throws Exception
	{
		int best = Integer.parseInt(((StringItem) game.highScoreScreen.get(0)).getText());
		// Two losses, the second lower. For example, with best 0, scores 70 then 30 must leave
		// "70".
		loseWithScore(best + 70);
		loseWithScore(best + 30);
		assertSame(game.highScoreScreen, Phone.open(5));
		assertEquals(String.valueOf(best + 70), ((StringItem) game.highScoreScreen.get(0)).getText());
		Phone.back();
	}

	private static PlayCanvas loseWithScore(int score) throws Exception
	{
		PlayCanvas canvas = Phone.newGame();
		// A virus in row 2 reaches the spawn row, so the game ends as soon as the loop resumes.
		// The score set just before is the one recorded.
		Phone.arrange(canvas, new int[][] { { 2, 1, 18 } });
		canvas.score = score;
		Phone.command("Continue");
		Phone.waitFor(5000, () -> Phone.current() == game.sunnetCanvas);
		return canvas;
	}
}
