import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds the pair of tablet sprites. pivotColor and partnerColor pick the frame sets of the two
 * halves.
 */
final class SpriteCanvas extends GameCanvas
{
	public Sprite pivot;
	public Sprite partner;
	private SpriteImages frames = new SpriteImages();
	public boolean active = true;
	public boolean canMoveRight = true;
	public boolean canMoveLeft = true;
	public boolean canRotate = true;
	public int pivotColor;
	public int partnerColor;
	public int orientation = 0;

	// constructor
	public SpriteCanvas(PlayCanvas owner, int pivotColor, int partnerColor, int skin)
	{
		super(true);
		// initialize object fields
		this.pivotColor = pivotColor;
		this.partnerColor = partnerColor;		
		// load sprites and set frame sequences
		switch (skin)
		{
			// skin chooses the tile size: 1 gives 16 px, 2 gives 12 px, 3 gives 8 px. Any other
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

		switch (skin)
		{
			case 1:
				// pivot always takes set pivotColor+1 and partner takes set partnerColor+1. For
				// example, pivotColor=2, partnerColor=0 gives pivot Set3 and partner Set1. Values
				// outside 0–2 leave the default frame sequence.
				if (pivotColor==0 && partnerColor==0)
				{
					pivot.setFrameSequence(frames.tablet16Set1);
					partner.setFrameSequence(frames.tablet16Set1);
				}
				if (pivotColor==1 && partnerColor==1)
				{
					pivot.setFrameSequence(frames.tablet16Set2);
					partner.setFrameSequence(frames.tablet16Set2);
				}
				if (pivotColor==2 && partnerColor==2)
				{
					pivot.setFrameSequence(frames.tablet16Set3);
					partner.setFrameSequence(frames.tablet16Set3);
				}
				if (pivotColor==0 && partnerColor==1)
				{
					pivot.setFrameSequence(frames.tablet16Set1);
					partner.setFrameSequence(frames.tablet16Set2);
				}
				if (pivotColor==0 && partnerColor==2)
				{
					pivot.setFrameSequence(frames.tablet16Set1);
					partner.setFrameSequence(frames.tablet16Set3);
				}
				if (pivotColor==1 && partnerColor==2)
				{
					pivot.setFrameSequence(frames.tablet16Set2);
					partner.setFrameSequence(frames.tablet16Set3);
				}	
				if (pivotColor==1 && partnerColor==0)
				{
					partner.setFrameSequence(frames.tablet16Set1);
					pivot.setFrameSequence(frames.tablet16Set2);
				}
				if (pivotColor==2 && partnerColor==0)
				{
					partner.setFrameSequence(frames.tablet16Set1);
					pivot.setFrameSequence(frames.tablet16Set3);
				}
				if (pivotColor==2 && partnerColor==1)
				{
					partner.setFrameSequence(frames.tablet16Set2);
					pivot.setFrameSequence(frames.tablet16Set3);
				}
				
				
				break;

			case 2:

				// Same rule as the 16-pixel case, using the 12-pixel sets.
				if (pivotColor==0 && partnerColor==0)
				{
					pivot.setFrameSequence(frames.tablet12Set1);
					partner.setFrameSequence(frames.tablet12Set1);
				}
				if (pivotColor==1 && partnerColor==1)
				{
					pivot.setFrameSequence(frames.tablet12Set2);
					partner.setFrameSequence(frames.tablet12Set2);
				}
				if (pivotColor==2 && partnerColor==2)
				{
					pivot.setFrameSequence(frames.tablet12Set3);
					partner.setFrameSequence(frames.tablet12Set3);
				}
				if (pivotColor==0 && partnerColor==1)
				{
					pivot.setFrameSequence(frames.tablet12Set1);
					partner.setFrameSequence(frames.tablet12Set2);
				}
				if (pivotColor==0 && partnerColor==2)
				{
					pivot.setFrameSequence(frames.tablet12Set1);
					partner.setFrameSequence(frames.tablet12Set3);
				}
				if (pivotColor==1 && partnerColor==2)
				{
					pivot.setFrameSequence(frames.tablet12Set2);
					partner.setFrameSequence(frames.tablet12Set3);
				}	
				if (pivotColor==1 && partnerColor==0)
				{
					partner.setFrameSequence(frames.tablet12Set1);
					pivot.setFrameSequence(frames.tablet12Set2);
				}
				if (pivotColor==2 && partnerColor==0)
				{
					partner.setFrameSequence(frames.tablet12Set1);
					pivot.setFrameSequence(frames.tablet12Set3);
				}
				if (pivotColor==2 && partnerColor==1)
				{
					partner.setFrameSequence(frames.tablet12Set2);
					pivot.setFrameSequence(frames.tablet12Set3);
				}
				

				break;

			case 3:
				// Same rule as the 16-pixel case, using the 8-pixel sets.
				if (pivotColor==0 && partnerColor==0)
				{
					pivot.setFrameSequence(frames.tablet8Set1);
					partner.setFrameSequence(frames.tablet8Set1);
				}
				if (pivotColor==1 && partnerColor==1)
				{
					pivot.setFrameSequence(frames.tablet8Set2);
					partner.setFrameSequence(frames.tablet8Set2);
				}
				if (pivotColor==2 && partnerColor==2)
				{
					pivot.setFrameSequence(frames.tablet8Set3);
					partner.setFrameSequence(frames.tablet8Set3);
				}
				if (pivotColor==0 && partnerColor==1)
				{
					pivot.setFrameSequence(frames.tablet8Set1);
					partner.setFrameSequence(frames.tablet8Set2);
				}
				if (pivotColor==0 && partnerColor==2)
				{
					pivot.setFrameSequence(frames.tablet8Set1);
					partner.setFrameSequence(frames.tablet8Set3);
				}
				if (pivotColor==1 && partnerColor==2)
				{
					pivot.setFrameSequence(frames.tablet8Set2);
					partner.setFrameSequence(frames.tablet8Set3);
				}	
				if (pivotColor==1 && partnerColor==0)
				{
					partner.setFrameSequence(frames.tablet8Set1);
					pivot.setFrameSequence(frames.tablet8Set2);
				}
				if (pivotColor==2 && partnerColor==0)
				{
					partner.setFrameSequence(frames.tablet8Set1);
					pivot.setFrameSequence(frames.tablet8Set3);
				}
				if (pivotColor==2 && partnerColor==1)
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
