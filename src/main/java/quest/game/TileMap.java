/*
 * Builds one game level from packed resource files and keeps its tile grid and object list for the
 * play screen. The constructor runs loadGlobal, then loadLevel, then createObjects; this order
 * matters because createObjects needs both the object definitions and the per-level object
 * records. Both loaders use rawData as a scratch buffer and set it to null when they finish. After
 * that, the play screen calls draw for the tiles, then paintObjects for the sprites, and reaches
 * the player through slot 0 of objects.
 */
package quest.game;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import quest.GameState;
import quest.questMIDlet;

public class TileMap {
    /**
     * The zero-based level number; resource names use it plus one, so level 0 reads /level1.bin
     * and /l1.png.
     */
    private int levelIndex;
    private int width;
    private int height;
    private int objectCount;
    private byte[][] tiles;
    private int[] objectData;
    /**
     * Maps each 4-bit tile index (0 to 15) to an entry in questMIDlet.tiles and in tileAttributes.
     */
    private byte[] palette = new byte[16];
    private byte[] tileAttributes;
    private byte[][] objectDefs;
    private byte[] rawData;
    private Sprite[] objects;
    /**
     * Pixel offset of each tile step at 20 pixels per tile, so entry i holds i * 20. draw uses it
     * for both columns and rows.
     */
    private int[] columnX;
    private int[] drawX;
    private int[] drawY;

    public TileMap(int level) {
        this.levelIndex = level;
        this.drawX = new int[GameState.stepX];
        this.drawY = new int[GameState.stepY];
        this.columnX = new int[GameState.stepY];
        for (int i = 0; i < this.columnX.length; i++) {
            this.columnX[i] = i * 20;
        }
        loadGlobal();
        loadLevel();
        // Map size in pixels, since each tile is 20 by 20; a 30 by 12 map gives 600 by 240.
        GameState.mapWidth = this.width * 20;
        GameState.mapHeight = this.height * 20;
        this.objects = createObjects();
        if (GameState.pendingItem == -1 && !PlayScreen.hasItem((byte) 7)) {
            // This takes the next entry of GameState.pendingItemLevels in turn and wraps the cursor after three
            // entries.
            GameState.pendingItem = GameState.pendingItemLevels[GameState.pendingItemIndex++];
            if (GameState.pendingItemIndex == 3) {
                GameState.pendingItemIndex = 0;
            }
        }
        // flags[17] is 0 only on the level currently chosen by pendingItem, and 1 on every other
        // level.
        if (GameState.pendingItem == level) {
            GameState.flags[17] = 0;
        } else {
            GameState.flags[17] = 1;
        }
        try {
            // A missing or unreadable image is ignored, and images[1] then keeps whatever it held
            // before.
            questMIDlet.images[1] = Image.createImage(new StringBuffer().append("/l").append(new Integer(level + 1).toString()).append(".png").toString());
        } catch (Exception ignored) {
        }
    }

    private boolean loadLevel() {
        InputStream stream = null;
        String path = new StringBuffer().append("/level").append(new Integer(this.levelIndex + 1).toString()).append(".bin").toString();
        try {
            stream = getClass().getResourceAsStream(path);
            if (stream == null) {
                return false;
            }
            DataInputStream data = new DataInputStream(stream);
            // The header has 19 bytes: width, height and object count, followed by 16 palette
            // entries. The values are signed bytes, so each count above 127 reads as negative.
            byte[] header = new byte[19];
            data.readFully(header);
            this.width = (header[0]);
            this.height = (header[1]);
            this.objectCount = (header[2]);
            for (int i = 0; i < 16; i++) {
                this.palette[i] = header[(i + 3)];
            }
            // Tiles are packed two per byte, so a 10 by 6 map takes 30 bytes.
            this.rawData = new byte[this.width * this.height / 2];
            data.readFully(this.rawData);
            this.tiles = new byte[this.width][this.height];
            for (int y = 0; y < this.height; y++) {
                for (int x = 0; x < this.width; x++) {
                    // readNibble reads rawData, so this loop must run before rawData is replaced
                    // by the object records below.
                    this.tiles[x][y] = readNibble(x, y);
                }
            }
            // Each object record has 5 bytes: the definition index, then x and y as a high byte
            // and a low byte each.
            this.rawData = new byte[this.objectCount * 5];
            this.objectData = new int[this.objectCount * 3];
            data.readFully(this.rawData);
            int idx = 0;
            for (int o = 0; o < this.objectCount; o++) {
                this.objectData[(idx++)] = this.rawData[(o * 5 + 0)];
                int lo = this.rawData[(o * 5 + 2)];
                if (lo < 0) {
                    lo += 256;
                }
                int lo2 = this.rawData[(o * 5 + 4)];
                if (lo2 < 0) {
                    lo2 += 256;
                }
                // The low byte is made unsigned and the high byte stays signed. The pair 0x01,
                // 0x2C gives 1 * 256 + 44 = 300.
                this.objectData[(idx++)] = (this.rawData[(o * 5 + 1)] * 256 + lo);
                this.objectData[(idx++)] = (this.rawData[(o * 5 + 3)] * 256 + lo2);
            }
            stream.close();
            this.rawData = null;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private boolean loadGlobal() {
        InputStream stream = null;
        String path = "/global.bin";
        try {
            stream = getClass().getResourceAsStream(path);
            if (stream == null) {
                return false;
            }
            DataInputStream data = new DataInputStream(stream);
            byte[] header = new byte[2];
            data.readFully(header);
            byte count = header[0];
            byte size = header[1];
            // Each object definition takes four bytes. Bytes 0 to 2 are passed to the sprite
            // constructors, and byte 3 is the kind that createObjects switches on.
            this.rawData = new byte[count * 4];
            data.readFully(this.rawData);
            this.objectDefs = new byte[count][4];
            int idx = 0;
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < 4; j++) {
                    this.objectDefs[i][j] = this.rawData[(idx++)];
                }
            }
            // One attribute byte for each palette value, which getTileType looks up.
            this.tileAttributes = new byte[size];
            data.readFully(this.tileAttributes);
            int k = 0;
            for (int j = 0; j < size; j++) {
                this.tileAttributes[j] = this.tileAttributes[(k++)];
            }
            stream.close();
            this.rawData = null;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // Reads the 4-bit tile index at (x, y) from the packed level data, two tiles per byte.
    private byte readNibble(int x, int y) {
        int byteIndex = (y * this.width + x) / 2;
        // shift is 2 for an even cell index and 1 for an odd one. The loop peels off low nibbles
        // that many times, so an even cell takes the high nibble and an odd cell the low one. For
        // byte 0x5A, cell 0 gets 5 and cell 1 gets 10.
        int shift = 2 - (y * this.width + x - byteIndex * 2);
        int value = this.rawData[byteIndex];
        if (value < 0) {
            value = 256 + value;
        }
        byte result = 0;
        for (int s = 0; s < shift; s++) {
            byte high = (byte) (value / 16);
            result = (byte) (value - high * 16);
            value = high;
        }
        return result;
    }

    public void draw(Graphics graphics, int x, int y) {
        // x and y are the scroll position in pixels. For x = 45 the first column is 2 and offX is
        // 5, so tiles land at -5, 15, 35 and so on.
        int col = x / 20;
        int row = y / 20;
        int offX = x - col * 20;
        int offY = y - row * 20;
        for (int c = 0; c < GameState.stepX; c++) {
            this.drawX[c] = (this.columnX[c] - offX);
        }
        for (int r = 0; r < GameState.stepY; r++) {
            this.drawY[r] = (this.columnX[r] - offY);
        }
        for (int c = 0; c < GameState.stepX; c++) {
            for (int r = 0; r < GameState.stepY; r++) {
                try {
                // The tile's top-left corner sits at the computed point.
                graphics.drawImage(questMIDlet.tiles[this.palette[this.tiles[(c + col)][(r + row)]]], this.drawX[c], this.drawY[r], Graphics.TOP | Graphics.LEFT);
                }catch (Exception ignored) {}
            }
        }
    }

    public Sprite[] createObjects() {
        Sprite[] sprites = new Sprite[this.objectCount];
        for (int i = 0; i < this.objectCount; i++) {
            // objectData holds triples of definition index, x and y for each object, and the
            // sprite id passed on is that index plus one.
            int defIndex = this.objectData[(i * 3)];
            // Kind 1 builds the player. getPlayerDir casts objects[0], so the level's first object
            // must be of this kind.
            if (this.objectDefs[defIndex][3] == 1) {
                int px = this.objectData[(i * 3 + 1)];
                int py = this.objectData[(i * 3 + 2)];
                int extra = 2;
                // During a level change, the player keeps its saved position and direction instead
                // of the level's start point and the default direction 2.
                if (GameState.transitioning) {
                    px = GameState.playerX;
                    py = GameState.playerY;
                    extra = GameState.playerDir;
                }
                sprites[i] = new ChoiceMenu((byte) (defIndex + 1), this.objectDefs[defIndex][0], this.objectDefs[defIndex][1], this.objectDefs[defIndex][2], px, py, this, extra);
                GameState.playerX = px;
                GameState.playerY = py;
                // The view is placed 68 pixels above the player.
                GameState.viewX = GameState.playerX;
                GameState.viewY = GameState.playerY - 68;
            } else if ((this.objectDefs[defIndex][3] == 2) || (this.objectDefs[defIndex][3] == 3) || (this.objectDefs[defIndex][3] == 4) || (this.objectDefs[defIndex][3] == 5) || (this.objectDefs[defIndex][3] == 6) || (this.objectDefs[defIndex][3] == 7) || (this.objectDefs[defIndex][3] == 8) || (this.objectDefs[defIndex][3] == 9) || (this.objectDefs[defIndex][3] == 10) || (this.objectDefs[defIndex][3] == 11)) {
                sprites[i] = new Trigger((byte) (defIndex + 1), this.objectDefs[defIndex][0], this.objectDefs[defIndex][1], this.objectDefs[defIndex][2], this.objectData[(i * 3 + 1)], this.objectData[(i * 3 + 2)], this, this.objectDefs[defIndex][3], i);
                // Kinds 2 to 11 become triggers with a fixed 9 by 9 box. The kind and the object's
                // slot are passed on to the trigger.
                sprites[i].width = 9;
                sprites[i].height = 9;
            } else {
                // For kind 12, the constructor gets 1 in place of byte 0, and byte 0 then becomes
                // the animation. A nonzero byte 2 sets the action type.
                sprites[i] = new Sprite((byte) (defIndex + 1), this.objectDefs[defIndex][3] == 12 ? (byte)1 : this.objectDefs[defIndex][0], this.objectDefs[defIndex][1], this.objectDefs[defIndex][2], this.objectData[(i * 3 + 1)], this.objectData[(i * 3 + 2)], this);
                if (this.objectDefs[defIndex][3] == 12) {
                    sprites[i].setAnimationWithParam(this.objectDefs[defIndex][0], -1);
                    if (this.objectDefs[defIndex][2] != 0) {
                        sprites[i].setActionType(this.objectDefs[defIndex][2]);
                    }
                }
                if (this.objectDefs[defIndex][3] == 13) {
                    // For kind 13, byte 0 is the action type instead.
                    sprites[i].setActionType(this.objectDefs[defIndex][0]);
                }
            }
        }
        return sprites;
    }

    public byte getTileType(int x, int y) {
        // Takes tile coordinates, not pixels, and maps the tile through the palette to its
        // attribute byte.
        return this.tileAttributes[this.palette[this.tiles[x][y]]];
    }

    public void paintObjects(Graphics graphics) {
        // pendingSprite is cleared at the start of every frame.
        GameState.pendingSprite = -1;
        // At most 20 objects can be handled per frame. A larger count overflows these arrays;
        // collided has an entry for each overlapping pair of them.
        byte[] active = new byte[20];
        int activeCount = 0;
        byte[] collided = new byte[20 * 20];
        int collidedCount = 0;
        for (int j = 0; j < this.objects.length; j++) {
            if (!this.objects[j].isDone()) {
                this.objects[j].resetHitRows();
                // Slot 0 is the player, whose animation is advanced by updatePlayer instead.
                if (j != 0) {
                    this.objects[j].advanceAnimation();
                }
                if (this.objects[j].isOnScreen()) {
                    active[(activeCount++)] = (byte) j;
                }
            }
        }
        for (int j = 0; j < activeCount; j++) {
            for (int k = 0; k < activeCount; k++) {
                // Every ordered pair of distinct, visible, blocking objects is checked, and object
                // j takes k's hit box. An object that overlaps two others is therefore recorded
                // twice and gets saveState twice.
                if ((this.objects[active[j]].isBlocking()) && (this.objects[active[k]].isBlocking()) && (j != k) && (this.objects[active[j]].collidesWith(this.objects[active[k]]))) {
                    this.objects[active[j]].addHitRow(this.objects[active[k]].getHitBox());
                    collided[(collidedCount++)] = active[j];
                }
            }
        }
        for (int j = 0; j < collidedCount; j++) {
            this.objects[collided[j]].saveState();
        }
        // Sort the visible objects by draw order, highest first.
        for (int j = 0; j < activeCount; j++) {
            for (int k = activeCount - 1; k > j; k--) {
                if (this.objects[active[(k - 1)]].getDrawOrder() < this.objects[active[k]].getDrawOrder()) {
                    byte tmp = active[(k - 1)];
                    active[(k - 1)] = active[k];
                    active[k] = tmp;
                }
            }
        }
        for (int j = 0; j < activeCount; j++) {
            try {
                Sprite sprite = this.objects[active[j]];
                // Sprites are drawn at screen positions relative to the view. An exception from
                // one sprite skips only that sprite.
                sprite.draw(graphics, sprite.getPosX() - GameState.viewX, sprite.getPosY() - GameState.viewY);
            } catch (Exception ignored) {
            }
        }
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public void unload() {
        // After this, any method that reads objects throws, so unload must come last.
        this.objects = null;
    }

    public void updatePlayer() {
        this.objects[0].advanceAnimation();
    }

    public boolean isPlayerAnimating() {
        // True while the player object plays an animation, such as sitting on the chair.
        return this.objects[0].hasAnimation();
    }

    public void setPlayerState(int state) {
        // The state is cut to a byte, so values above 127 wrap to negative.
        this.objects[0].setAnimation((byte) state);
    }

    public int getPlayerDir() {
        return ((ChoiceMenu) this.objects[0]).getDirection();
    }

    public byte[] getPalette() {
        // The array itself is returned, so changes by the caller alter drawing and tile lookups.
        return this.palette;
    }
}
