import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit, in a JVM of its own, since it ends the MIDlet. */
public class ExitTest
{
	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		DoctrisDeluxe game = Phone.start();
		Phone.toMenu();
		Phone.key(Phone.UP);
		Phone.key(Phone.FIRE);
		Phone.waitFor(5000, () -> MIDletBridge.getCurrentMIDlet() != game);
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
	}
}
