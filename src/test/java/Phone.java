import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts MicroEmulator headless with DoctrisDeluxe, once per JVM, and plays it as a
 * player does, with the default device's key codes and the screens' commands.
 */
final class Phone
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6;
	static DoctrisDeluxe game;
	static SplashCanvas splash;

	static DoctrisDeluxe start() throws Exception
	{
		if (game == null)
		{
			Headless.main(new String[] { "--appclassloader", "system", "DoctrisDeluxe" });
			waitFor(5000, () -> current() != null);
			splash = (SplashCanvas) current();
			game = (DoctrisDeluxe) MIDletBridge.getCurrentMIDlet();
			waitFor(15000, () -> current() == game.sunnetCanvas);
		}
		return game;
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess(game != null ? game : MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
	}

	static Displayable current()
	{
		return display().getCurrent();
	}

	/** Presses and releases a key; the play canvas still reads it once, as key states latch. */
	static void key(int code)
	{
		DisplayAccess display = display();
		display.keyPressed(code);
		display.keyReleased(code);
	}

	/** Chooses the current screen's command with this label, as its soft key does. */
	static void command(String label) throws Exception
	{
		Displayable d = current();
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (Vector) commands.invoke(d))
		{
			if (((Command) c).getLabel().trim().equals(label))
			{
				display().commandAction((Command) c, d);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d);
	}

	static void back() throws Exception
	{
		command("Back");
		waitFor(3000, () -> current() == game.sunnetCanvas);
	}

	/** Back to the visible menu with its first item highlighted. */
	static MenuCanvas toMenu() throws Exception
	{
		MenuCanvas menu = game.sunnetCanvas;
		if (current() != menu)
		{
			back();
		}
		if (!menu.showMenu)
		{
			key(LEFT_SOFT);
			waitFor(3000, () -> menu.showMenu);
		}
		for (int i = (Integer) get(menu, "selectedIndex"); i > 0; i--)
		{
			key(UP);
		}
		waitFor(3000, () -> (Integer) get(menu, "selectedIndex") == 0);
		return menu;
	}

	/** From the menu, moves the highlight down to an item and opens it. */
	static Displayable open(int item) throws Exception
	{
		Displayable menu = toMenu();
		for (int i = 0; i < item; i++)
		{
			key(DOWN);
		}
		key(FIRE);
		if (item != 2)
		{
			waitFor(3000, () -> current() != menu);
		}
		return current();
	}

	static PlayCanvas newGame() throws Exception
	{
		PlayCanvas canvas = (PlayCanvas) open(0);
		waitFor(3000, () -> piece(canvas) != null);
		return canvas;
	}

	/** The falling tablet. */
	static SpriteCanvas piece(PlayCanvas canvas)
	{
		Vector pieces = (Vector) get(canvas, "pieces");
		return pieces == null ? null : (SpriteCanvas) pieces.firstElement();
	}

	static int[][] board(PlayCanvas canvas)
	{
		return (int[][]) get(canvas, "board");
	}

	static int viruses(PlayCanvas canvas)
	{
		int count = 0;
		for (int[] row : board(canvas))
		{
			for (int cell : row)
			{
				count += cell >= 18 && cell <= 20 ? 1 : 0;
			}
		}
		return count;
	}

	/** Stops the loop, empties rows 1 to 14 and puts the cells given as {row, column, tile code}. */
	static void arrange(PlayCanvas canvas, int[][] cells) throws Exception
	{
		command("Stop");
		Thread.sleep(300);
		int[][] board = board(canvas);
		int[][] colors = (int[][]) get(canvas, "boardColors");
		for (int i = 1; i < 15; i++)
		{
			for (int j = 1; j < 9; j++)
			{
				board[i][j] = 15;
				colors[i][j] = 3;
			}
		}
		for (int[] cell : cells)
		{
			board[cell[0]][cell[1]] = cell[2];
			colors[cell[0]][cell[1]] = cell[2] >= 18 ? cell[2] - 18 : cell[2] % 3;
		}
	}

	static Object get(Object owner, String name)
	{
		try
		{
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	static void waitFor(long millis, BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out after " + millis + " ms");
			}
			Thread.sleep(20);
		}
	}
}
