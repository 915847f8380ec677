/*
 * Checks scoring, clearing, falling, menu scrolling and game-over rules against the real game loop
 * on the shared headless MIDlet. Each board test stops the loop, writes cells with Phone.arrange,
 * then resumes with Continue and polls the board.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that play rests on, on the headless phone; boards are arranged, then the real loop runs. */
public class GameRulesTest
{
	private static DoctrisDeluxe game;

	@BeforeClass
	public static void start() throws Exception
	{
		game = Phone.start();
	}

	@Test
	public void softKeyMapperMapsRawKeyCodesToGameCodes()
	{
		SoftKeyMapper mapper = SoftKeyMapper.getInstance();
		for (int digit = 0; digit <= 9; digit++)
		{
			assertEquals(200 + digit, mapper.mapKeyCode(Canvas.KEY_NUM0 + digit));
		}
		assertEquals(212, mapper.mapKeyCode(Canvas.KEY_STAR));
		assertEquals(211, mapper.mapKeyCode(Canvas.KEY_POUND));
		assertEquals(-201, mapper.mapKeyCode(Phone.LEFT_SOFT));
		assertEquals(-202, mapper.mapKeyCode(-7));
		assertEquals(-207, mapper.mapKeyCode(-50));
		assertEquals(221, mapper.mapKeyCode(Phone.UP));
		assertEquals(222, mapper.mapKeyCode(Phone.DOWN));
		assertEquals(223, mapper.mapKeyCode(Phone.LEFT));
		assertEquals(224, mapper.mapKeyCode(Phone.RIGHT));
		assertEquals(225, mapper.mapKeyCode(Phone.FIRE));
		// Raw codes not listed above map to 254, as 1000 does.
		assertEquals(254, mapper.mapKeyCode(1000));
	}

	@Test
	public void menuWindowScrollsAndWrapsAtBothEnds() throws Exception
	{
		MenuCanvas menu = Phone.toMenu();
		// Down to items 1 to 6, then wrapping to 0; Up wrapping to 6, then back down to 0.
		int[] downOffsets = { 0, 0, 0, 0, 1, 2, 0 };
		// The offsets fit a window of five rows. Items 5 and 6 push the offset to 1 and 2, and
		// wrapping down to 0 resets it. Wrapping up to 6 sets it to 2, where it stays until the
		// highlight reaches item 1.
		for (int i = 1; i <= 7; i++)
		{
			Phone.key(Phone.DOWN);
			assertMenu(menu, i % 7, downOffsets[i - 1]);
		}
		int[] upOffsets = { 0, 1, 2, 2, 2, 2, 2 };
		for (int i = 6; i >= 0; i--)
		{
			Phone.key(Phone.UP);
			assertMenu(menu, i, upOffsets[i]);
		}
	}

	@Test
	public void runsOfFourOrMoreInARowAndInAColumnClearAndScoreEachVirus() throws Exception
	{
		PlayCanvas canvas = Phone.newGame();
		Phone.arrange(canvas, new int[][] {
			{ 14, 1, 19 }, { 14, 2, 13 }, { 14, 3, 19 }, { 14, 4, 13 },
			{ 14, 8, 20 }, { 13, 8, 14 }, { 12, 8, 14 }, { 11, 8, 20 }, { 10, 8, 14 },
			{ 12, 1, 18 }, { 12, 2, 18 }, { 12, 3, 18 } });
		Phone.command("Continue");
		int[][] board = Phone.board(canvas);
		Phone.waitFor(3000, () -> board[14][1] == 15 && board[10][8] == 15);
		// Four viruses are cleared, two in the row-14 run of colour 1 and two in the column-8 run
		// of five of colour 2, so the score is 4 × 10 = 40.
		assertEquals(40, canvas.score);
		for (int j = 1; j <= 4; j++)
		{
			assertEquals(15, board[14][j]);
		}
		for (int i = 10; i <= 14; i++)
		{
			assertEquals(15, board[i][8]);
		}
		// The row-12 run is only three long, so it stays between the border 16 and the empty 15.
		assertArrayEquals(new int[] { 16, 18, 18, 18, 15 }, Arrays.copyOf(board[12], 5));
	}

	@Test
	public void virusWhereARowRunCrossesAColumnRunScoresOnce() throws Exception
	{
		PlayCanvas canvas = Phone.newGame();
		Phone.arrange(canvas, new int[][] {
			{ 14, 1, 19 }, { 14, 2, 13 }, { 14, 3, 13 }, { 14, 4, 13 },
			{ 13, 1, 13 }, { 12, 1, 13 }, { 11, 1, 13 } });
		int blocksLeft = (Integer) Phone.get(canvas, "blocksLeft");
		Phone.command("Continue");
		int[][] board = Phone.board(canvas);
		Phone.waitFor(3000, () -> board[14][1] == 15 && board[11][1] == 15);
		// The virus at [14][1] ends both the row run and the column run, yet it scores 10 only
		// once, and blocksLeft drops by one.
		assertEquals(10, canvas.score);
		assertEquals(blocksLeft - 1, Phone.get(canvas, "blocksLeft"));
	}

	@Test
	public void halfWhosePartnerIsClearedBecomesALoneHalfAndFalls() throws Exception
	{
		PlayCanvas canvas = Phone.newGame();
		// A tablet with its colour-0 half on a colour-0 column, and a whole tablet on the floor.
		Phone.arrange(canvas, new int[][] {
			{ 10, 4, 7 }, { 10, 5, 0 }, { 11, 5, 12 }, { 12, 5, 12 }, { 13, 5, 12 }, { 14, 5, 20 },
			{ 14, 1, 6 }, { 14, 2, 1 } });
		Phone.command("Continue");
		int[][] board = Phone.board(canvas);
		// Column 5 rows 10 to 13 form a colour-0 run of four and clear. Code 7 at [10][4] loses
		// its partner and falls to the floor as the lone half 13, keeping colour 1 by code % 3.
		Phone.waitFor(3000, () -> board[14][4] == 13);
		for (int i = 10; i <= 13; i++)
		{
			assertEquals(15, board[i][4]);
			assertEquals(15, board[i][5]);
		}
		// The tablet on the floor, away from the run, keeps both codes.
		assertEquals(6, board[14][1]);
		assertEquals(1, board[14][2]);
	}

	@Test
	public void gameEndsWhenTheStackReachesTheSpawnRow() throws Exception
	{
		PlayCanvas canvas = Phone.newGame();
		int[][] column = new int[12][];
		for (int i = 0; i < 12; i++)
		{
			// Colours cycle 0, 1, 2 up column 1, so no four match and the stack stays at row 3.
			column[i] = new int[] { 3 + i, 1, 18 + i % 3 };
		}
		Phone.arrange(canvas, column);
		Phone.command("Continue");
		Thread.sleep(1000);
		// A stack topping out at row 3 does not end the game.
		assertNotNull(Phone.get(canvas, "thread"));
		assertSame(canvas, Phone.current());
		// The cell is written into row 2 while the loop runs, and the game ends.
		Phone.board(canvas)[2][1] = 18;
		Phone.waitFor(3000, () -> Phone.get(canvas, "thread") == null);
		Phone.waitFor(5000, () -> Phone.current() == game.sunnetCanvas);
	}

	@Test
	public void colourPickedAfterSwitchingTheLanguageTwiceIsTheGamesBackground() throws Exception
	{
		MenuCanvas menu = Phone.toMenu();
		Phone.open(2);
		// Waits for English first, because tests run in any order and the language may already be
		// switched.
		Phone.waitFor(3000, () -> game.menuLanguage && ((String[]) Phone.get(menu, "currentItems"))[0].equals("New Game"));
		Phone.key(Phone.FIRE);
		Phone.waitFor(3000, () -> !game.menuLanguage);
		assertSame(game.settingsScreen, Phone.open(3));
		// After relabelling, the form still holds only the gauge and the colour choice.
		assertEquals(2, game.settingsScreen.size());
		ChoiceGroup shown = (ChoiceGroup) game.settingsScreen.get(1);
		assertEquals("Mau nen 3", shown.getString(2));
		shown.setSelectedIndex(2, true);
		Phone.back();
		PlayCanvas canvas = Phone.newGame();
		// The third colour chosen on the relabelled form becomes the pure blue background.
		assertArrayEquals(new int[] { 0, 0, 255 }, (int[]) Phone.get(canvas, "backgroundColor"));
	}

	private static void assertMenu(MenuCanvas menu, int item, int offset) throws Exception
	{
		// Keys are handled asynchronously, so the index is polled before the offset is checked.
		Phone.waitFor(3000, () -> (Integer) Phone.get(menu, "selectedIndex") == item);
		assertEquals(offset, Phone.get(menu, "scrollOffset"));
	}
}
