/*
 * Runs one level of play on a canvas that a RepaintThread repaints. Each paintContent pass moves
 * the player through the TileMap, eases the camera and draws the map, objects, message box,
 * inventory bar, code dialog and start panel. keyPressed turns keys into GameState.inputAction
 * values through keyMap or moves the inventory cursor. On select it runs checkTriggers, which
 * scans GameState.triggers for rows matching the level, GameState.pendingSprite and the facing,
 * and changes level, items, flags or messages. Shared state lives in static GameState fields, so
 * the sprites, this screen and the save string all read and write the same values.
 */
package quest.game;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import quest.CodePanel;
import quest.GameState;
import quest.questMIDlet;
import quest.screen.MenuScreen;
import quest.screen.RepaintThread;
import quest.ui.DefaultCanvas;

public class PlayScreen extends DefaultCanvas {
    private questMIDlet midlet = null;
    private MenuScreen screen = null;
    private boolean exitRequested = false;
    private boolean paused = false;
    private RepaintThread loop;
    private TileMap stage;
    /**
     * Lets the inventory cursor move one slot per painted frame: keyPressed clears it after a move
     * and paintContent sets it again.
     */
    private boolean keyReady = true;
    /**
     * Horizontal distance kept between the player and the left view edge; updateCamera eases it
     * toward cameraStart[0].
     */
    private int cameraX = GameState.cameraStart[0];
    private CodePanel dialog = null;
    private boolean dialogActive = false;
    /**
     * Shows the start panel and swallows the next key. It is set at creation, by resetState and by
     * a start-type trigger.
     */
    private boolean waitingStart = true;
    private boolean endingStarted = false;
    /**
     * Counts painted frames after gameEnding is set: ticks 1 to 29 flash over the level, 31 to 60
     * show a white message screen, and above 60 show the ending image.
     */
    private int transitionTick = 0;
    private int frameDelay = 3;
    private int pageIndex = 1;
    /**
     * x of the left ending sprite. It starts at -60 and moves 3 per frame over ticks 81 to 103,
     * ending at 9.
     */
    private int endScroll = -60;

    public PlayScreen(questMIDlet midlet, MenuScreen screen) {
        this.midlet = midlet;
        this.screen = screen;
        initScreenMetrics();
        loadBackground();
        loop = new RepaintThread(this, 70);
        loop.start();
    }

    private void loadBackground() {
        // Builds the map from GameState.level, so callers set level first. The camera offset
        // restarts at its target, so no easing happens on load.
        stage = new TileMap(GameState.level);
        cameraX = GameState.cameraStart[0];
        try {
            // Cuts /t.png into 20x20 frames using the map's palette; if that throws, the exception
            // is dropped and tiles keep their earlier value.
            questMIDlet.tiles = splitFrames(Image.createImage("/t.png"), GameState.splitCount, 0, 0, 20, 20, stage.getPalette());
        } catch (Exception ex) {
        }
    }

    public void enterArea(int x, int y, int dir) {
        // transitioning makes paintContent return at once while the loop is stopped and the map is
        // rebuilt. It is cleared only after the loop restarts.
        GameState.transitioning = true;
        loop.stop();
        waitingStart = false;

        GameState.playerX = x;
        GameState.playerY = y;
        GameState.playerDir = dir;
        loadBackground();
        loop.start();
        GameState.transitioning = false;
    }

    public void keyPressed(int key) {
        // Any key resets the idle counter that paintContent advances.
        GameState.idleTicks = -1;

        // The first key after the start panel only closes it.
        if (waitingStart) {
            waitingStart = false;
            return;
        }

        if (dialogActive) {
            // While the code dialog is open it receives every key; when handleKey returns true the
            // dialog is dropped.
            if (!dialog.handleKey(key)) {
                return;
            }
            dialog = null;
            dialogActive = false;
            return;
        }

        // After the ending, any key frees the screen, clears savedGame and returns to the menu.
        if (GameState.gameEnding) {
            releaseResources();
            GameState.savedGame = "";
            screen.buildMenu(0);
            midlet.setScreen(screen);
            return;
        }

        // Remembered so that a message shown before this key is cleared at the end of the call.
        int previousMessage = GameState.messageId;

        // Cancel stores the current state in savedGame before switching to the menu.
        if (key == KEY_CANCEL) {
            exitRequested = true;
            screen.buildMenu(0);
            GameState.savedGame = encodeState();
            midlet.setScreen(screen);
            return;
        }

        // keyMap rows are {key, action on press, action on release}. Movement keys are read only
        // while the inventory is closed and the player isn't animating. Otherwise left and right
        // move the cursor, which also happens while the player animates with the inventory closed.
        if (!GameState.inventoryOpen && !stage.isPlayerAnimating()) {
            for (int k = 0; k < GameState.keyMap.length; k++) {
                if (key == GameState.keyMap[k][0]) {
                    GameState.inputAction = GameState.keyMap[k][1];
                    break;
                }
            }
        } else {
            if (keyReady && (key == '4' || key == KEY_LEFT)) {
                GameState.cursorIndex--;
                // Clamped to 0 through itemCount - 1 by undoing the step.
                if (GameState.cursorIndex < 0) {
                    GameState.cursorIndex++;
                }
                keyReady = false;
            }
            if (keyReady && (key == '6' || key == KEY_RIGHT)) {
                GameState.cursorIndex++;
                if (GameState.cursorIndex >= GameState.itemCount) {
                    GameState.cursorIndex--;
                }
                keyReady = false;
            }
        }

        // Select acts only when no message is showing, so the first press while a message is up
        // just clears it.
        if ((key == '5' || key == KEY_SELECT) && GameState.messageId == -1) {
            boolean handled = false;
            if (!GameState.inventoryOpen) {
                // Code 0 matches only area-transition rows, so select first tries an area change.
                handled = checkTriggers(GameState.level, GameState.pendingSprite, GameState.playerDir, 0);
            }

            if (!handled) {
                // When nothing was handled, select toggles the inventory. Closing it runs every
                // trigger type (code -1) with the selected item. inventoryOpen is cleared first
                // because pickup, code-dialog and combine rows require the inventory to be closed.
                if (!GameState.inventoryOpen) {
                    GameState.cursorIndex = 0;
                    GameState.inventoryOpen = true;
                } else {
                    GameState.inventoryOpen = false;
                    checkTriggers(GameState.level, GameState.pendingSprite, GameState.playerDir, -1);
                }
            }
        }

        // This also clears any message a trigger set during this same call.
        if (previousMessage != -1) {
            GameState.messageId = -1;
        }
    }

    public void keyReleased(int key) {
        // The released key's row sets its release value; other keys leave the action as it is.
        for (int k = 0; k < GameState.keyMap.length; k++) {
            if (key == GameState.keyMap[k][0]) {
                GameState.inputAction = GameState.keyMap[k][2];
                break;
            }
        }
    }

    public void showScreen() {
        midlet.setScreen(screen);
    }

    public void clearExitRequest() {
        exitRequested = false;
    }

    public boolean isExitRequested() {
        return exitRequested;
    }

    public void paintContent(Graphics graphics) {
        try {
            // Skipped while an area loads, and after releaseResources has nulled images[1].
            if (GameState.transitioning || questMIDlet.images[1] == null) {
                return;
            }

            // Idle frames are counted here and reset by keys. Past 100 frames, message level + 44
            // is shown; for example, message 48 on level 4.
            GameState.idleTicks++;
            if (!waitingStart && !dialogActive && GameState.idleTicks > 100) {
                GameState.messageId = GameState.level + 44;
                GameState.idleTicks = -1;
            }
            if (GameState.gameEnding) {
                // On the first ending frame, close the inventory and clear flags 18 and 19, the
                // flags the ending combination in checkTriggers required.
                if (transitionTick == 0) {
                    GameState.inventoryOpen = false;
                    GameState.flags[18] = 0;
                    GameState.flags[19] = 0;
                }
                transitionTick++;
                if (transitionTick > 30 && transitionTick <= 60) {
                    graphics.setColor(0xFFFFFF);
                    graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                    drawText(graphics, GameState.messages[56], 10, 50, 100, true);
                    return;
                }
                if (transitionTick > 60) {
                    // end.png is loaded once into images[1] after tiles are set to null; sprite 88
                    // is then drawn at the origin every frame.
                    if (!endingStarted) {
                        questMIDlet.images[1] = null;
                        questMIDlet.tiles = null;
                        questMIDlet.images[1] = Image.createImage("/end.png");
                        endingStarted = true;
                    }
                    drawSprite(graphics, 88, 0, 0, 0);
                    if (transitionTick > 80 && transitionTick < 104) {
                        endScroll += 3;
                    }
                    // The two halves, frames 0 and 1 of sprite 89, slide in mirrored: the right
                    // one's left edge sits endScroll + 53 from the right edge.
                    if (endScroll != -60) {
                        drawSprite(graphics, 89, 0, endScroll, 25);
                        drawSprite(graphics, 89, 1, GameState.screenWidth - endScroll - 53, 25);
                    }
                    return;
                }
            }

            // Re-arms the one-step cursor move for the next frame.
            keyReady = true;
            if (GameState.level == 4 || GameState.level == 6) {
                drawSprite(graphics, 93, 0, 0, 0);
            }
            // The player moves before the camera so the view follows this frame's position.
            stage.updatePlayer();
            updateCamera();
            stage.draw(graphics, GameState.viewX, GameState.viewY);
            // Ending ticks 1 to 29 still draw the level, with a circle flashing white and red on
            // alternate frames and, from tick 2, a bar across it.
            if (transitionTick > 0 && transitionTick < 30) {
                if (transitionTick % 2 == 0) {
                    graphics.setColor(0xFFFFFF);
                } else {
                    graphics.setColor(0xff0000);
                }
                graphics.fillArc(55, GameState.screenHeight / 2, 30, 30, 0, 360);
                if (transitionTick > 1) {
                    graphics.fillRect(0, GameState.screenHeight / 2 + 12, 132, 8);
                }
            }
            stage.paintObjects(graphics);
            // An icon shows while a trigger sprite has set pendingSprite.
            if (GameState.pendingSprite != -1) {
                drawSprite(graphics, 45, 0, 1, -1);
            }

            if (GameState.messageId != -1) {
                // A first pass with draw set to false only counts wrapped lines to size the box (8
                // px a line); the text is then drawn over the box.
                int lines = drawText(graphics, GameState.messages[GameState.messageId], 5, 5, 120, false);
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(2, 2, GameState.screenWidth - 5, lines * 8 + 2);
                graphics.setColor(0);
                graphics.drawRect(2, 2, GameState.screenWidth - 5, lines * 8 + 2);
                graphics.setFont(GameState.font);
                drawText(graphics, GameState.messages[GameState.messageId], 5, 5, 120, true);
            }

            if (GameState.inventoryOpen) {
                drawInventory(graphics, GameState.cursorIndex);
            }

            // paint returns true once the dialog has finished; while it runs, the start panel
            // isn't drawn.
            if (dialogActive) {
                if (dialog.paint(graphics)) {
                    dialogActive = false;
                    dialog = null;
                } else {
                    return;
                }
            }
            if (waitingStart) {
                drawPanel(graphics, 15, 27);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lays out byte-coded text: values of 75 and up are word separators, and lower values index
     * charIds and charWidths for glyphs drawn from sprite 94. Returns the number of lines used;
     * with draw set to false it only measures.
     */
    public static int drawText(Graphics graphics, byte[] text, int x, int y, int maxWidth, boolean draw) {
        int lineCount = 1;
        int[] frame = {4, 1, 0, 0, 7, 6};
        int lineWidth = 0;

        for (int k = 0; k < text.length; k++) {
            // At a separator, measure the next word up to and including the next 75. If it doesn't
            // fit, wrap down 8 px without a space; otherwise add a 3 px space. For example,
            // lineWidth 110 plus a 15-px word against maxWidth 120 wraps. Text before the first
            // separator is never wrapped.
            if (text[k] >= 75) {
                int wordWidth = 0;
                for (int m = k + 1; m < text.length; m++) {
                    wordWidth += GameState.charWidths[text[m]];
                    if (text[m] == 75) {
                        break;
                    }
                }
                if (wordWidth + lineWidth > maxWidth) {
                    lineWidth = 0;
                    y += 8;
                    lineCount++;
                } else {
                    lineWidth += 3;
                }
            } else {
                // Only the glyph id and width change in the frame; glyphs are spaced one pixel
                // apart.
                frame[2] = GameState.charIds[text[k]];
                frame[4] = GameState.charWidths[text[k]];
                if (draw) {
                    drawFrame(graphics, 94, 0, x + lineWidth, y, frame);
                }
                lineWidth += frame[4] + 1;
            }
        }
        return lineCount;
    }

    public void drawInventory(Graphics graphics, int selected) {
        // Shows seven 18-px slots. Once selected passes 6, the window scrolls so the selection
        // sits in the last slot; for example, selected 9 shows items 3 to 9. items must have at
        // least firstSlot + 7 entries, and -1 entries are drawn as empty slots.
        int firstSlot = 0;
        if (selected > 6) {
            firstSlot = selected - 6;
        }

        for (int slot = 0; slot < 7; slot++) {
            graphics.setColor(selected == slot + firstSlot ? 0xff0000 : 0xEEEEEE);
            graphics.fillRect(2 + slot * 18, GameState.screenHeight - 17, 16, 16);
            graphics.setColor(0);
            graphics.drawRect(2 + slot * 18, GameState.screenHeight - 17, 15, 15);
            if (GameState.items[slot + firstSlot] != -1) {
                drawSprite(graphics, 45, GameState.items[slot + firstSlot], 4 + slot * 18, GameState.screenHeight - 16);
            }
        }
    }

    public void drawPanel(Graphics graphics, int x, int y) {
        // The frame pieces are placed relative to x and y, but the three messages use fixed screen
        // positions.
        drawSprite(graphics, 61, 0, x, y);
        drawSprite(graphics, 62, 0, x, y + 11);
        drawSprite(graphics, 62, 0, x, y + 47 + 11);
        drawSprite(graphics, 92, 0, x + 85, y + 11);
        drawSprite(graphics, 92, 0, x + 85, y + 47 + 11);
        drawSprite(graphics, 91, 0, x, y + 47 + 47 + 11);

        graphics.setColor(0xFFFFDD);
        graphics.fillRect(14 + x, y + 11, 71, 94);
        drawText(graphics, GameState.messages[42], 49, 50, 80, true);
        drawText(graphics, GameState.messages[16], 29, 65, 80, true);
        drawText(graphics, GameState.messages[43], 55, 120, 80, true);
    }

    private void updateCamera() {
        // cameraX moves 2 px a frame toward the target and stops within 2 of it; for example, 50
        // moving toward 40 goes 48, 46, 44, 42. Since loadBackground sets it to the target, it
        // moves only if cameraStart[0] changes after load.
        int target = GameState.cameraStart[0];
        if (cameraX - target > 2) {
            cameraX -= 2;
        }
        if (cameraX - target < -2) {
            cameraX += 2;
        }
        // The view keeps the player cameraX px from the left and 68 px from the top, then is
        // clamped to the map. The upper clamp runs last, so on a map smaller than the screen the
        // view goes negative.
        GameState.viewX = GameState.playerX - cameraX;
        GameState.viewY = GameState.playerY - 68;
        if (GameState.viewX < 0) {
            GameState.viewX = 0;
        }
        if (GameState.viewY < 0) {
            GameState.viewY = 0;
        }
        if (GameState.viewX > GameState.mapWidth - GameState.screenWidth) {
            GameState.viewX = GameState.mapWidth - GameState.screenWidth;
        }
        if (GameState.viewY > GameState.mapHeight - GameState.screenHeight) {
            GameState.viewY = GameState.mapHeight - GameState.screenHeight;
        }
    }

    /**
     * Scans every row: row[0] is the type, [1] the sprite, [2] the direction or -1 for any, and
     * [3] the level. code picks one type, or -1 for all types. Several rows can fire in one call,
     * and level keeps the value passed in, so rows of the old level still match after an area
     * change. Returns whether any row handled the input.
     */
    public boolean checkTriggers(int level, int sprite, int dir, int code) {
        boolean handled = false;
        for (int t = 0; t < GameState.triggers.length; t++) {
            int[] trigger = GameState.triggers[t];

            if (trigger[3] == level && trigger[1] == sprite && (trigger[2] == dir || trigger[2] == -1)) {
                if ((trigger[0] == 0) && ((trigger[0] == code) || (code == -1))) {
                    // area transition: trigger[4]=level, [5]=dir, [6]=x, [7]=y
                    int ok = 1;
                    // Required items sit at indexes 8 to length - 2, and the last entry is the
                    // message shown when one is missing. For example, a row of 11 needs the items
                    // at 8 and 9 and otherwise shows message trigger[10]; rows of 8 or 9 entries
                    // need none.
                    if (trigger.length > 8) {
                        int count = trigger.length - 9;
                        for (int m = 0; m < count; m++) {
                            if (!hasItem((byte) trigger[8 + m])) {
                                ok = 0;
                                break;
                            }
                        }
                    }
                    if (ok != 0) {
                        // level is set before enterArea because loadBackground builds the map from
                        // GameState.level.
                        GameState.level = trigger[4];
                        enterArea(trigger[6], trigger[7], trigger[5]);
                    } else {
                        GameState.messageId = trigger[trigger.length - 1];
                    }
                    handled = true;
                } else if ((trigger[0] == 1) && !GameState.inventoryOpen && ((trigger[0] == code) || (code == -1))) {
                    // item pickup: trigger[4]=flag index, [5]/[6]=msg, [7]=item given (opt)
                    if (GameState.items[GameState.cursorIndex] == 0) {
                        // Pickup needs item 0 selected, the item resetState starts with. Message
                        // [5] shows first and [6] once flag [4] is set; the flag is read before it
                        // is set, so the first pickup shows [5]. Only rows of exactly 8 give item
                        // [7], and the row counts as handled even with another item selected.
                        int target = trigger[5];
                        if (trigger[4] != -1 && GameState.flags[trigger[4]] == 1) {
                            target = trigger[6];
                        }
                        if (trigger[4] != -1 && GameState.flags[trigger[4]] == 0 && trigger.length == 8) {
                            addItem((byte) trigger[7]);
                            GameState.flags[trigger[4]] = 1;
                            if (trigger[7] == 7) {
                                GameState.pendingItem = -1;
                            }
                        }
                        GameState.messageId = target;
                    }
                    handled = true;
                } else if ((trigger[0] == 3) && !GameState.inventoryOpen && ((trigger[0] == code) || (code == -1))) {
                    // code dialog: trigger[4]=requiredItem or -1=start
                    if (GameState.items[GameState.cursorIndex] == trigger[4]) {
                        // A selected item matching [4] opens the code dialog; [4] of -1 with item
                        // 0 selected shows the start panel again. Otherwise the row isn't handled.
                        dialog = new CodePanel(0, this);
                        dialogActive = true;
                        handled = true;
                    } else if (trigger[4] == -1 && GameState.items[GameState.cursorIndex] == 0) {
                        waitingStart = true;
                        handled = true;
                    }
                } else if ((trigger[0] == 2) && ((trigger[0] == code) || (code == -1))) {
                    // player state: trigger[4]=state
                    stage.setPlayerState(trigger[4]);
                    handled = true;
                } else if ((trigger[0] == 4) && !GameState.inventoryOpen
                        && GameState.items[GameState.cursorIndex] == trigger[4]
                        && (trigger[0] == code || code == -1)) {
                    // combine items: trigger[4]=reqItem, [5]=newItem, [6]=msg, [7]=flagIdx, [8]=reqFlag, [9]=reqFlagVal
                    if (trigger[4] == 11 && trigger[5] == 11 && GameState.flags[18] == 1 && GameState.flags[19] == 1) {
                        // Combining item 11 into itself with flags 18 and 19 both set starts the
                        // ending instead of a swap.
                        GameState.gameEnding = true;
                    } else if ((trigger.length > 9 && GameState.flags[trigger[8]] == trigger[9]) || trigger.length < 9) {
                        // Rows longer than nine also need flags[trigger[8]] to equal trigger[9];
                        // rows shorter than nine need nothing else. The selected item is replaced
                        // by [5], which addItem appends at the end, so the cursor moves to the
                        // last slot.
                        removeItem((byte) trigger[4]);
                        addItem((byte) trigger[5]);
                        GameState.messageId = trigger[6];
                        if (trigger[7] == 14) {
                            // Flag 14 counts uses up to 2. At 2 or more the method returns at
                            // once, after the swap and message, with handled as it was and the
                            // cursor left in place. Other flag indexes are set to 1, and -1 sets
                            // none.
                            if (GameState.flags[trigger[7]] >= 2) {
                                return handled;
                            }
                            GameState.flags[trigger[7]]++;
                        } else if (trigger[7] != -1) {
                            GameState.flags[trigger[7]] = 1;
                        }
                        handled = true;
                        GameState.cursorIndex = GameState.itemCount - 1;
                    }
                }
            }
        }
        return handled;
    }

    private void initScreenMetrics() {
        GameState.centerX = GameState.screenWidth / 2;
        GameState.centerY = GameState.screenHeight / 2;
        // stepX and stepY count the whole 20-px tiles across and down, plus two; for example, a
        // 128-px width gives 8.
        GameState.stepX = GameState.screenWidth / 20 + 2;
        GameState.stepY = GameState.screenHeight / 20 + 2;
        // Starts the idle counter at -1, as a key press does.
        GameState.idleTicks = -1;
    }

    public void releaseResources() {
        // With images[1] null, paintContent returns at once if it is called again.
        questMIDlet.images[1] = null;
        stage = null;
        // A screen released after the ending is released again by New game, with no loop left.
        if (loop != null) {
            loop.stop();
        }
        loop = null;
    }

    public void resetState() {
        // A new game starts on level 4 with every flag clear except 17 and only item 0 held.
        GameState.level = 4;
        for (int i = 0; i < GameState.flags.length; i++) {
            GameState.flags[i] = 0;
        }
        GameState.flags[17] = 1;
        for (int i = 0; i < GameState.items.length; i++) {
            GameState.items[i] = -1;
        }
        GameState.items[0] = 0;
        GameState.itemCount = 1;
        waitingStart = true;
    }

    public String encodeState() {
        // Once the ending has started, the save is an empty string.
        if (GameState.gameEnding) {
            return "";
        }
        // Layout: level, x/10, y/10, direction, each flag, itemCount, each item. Positions are
        // stored in tens; for example, x 123 is saved as 12 and decodeState restores 126. Values
        // past 1279 no longer fit in a byte.
        byte[] data = new byte[4 + GameState.flags.length + 1 + GameState.items.length];
        int idx = 0;
        data[idx++] = (byte) GameState.level;
        data[idx++] = (byte) (GameState.playerX / 10);
        data[idx++] = (byte) (GameState.playerY / 10);
        data[idx++] = (byte) GameState.playerDir;
        for (int k = 0; k < GameState.flags.length; k++) {
            data[idx++] = GameState.flags[k];
        }
        data[idx++] = (byte) GameState.itemCount;
        for (int k = 0; k < GameState.items.length; k++) {
            data[idx++] = GameState.items[k];
        }
        // One char a byte, whatever the phone's default encoding, so that -1 and other bytes
        // above 127 come back from decodeState as they were.
        try {
            return new String(data, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    public static void decodeState(String encoded) {
        byte[] bytes;
        try {
            bytes = encoded.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            bytes = encoded.getBytes();
        }
        int idx = 0;
        // Needs a string at least as long as encodeState writes with the same flags and items
        // lengths; shorter input throws ArrayIndexOutOfBoundsException. Positions get 6 and 8
        // added back to the stored tens.
        GameState.level = bytes[idx++];
        GameState.playerX = bytes[idx++] * 10 + 6;
        GameState.playerY = bytes[idx++] * 10 + 8;
        GameState.playerDir = bytes[idx++];
        for (int k = 0; k < GameState.flags.length; k++) {
            GameState.flags[k] = bytes[idx++];
        }
        GameState.itemCount = bytes[idx++];
        for (int k = 0; k < GameState.items.length; k++) {
            GameState.items[k] = bytes[idx++];
        }
    }

    public static void addItem(byte item) {
        if (!hasItem(item)) {
            // Appends only items not already held, and needs itemCount to be below items.length.
            GameState.items[GameState.itemCount++] = item;
        }
    }

    public static void removeItem(byte item) {
        // Scans from index itemCount down to 0, removes the first match met, shifts the later
        // entries left and writes -1 at the old end. For example, {0,5,9,-1} with count 3,
        // removing 5, gives {0,9,-1,-1} with count 2. It reads items[itemCount], so items must be
        // longer than itemCount; an absent item changes nothing.
        for (int i = GameState.itemCount + 1; i > 0; i--) {
            if (GameState.items[i - 1] == item) {
                for (int k = i - 1; k < GameState.itemCount; k++) {
                    GameState.items[k] = GameState.items[k + 1];
                }
                GameState.items[GameState.itemCount] = -1;
                GameState.itemCount--;
                return;
            }
        }
    }

    public static boolean hasItem(byte item) {
        // Only the first itemCount entries count as held.
        for (int i = 0; i < GameState.itemCount; i++) {
            if (GameState.items[i] == item) {
                return true;
            }
        }
        return false;
    }
}
