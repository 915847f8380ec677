/*
 * Draws and drives the start menu: a full-screen canvas that paints animated red-to-white gradient
 * frames around a five-row scrolling list of seven items, in English or Vietnamese, and moves or
 * activates the highlighted item on key presses. A MenuRefreshTask on a Timer advances animFrame
 * and pulseFrame and repaints, which moves the marker bars. paint reads those counters and the
 * selection state. Choosing an item does one of three things: it switches the display to another
 * app screen, toggles the language across the help, settings and sound screens, or builds and
 * starts a PlayCanvas. The PlayCanvas gets the settings screen's level and colour and a layout
 * mode picked from the screen height.
 */
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;

public final class MenuCanvas extends Canvas  {
    /**
     * Public so other code can read or set it. keyPressed flips it on action -201 and selectItem
     * clears it after a game starts. While it is false, paint shows only placeholder text and
     * selectItem ignores input.
     */
    public boolean showMenu = true;
    /**
     * Absolute index into currentItems of the highlighted row. Key handling keeps it between
     * scrollOffset and scrollOffset + 4, so the highlight always stays in the five visible rows.
     */
    private int selectedIndex = 0;
    /**
     * Starts at 1, so the menu opens in Vietnamese; paint picks currentItems from this value on
     * every frame.
     */
    private int languageIndex = 1; // 0: English, 1: Tiếng Việt
    /**
     * Index of the first visible row; with seven items it ranges from 0 to 2 (length minus five).
     */
    private int scrollOffset = 0; // Offset for scrolling items
    /**
     * Package-private so MenuRefreshTask can step it. paint uses it to slide the yellow marker
     * along the top and bottom strips; at width 240 the top marker's left edge moves from 30 to
     * 180 in steps of 15 before wrapping.
     */
    int animFrame = 0; // 0-10 for animation

    int pulseFrame = 0; // 0-10 for animation
    /**
     * Points at one of the two item arrays below. Both need at least five entries because paint
     * always draws five rows. Entry 2 holds the name of the other language, since that item
     * switches to it.
     */
    private String[] currentItems;
    private String[] vietnameseItems = {
        "Ván mới", "Bật/Tắt âm thanh", "English", "Tùy chọn", "Hướng dẫn", "Điểm cao", "Thoát"
    };
    private String[] englishItems = {
        "New Game", "Sound On/Off", "Tiếng Việt", "Setting", "Help", "Hight Score", "Exit"
    };
    private Timer timer;
    private TimerTask repaintTask;
    /**
     * The medium font's height sets all vertical spacing (strip positions and row pitch), while
     * item text is drawn in the small font.
     */
    private Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	
    // Layout modes
    private int layoutMode;
    /**
     * Chosen once in the constructor from the screen height and passed to PlayCanvas unchanged.
     */
    private static final int MODE_VERTICAL = 1;
    private static final int MODE_2D = 2;
    private static final int MODE_SIDE = 3;
 

    public MenuCanvas(DoctrisDeluxe app) {
        setFullScreenMode(true);
        this.app = app;      

        String[] disabledItems = new String[] {"1. Audition", "2. Pikachu","3. Kim Cương" , "4. Contra", "5. Fifa",  "6. Mario", "7. Pacman","8. Dò mìn", "9. Cờ vua",
				"10. Cờ tướng","12. Harry","13. Xếp hình",
			 
			"14. Xếp bài","15. Sudoku","16. Đào vàng","17. Line 98","18. Không chiến","19. Gấu trúc","20. Nông trại","21. Trồng hoa","22. Nuôi thú",
                    "23. Giải cứu","24. Ninja","25. Tẩu thoát",
                "26. Doremon","27. Gunbound","28. Hugo","29. Boom","30. RobinHood",
                "31. Khi con","32. Alibaba","33. Cướp biển",
                "34. Xây thành","35. Tank","36. Bắn trái cây",
                "37. Titanic","38. Cờ vây","39. Cá ngựa",
                "40. Phòng thủ","41. Cưa bom","42. Xếp thuốc","43. Boxing","44. Bi sắt",
                "45. UFO","46. Hứng trứng","47. Seven Seas","48. Tom And Jerry","49. Sắc màu","50. Pacman"
        };
        String[] disabledItemsKey = new String[] {"Audition", "Pikachu","KimCuong", "Contra", "Fifa",  "Mario", "Pacman","Domin", "Covua",
            "Cotuong","Harry","Xephinh",
            "Xepbai","Sudoku","Daovang","Line9","Khongchien","Gautruc","Nongtrai","Tronghoa","Nuoithu",
            "Giaicuu","Ninja","Tauthoat",
            "Doremon","Gunbound","Hugo","Boom","Robinhood",
            "Khicon","Alibaba","Cuopbien",
            "Xaythanh","Tank","bantraicay",
            "Titanic","Covay","Cangua",
            "phongthu","cuabom","Xepthuoc","Boxing","Bisat",
            "UFO","SaveEgg","7Seas","TomJerry","Sacmau","Pacman"
        };
        String[] disabledWallpapers = new String[] {
                       "1. Cute", "2. Love",  "e. Sexy",  
			"4. Sport", "5. Film",  "6. Thiên Nhiên","7. Tết Ngày lễ","8. Người đẹp","9. Phim hoạt hình",
			"10. Vũ khí","11. Bigbang","12. YouAreHandSome","13. BOF","14. Logo",
			"15. Kinh dị","16. Game","17. Cỏ 4 lá",
			"18. MU","19. Chelsea","20. Barca","21. Baby","22. Bikini",
                    "23. Super Junior","24. Doremon","25. Pink"
        };
        String[] disabledWallpapersKey = new String[] {
                 "Cute", "Love",  "Sexy",  
			"Sport", "Film",  "Nature","TET","Woman","Cartoon",
			"Weapon","Bigbang","YouAreHandSome","BOF","Logo",
			"Kinhdi","Game","Co4la",
			"MU","Chelsea","Barca","Baby","Bikini",
			"suju","Doremon","Pink"
            
        };
        String[] adsItems = new String[]{
                        "1. Nhạc chế 5", "2. Nhạc chế 1",  "3. Nhạc chế 2 ", "4. Nhạc chế 3", "5. Nhạc chế 4", "6. Top 1", "7. Top 2", "8. Top 3", "9. Top 4", "10. Top 5",
            "11. Quảng cáo 1", "12. Quảng cáo 2",  "13. Quảng cáo 3", "14. Quảng cáo 4", "15. Quảng cáo 5"
        };                      		
        String[] adsItemsKey = new String[]{
                   "nhacdoc5", "nhacdoc1",  "nhacdoc2", "nhacdoc3", "Nhacdoc4", "top1","top2","top3","top4","top5","quangcao1","quangcao2","quangcao3","quangcao4","quangcao5"
        };                         
	// Integer division sets the thresholds. A height of 256 or more gives MODE_VERTICAL (256/16 =
	// 16). A height from 192 to 255 gives MODE_2D (200/16 = 12, 200/12 = 16). Anything shorter
	// gives MODE_SIDE.
	if((getHeight()/16)>15){ 
    	    layoutMode = MODE_VERTICAL;
        }else if((getHeight()/12)>15){ 
    	    layoutMode = MODE_2D;
        }else{
    	    layoutMode = MODE_SIDE;
        }

        // Set up timer for repainting
        timer = new Timer();
        // The task only advances frames and repaints while this canvas is shown, so the timer
        // keeps running but does nothing while another screen is current.
        repaintTask = new MenuRefreshTask(this);
        timer.schedule(repaintTask, 0, 100); // Repaint every 100ms
    }

    protected final void paint(Graphics g) {
        // Fill entire screen with black background
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());

        if (showMenu) {
            int menuX = getWidth() / 2;
            // Centres a block five medium-font lines tall; the first item row starts at its top.
            int menuY = (getHeight() - mediumFont.getHeight() * 5) / 2;

            // Horizontal strips above and below the menu
            stripDirection = 1;
            // The frame edges sit three medium-font heights above and below the vertical centre;
            // e.g. height 320 and font height 16 give y = 112 and y = 208.
            int topStripY = (getHeight() - mediumFont.getHeight() * 6) / 2;
            int bottomStripY = (getHeight() + mediumFont.getHeight() * 6) / 2;
            // Each half starts at x = W/8 (left) or W/2 (right, since (W << 2) / 8 is W/2) and
            // spans 3W/8 + 1 pixels. At width 240 that is 30..120 and 120..210, meeting in the
            // middle with red at the outer ends and white at the centre.
            int stripWidth = getWidth() * 3 / 8 + 1; // Width for top/bottom strips
            drawGradientBar(g, rgb(0, 255, 0, 0), rgb(0, 255, 255, 255), getWidth() / 8, topStripY, stripWidth, 2, 0);
            drawGradientBar(g, rgb(0, 255, 255, 255), rgb(0, 255, 0, 0), (getWidth() << 2) / 8, topStripY, stripWidth, 2, 0);
            drawGradientBar(g, rgb(0, 255, 0, 0), rgb(0, 255, 255, 255), getWidth() / 8, bottomStripY, stripWidth, 2, 0);
            drawGradientBar(g, rgb(0, 255, 255, 255), rgb(0, 255, 0, 0), (getWidth() << 2) / 8, bottomStripY, stripWidth+1, 2, 0);

            // top 2
            drawGradientBar(g, rgb(0, 255, 255, 0), rgb(0, 255, 255, 255), getWidth()/8+animFrame*getWidth()/16,(getHeight()-6*mediumFont.getHeight())/2, 8, 2, 0);
            // bottom2
            drawGradientBar(g, rgb(0, 255, 255, 0), rgb(0, 255, 255, 255), getWidth()*7/8-animFrame*getWidth()/16-8, (getHeight()+6*mediumFont.getHeight())/2, 8, 2, 0);

            // Vertical strips on the left and right of the menu
            stripDirection = 0;
            // With stripDirection 0 the gradient runs top to bottom. Each side has an upper bar
            // from the top edge down to the centre (red to white) and a lower bar from the centre
            // down (white to red), each three medium heights plus one pixel tall.
            drawGradientBar(g, rgb(0, 255, 0, 0), rgb(0, 255, 255, 255), getWidth() / 8, (getHeight()-6*mediumFont.getHeight())/2, 2, 3 * mediumFont.getHeight()+1, 0);
            drawGradientBar(g, rgb(0, 255, 255, 255), rgb(0, 255, 0, 0), getWidth() / 8, getHeight()/2, 2, 3 * mediumFont.getHeight()+1, 0);
            drawGradientBar(g, rgb(0, 255, 0, 0), rgb(0, 255, 255, 255), getWidth()*7/8, (getHeight()-6*mediumFont.getHeight())/2, 2, 3 * mediumFont.getHeight()+1, 0);
            drawGradientBar(g, rgb(0, 255, 255, 255), rgb(0, 255, 0, 0), getWidth()*7/8, getHeight()/2, 2, 3 * mediumFont.getHeight()+1, 0);
            drawGradientBar(g, rgb(0, 255, 255, 255), rgb(0, 255, 0, 0), getWidth()*7/8, getHeight()/2, 2, 3 * mediumFont.getHeight()+1, 0);

            // top
            drawGradientBar(g, rgb(0, 255, 255, 0), rgb(0, 255, 255, 255), getWidth()/8,(getHeight()-12+(7-pulseFrame)*mediumFont.getHeight())/2,2,6,0);
            // bottom
            drawGradientBar(g, rgb(0, 255, 255, 0), rgb(0, 255, 255, 255), getWidth()*7/8, (getHeight()-0+(pulseFrame-7)*mediumFont.getHeight())/2, 2, 6, 0);
         
            // Update menu items
            if(languageIndex==0){
                currentItems=englishItems;
            }else{
                currentItems=vietnameseItems;
            }
            g.setFont(smallFont);
        // Draws exactly five rows starting at scrollOffset, each centred on menuX; the highlighted
        // row is red and the others are white.
        for (int i = scrollOffset; i < scrollOffset + 5; i++) {
            if (selectedIndex == i) {
                        g.setColor(255, 0, 0);
                    } else {
                        g.setColor(255, 255, 255);
                    }
                // Row pitch is fh*57/56 with integer division, so it equals fh for any font under
                // 56 pixels tall (16*57/56 = 16).
                g.drawString(
                    currentItems[i],
                    menuX - smallFont.stringWidth(currentItems[i]) / 2,
                    menuY + (i - scrollOffset) * (mediumFont.getHeight()*57/56),
                    0
	        );
	    }
		Runtime.getRuntime().gc();
		} else {
            g.setColor(255, 255, 255);
            // Placeholder shown while showMenu is false; the -201 action brings the menu back.
            g.drawString("Game here", getWidth()/29,getHeight()/2, 0);
        }
		Runtime.getRuntime().gc();
	}

    // The red channel is always full; the alpha and red arguments are not used.
    private static int rgb(int alpha, int red, int green, int blue) {
        // Example: rgb(0, 255, 0, 0) is 0xFF0000 red, rgb(0, 255, 255, 255) is 0xFFFFFF white, and
        // rgb(0, 255, 255, 0) is 0xFFFF00 yellow.
        return (255 << 16) | (green << 8) | blue;
    }

    /**
     * Static state read by drawGradientBar instead of a parameter, so paint must set it before
     * each group of bars. At 0 the bar is filled with horizontal lines and shades top to bottom;
     * at 1 it is filled with vertical lines and shades left to right.
     */
    private static int stripDirection = 1; // 0 = horizontal, 1 = vertical

    /**
     * Shades from leftColor at the first step to rightColor at the last, drawing one line per
     * pixel along the direction chosen by stripDirection.
     */
    private static void drawGradientBar(Graphics g, int leftColor, int rightColor, int x, int y, int width, int height, int depth) {
        int steps = 0 == stripDirection ? height : width;

        for (int i = 0; i < steps; i++) {
            // ratioRight falls from steps to 0 and ratioLeft rises from 0 to steps, so each
            // channel is a weighted average. With 4 steps the weights are (4,0), (2,2), (1,3),
            // (0,4): pure leftColor first and pure rightColor last. The divisor steps - 1 requires
            // a bar at least two pixels long in its shading direction.
            int ratioRight = steps * (steps - 1 - i) / (steps - 1);
            int ratioLeft = steps - ratioRight;

            int r = (((leftColor >> 16) & 0xFF) * ratioRight + ((rightColor >> 16) & 0xFF) * ratioLeft) / steps;
            int g1 = (((leftColor >> 8) & 0xFF) * ratioRight + ((rightColor >> 8) & 0xFF) * ratioLeft) / steps;
            int b1 = ((leftColor & 0xFF) * ratioRight + (rightColor & 0xFF) * ratioLeft) / steps;

            // Channels are recombined as 0xRRGGBB, the form setColor takes.
            int color = (r << 16) | (g1 << 8) | b1;
            g.setColor(color);

            if (0 == stripDirection) {
                int yPos = y + i;
                g.drawLine(x, yPos, x + width - 1, yPos);
            } else {
                int xPos = x + i;
                g.drawLine(xPos, y, xPos, y + height - 1);
            }
        }
    }

 
    /**
     * Raw key codes are translated by SoftKeyMapper, and the switch works only on the translated
     * value. Both values, and the constant -201, are printed to standard output on each press.
     */
    protected final void keyPressed(int keyCode) {
		System.out.println(""+keyCode);
		int actionKey=SoftKeyMapper.getInstance().mapKeyCode(keyCode);
		System.out.println(""+actionKey);
		System.out.println(-201);
        // Codes 223, 224 and -202 only repaint, and unlisted codes are ignored.
        switch (actionKey) {
          case 221: // Up
				// Moving up from the top visible row scrolls by one. From the first item it wraps
				// to the last item with the last five rows shown (seven items: selectedIndex 6,
				// scrollOffset 2).
				if (selectedIndex > 0) {
                    if (scrollOffset == selectedIndex) {
                        scrollOffset--;
					}
					selectedIndex--;
				} else {
                    selectedIndex = currentItems.length - 1;
                    scrollOffset = currentItems.length - 5;
                }
				repaint();
				break;
			 case 223:
				repaint();
				break;
        case 224:				
				repaint();
				break; 
           case 222: // Down
                if (selectedIndex < currentItems.length-1) {
                    // Moving down from the bottom visible row (scrollOffset + 4) scrolls by one.
                    // From the last item it wraps to the first with the list scrolled back to the
                    // top.
                    if (selectedIndex == scrollOffset + 4) {
                        scrollOffset++;
                    }
                    selectedIndex++;
                } else {
                    selectedIndex = 0;
                    scrollOffset = 0;
                }           
 				repaint();
				break;
            case -202:				
				repaint();
				break; 
            case -201: // Toggle menu visibility
                showMenu = !showMenu;
				repaint();
				break;          
			// Both -203 and 225 activate the highlighted item.
			case -203:
			case 225:
                selectItem();
				repaint();
				break;  
        }
    }


    /**
     * Acts on selectedIndex, whose positions match in both item arrays, so the cases follow the
     * list order. Nothing happens while the menu is hidden.
     */
    private void selectItem() {
		if(showMenu){
            switch (selectedIndex) {
                case 0: // Ván mới
                    // The menu is hidden only once the game is shown. If construction or start()
                    // throws, the exception is only printed and this canvas stays current with
                    // its menu.
                    if (app.soundScreen.getSoundChoice().isSelected(0)) {
                        app.sound = true;
                    } else {
                        app.sound = false;
                    }
					try {
                        Runtime.getRuntime().gc();
                        int[] colorSubArray = null;
                        // Maps settings colour index 1..9 to an RGB triple for PlayCanvas; index
                        // 0, or any other value, gives black.
                        switch(app.settingsScreen.colorChoice.getSelectedIndex()){
						  case 1:
                                colorSubArray = new int[] {181,165,123};
                                break;
                            case 2:
                                colorSubArray = new int[] {0,0 , 255};
                                break;
                            case 3:
                                colorSubArray = new int[] {255 ,128 , 192};
                                break;
                            case 4:
                                colorSubArray = new int[] {255 , 128, 0};
                                break;
                            case 5:
                                colorSubArray = new int[] {128, 255, 0};
                                break;
                            case 6:
                                colorSubArray = new int[] {255 , 128, 0};
                                break;
                            case 7:
                                colorSubArray = new int[] {128, 255, 255};
                                break;
                            case 8:
                                colorSubArray = new int[] {255, 255, 128};
                                break;
                            case 9:
                                colorSubArray = new int[] {128, 128, 64};
                                break;
                            default:
                                colorSubArray = new int[] {0, 0, 0};
                                break;
					}

                        // The second argument grows with the level gauge: level 0 gives 4 and
                        // level 3 gives 10. The same gauge value is passed again as the fourth
                        // argument.
                        PlayCanvas playCanvas = new PlayCanvas(app,
                                4 + 2 * app.settingsScreen.levelGauge.getValue(),
                                0,
                                app.settingsScreen.levelGauge.getValue(),
                                layoutMode,
                                colorSubArray,
                                6
                        );
                        playCanvas.start();

                        app.display.setCurrent(playCanvas);
                        showMenu = false;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (MediaException e) {
                        e.printStackTrace();
					}
                    break;
                case 1: // Set_Sound
                    Runtime.getRuntime().gc();
                    app.display.setCurrent(app.soundScreen);
                    break;
                case 2: // Chọn ngôn ngữ
                    Runtime.getRuntime().gc();
                    // Sets app.menuLanguage (true for English) before the three screens relabel,
                    // since SoundForm.refreshLabels reads that flag. selectedIndex is unchanged,
                    // so the highlight stays on this item in the new language.
                    if(languageIndex==1){
                        languageIndex=0;
                        currentItems=englishItems;
                        app.menuLanguage=true;
                    }else{
                        languageIndex=1;
                        currentItems=vietnameseItems;
                        app.menuLanguage=false;
                    }
                    app.helpScreen.updateText();
                    app.settingsScreen.applyLocale();
                    app.soundScreen.refreshLabels();
                    break;
                case 3: // Tùy chọn
                    Runtime.getRuntime().gc();
                    app.display.setCurrent(app.settingsScreen);
                    break;
                case 4: // Hướng dẫn
                    Runtime.getRuntime().gc();
                    app.display.setCurrent(app.helpScreen);
                    break;               
                case 5: // Điểm cao
                    Runtime.getRuntime().gc();
                    app.display.setCurrent(app.highScoreScreen);
                    break;
                case 6: // Thoát
                    app.destroyApp(true);
                    break;
            }
        }
	}
  

    /**
     * Application object giving access to the display, the other screens and the shared sound and
     * language flags.
     */
    private DoctrisDeluxe app;
}
