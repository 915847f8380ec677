/*
 * Draws a full-screen splash and, once its finished field is 0, stops its timer and hands the
 * display to the midlet's sunnetCanvas. A timer task created in the constructor runs every 150 ms
 * from the start. paint reads the package-visible splashPhase, pulse, finished and colour arrays,
 * so whatever changes those fields decides what each frame shows. A positive splashPhase draws the
 * logo screen, and any other value draws the text screen.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SplashCanvas extends Canvas implements Runnable
{
	private Timer timer;
	private TimerTask splashTask;
	private DoctrisDeluxe midlet;
	private Font smallFont;
	private Font largeFont;
	private String brandS = "S";
	private String brandUn = "UN";
	private String brandN = "N";
	private String brandEt = "ET";
	private int brandWidth;
	/**
	 * paint reads splashPhase and pulse but never reads tick.
	 */
	int splashPhase = 1, tick = 1, pulse = 1;
	private int[] backgroundColor;
	int[] foregroundColor, textColor;
	/**
	 * A value of 0 ends the splash on the next paint; any other value keeps it running.
	 */
	int finished = 1;
	public boolean active = true;
	
	
	// constructor
	public SplashCanvas(DoctrisDeluxe midlet)
	{
		timer = new Timer();
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		// The whole label measured in the large font; the layout below centres the mixed-font
		// pieces against this width.
		brandWidth = largeFont.stringWidth(brandS + brandUn + brandN + brandEt);
		setFullScreenMode(true);
		backgroundColor = new int[] { 0, 0, 0 };
		foregroundColor = new int[] { 0, 0, 0 };
		textColor = new int[] { 0, 0, 0 };
		
		this.midlet = midlet;
		splashTask = new AnimationTask(this);
		// Runs at once and then every 150 ms until paint cancels the timer.
		timer.schedule(splashTask, 0L, 150L);
	}

	
	protected final void paint(Graphics g)
	{
		if(splashPhase > 0)
		{
			// x,y is the top-left corner of a 40-pixel-wide box that starts 20 pixels left of the
			// screen centre. On a 176×208 screen, x is 68 and y is 74.
			int x = getWidth() / 2 - 20, y = getHeight() / 2 - 30;
			
			//Clear the canvas in background color
			g.setColor(backgroundColor[0], backgroundColor[1], backgroundColor[2]);
			g.fillRect(0, 0, getWidth(), getHeight());
			
			// Draw rays in foreground color
			g.setColor(foregroundColor[0], foregroundColor[1], foregroundColor[2]);
			// Seven 16-degree wedges cut from 30-pixel circles form the rays, and the discs drawn
			// next cover their inner ends.
			g.fillArc(x - 28, y + 6, 30, 30, -8, 16);
			g.fillArc(x + 35, y + 6, 30, 30, -188, 16);
			g.fillArc(x - 26, y - 10, 30, 30, -38, 16);
			g.fillArc(x + 33, y - 10, 30, 30, -155, 16);
			g.fillArc(x - 16, y - 24, 30, 30, -68, 16);
			g.fillArc(x + 21, y - 24, 30, 30, -128, 16);
			g.fillArc(x + 3, y - 30, 30, 30, -98, 16);
			// Middle circle
			g.setColor(backgroundColor[0], backgroundColor[1], backgroundColor[2]);
			// A 34-pixel background disc with a 29-pixel foreground disc inside it leaves a thin
			// gap between the rays and the centre.
			g.fillArc(x, y, 34, 34, 0, 360);
			g.setColor(foregroundColor[0], foregroundColor[1], foregroundColor[2]);
			g.fillArc(x + 3, y + 3, 29, 29, 0, 360);
			
			// Draw text
			g.setColor(backgroundColor[0], backgroundColor[1], backgroundColor[2]);
			// Clears everything from y+26 down, which also trims the bottom 8 pixels of the
			// 34-pixel disc and gives the text a clear band.
			g.fillRect(0, y + 26, getWidth(), getHeight());
			g.setColor(textColor[0], textColor[1], textColor[2]);
			g.setFont(largeFont);
			// Each piece starts at x + (40 - brandWidth)/2 plus the widths of the pieces before
			// it; doubling those widths inside the halved sum adds them whole. For example, a
			// brandWidth of 60 puts the first letter at x-10.
			g.drawString(brandS, x + (40 - brandWidth) / 2, y + 26, Graphics.TOP | Graphics.LEFT);
			g.setFont(smallFont);
			// Small-font pieces drop by 5/6 of the height difference between the fonts; with
			// heights 20 and 14 that is 5 pixels.
			g.drawString(brandUn, x + (40 - brandWidth + 2 * largeFont.stringWidth(brandS)) / 2, y + 26 + ((largeFont.getHeight() - smallFont.getHeight()) * 5) / 6, Graphics.TOP | Graphics.LEFT);
			g.setFont(largeFont);
			g.drawString(brandN, x + (40 - brandWidth + 2 * largeFont.stringWidth(brandS) + 2 * smallFont.stringWidth(brandUn)) / 2, y + 26, Graphics.TOP | Graphics.LEFT);
			g.setFont(smallFont);
			g.drawString(brandEt, x + (40 - brandWidth + 2 * largeFont.stringWidth(brandS + brandN) + 2 * smallFont.stringWidth(brandUn)) / 2, y + 26 + ((largeFont.getHeight() - smallFont.getHeight()) * 5) / 6, Graphics.TOP | Graphics.LEFT);
			
			// Draw website
			g.drawString("www.studio.example", x + (34 - smallFont.stringWidth("www.studio.example")) / 2, y + 26 + largeFont.getHeight(), Graphics.TOP | Graphics.LEFT);

			// Draw lines
			g.setColor(backgroundColor[0], backgroundColor[1], backgroundColor[2]);
			// Three one-pixel background lines, at 1/3, 1/2 and 2/3 of the large font's height,
			// cut across the label.
			g.fillRect(0, y + 26 + largeFont.getHeight() / 3, getWidth(), 1);
			g.fillRect(0, y + 26 + largeFont.getHeight() / 2, getWidth(), 1);
			g.fillRect(0, y + 26 + (largeFont.getHeight() << 1) / 3, getWidth(), 1);
		}
		else
		{
			//Clear the canvas in background color
			g.setColor(backgroundColor[0], backgroundColor[1], backgroundColor[2]);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setFont(largeFont);
			g.setColor(textColor[0], textColor[1], textColor[2]);
			g.drawString("Giới thiệu", (getWidth() - largeFont.stringWidth("Giới thiệu")) / 2, getHeight() / 3, Graphics.TOP | Graphics.LEFT);
		

			
			if (pulse < 0)
			{
				if (finished == 0)
				{
					g.setColor(backgroundColor[0], backgroundColor[1], backgroundColor[2]);
					g.fillRect(0, 0, getWidth(), getHeight());
				}
				g.setFont(largeFont);
				// Red is inverted from the foreground colour, while green and blue are kept.
				g.setColor(255 - foregroundColor[0], foregroundColor[1], foregroundColor[2]);
				g.drawString("Yo!AV", (getWidth() - largeFont.stringWidth("Yo!AV")) / 2, getHeight() / 2, Graphics.TOP | Graphics.LEFT);

				// On the last frame the text stays up for one second before the display switch
				// below; the sleep holds the painting thread.
				if (finished == 0)
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
			}
		}

		if (finished == 0)
		{
			// The timer is cancelled before the display changes, so the task runs no more after
			// this frame.
			timer.cancel();
			
			midlet.display.setCurrent(midlet.sunnetCanvas); 
		}
		Runtime.getRuntime().gc();
	}

	
	public final void run()
	{

	}

}
