import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds the pair of tablet sprites. The x and y fields pick the frame sets of the two halves and
 * are not screen positions.
 */
final class SpriteCanvas extends GameCanvas
{
	public Sprite pivot;
	public Sprite partner;
	private SpriteImages frames = new SpriteImages();
	public boolean active = true;
	public boolean looping = true;
	public boolean paused = true;
	public boolean flipped = true;
	public int x;
	public int y;
	public int frameCounter = 0;

	// constructor
	public SpriteCanvas(PlayCanvas child, int x, int y, int length)
	{
		super(true);
		// initialize object fields
		this.x = x;
		this.y = y;		
		// load sprites and set frame sequences
		switch (length)
		{
			// length chooses the tile size: 1 gives 16 px, 2 gives 12 px, 3 gives 8 px. Any other
			// value leaves both sprites null, and the positioning below then throws
			// NullPointerException.
			case 1:
				pivot = new Sprite(frames.getTablet16Image(), 16, 16);
				partner = new Sprite(frames.getTablet16Image(), 16, 16);
				break;
			case 2:
				pivot = new Sprite(frames.getTablet12Image(), 12, 12);
				partner = new Sprite(frames.getTablet12Image(), 12, 12);
				break;
			case 3:
				pivot = new Sprite(frames.getTablet8Image(), 8, 8);
				partner = new Sprite(frames.getTablet8Image(), 8, 8);
				break;
		}

		switch (length)
		{
			case 1:
				// pivot always takes set x+1 and partner takes set y+1. For example, x=2, y=0
				// gives pivot Set3 and partner Set1. Values outside 0–2 leave the default frame
				// sequence.
				if (x==0 && y==0)
				{
					pivot.setFrameSequence(frames.tablet16Set1);
					partner.setFrameSequence(frames.tablet16Set1);
				}
				if (x==1 && y==1)
				{
					pivot.setFrameSequence(frames.tablet16Set2);
					partner.setFrameSequence(frames.tablet16Set2);
				}
				if (x==2 && y==2)
				{
					pivot.setFrameSequence(frames.tablet16Set3);
					partner.setFrameSequence(frames.tablet16Set3);
				}
				if (x==0 && y==1)
				{
					pivot.setFrameSequence(frames.tablet16Set1);
					partner.setFrameSequence(frames.tablet16Set2);
				}
				if (x==0 && y==2)
				{
					pivot.setFrameSequence(frames.tablet16Set1);
					partner.setFrameSequence(frames.tablet16Set3);
				}
				if (x==1 && y==2)
				{
					pivot.setFrameSequence(frames.tablet16Set2);
					partner.setFrameSequence(frames.tablet16Set3);
				}	
				if (x==1 && y==0)
				{
					partner.setFrameSequence(frames.tablet16Set1);
					pivot.setFrameSequence(frames.tablet16Set2);
				}
				if (x==2 && y==0)
				{
					partner.setFrameSequence(frames.tablet16Set1);
					pivot.setFrameSequence(frames.tablet16Set3);
				}
				if (x==2 && y==1)
				{
					partner.setFrameSequence(frames.tablet16Set2);
					pivot.setFrameSequence(frames.tablet16Set3);
				}
				
				
				break;

			case 2:

				// Same rule as the 16-pixel case, using the 12-pixel sets.
				if (x==0 && y==0)
				{
					pivot.setFrameSequence(frames.tablet12Set1);
					partner.setFrameSequence(frames.tablet12Set1);
				}
				if (x==1 && y==1)
				{
					pivot.setFrameSequence(frames.tablet12Set2);
					partner.setFrameSequence(frames.tablet12Set2);
				}
				if (x==2 && y==2)
				{
					pivot.setFrameSequence(frames.tablet12Set3);
					partner.setFrameSequence(frames.tablet12Set3);
				}
				if (x==0 && y==1)
				{
					pivot.setFrameSequence(frames.tablet12Set1);
					partner.setFrameSequence(frames.tablet12Set2);
				}
				if (x==0 && y==2)
				{
					pivot.setFrameSequence(frames.tablet12Set1);
					partner.setFrameSequence(frames.tablet12Set3);
				}
				if (x==1 && y==2)
				{
					pivot.setFrameSequence(frames.tablet12Set2);
					partner.setFrameSequence(frames.tablet12Set3);
				}	
				if (x==1 && y==0)
				{
					partner.setFrameSequence(frames.tablet12Set1);
					pivot.setFrameSequence(frames.tablet12Set2);
				}
				if (x==2 && y==0)
				{
					partner.setFrameSequence(frames.tablet12Set1);
					pivot.setFrameSequence(frames.tablet12Set3);
				}
				if (x==2 && y==1)
				{
					partner.setFrameSequence(frames.tablet12Set2);
					pivot.setFrameSequence(frames.tablet12Set3);
				}
				

				break;

			case 3:
				// Same rule as the 16-pixel case, using the 8-pixel sets.
				if (x==0 && y==0)
				{
					pivot.setFrameSequence(frames.tablet8Set1);
					partner.setFrameSequence(frames.tablet8Set1);
				}
				if (x==1 && y==1)
				{
					pivot.setFrameSequence(frames.tablet8Set2);
					partner.setFrameSequence(frames.tablet8Set2);
				}
				if (x==2 && y==2)
				{
					pivot.setFrameSequence(frames.tablet8Set3);
					partner.setFrameSequence(frames.tablet8Set3);
				}
				if (x==0 && y==1)
				{
					pivot.setFrameSequence(frames.tablet8Set1);
					partner.setFrameSequence(frames.tablet8Set2);
				}
				if (x==0 && y==2)
				{
					pivot.setFrameSequence(frames.tablet8Set1);
					partner.setFrameSequence(frames.tablet8Set3);
				}
				if (x==1 && y==2)
				{
					pivot.setFrameSequence(frames.tablet8Set2);
					partner.setFrameSequence(frames.tablet8Set3);
				}	
				if (x==1 && y==0)
				{
					partner.setFrameSequence(frames.tablet8Set1);
					pivot.setFrameSequence(frames.tablet8Set2);
				}
				if (x==2 && y==0)
				{
					partner.setFrameSequence(frames.tablet8Set1);
					pivot.setFrameSequence(frames.tablet8Set3);
				}
				if (x==2 && y==1)
				{
					partner.setFrameSequence(frames.tablet8Set2);
					pivot.setFrameSequence(frames.tablet8Set3);
				}
				
				

				break;
		}
		// The pivot turns about its centre, so a rotation leaves it in its cell; about the default
		// reference pixel, the corner, setTransform would shift it by a cell.
		pivot.defineReferencePixel(pivot.getWidth() / 2, pivot.getHeight() / 2);
		// set initial position of pivot
		pivot.setPosition(pivot.getWidth() * 5, pivot.getHeight() * 2);
		// position partner just next to pivot
		partner.setTransform(Sprite.TRANS_MIRROR);
		// partner is mirrored and sits directly left of pivot. With 16-pixel tiles, pivot is
		// at (80,32) and partner at (64,32).
		partner.setPosition(pivot.getX() - partner.getWidth(), pivot.getY());
	}

}
