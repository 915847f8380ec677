/*
 * Works out which raw key codes a handset uses for its soft keys, clear key and one extra key,
 * then translates raw codes into a fixed set of game codes. The single instance is built when the
 * class loads. It first names the platform from a system property or from vendor classes that can
 * be loaded, and then each find method picks a code for that platform, partly by reading key names
 * from a canvas. mapKeyCode compares incoming codes against those stored values, so detection must
 * finish before any key is mapped, and the constructor does that.
 */
import javax.microedition.lcdui.Canvas;

public final class SoftKeyMapper {
	/**
	 * Holds one of nokia, SE, samsung, motorola, siemens, LG or NA, and every find method branches
	 * on these exact strings.
	 */
	private final String platform;
	/**
	 * Used only to read key names and game actions; the constructor creates it first because the
	 * find methods call it.
	 */
	private final Canvas keyCanvas;
	private int leftSoftKey;
	private int rightSoftKey;
	/**
	 * A find method returns 0 when it chooses no key, and the same holds for clearKey and
	 * extraKey.
	 */
	private int thirdSoftKey;
	private int clearKey;
	private int extraKey;

	// singleton
	private static final SoftKeyMapper instance = new SoftKeyMapper();

	// private constructor
	private SoftKeyMapper() {

		// private field initialization
		keyCanvas = new PlaceholderCanvas(this);

		// determine platform
		platform = detectPlatform();
		System.out.println("FlatForm Name:" + platform);
		
		// find out which key codes the soft keys and special keys use
		leftSoftKey = findLeftSoftKey();
		System.out.println("SOFTKEY_LEFT: " + leftSoftKey);
		rightSoftKey = findRightSoftKey();
		thirdSoftKey = findThirdSoftKey();
		clearKey = findClearKey();
		extraKey = findExtraKey();
	}
	
	static private String detectPlatform()
	{
		// Nokia and SonyEricsson: read the platform property
		try
		{
			// getProperty can return null; the NullPointerException that follows is swallowed like
			// any other failure, and detection falls through to the class probes.
			String p = System.getProperty("microedition.platform");
			if (p.indexOf("Nokia") != -1)
				return "nokia";
			if(p.indexOf("SonyEricsson")!=-1)
				return "SE";
		}
		catch (Throwable e) {}
		
		// Samsung
		try
		{
			// Class.forName throws when the class is absent, so each probe either returns at once
			// or moves on. The first class found decides, checked in the order Samsung, Motorola,
			// Siemens, LG.
			Class.forName("com.samsung.util.Vibration");
			return "samsung";
		}
		catch (Throwable e) {}
		
		
		// Motorola
		try
		{
			Class.forName("com.motorola.multimedia.Vibrator");
			return "motorola";
		}
		catch (Throwable e) {}
		try
		{
			Class.forName("com.motorola.graphics.j3d.Effect3D");
			return "motorola";
		}
		catch (Throwable e) {}
		try
		{
			Class.forName("com.motorola.multimedia.Lighting");
			return "motorola";
		}
		catch (Throwable e) {}
		try
		{
			Class.forName("com.motorola.multimedia.FunLight");
			return "motorola";
		}
		catch (Throwable e) {}
		
		// Siemens
		try
		{
			Class.forName("com.siemens.mp.io.File");
			return "siemens";
		}
		catch (Throwable e) {}
		
		// LG
		try
		{
			Class.forName("mmpp.media.MediaPlayer");
			return "LG";
		}
		catch (Throwable e) {}
		try
		{
			Class.forName("mmpp.phone.Phone");
			return "LG";
		}
		catch (Throwable e) {}
		try
		{
			Class.forName("mmpp.lang.MathFP");
			return "LG";
		}
		catch (Throwable e) {}
		try
		{
			Class.forName("mmpp.media.BackLight");
			return "LG";
		}
		catch (Throwable e) {}
		// unknown platform
		return "NA";
	}
	
	static public SoftKeyMapper getInstance()
	{
		return instance;
	}
	
	private int findLeftSoftKey()
	{
		try
		{
			if (platform.equals("motorola"))
			{
				// Names with SOFT and 1 are tested before names with SOFT and LEFT, and -21 is
				// tried before 21 and -20. For example, if code 21 is named Soft1, the result is
				// 21 unless -21 also matches. If no name matches, the result is -21.
				String n1="", n2="", n3="";
				// getKeyName throws IllegalArgumentException for a code the device rejects; the
				// name then stays empty and can match no test below.
				try {n1 = keyCanvas.getKeyName(-21).toUpperCase();}
				catch (IllegalArgumentException e) {}
				try {n2 = keyCanvas.getKeyName(21).toUpperCase();}
				catch (IllegalArgumentException e) {}
				try {n3 = keyCanvas.getKeyName(-20).toUpperCase();}
				catch (IllegalArgumentException e) {}
				
				// key names like "Soft1"
				if (n1.indexOf("SOFT")>=0 && n1.indexOf("1")>=0)
					return -21;
				if (n2.indexOf("SOFT")>=0 && n2.indexOf("1")>=0)
					return 21;
				if (n3.indexOf("SOFT")>=0 && n3.indexOf("1")>=0)
					return -20;
				// key names like "Soft Left"
				if (n1.indexOf("SOFT")>=0 && n1.indexOf("LEFT")>=0)
					return -21;
				if (n2.indexOf("SOFT")>=0 && n2.indexOf("LEFT")>=0)
					return 21;
				if (n3.indexOf("SOFT")>=0 && n3.indexOf("LEFT")>=0)
					return -20;
				
				
				return -21;			
			}
			else if (platform.equals("nokia"))
			{
				// Every platform except motorola and siemens gets -6, and NA gets it through the
				// final return.
				return -6;
			}
			else if (platform.equals("samsung"))
			{
				return -6;
			}
			else if (platform.equals("siemens"))
			{
				return -1;
			}
			else if(platform.equals("SE"))
			{
				return -6;
			}
			else if(!platform.equals("NA"))
			{
				return -6;
			}
		}
		catch (Throwable e) {}
		
		return -6;
	}

	private int findRightSoftKey()
	{
		try
		{
			if (platform.equals("motorola"))
			{
				// Names with SOFT and 2 are tested first, then names with SOFT and RIGHT. With no
				// match the result is -7, the same default as every other branch.
				String n1="", n2="", n3="";
				try {n1 = keyCanvas.getKeyName(21).toUpperCase();}
				catch (IllegalArgumentException e) {}
				try {n2 = keyCanvas.getKeyName(-22).toUpperCase();}
				catch (IllegalArgumentException e) {}
				try {n3 = keyCanvas.getKeyName(22).toUpperCase();}
				catch (IllegalArgumentException e) {}
				// key names like "Soft2"
				if (n2.indexOf("SOFT")>=0 && n2.indexOf("2")>=0)
					return -22;
				if (n1.indexOf("SOFT")>=0 && n1.indexOf("2")>=0)
					return -22;
				if (n3.indexOf("SOFT")>=0 && n3.indexOf("2")>=0)
					return 22;
				// key names like "Soft Right"
				if (n2.indexOf("SOFT")>=0 && n2.indexOf("RIGHT")>=0)
					return -21;
				if (n1.indexOf("SOFT")>=0 && n1.indexOf("RIGHT")>=0)
					return 22;
				if (n3.indexOf("SOFT")>=0 && n3.indexOf("RIGHT")>=0)
					return -22;

				return -7;
			}
			else if (platform.equals("nokia"))
			{
				return -7;
			}
			else if (platform.equals("samsung"))
			{
				return -7;
			}
			else if (platform.equals("siemens"))
			{
				// If the device rejects -4, getKeyName throws, and the outer catch returns -7.
				String n = keyCanvas.getKeyName(-4).toUpperCase();				
				if (n.indexOf("SOFT")>=0)
				{					
					if (n.indexOf("4")>=0)
						return -4;
					if (n.indexOf("RIGHT") >= 0)
						return -4;
				
				}
				return -7;
			}
			else if (platform.equals("SE"))
			{
				return -7;
			}
			else if(platform.equals("NA"))
			{
				// look for a right soft key name
				for (int i = -125; i<=125; i++)
				{
					if (i==0) i++;
					String n = keyCanvas.getKeyName(i).toUpperCase();
					if(n.indexOf("SOFT")>=0 && (n.indexOf("2")>=0 || n.indexOf("4") >=0 ||n.indexOf("RIGHT") >=0))
						return -7;
				}
			}
		}
		catch (Throwable e) {}
		
		return -7;
	}
	
	private int findThirdSoftKey()
	{
		try
		{
			// Motorola and Nokia get a third key only when the probed code's name contains SOFT;
			// otherwise they get 0, as Samsung and Siemens do.
			if (platform.equals("motorola"))
			{
				String n = keyCanvas.getKeyName(-23).toUpperCase();
				if (n.indexOf("SOFT")>=0)
					return -23;
				else return 0;
			}
			else if (platform.equals("nokia"))
			{
				String n = keyCanvas.getKeyName(-5).toUpperCase();
				if(n.indexOf("SOFT") >= 0)
					return -5;
				return 0;
			}
			else if (platform.equals("samsung"))
			{
				return 0;
			}
			else if (platform.equals("siemens"))
			{
				return 0;
			}
			else if (platform.equals("SE"))
			{
				return -10;
			}
		}
		catch (Throwable e) {}
		
		return 0;
	}

	private int findClearKey()
	{
		try
		{
			if (platform.equals("motorola"))
			{
				return 0;
			}
			else if (platform.equals("nokia"))
			{
				String n = keyCanvas.getKeyName(-8).toUpperCase();
				if(n.indexOf("CLEAR")>=0)
					return -8;
				else
					return -8;
			}
			else if (platform.equals("samsung"))
			{
				// Samsung keeps -8 only if that key's name mentions CLEAR, and gets 0 otherwise.
				String n = keyCanvas.getKeyName(-8).toUpperCase();
				if(n.indexOf("CLEAR")>=0)
					return -8;
				else
					return 0;
				
			}
			else if (platform.equals("siemens"))
			{
				return 0;
			}
			else if (platform.equals("SE"))
			{
				String n = keyCanvas.getKeyName(-8).toUpperCase();
				if(n.indexOf("CLEAR")>=0)
					return -8;
				else if(n.indexOf("C")>=0)
					return -8;
				else
					return -8;
			}
			// LG and NA reach this line and get 0; only an exception thrown inside a branch leads
			// to the -8 below.
			return 0;
		}
		catch (Throwable e) {}
		
		return -8;
	}
	
	private int findExtraKey()
	{
		try
		{
			// Only SE gets an extra key; every other platform falls through to 0.
			if (platform.equals("motorola"))
			{
			}
			else if (platform.equals("nokia"))
			{
			}
			else if (platform.equals("samsung"))
			{
			}
			else if (platform.equals("siemens"))
			{
			}
			else if (platform.equals("SE"))
			{
				return -11;
			}
		}
		catch (Throwable e) {}
		
		return 0;
	}

	/**
	 * Number keys map to 200 plus the digit, star to 212 and pound to 211. The detected special
	 * keys map to -201 to -205, and -50 maps to -207. The up, down, left, right and fire game
	 * actions map to 221 to 225, and anything else gives 254.
	 */
	final public int mapKeyCode(int keyCode)
	{
		switch (keyCode)
		{
			case Canvas.KEY_NUM0:	return 200;
			case Canvas.KEY_NUM1:	return 201;
			case Canvas.KEY_NUM2:	return 202;
			case Canvas.KEY_NUM3:	return 203;
			case Canvas.KEY_NUM4:	return 204;
			case Canvas.KEY_NUM5:	return 205;
			case Canvas.KEY_NUM6:	return 206;
			case Canvas.KEY_NUM7:	return 207;
			case Canvas.KEY_NUM8:	return 208;
			case Canvas.KEY_NUM9:	return 209;
			case Canvas.KEY_STAR:	return 212;
			case Canvas.KEY_POUND:	return 211;
		}
		
		System.out.print("keycode: " + keyCode + " - SoftKey_Left: " + rightSoftKey);
		
		// The checks run in this order, so when two stored codes are equal the earlier test wins.
		// For example, with clearKey and thirdSoftKey both 0, a key code of 0 returns -204.
		if (keyCode == leftSoftKey)
			return -201;
		
		if (keyCode == rightSoftKey)
			return -202;
		
		if (keyCode == clearKey)
			return -204;
		
		if (keyCode == extraKey)
			return -205;
		
		if (keyCode == thirdSoftKey)
			return -203;
		
		// camera key
		if (keyCode == -50)
			return -207;
		
		// map game actions
		int ga;
		try 
		{
			// getGameAction throws IllegalArgumentException for an invalid key code, which maps to
			// 254, the same result as a valid code with no matching action.
			ga = keyCanvas.getGameAction(keyCode);
			if (ga == Canvas.UP)
				return 221;
		}
		catch (IllegalArgumentException e)
		{
			return 254;
		}
		
		if (ga == Canvas.DOWN)
			return 222;
		
		if (ga == Canvas.LEFT)
			return 223;
		
		if (ga == Canvas.RIGHT)
			return 224;
		
		if (ga == Canvas.FIRE)
			return 225;
		
		return 254;
	}
}
