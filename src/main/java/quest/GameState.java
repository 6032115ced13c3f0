package quest;

import javax.microedition.lcdui.Font;

import quest.ui.GameCanvasBase;

/**
 * Holds the whole state of the game and its data tables, as public static fields.
 */
public class GameState {
   // Screen, set by the canvases and PlayScreen.initScreenMetrics.
   public static int screenWidth;
   public static int screenHeight;
   public static int centerX;
   public static int centerY;
   public static int stepX;
   public static int stepY;

   // The room and the view, set by TileMap and PlayScreen.updateCamera.
   public static int level = 4;
   public static int mapWidth;
   public static int mapHeight;
   public static int viewX;
   public static int viewY;
   public static boolean transitioning = false;

   // The player.
   public static int playerX;
   public static int playerY;
   public static int playerDir;
   public static int inputAction = 0;
   public static int idleTicks = -1;

   // Hotspots, messages, flags and items.
   public static int pendingSprite = -1;
   public static int messageId = -1;
   /**
    * Triggers index flags up to 19, and a flag can hold more than 0 or 1: flag 14 counts up to 2.
    */
   public static byte[] flags = new byte[20];
   /**
    * Free slots hold -1. The first itemCount slots are filled, with the hand (item 0) in slot 0. A
    * removal moves the later items up.
    */
   public static byte[] items = new byte[10];
   public static int itemCount = 0;
   public static int cursorIndex = 0;
   public static boolean inventoryOpen = false;
   public static boolean gameEnding = false;

   // Where item 7 lies: pendingItem is its level, -1 while it is held or not yet placed.
   public static int pendingItem = -1;
   /**
    * When the wrong code takes item 7, the level at pendingItemIndex becomes pendingItem once the
    * next room is entered. Flag 17 is 0 while the item lies in level 5.
    */
   public static int[] pendingItemLevels = {5, 4, 5};
   public static int pendingItemIndex = 0;

   // The saved game, as written by PlayScreen.encodeState.
   public static String savedGame = "";

   // Menu: texts[0] is the help that the Help entry shows, texts[1] the about text.
   public static String[] texts = {
      "<bc-Help|<n--Walk with 2 4 6 8 or the joystick.|<n--Near a hotspot a hand shows: press 5 to go through a door.|<n--Anywhere else 5 opens the inventory; 4 and 6 pick an item and 5 uses it on the hotspot.|<n--At the terminal remember the ten digits, then enter them with 4, 6 and 5.|<n--The right soft key leaves the game; Continue goes on with it.|",
      "<bc-Security|<n--A quest: get out of the office without setting off the alarm.|<n--Version 1.0|",
      "New game", "Options", "Help", "About", "Exit", "Continue", "Sound", "Vibration",
      "Change", "Back", "Select", "On", "Off"};
   /**
    * Sound and Vibration, in the order of their texts: sound starts on, vibration off.
    */
   public static boolean[] settings = {true, false};
   public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

   // Data tables; the rooms themselves are in global.bin and level5.bin, level6.bin.
   public static int[] cameraStart = {56};
   public static int splitCount = 2;

   // {imageSlot, unused, sheetX, sheetY, frameWidth, frameHeight}, indexed by sprite id; ids 0 to
   // 16 are global.bin's object definitions.
   public static int[][] frameRects = new int[94][];

   static {
      // Ids not set here stay null. Id 0 is the player's frame, 16x36, from image slot 0.
      frameRects[0] = new int[] {0, 0, 0, 0, 16, 36};
      // Ids 1 to 7 share one 20x20 frame at the sheet's origin.
      for (int d = 1; d <= 7; d++) {
         frameRects[d] = new int[] {2, 0, 0, 0, 20, 20};
      }
      frameRects[8] = new int[] {2, 0, 0, 0, 16, 20};
      frameRects[9] = new int[] {2, 0, 0, 20, 8, 8};
      frameRects[10] = new int[] {2, 0, 16, 20, 10, 8};
      frameRects[11] = new int[] {2, 0, 26, 20, 8, 8};
      frameRects[12] = new int[] {2, 0, 34, 20, 8, 8};
      frameRects[13] = new int[] {2, 0, 42, 20, 6, 6};
      frameRects[14] = new int[] {2, 0, 48, 20, 6, 8};
      frameRects[15] = new int[] {2, 0, 60, 20, 16, 16};
      frameRects[16] = new int[] {2, 0, 76, 20, 16, 12};
      frameRects[45] = new int[] {3, 0, 0, 0, 12, 14};
      frameRects[46] = new int[] {3, 0, 0, 14, 8, 10};
      // 91 lies right below 61 on the sheet (24 + 11 = 35), and 92 lies right of 62 (0 + 14 = 14).
      frameRects[61] = new int[] {3, 0, 0, 24, 99, 11};
      frameRects[91] = new int[] {3, 0, 0, 35, 99, 11};
      frameRects[62] = new int[] {3, 0, 0, 46, 14, 47};
      frameRects[92] = new int[] {3, 0, 14, 46, 14, 47};
      frameRects[90] = new int[] {3, 0, 28, 46, 6, 3};
      // 88 and 93 each fill the whole 132x176 screen.
      frameRects[88] = new int[] {1, 0, 0, 0, 132, 176};
      frameRects[89] = new int[] {1, 0, 132, 0, 53, 60};
      frameRects[93] = new int[] {1, 0, 0, 0, 132, 176};
   }

   // actionTable[anim][step] = {frame, dx, dy}: 0..11 the player's walks and turns, 12 sitting on
   // the chair, 13 the looping decor's blink.
   public static byte[][][] actionTable = {
      {{6, 2, 0}, {8, 2, 0}}, {{7, 2, 0}, {8, 2, 0}}, {{0, 0, -2}, {1, 0, -2}},
      {{3, 0, 2}, {5, 0, 2}}, {{6, -2, 0}, {8, -2, 0}}, {{7, -2, 0}, {8, -2, 0}},
      {{8, 0, 0}}, {{5, 0, 0}}, {{1, 0, 0}}, {{8, 0, 0}}, {{4, 0, 0}, {5, 0, 0}},
      {{2, 0, 0}, {1, 0, 0}},
      {{4, 0, 0}, {4, 0, 0}, {4, 0, 0}, {4, 0, 0}, {4, 0, 0}, {4, 0, 0}, {5, 0, 0}},
      {{0, 0, 0}, {0, 0, 0}, {1, 0, 0}, {1, 0, 0}}};

   // {keyCode, actionOnPress, actionOnRelease}: 1 left, 2 right, 3 up, 4 down, 0 stop.
   public static int[][] keyMap = {
      {'4', 1, 0}, {GameCanvasBase.KEY_LEFT, 1, 0}, {'6', 2, 0}, {GameCanvasBase.KEY_RIGHT, 2, 0},
      {'2', 3, 0}, {GameCanvasBase.KEY_UP, 3, 0}, {'8', 4, 0}, {GameCanvasBase.KEY_DOWN, 4, 0}};

   // {type, hotspotKind, playerDir or -1, level, ...}: room A is level 4, room B level 5. Items: 0
   // the hand, 1 key card, 2 coin, 7 memory chip, 11 pass, 16 code card.
   public static int[][] triggers = {
      {0, 2, -1, 4, 5, 0, 40, 60, 1, 1},
      {1, 3, -1, 4, 2, 2, 3, 1},
      {3, 4, -1, 4, 7},
      {3, 4, -1, 4, -1},
      {4, 5, -1, 4, 16, 0, 4, 18},
      {4, 6, -1, 4, 11, 11, 5, -1, 18, 0},
      {1, 7, -1, 4, 17, 6, 3, 7},
      {2, 8, -1, 4, 12},
      {0, 2, -1, 5, 4, 1, 140, 40},
      {1, 7, -1, 5, 17, 6, 3, 7},
      {1, 3, -1, 5, 3, 7, 3, 2},
      {4, 4, -1, 5, 2, 2, 8, 14},
      {4, 5, -1, 5, 2, 11, 9, 19}};

   // The bitmap font: glyph g is cut from f.png at charIds[g], charWidths[g] wide; byte 75 is the
   // space. Messages are written here in plain text and turned into glyph bytes below.
   public static final String glyphs = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,!?'-:";
   public static int[] charIds = new int[75];
   /**
    * One longer than charIds, so that byte 75, the space, has a width.
    */
   public static int[] charWidths = new int[76];
   /**
    * Indexed by message id, 0 to 56; an id without a text stays null.
    */
   public static byte[][] messages = new byte[57][];

   static {
      String[] text = new String[57];
      text[1] = "THE DOOR NEEDS A KEY CARD.";
      text[2] = "YOU TAKE THE KEY CARD.";
      text[3] = "NOTHING HERE.";
      text[4] = "THE ALARM IS OFF.";
      text[5] = "THE ALARM IS STILL ON.";
      text[6] = "YOU TAKE THE MEMORY CHIP.";
      text[7] = "YOU FIND A COIN.";
      text[8] = "A CUP OF COFFEE.";
      text[9] = "THE SAFE OPENS: A PASS!";
      text[16] = "GET OUT WITHOUT THE ALARM.";
      text[42] = "SECURITY";
      text[43] = "PRESS A KEY";
      text[48] = "THE TERMINAL WANTS A CHIP.";
      text[49] = "A COIN BUYS A COFFEE.";
      text[53] = "PRESS A KEY";
      text[54] = "WRONG CODE";
      text[55] = "CODE RIGHT";
      text[56] = "YOU GOT OUT. THE END.";
      // Only the 43 glyphs are set, so the widths from 43 to 74 stay 0.
      for (int g = 0; g < glyphs.length(); g++) {
         // charIds[g] is 5 * g: D, glyph 3, gets 15.
         charIds[g] = g * 5;
         charWidths[g] = 5;
      }
      // The space is 3 wide, against 5 for a glyph.
      charWidths[75] = 3;
      for (int m = 0; m < text.length; m++) {
         if (text[m] != null) {
            messages[m] = new byte[text[m].length()];
            for (int k = 0; k < text[m].length(); k++) {
               char c = text[m].charAt(k);
               // Each character must be a space or in glyphs; any other gives indexOf -1, stored
               // as byte -1.
               messages[m][k] = (byte) (c == ' ' ? 75 : glyphs.indexOf(c));
            }
         }
      }
   }
}
