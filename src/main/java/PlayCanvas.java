/*
 * Runs one level of a falling two-cell tablet puzzle. The constructor builds a walled board of 16
 * rows by 10 columns, scatters viruses in its lower rows and queues a falling piece and a preview
 * piece. start() then launches run() on its own thread, and each frame of run() tests the piece
 * against the board, moves it by gravity and key input, locks it in as tile codes, clears
 * same-colored runs of four or more, lets loose tiles fall, spawns the next piece and repaints
 * through drawPanel. All these steps share the board, its parallel color array and the piece
 * queue, and they map sprite positions to cells by dividing pixel coordinates by the tile size. A
 * level ends in a game-over screen when row 2 holds a locked cell, in a new canvas for the next
 * level when blocksLeft reaches zero, or in a return to the menu through the Back command.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Implements Runnable so the game loop runs on a thread of its own, and CommandListener so the
 * Stop, Continue and Back soft commands reach commandAction on the UI thread.
 */
public final class PlayCanvas extends GameCanvas implements Runnable, CommandListener {

    /**
     * Queue of SpriteCanvas pieces. Element 0 is the falling piece and element 1 the preview shown
     * in the side panel. When a piece locks, run() removes element 0 and appends a new preview, so
     * the queue always holds two pieces between frames.
     */
    private Vector pieces;
    /**
     * Target frame length in milliseconds. run() waits out whatever part of it the frame's work
     * did not use.
     */
    private int frameDelay;

    /**
     * Number of viruses placed when the level starts. The next level is built with two more, until
     * this value reaches 24.
     */
    private int totalBlocks;
    /**
     * Lowered by one for each virus cleared in a row or column run. Reaching 0 completes the
     * level.
     */
    private int blocksLeft;

    private LayerManager layers;
    private Thread thread;
    /**
     * Cleared by Stop and set again by Continue. While it is false, run() keeps looping and
     * waiting but skips every game update and all painting.
     */
    private boolean running;

    /**
     * Cell codes indexed [row][column]. 16 is wall, 15 is empty, 18 to 20 are viruses, and 0 to 14
     * are tablet tiles. For tiles, code / 3 gives the shape (0 right half of a horizontal pair, 1
     * lower half of a vertical pair, 2 left half, 3 upper half, 4 single cell), and code % 3 gives
     * the color, as it does for viruses. boardColors holds that color, 0 to 2, for every filled
     * cell and 3 for empty and wall cells.
     */
    private int[][] board;
    //the colors of the board
    private int[][] boardColors;
    private int[][] boardAux;

    private SpriteImages sprites;

    private Command stopCommand;
    private Command continueCommand;
    private Command backCommand;
    private DoctrisDeluxe game;

    /**
     * Carried into the next level's canvas. Each cleared virus adds 10.
     */
    public int score;
    private int level;
    /**
     * Selects the tile size: 1 is 16 pixels, 2 is 12 and 3 is 8. Only these three values are
     * handled by the switches that build sprites.
     */
    private int skin;
    /**
     * Board height, set to 16. Most scans use rows - 2, which is 14, as the lowest playable row,
     * because row 15 is wall.
     */
    private int rows;

    /**
     * Three virus sprites, one per color, stacked in the side panel under the level number. The
     * layout code uses the height of previewSprite1 as the tile size.
     */
    private Sprite previewSprite1;
    private Sprite previewSprite2;
    private Sprite previewSprite3;
    /**
     * Car sprite that crawls along the bottom, moving half its width each frame and wrapping back
     * to x = 0.
     */
    private Sprite ticker;

    private Font font;
    /**
     * Tile size plus 10, for example 22 with 12-pixel tiles. It spaces the panel lines vertically
     * and shifts the panel column sideways.
     */
    private int panelOffset;
    private int tickerRow;
    /**
     * Divisor of the tile height that gives the falling piece's step per frame. With 16-pixel
     * tiles and speed 4 the piece drops 4 pixels per frame, one row every 4 frames, or 280 ms at
     * the 70 ms frame. Zero would make the division throw.
     */
    private int speed;

    /**
     * RGB triple used to clear the screen at the start of each frame's painting.
     */
    private int[] backgroundColor;

    /**
     * Background track. It stays null when sound is off or the player could not be created, and
     * every use checks for that.
     */
    private Player music;

    /**
     * Frame counter that runs from 0 to 30 and wraps. drawPanel turns it into one of three virus
     * animation frames.
     */
    private int animFrame;

    // key repeat cooldowns
    private int rotateCooldown;
    /**
     * Each cooldown rises by one per frame, and its action needs the value at 3 or more, after
     * which it drops back to 0. A held key therefore repeats every third frame, or about 210 ms at
     * the 70 ms frame.
     */
    private int dropCooldown;
    private int moveLeftCooldown;
    private int moveRightCooldown;

    /**
     * Builds the board and all sprites for one level. Nothing moves until start() is called. level
     * picks the music track and is shown in the panel, and score carries over from the previous
     * level.
     */
    public PlayCanvas(DoctrisDeluxe game, int totalBlocks, int score, int level, int skin, int[] backgroundColor, int speed) throws IOException, MediaException {

        // Passing true suppresses the regular key events for game keys. Input is read only by
        // polling getKeyStates in run().
        super(true);

        pieces = new Vector();
        layers = new LayerManager();
        thread = null;
        running = true;
        sprites = new SpriteImages();
        stopCommand = new Command("Stop", Command.OK, 1);
        continueCommand = new Command("Continue", Command.OK, 2);
        backCommand = new Command("Back ", Command.BACK, 0);

        frameDelay = 70;
        // The cooldowns start at 3 so the first press of each key acts immediately.
        rotateCooldown = 3;
        dropCooldown = 3;
        moveLeftCooldown = 3;
        moveRightCooldown = 3;

        this.backgroundColor = new int[3];

        animFrame = 0;

        this.game = game;

        this.score = score;

        this.level = level;
        this.skin = skin;
        this.speed = speed;

        this.backgroundColor = backgroundColor;

        setFullScreenMode(true);

        this.totalBlocks = totalBlocks;
        blocksLeft = totalBlocks;

        int numRows = 16;
        rows = numRows;

        // Row 0, row 15 and columns 0 and 9 end up as wall. Every one-cell neighbour lookup from
        // an interior cell therefore stays inside the arrays.
        board = new int[numRows][10];
        boardColors = new int[numRows][10];
        boardAux = new int[numRows][10];

        Random random = new Random();
        SpriteCanvas sc;

        switch (skin) {
            case 1:
                previewSprite1 = new Sprite(sprites.getVirus16Image(), 16, 16);
                previewSprite1.setFrameSequence(sprites.virus16Set1);

                previewSprite2 = new Sprite(sprites.getVirus16Image(), 16, 16);
                previewSprite2.setFrameSequence(sprites.virus16Set2);

                previewSprite3 = new Sprite(sprites.getVirus16Image(), 16, 16);
                previewSprite3.setFrameSequence(sprites.virus16Set3);
                break;

            case 2:
                previewSprite1 = new Sprite(sprites.getVirus12Image(), 12, 12);
                previewSprite1.setFrameSequence(sprites.virus12Set1);

                previewSprite2 = new Sprite(sprites.getVirus12Image(), 12, 12);
                previewSprite2.setFrameSequence(sprites.virus12Set2);

                previewSprite3 = new Sprite(sprites.getVirus12Image(), 12, 12);
                previewSprite3.setFrameSequence(sprites.virus12Set3);
                break;

            case 3:
                previewSprite1 = new Sprite(sprites.getVirus8Image(), 8, 8);
                previewSprite1.setFrameSequence(sprites.virus8Set1);

                previewSprite2 = new Sprite(sprites.getVirus8Image(), 8, 8);
                previewSprite2.setFrameSequence(sprites.virus8Set2);

                previewSprite3 = new Sprite(sprites.getVirus8Image(), 8, 8);
                previewSprite3.setFrameSequence(sprites.virus8Set3);
                break;
        }

        if (skin == 1) {
            panelOffset = previewSprite1.getHeight() + 10;
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
        } else if (this.skin == 2) {
            panelOffset = previewSprite1.getHeight() + 10;
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
        } else if (this.skin == 3) {
            panelOffset = previewSprite1.getHeight() + 10;
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
        }

        // The whole grid starts as wall with no color. The next loop then hollows out rows 1 to
        // 14, columns 1 to 8, as empty cells.
        for (int i = 0; i < numRows; i++) {
            for (int j = 0; j < 10; j++) {

                board[i][j] = 16;
                boardAux[i][j] = 0;
                boardColors[i][j] = 3;
            }

        }
        for (int i = 1; i < numRows - 1; i++) {
            for (int j = 1; j < 9; j++) {
                board[i][j] = 15;
            }

        }

        int color = 0;
        // Viruses go at random into rows 10 to 14, columns 1 to 8, which is 40 cells. A pick that
        // lands on an occupied cell is retried by stepping i back, so totalBlocks must not exceed
        // 40 or this loop never finishes.
        for (int i = 0; i < totalBlocks; i++) {

            int col = random.nextInt(8);
            int row = random.nextInt(5);
            if (board[row + 10][col + 1] == 15) {
                board[row + 10][col + 1] = color + 18;
                boardColors[row + 10][col + 1] = color;
                // Colors are given out as 0, 1, 2 in turn. When the counter reaches 3, a random
                // color restarts the cycle: a draw of 1, for example, gives 1 and then 2 before
                // the next draw.
                if (++color == 3) {
                    color = random.nextInt(3);
                }
            } else {
                i--;
            }
        }

        // Two pieces start the queue. sc falls first. next is parked in the panel column, three
        // tiles down, with its partner one tile to the left.
        sc = new SpriteCanvas(this, random.nextInt(3), random.nextInt(3), skin);
        SpriteCanvas next = new SpriteCanvas(this, random.nextInt(3), random.nextInt(3), skin);
        next.pivot.setPosition(((getWidth() << 2) / 5) + panelOffset - 10, 3 * next.pivot.getHeight());
        next.partner.setPosition(next.pivot.getX() - next.pivot.getWidth(), next.pivot.getY());
        pieces.addElement(sc);
        pieces.addElement(next);


        // LayerManager draws layers appended earlier above those appended later. These pieces
        // therefore sit over the walls, ticker and preview sprites appended after them.
        layers.append(sc.pivot);
        layers.append(sc.partner);
        layers.append(next.pivot);
        layers.append(next.partner);

        buildWalls(skin);

        // The ticker row is 18 tiles down for 16-pixel tiles and 17 for the smaller skins. For
        // example, 17 * 12 gives y = 204.
        if (skin == 1) {
            ticker = new Sprite(sprites.getCar20Image(), 20, 20);
            ticker.setPosition(0, 18 * previewSprite1.getHeight());
            tickerRow = 18;
        } else if (skin == 2) {
            ticker = new Sprite(sprites.getCar16Image(), 16, 16);
            ticker.setPosition(0, 17 * previewSprite1.getHeight());
            tickerRow = 17;
        } else if (skin == 3) {
            ticker = new Sprite(sprites.getCar12Image(), 12, 12);
            ticker.setPosition(0, 17 * previewSprite1.getHeight());
            tickerRow = 17;
        }

        layers.append(ticker);

        layers.append(previewSprite1);
        layers.append(previewSprite3);
        layers.append(previewSprite2);

        // The track rotates with level % 4: 0 is country, 1 rock, 2 latin and 3 hip-hop. If
        // creating the player fails, the exception is swallowed and music stays null. run() starts
        // playback on the first frame that is shown and not paused.
        if (game.sound == true) {
            InputStream midiIs = null;
            switch (level % 4) {
                default:
                    midiIs = getClass().getResourceAsStream("COUNTRY.MID");
                    break;
                case 1:
                    midiIs = getClass().getResourceAsStream("ROCK.MID");
                    break;

                case 2:
                    midiIs = getClass().getResourceAsStream("LATIN.MID");
                    break;
                case 3:
                    midiIs = getClass().getResourceAsStream("HIPHOP.MID");
                    break;
            }
            try {
                music = Manager.createPlayer(midiIs, "audio/midi");
                music.stop();
            } catch (Exception e) {
            }

        }
        addCommand(stopCommand);
        addCommand(backCommand);
        addCommand(continueCommand);


        setCommandListener(this);
    }

    /**
     * Draws the container from wall sprites only. Collisions come from the wall code 16 in board,
     * not from these sprites. For tile size s, the sides fill columns 0 and 9 in rows 2 to 14,
     * straight pieces fill row 15 in columns 2 to 7, and the six named tubes add the row-1 caps
     * and the row-15 corners and ends. Any skin other than 1 to 3 leaves the named tubes null.
     */
    private void buildWalls(int skin) {
        int i;
        Sprite tube1 = null;
        Sprite tube2 = null;

        Sprite tube3 = null;
        Sprite tube4 = null;

        Sprite tube5 = null;
        Sprite tube6 = null;

        if (skin == 1) {
            tube1 = new Sprite(sprites.getTube16Image(), 16, 16);
            tube2 = new Sprite(sprites.getTube16Image(), 16, 16);

            tube3 = new Sprite(sprites.getTube16Image(), 16, 16);
            tube4 = new Sprite(sprites.getTube16Image(), 16, 16);

            tube5 = new Sprite(sprites.getTube16Image(), 16, 16);
            tube6 = new Sprite(sprites.getTube16Image(), 16, 16);

            // i + 1 runs from 2 to 14, so the side pieces begin one row below the cap placed in
            // row 1.
            for (i = 1; i < 14; i++) {
                Sprite tube = new Sprite(sprites.getTube16Image(), 16, 16);
                tube.setFrame(1);
                tube.setPosition(0, (i + 1) * tube.getHeight());
                layers.append(tube);
            }
            for (i = 1; i < 14; i++) {
                Sprite tube = new Sprite(sprites.getTube16Image(), 16, 16);
                tube.setFrame(1);
                tube.setPosition(9 * tube.getWidth(), (i + 1) * tube.getHeight());
                layers.append(tube);
            }
            for (i = 2; i < 8; i++) {
                Sprite tube = new Sprite(sprites.getTube16Image(), 16, 16);
                tube.setFrame(1);
                // The mirrored quarter turn lays the tube frame sideways for the bottom row.
                tube.setTransform(Sprite.TRANS_MIRROR_ROT90);
                tube.setPosition(i * tube.getWidth(), 15 * tube.getHeight());
                layers.append(tube);
            }

        } else if (skin == 2) {
            tube1 = new Sprite(sprites.getTube12Image(), 12, 12);
            tube2 = new Sprite(sprites.getTube12Image(), 12, 12);

            tube3 = new Sprite(sprites.getTube12Image(), 12, 12);
            tube4 = new Sprite(sprites.getTube12Image(), 12, 12);

            tube5 = new Sprite(sprites.getTube12Image(), 12, 12);
            tube6 = new Sprite(sprites.getTube12Image(), 12, 12);

            for (i = 1; i < 14; i++) {
                Sprite tube = new Sprite(sprites.getTube12Image(), 12, 12);
                tube.setFrame(1);
                tube.setPosition(0, (i + 1) * tube.getHeight());
                layers.append(tube);
            }
            for (i = 1; i < 14; i++) {
                Sprite tube = new Sprite(sprites.getTube12Image(), 12, 12);
                tube.setFrame(1);
                tube.setPosition(9 * tube.getWidth(), (i + 1) * tube.getHeight());
                layers.append(tube);
            }
            for (i = 2; i < 8; i++) {
                Sprite tube = new Sprite(sprites.getTube12Image(), 12, 12);
                tube.setFrame(1);
                tube.setTransform(Sprite.TRANS_MIRROR_ROT90);
                tube.setPosition(i * tube.getWidth(), 15 * tube.getHeight());
                layers.append(tube);
            }

        } else if (skin == 3) {
            tube1 = new Sprite(sprites.getTube8Image(), 8, 8);
            tube2 = new Sprite(sprites.getTube8Image(), 8, 8);

            tube3 = new Sprite(sprites.getTube8Image(), 8, 8);
            tube4 = new Sprite(sprites.getTube8Image(), 8, 8);

            tube5 = new Sprite(sprites.getTube8Image(), 8, 8);
            tube6 = new Sprite(sprites.getTube8Image(), 8, 8);

            for (i = 1; i < 14; i++) {
                Sprite tube = new Sprite(sprites.getTube8Image(), 8, 8);
                tube.setFrame(1);
                tube.setPosition(0, (i + 1) * tube.getHeight());
                layers.append(tube);
            }
            for (i = 1; i < 14; i++) {
                Sprite tube = new Sprite(sprites.getTube8Image(), 8, 8);
                tube.setFrame(1);
                tube.setPosition(9 * tube.getWidth(), (i + 1) * tube.getHeight());
                layers.append(tube);
            }
            for (i = 2; i < 8; i++) {
                Sprite tube = new Sprite(sprites.getTube8Image(), 8, 8);
                tube.setFrame(1);
                tube.setTransform(Sprite.TRANS_MIRROR_ROT90);
                tube.setPosition(i * tube.getWidth(), 15 * tube.getHeight());
                layers.append(tube);
            }

        }

        // Caps go in row 1 on both sides. Frame 2 corners go in row 15 at columns 0 and 9, and
        // frame 2 ends at columns 1 and 8.
        tube1.setPosition(0, tube1.getHeight());
        tube2.setPosition(tube2.getWidth() * 9, tube1.getHeight());
        tube3.setFrame(2);
        tube3.setPosition(0, 15 * tube3.getHeight());

        tube4.setFrame(2);
        tube4.setPosition(tube4.getWidth() * 9, 15 * tube3.getHeight());

        tube5.setFrame(2);
        tube5.setTransform(Sprite.TRANS_MIRROR_ROT90);
        tube5.setPosition(tube5.getWidth(), 15 * tube5.getHeight());


        tube6.setFrame(2);
        tube6.setTransform(Sprite.TRANS_ROT270);
        tube6.setPosition(8 * tube6.getWidth(), 15 * tube6.getHeight());

        // These are appended last, so they are drawn beneath every layer added before them.
        layers.append(tube6);
        layers.append(tube5);
        layers.append(tube1);
        layers.append(tube2);
        layers.append(tube3);
        layers.append(tube4);
    }

    /**
     * Each call stores a new thread. run() loops only while its own thread is the stored one, so a
     * later start() or setting thread to null ends an older loop once its current frame finishes.
     */
    public final void start() {

        thread = new Thread(this);
        thread.start();
    }

    /**
     * A frame that is shown and not paused runs in a fixed order: ticker, landing test, permission
     * flags, gravity, one key action, counters, lock, row clears, column clears, background fill,
     * falling of loose tiles, game-over test, spawn, panel paint and level-complete test. The lock
     * comes after input so a hard drop locks in the same frame. Clears come before the falling
     * pass so tiles left loose by a clear start falling in that frame.
     */
    public final void run() {

        long startTime;
        long elapsed;
        int keyStates;
        SpriteCanvas sc;
        // The GameCanvas off-screen buffer. Nothing drawn into it appears until flushGraphics in
        // drawPanel.
        Graphics graphics = getGraphics();
        Thread currentThread = Thread.currentThread();
        try {

            while (currentThread == thread) {

                startTime = System.currentTimeMillis();

                // Frames are still timed while the canvas is hidden, but no state changes. The
                // game resumes where it stopped when the canvas is shown again.
                if (!isShown()) {
                    // the canvas is not active - don't waste time updating
                    // the screen

                } else {
                    if (running == true) {

                        // start is called only when the track is not already playing. music is null
                        // with sound off or when it could not be created.
                        if (music != null && music.getState() != Player.STARTED) {
                            music.start();
                        }
                        // Each frame moves the car half its width: a 20-pixel car moves 10 pixels.
                        // Once its left edge reaches the screen width, it is put back at x = 0 on
                        // its row.
                        ticker.move(ticker.getWidth() / 2, 0);
                        if (ticker.getX() >= getWidth()) {
                            ticker.setPosition(0, tickerRow * previewSprite1.getHeight());
                        }

                        // Board cells come from pixel positions divided by the tile size. With
                        // 12-pixel tiles, a pivot at (60, 30) is column 5, row 2, because integer
                        // division rounds down.
                        sc = (SpriteCanvas) pieces.firstElement();

                        // Landing is tested before this frame's move. The test looks at the row
                        // below the tile row that holds each half's top edge, so a half sliding
                        // between rows is compared with the row it is moving into.
                        checkLanding(sc);

                        // canMoveLeft, canMoveRight and canRotate are permission flags. They are
                        // set back to true at the end of every frame and cleared here when
                        // blocked. canMoveLeft allows a left step and is cleared when the cell
                        // diagonally below-left of either half is not empty; the row below is
                        // tested because the piece is moving down into it.
                        if (board[(sc.pivot.getY() / sc.pivot.getHeight()) + 1][(sc.pivot.getX() / sc.pivot.getWidth()) - 1] != 15 || board[(sc.partner.getY() / sc.partner.getHeight()) + 1][(sc.partner.getX() / sc.partner.getWidth()) - 1] != 15) {
                            sc.canMoveLeft = false;
                        }

                        // canMoveRight allows a right step and is tested the same way on the
                        // below-right diagonal.
                        if (board[(sc.pivot.getY() / sc.pivot.getHeight()) + 1][(sc.pivot.getX() / sc.pivot.getWidth()) + 1] != 15 || board[(sc.partner.getY() / sc.partner.getHeight()) + 1][(sc.partner.getX() / sc.partner.getWidth()) + 1] != 15) {
                            sc.canMoveRight = false;
                        }

                        // canRotate allows a rotation only when, for both halves, the cell above
                        // is empty, at least one side in the same row is empty, and at least one
                        // diagonal in the row below is empty.
                        if (board[(sc.pivot.getY() / sc.pivot.getHeight()) - 1][(sc.pivot.getX() / sc.pivot.getWidth())] == 15 && board[(sc.partner.getY() / sc.partner.getHeight()) - 1][(sc.partner.getX() / sc.partner.getWidth())] == 15) {
                            if ((board[sc.pivot.getY() / sc.pivot.getHeight()][(sc.pivot.getX() / sc.pivot.getWidth()) - 1] == 15 || board[sc.pivot.getY() / sc.pivot.getHeight()][(sc.pivot.getX() / sc.pivot.getWidth()) + 1] == 15) && (board[sc.partner.getY() / sc.partner.getHeight()][(sc.partner.getX() / sc.partner.getWidth()) - 1] == 15 || board[sc.partner.getY() / sc.partner.getHeight()][(sc.partner.getX() / sc.partner.getWidth()) + 1] == 15)) {
                                if ((board[(sc.pivot.getY() / sc.pivot.getHeight()) + 1][(sc.pivot.getX() / sc.pivot.getWidth()) - 1] == 15 || board[(sc.pivot.getY() / sc.pivot.getHeight()) + 1][(sc.pivot.getX() / sc.pivot.getWidth()) + 1] == 15) && (board[(sc.partner.getY() / sc.partner.getHeight()) + 1][(sc.partner.getX() / sc.partner.getWidth()) - 1] == 15 || board[(sc.partner.getY() / sc.partner.getHeight()) + 1][(sc.partner.getX() / sc.partner.getWidth()) + 1] == 15)) {
                                } else {
                                    sc.canRotate = false;
                                }
                            } else {
                                sc.canRotate = false;
                            }
                        } else {
                            sc.canRotate = false;
                        }

                        // Gravity applies every active frame, even in a frame where a key moves or
                        // rotates the piece.
                        sc.pivot.move(0, (sc.pivot.getHeight() / this.speed));
                        sc.partner.move(0, (sc.partner.getHeight() / this.speed));


                        // Only one action happens per frame. The else-if chain tries rotate, then
                        // drop, then left, then right, and the first branch whose key and flag
                        // test passes takes the frame even when its cooldown then blocks it.
                        keyStates = this.getKeyStates();

                        if (sc.active) {
                            // rotate
                            if ((keyStates & this.UP_PRESSED) != 0 && sc.canRotate == true) {
                                // If UP is held with canRotate set but the cooldown is below 3,
                                // this frame does nothing else. DOWN, LEFT and RIGHT are not
                                // tried.
                                if (rotateCooldown >= 3) {
                                    // orientation runs 0 to 3, with the partner
                                    // left of, above, right of or below the pivot. It also selects
                                    // the tile codes when the piece locks.
                                    sc.orientation++;
                                    if (sc.orientation >= 4) {
                                        sc.orientation = 0;
                                    }

                                    switch (sc.orientation) {

                                        case 0:

                                            // For the horizontal orientations, the pivot first
                                            // steps one tile left when the right diagonal is
                                            // blocked and the left one is free. Otherwise it keeps
                                            // its position.
                                            if (sc.canMoveRight == false && sc.canMoveLeft == true) {
                                                sc.pivot.setPosition(sc.pivot.getX() - sc.pivot.getWidth(), sc.pivot.getY());

                                            } else {

                                                sc.pivot.setPosition(sc.pivot.getX(), sc.pivot.getY());
                                            }

                                            sc.pivot.setTransform(Sprite.TRANS_NONE);
                                            sc.partner.setTransform(Sprite.TRANS_MIRROR);
                                            sc.partner.setPosition(sc.pivot.getX() - sc.partner.getWidth(), sc.pivot.getY());
                                            break;

                                        case 1:
                                            sc.pivot.setTransform(Sprite.TRANS_ROT90);
                                            sc.partner.setTransform(Sprite.TRANS_MIRROR_ROT90);
                                            sc.partner.setPosition(sc.pivot.getX(), sc.pivot.getY() - sc.partner.getHeight());
                                            break;

                                        case 2:
                                            if (sc.canMoveRight == false && sc.canMoveLeft == true) {
                                                sc.pivot.setPosition(sc.pivot.getX() - sc.pivot.getWidth(), sc.pivot.getY());

                                            } else {

                                                sc.pivot.setPosition(sc.pivot.getX(), sc.pivot.getY());
                                            }
                                            sc.pivot.setTransform(Sprite.TRANS_MIRROR);
                                            sc.partner.setTransform(Sprite.TRANS_NONE);
                                            sc.partner.setPosition(sc.pivot.getX() + sc.partner.getWidth(), sc.pivot.getY());
                                            break;

                                        case 3:
                                            sc.pivot.setTransform(Sprite.TRANS_MIRROR_ROT90);
                                            sc.partner.setTransform(Sprite.TRANS_ROT90);
                                            sc.partner.setPosition(sc.pivot.getX(), sc.pivot.getY() + sc.partner.getHeight());
                                            break;
                                    }
                                    // Clearing canRotate and the cooldown means a held UP key
                                    // turns the piece at most once every third frame.
                                    sc.canRotate = false;
                                    rotateCooldown = 0;
                                }
                            } // drop
                            else if ((keyStates & this.DOWN_PRESSED) != 0 && sc.active == true) {
                                // The hard drop moves the pair down half a tile at a time and
                                // tests landing after each step until the piece locks. The lock
                                // block below then writes it into the board in this same frame.
                                // The other cooldowns are set to 3 so the next piece answers keys
                                // immediately.
                                if (dropCooldown >= 3) {
                                    while (sc.active) {
                                        sc.pivot.move(0, (sc.pivot.getHeight() / 2));
                                        sc.partner.move(0, (sc.partner.getHeight() / 2));
                                        this.checkLanding(sc);
                                    }
                                    dropCooldown = 0;
                                    rotateCooldown = 3;
                                    moveLeftCooldown = 3;
                                    moveRightCooldown = 3;
                                }
                            } // move left
                            else if ((keyStates & this.LEFT_PRESSED) != 0 && sc.canMoveLeft == true) {
                                if (moveLeftCooldown >= 3) {
                                    // Steps a whole tile. The sprites are square, so the height
                                    // equals the column width.
                                    sc.pivot.move(-sc.pivot.getHeight(), 0);
                                    sc.partner.move(-sc.partner.getHeight(), 0);
                                    sc.canMoveLeft = false;
                                    moveLeftCooldown = 0;
                                }
                            } // move right
                            else if ((keyStates & this.RIGHT_PRESSED) != 0 && sc.canMoveRight == true && moveRightCooldown >= 3) {
                                sc.pivot.move(sc.pivot.getHeight(), 0);
                                sc.partner.move(sc.partner.getHeight(), 0);
                                sc.canMoveRight = false;
                                moveRightCooldown = 0;
                            }

                            Runtime.getRuntime().gc();
                        }

                        this.dropCooldown++;
                        this.rotateCooldown++;
                        this.moveLeftCooldown++;
                        this.moveRightCooldown++;
                        this.animFrame++;
                        if (this.animFrame > 30) {
                            this.animFrame = 0;
                        }
                        if (sc.canMoveLeft == false) {
                            sc.canMoveLeft = true;
                        }
                        if (sc.canMoveRight == false) {
                            sc.canMoveRight = true;
                        }
                        if (sc.canRotate == false) {
                            sc.canRotate = true;
                        }

                        // The piece's cells are read from the sprite positions at the moment it
                        // stopped, after this frame's gravity and any key action.
                        if (sc.active == false) {
                            int j = sc.pivot.getX() / sc.pivot.getWidth();
                            int i = sc.pivot.getY() / sc.pivot.getHeight();

                            int k = sc.partner.getX() / sc.partner.getWidth();
                            int l = sc.partner.getY() / sc.partner.getHeight();


                            // The orientation chooses a code offset for each half. A horizontal
                            // pair always stores its left cell as 6 to 8 and its right cell as 0
                            // to 2, and a vertical pair stores its upper cell as 9 to 11 and its
                            // lower cell as 3 to 5. settleBlocks and the falling pass depend on
                            // this pairing. Example: orientation 1 with pivot color 2 and partner
                            // color 0 stores 5 at the pivot and 9 in the cell above it.
                            if (sc.orientation == 0) {
                                board[i][j] = sc.pivotColor;
                                board[l][k] = sc.partnerColor + 6;
                            }
                            if (sc.orientation == 1) {
                                board[i][j] = sc.pivotColor + 3;
                                board[l][k] = sc.partnerColor + 9;
                            }
                            if (sc.orientation == 2) {
                                board[i][j] = sc.pivotColor + 6;
                                board[l][k] = sc.partnerColor;
                            }
                            if (sc.orientation == 3) {
                                board[i][j] = sc.pivotColor + 9;
                                board[l][k] = sc.partnerColor + 3;
                            }

                            boardColors[i][j] = sc.pivotColor;
                            boardColors[l][k] = sc.partnerColor;
                        }

                        // The found-- loop runs its body once and repeats it only when the pass
                        // cleared exactly one run. A count of 1 becomes 0 and passes the test
                        // again, while 0 becomes -1 and 2 becomes 1, and both of those end the
                        // loop.
                        for (int found = 0; found == 0; found--) {
                            //rows
                            int numRows = rows - 2;
                            // Scans rows 14 up to 2. startIndex and endIndex bracket the current
                            // same-color streak. Each match with the right-hand neighbour raises
                            // endIndex, and endIndex - startIndex == 3 means four cells. Empty and
                            // wall cells have color 3 and never start a streak.
                            for (int i = numRows; i > 1; i--) {
                                int startIndex = 1;
                                int endIndex = 1;

                                for (int j = 1; j < 8; j++) {
                                    if (boardColors[i][j] != 3) {
                                        if (boardColors[i][j] == boardColors[i][j + 1]) {
                                            endIndex++;

                                            if (endIndex - startIndex == 3) {

                                                found++;
                                                // The run is extended past its fourth cell while the
                                                // next cell matches. Column 9 is wall with color 3,
                                                // so the run stops there at the latest. Example:
                                                // colors 0, 0, 0, 0, 0, 1 in columns 1 to 6 give
                                                // startIndex 1 and endIndex 5.
                                                j = endIndex;

                                                while (j <= 8 && boardColors[i][j] == boardColors[i][j + 1]) {
                                                    j++;
                                                    endIndex++;
                                                }

                                                // clear the run; every virus in it scores
                                                for (j = startIndex; j <= endIndex; j++) {
                                                    if (board[i][j] == 18 || board[i][j] == 19 || board[i][j] == 20) {
                                                        blocksLeft--;
                                                        this.score += 10;
                                                    }

                                                    // The cell's column is scanned for a vertical run of
                                                    // four or more before the row cell is emptied. A
                                                    // cross-shaped match whose arms share this cell is
                                                    // therefore found while the cell still has its
                                                    // color.
                                                    int l = j;
                                                    // also clear a vertical run in this column
                                                    int posStart = 0;
                                                    // This uses the same repeat-only-after-one-clear
                                                    // loop as the row scan, with m as the counter.
                                                    for (int m = 0; m == 0; m--) {

                                                        //rows
                                                        numRows = rows - 2;
                                                        posStart = numRows;
                                                        int posEnd = numRows;
                                                        // posStart is the lowest cell of the current
                                                        // vertical streak and posEnd moves up with each
                                                        // match. Example: color 2 in rows 14 to 11 moves
                                                        // posEnd to 11, and 14 - 11 == 3 triggers the clear.
                                                        for (int row = numRows; row > 1; row--) {
                                                            if (boardColors[row][l] != 3) {
                                                                if (boardColors[row][l] == boardColors[row - 1][l]) {
                                                                    posEnd--;


                                                                    if (posStart - posEnd == 3) {

                                                                        m++;

                                                                        // The extension stops at row 1 so the lookup never
                                                                        // compares against the wall row 0.
                                                                        while (posEnd > 1 && boardColors[posEnd][l] == boardColors[posEnd - 1][l]) {
                                                                            posEnd--;
                                                                        }

                                                                        // clear the run; every virus in it scores, but for
                                                                        // the one in row i, which the row run has scored
                                                                        for (int a = posStart; a >= posEnd; a--) {
                                                                            if (a != i && (board[a][l] == 18 || board[a][l] == 19 || board[a][l] == 20)) {
                                                                                blocksLeft--;
                                                                                this.score += 10;
                                                                            }

                                                                            board[a][l] = 15;
                                                                            boardColors[a][l] = 3;
                                                                        }

                                                                        // settleBlocks turns the halves left without
                                                                        // partners into single tiles. The break then ends
                                                                        // the scan of this column.
                                                                        this.settleBlocks();
                                                                        break;
                                                                    }
                                                                } else {
                                                                    posEnd = row - 1;
                                                                    posStart = row - 1;
                                                                }
                                                            } else {
                                                                posEnd = row - 1;
                                                                posStart = row - 1;
                                                            }
                                                        }

                                                    }

                                                    // The row cell is emptied only after its column has
                                                    // been checked.
                                                    board[i][j] = 15;
                                                    boardColors[i][j] = 3;
                                                }

                                                // After one row run is cleared, the break leaves the
                                                // rest of this row unscanned in this pass. The scan
                                                // continues with the row above.
                                                this.settleBlocks();
                                                break;
                                            }
                                        } else {
                                            // A mismatch or an empty cell restarts the streak at
                                            // the next column.
                                            startIndex = j + 1;
                                            endIndex = j + 1;
                                        }
                                    } else {
                                        startIndex = j + 1;
                                        endIndex = j + 1;
                                    }
                                }
                            }
                        }

                        // A separate pass checks columns 1 to 8 for vertical runs that no row
                        // clear reached. A clear ends the scan of that column only, and the outer
                        // found loop repeats by the same rule as the row pass.
                        for (int found = 0; found == 0; found--) {
                            //rows
                            int numRows = rows - 2;
                            for (int l = 1; l <= 8; l++) {
                                int posStart = numRows;
                                int posEnd = numRows;
                                for (int i = numRows; i > 1; i--) {
                                    if (boardColors[i][l] != 3) {
                                        if (boardColors[i][l] == boardColors[i - 1][l]) {
                                            posEnd--;
                                            if (posStart - posEnd == 3) {

                                                found++;

                                                while (posEnd > 1 && boardColors[posEnd][l] == boardColors[posEnd - 1][l]) {
                                                    posEnd--;
                                                }

                                                // clear the run; every virus in it scores
                                                for (int a = posStart; a >= posEnd; a--) {
                                                    if (board[a][l] == 18 || board[a][l] == 19 || board[a][l] == 20) {
                                                        blocksLeft--;
                                                        this.score += 10;
                                                    }

                                                    board[a][l] = 15;
                                                    boardColors[a][l] = 3;
                                                }

                                                this.settleBlocks();
                                                break;
                                            }
                                        } else {
                                            posEnd = i - 1;
                                            posStart = i - 1;
                                        }
                                    } else {
                                        posEnd = i - 1;
                                        posStart = i - 1;
                                    }
                                }

                            }
                        }

                        // The screen is cleared before the falling pass because dropCell paints
                        // moved tiles straight into this buffer.
                        graphics.setColor(backgroundColor[0], backgroundColor[1], backgroundColor[2]);
                        graphics.fillRect(0, 0, getWidth(), getHeight());


                        //drop isolated objects
                        int numRows = rows - 2;

                        // Scanning from row 14 upward means a tile moved down to row i + 1 is not
                        // seen again in this pass, so loose tiles fall one row per frame. Viruses
                        // and upper halves are never picked here; an upper half moves only
                        // together with its lower half.
                        for (int i = numRows; i >= 1; i--) {
                            for (int j = 1; j <= 8; j++) {
                                //2x1 horizontal
                                if (board[i][j] <= 2 && (board[i][j - 1] == 6 || board[i][j - 1] == 7 || board[i][j - 1] == 8)) {
                                    if (board[i + 1][j] == 15 && board[i + 1][j - 1] == 15) {
                                        dropCell(graphics, i, j);
                                        dropCell(graphics, i, j - 1);
                                    }
                                    //2x1 horizontal
                                } else if ((board[i][j] == 6 || board[i][j] == 7 || board[i][j] == 8) && board[i][j + 1] <= 2) {
                                    if (board[i + 1][j] == 15 && board[i + 1][j + 1] == 15) {
                                        dropCell(graphics, i, j);
                                        dropCell(graphics, i, j + 1);
                                    }
                                    //single cell
                                } else if (board[i][j] == 12 || board[i][j] == 13 || board[i][j] == 14) {
                                    if (board[i + 1][j] == 15) {
                                        dropCell(graphics, i, j);

                                    }

                                } else if (board[i][j] == 3 || board[i][j] == 4 || board[i][j] == 5) {
                                    //2x1 vertical
                                    if (board[i + 1][j] == 15) {
                                        dropCell(graphics, i, j);
                                        dropCell(graphics, i - 1, j);
                                    }
                                }

                            }
                        }

                        // end the game once the blocks reach the top
                        for (int j = 1; j < 8; j++) {

                            // Clearing thread lets the rest of this frame run. drawPanel then
                            // shows the game-over text, and the loop test fails afterwards.
                            if (board[2][j] != 15) {
                                thread = null;
                                break;
                            }
                        }

                        // The preview piece becomes the falling one at column 5, row 2, with its
                        // partner at column 4. A new preview with random colors replaces it in the
                        // panel.
                        if (sc.active == false) {
                            Random rand;
                            rand = new Random();
                            SpriteCanvas next = new SpriteCanvas(this, rand.nextInt(3), rand.nextInt(3), skin);
                            next.pivot.setPosition(((getWidth() << 2) / 5) + panelOffset - 10, 3 * next.pivot.getHeight());
                            next.partner.setPosition(next.pivot.getX() - next.partner.getWidth(), next.pivot.getY());

                            // The locked piece's sprites leave the layer list, because from now on
                            // its cells are painted from board.
                            layers.remove(((SpriteCanvas) pieces.firstElement()).pivot);
                            layers.remove(((SpriteCanvas) pieces.firstElement()).partner);

                            pieces.removeElementAt(0);
                            pieces.addElement(next);

                            sc = (SpriteCanvas) pieces.firstElement();
                            sc.pivot.setPosition(5 * sc.pivot.getWidth(), sc.pivot.getHeight() << 1);
                            sc.partner.setPosition(sc.pivot.getX() - sc.partner.getWidth(), sc.pivot.getY());

                            layers.append(next.pivot);
                            layers.append(next.partner);

                        }

                        drawPanel(graphics);

                        //level completed

                        if (blocksLeft == 0) {
                            releaseResources();
                            Runtime.getRuntime().gc();
                            Thread.sleep(1000);
                            PlayCanvas nextLevel;
                            if (totalBlocks < 24) {
                                nextLevel = new PlayCanvas(game, totalBlocks + 2, score, level + 1, skin, backgroundColor, speed);
                            } else {
                                nextLevel = new PlayCanvas(game, totalBlocks, score, level + 1, skin, backgroundColor, speed);
                            }
                            nextLevel.start();
                            game.display.setCurrent(nextLevel);
                        }

                    }
                    Runtime.getRuntime().gc();
                }
                // Delay a while before we draw the next frame
                elapsed = (System.currentTimeMillis() - startTime);
                // Example: a frame that took 25 ms waits 45 ms, while a frame that ran past 70 ms
                // only yields.
                if (elapsed < frameDelay) {
                    synchronized (this) {
                        wait(frameDelay - elapsed);
                    }

                } else {
                    Thread.yield();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Paints the panel text, then every board tile, then all layers, and finally flushes the
     * off-screen buffer. The panel column is centred at 4/5 of the width plus panelOffset - 10: a
     * 176-pixel width with 12-pixel tiles gives 140 + 22 - 10 = 152.
     */
    private void drawPanel(Graphics graphics) {
        graphics.setColor(237, 28, 36);
        graphics.setFont(font);
        graphics.drawString("Next", ((getWidth() << 2) / 5) + panelOffset - 10, previewSprite1.getHeight(), Graphics.HCENTER | Graphics.TOP);

        graphics.drawString("Score", ((getWidth() << 2) / 5) + panelOffset - 10, getHeight() / 4, Graphics.HCENTER | Graphics.TOP);

        graphics.drawString(String.valueOf(this.score), ((getWidth() << 2) / 5) + panelOffset - 10, getHeight() / 4 + panelOffset, Graphics.HCENTER | Graphics.TOP);

        graphics.setColor(255, 0, 0);
        graphics.drawString("Level", ((getWidth() << 2) / 5) + panelOffset - 10, getHeight() / 4 + (2 * panelOffset), Graphics.HCENTER | Graphics.TOP);
        graphics.drawString(String.valueOf(this.level), ((getWidth() << 2) / 5) + panelOffset - 10, getHeight() / 4 + (3 * panelOffset), Graphics.HCENTER | Graphics.TOP);

        // The preview sprites are stacked one tile apart, starting four panel lines below the
        // score heading.
        previewSprite1.setPosition(((getWidth() << 2) / 5) + panelOffset - 10, getHeight() / 4 + (4 * panelOffset));
        previewSprite2.setPosition(((getWidth() << 2) / 5) + panelOffset - 10, previewSprite1.getY() + previewSprite2.getHeight());
        previewSprite3.setPosition(((getWidth() << 2) / 5) + panelOffset - 10, previewSprite2.getY() + previewSprite3.getHeight());

        //rows
        int numRows = rows - 2;
        // Only non-empty cells in rows 14 to 1 and columns 1 to 8 are drawn here. The walls are
        // sprites in the layer list.
        for (int i = numRows; i > 0; i--) {
            for (int j = 1; j < 9; j++) {
                if (board[i][j] != 15) {
                    Sprite sprite;

                    sprite = createSprite(board[i][j], skin);

                    sprite.setPosition(j * sprite.getWidth(), i * sprite.getHeight());

                    // Virus frames follow animFrame: 0 to 9 give frame 0, 10 to 19 frame 1 and 20
                    // to 29 frame 2. At 30 no frame is set, so the new sprite shows frame 0 while
                    // the preview sprites keep frame 2. The preview sprites change only while at
                    // least one virus is on the board.
                    if (board[i][j] == 18 || board[i][j] == 19 || board[i][j] == 20) {
                        if (animFrame < 10) {
                            sprite.setFrame(0);
                            previewSprite1.setFrame(0);
                            previewSprite2.setFrame(0);
                            previewSprite3.setFrame(0);
                        } else if (animFrame < 20) {
                            sprite.setFrame(1);
                            previewSprite1.setFrame(1);
                            previewSprite2.setFrame(1);
                            previewSprite3.setFrame(1);
                        } else if (animFrame < 30) {
                            sprite.setFrame(2);
                            previewSprite1.setFrame(2);
                            previewSprite2.setFrame(2);
                            previewSprite3.setFrame(2);
                        }
                    }

                    sprite.paint(graphics);
                }
            }
        }

        // thread is cleared by the game-over check; the level's music is closed and StartGameTask
        // then runs 2 seconds later on a Timer.
        if (thread == null) {
            graphics.setColor(255, 0, 0);
            // This replaces the font field, so any panel text drawn later also uses the large bold
            // face.
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
            graphics.setFont(font);
            graphics.drawString("GAME OVER", 5 * previewSprite1.getWidth(), getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
            this.removeCommand(stopCommand);
            if (music != null) {
                music.close();
            }
            Timer timer = new Timer();
            StartGameTask ts = new StartGameTask(this, timer);
            timer.schedule(ts, 2000);
        }

        // The layers are painted after the tiles, so the walls, falling piece, preview piece,
        // ticker and preview viruses appear over board cells.
        layers.paint(graphics, 0, 0);

        flushGraphics();
    }

    /**
     * Moves one cell's code and color down a row and empties the source cell. The caller must have
     * checked that row + 1 is empty. A filled tile is also painted at its new row at once, and
     * drawPanel repaints the whole board later in the same frame.
     */
    private void dropCell(Graphics graphics, int row, int col) {

        if (board[row][col] != 15) {
            Sprite sprite;

            sprite = createSprite(board[row][col], skin);

            sprite.setPosition(col * sprite.getWidth(), (row * sprite.getHeight()) + sprite.getHeight());
            sprite.paint(graphics);
        }

        board[row + 1][col] = board[row][col];
        boardColors[row + 1][col] = boardColors[row][col];
        board[row][col] = 15;
        boardColors[row][col] = 3;

    }

    /**
     * The piece lands when either half has anything other than an empty cell directly below it.
     * Example: a half in row 14 sees the wall code 16 in row 15 and stops there.
     */
    private void checkLanding(SpriteCanvas sc) {
        int j = sc.pivot.getX() / sc.pivot.getWidth();
        int i = sc.pivot.getY() / sc.pivot.getHeight();
        int k = sc.partner.getX() / sc.partner.getWidth();
        int l = sc.partner.getY() / sc.partner.getHeight();
        if (board[i + 1][j] != 15 || board[l + 1][k] != 15) {
            // something is directly below: the piece has landed
            sc.active = false;
        }
    }

    /**
     * Builds a fresh sprite for one board code. For tablet codes, id % 3 selects the color's frame
     * sequence, and the switch on id then sets the orientation. Example: id 10 gives color 1 with
     * TRANS_MIRROR_ROT90, the upper half of a vertical pair. id 13 gives color 1 advanced one
     * frame, the single-cell tile.
     */
    private Sprite createSprite(int id, int skin) {
        Sprite sprite = null;

        switch (skin) {
            case 1:
                sprite = new Sprite(sprites.getTablet16Image(), 16, 16);
                if (id < 15) {
                    if (id % 3 == 0) {
                        sprite.setFrameSequence(sprites.tablet16Set1);
                    } else if (id % 3 == 1) {
                        sprite.setFrameSequence(sprites.tablet16Set2);
                    } else if (id % 3 == 2) {
                        sprite.setFrameSequence(sprites.tablet16Set3);
                    }
                } else if (id > 15 && id < 21) {
                    sprite = new Sprite(sprites.getVirus16Image(), 16, 16);
                }
                break;
            case 2:
                sprite = new Sprite(sprites.getTablet12Image(), 12, 12);
                if (id < 15) {
                    if (id % 3 == 0) {
                        sprite.setFrameSequence(sprites.tablet12Set1);
                    } else if (id % 3 == 1) {
                        sprite.setFrameSequence(sprites.tablet12Set2);
                    } else if (id % 3 == 2) {
                        sprite.setFrameSequence(sprites.tablet12Set3);
                    }
                } else if (id > 15 && id < 21) {
                    sprite = new Sprite(sprites.getVirus12Image(), 12, 12);
                }
                break;
            case 3:
                sprite = new Sprite(sprites.getTablet8Image(), 8, 8);
                if (id < 15) {
                    if (id % 3 == 0) {
                        sprite.setFrameSequence(sprites.tablet8Set1);
                    } else if (id % 3 == 1) {
                        sprite.setFrameSequence(sprites.tablet8Set2);
                    } else if (id % 3 == 2) {
                        sprite.setFrameSequence(sprites.tablet8Set3);
                    }
                } else if (id > 15 && id < 21) {
                    sprite = new Sprite(sprites.getVirus8Image(), 8, 8);
                }
                break;
        }
        // The transform groups match the pairing rule kept by the lock code: right halves are
        // unturned, lower halves use ROT90, left halves MIRROR and upper halves MIRROR_ROT90.
        switch (id) {
            case 0:
                sprite.setTransform(Sprite.TRANS_NONE);
                break;
            case 1:
                sprite.setTransform(Sprite.TRANS_NONE);
                break;
            case 2:
                sprite.setTransform(Sprite.TRANS_NONE);
                break;
            case 3:
                sprite.setTransform(Sprite.TRANS_ROT90);
                break;
            case 4:
                sprite.setTransform(Sprite.TRANS_ROT90);
                break;
            case 5:
                sprite.setTransform(Sprite.TRANS_ROT90);
                break;
            case 6:
                sprite.setTransform(Sprite.TRANS_MIRROR);
                break;
            case 7:
                sprite.setTransform(Sprite.TRANS_MIRROR);
                break;
            case 8:
                sprite.setTransform(Sprite.TRANS_MIRROR);
                break;
            case 9:
                sprite.setTransform(Sprite.TRANS_MIRROR_ROT90);
                break;
            case 10:
                sprite.setTransform(Sprite.TRANS_MIRROR_ROT90);
                break;
            case 11:
                sprite.setTransform(Sprite.TRANS_MIRROR_ROT90);
                break;

            // A single cell shows the second frame of its color's tablet sequence.
            case 12:
                sprite.nextFrame();
                break;
            case 13:
                sprite.nextFrame();
                break;
            case 14:
                sprite.nextFrame();
                break;
            // The virus code minus 18 is its color, and it picks the matching virus sequence for
            // the current skin.
            case 18:
                if (skin == 1) {
                    sprite.setFrameSequence(sprites.virus16Set1);
                } else if (skin == 2) {
                    sprite.setFrameSequence(sprites.virus12Set1);
                } else if (skin == 3) {
                    sprite.setFrameSequence(sprites.virus8Set1);
                }
                break;
            case 19:
                if (skin == 1) {
                    sprite.setFrameSequence(sprites.virus16Set2);
                } else if (skin == 2) {
                    sprite.setFrameSequence(sprites.virus12Set2);
                } else if (skin == 3) {
                    sprite.setFrameSequence(sprites.virus8Set2);
                }
                break;
            case 20:
                if (skin == 1) {
                    sprite.setFrameSequence(sprites.virus16Set3);
                } else if (skin == 2) {
                    sprite.setFrameSequence(sprites.virus12Set3);
                } else if (skin == 3) {
                    sprite.setFrameSequence(sprites.virus8Set3);
                }
                break;
        }
        return sprite;
    }

    /**
     * Turns any pair half whose partner cell no longer holds the matching half into a single tile
     * with code color + 12, so the falling pass moves it on its own. Example: after the upper cell
     * of a vertical pair is cleared, a lower half of color 1 (code 4) finds no 9 to 11 above it
     * and becomes 13. Rows 1 to 14 and columns 1 to 8 are checked, so neighbour lookups reach the
     * wall border but never go past it.
     */
    private void settleBlocks() {
        int numRows = rows - 1;
        for (int i = 1; i < numRows; i++) {
            for (int j = 1; j < 9; j++) {
                if (board[i][j] == 2 || board[i][j] == 1 || board[i][j] == 0) {
                    if (board[i][j - 1] != 6 && board[i][j - 1] != 7 && board[i][j - 1] != 8) {
                        board[i][j] = boardColors[i][j] + 12;
                    }
                } else if (board[i][j] == 3 || board[i][j] == 4 || board[i][j] == 5) {
                    if (board[i - 1][j] != 9 && board[i - 1][j] != 10 && board[i - 1][j] != 11) {
                        board[i][j] = boardColors[i][j] + 12;
                    }
                } else if (board[i][j] == 6 || board[i][j] == 7 || board[i][j] == 8) {
                    if (board[i][j + 1] == 0 || board[i][j + 1] == 1 || board[i][j + 1] == 2) {
                    } else {
                        board[i][j] = boardColors[i][j] + 12;
                    }
                } else if (board[i][j] == 9 || board[i][j] == 10 || board[i][j] == 11) {
                    if (board[i + 1][j] == 3 || board[i + 1][j] == 4 || board[i + 1][j] == 5) {
                    } else {
                        board[i][j] = boardColors[i][j] + 12;
                    }
                }
            }
        }
    }

    /**
     * Drops this level's references and closes the music. Setting thread to null ends the run()
     * loop, and the loop's catch also ends the thread if a frame still running reads a field
     * nulled here.
     */
    private void releaseResources() {
        pieces = null;
        layers = null;
        Thread.yield();
        thread = null;
        board = null;
        boardColors = null;
        boardAux = null;
        sprites = null;
        previewSprite1 = null;
        previewSprite2 = null;
        previewSprite3 = null;
        if (music != null) {
            music.close();
        }

        this.removeCommand(stopCommand);
        this.removeCommand(continueCommand);

    }

    /**
     * Runs on the UI thread while run() loops on its own. Stop and Continue only flip running.
     * Back removes the commands, releases this level and shows the menu canvas with its menu flag
     * set.
     */
    public final void commandAction(Command c, Displayable d) {

        if (c == stopCommand) {
            running = false;
        }

        if (c == continueCommand) {
            running = true;
        }
        if (c == backCommand) {
            this.removeCommand(backCommand);
            this.removeCommand(stopCommand);
            this.removeCommand(continueCommand);

            releaseResources();

            Runtime.getRuntime().gc();
            game.sunnetCanvas.showMenu = true;
            game.display.setCurrent(game.sunnetCanvas);

        }
    }

    /**
     * Static accessor that hands the game object of a given canvas to code outside this class.
     */
    static DoctrisDeluxe getGame(PlayCanvas canvas) {
        return canvas.game;
    }
}
