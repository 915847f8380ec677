import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * The game's sprite sheets, one row of square frames each, and their frame sequences. A virus
 * sheet holds three animation frames for each of the three colours, a tablet sheet the half and
 * the lone half for each colour, a tube sheet the cap, side and corner, and a car sheet one frame.
 * Each sheet is loaded once and shared.
 */
final class SpriteImages
{
	private static final Hashtable loaded = new Hashtable();

	public int[] virus16Set1 = { 0, 1, 2 }, virus12Set1 = virus16Set1, virus8Set1 = virus16Set1;
	public int[] virus16Set2 = { 3, 4, 5 }, virus12Set2 = virus16Set2, virus8Set2 = virus16Set2;
	public int[] virus16Set3 = { 6, 7, 8 }, virus12Set3 = virus16Set3, virus8Set3 = virus16Set3;
	public int[] tablet16Set1 = { 0, 1 }, tablet12Set1 = tablet16Set1, tablet8Set1 = tablet16Set1;
	public int[] tablet16Set2 = { 2, 3 }, tablet12Set2 = tablet16Set2, tablet8Set2 = tablet16Set2;
	public int[] tablet16Set3 = { 4, 5 }, tablet12Set3 = tablet16Set3, tablet8Set3 = tablet16Set3;

	public Image getVirus16Image() { return load("/virus16.png"); }
	public Image getVirus12Image() { return load("/virus12.png"); }
	public Image getVirus8Image() { return load("/virus8.png"); }
	public Image getTablet16Image() { return load("/tablet16.png"); }
	public Image getTablet12Image() { return load("/tablet12.png"); }
	public Image getTablet8Image() { return load("/tablet8.png"); }
	public Image getTube16Image() { return load("/tube16.png"); }
	public Image getTube12Image() { return load("/tube12.png"); }
	public Image getTube8Image() { return load("/tube8.png"); }
	public Image getCar20Image() { return load("/car20.png"); }
	public Image getCar16Image() { return load("/car16.png"); }
	public Image getCar12Image() { return load("/car12.png"); }

	private static Image load(String name)
	{
		Image image = (Image) loaded.get(name);
		if (image == null)
		{
			try
			{
				image = Image.createImage(name);
			}
			catch (IOException e)
			{
				throw new RuntimeException(name + ": " + e.getMessage());
			}
			loaded.put(name, image);
		}
		return image;
	}
}
