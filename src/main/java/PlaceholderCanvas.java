import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A canvas that is never shown. SoftKeyMapper asks it for key names and game actions, which only
 * a Canvas can answer.
 */
final class PlaceholderCanvas extends Canvas
{
	PlaceholderCanvas(SoftKeyMapper mapper)
	{
	}

	protected final void paint(Graphics g)
	{
	}
}
