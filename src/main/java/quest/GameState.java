package quest;

import javax.microedition.lcdui.Font;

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
   public static byte[] flags = new byte[20];
   public static byte[] items = new byte[10];
   public static int itemCount = 0;
   public static int cursorIndex = 0;
   public static boolean inventoryOpen = false;
   public static boolean gameEnding = false;

   // Where item 7 lies: pendingItem is its level, -1 while it is held or not yet placed.
   public static int pendingItem = -1;
   public static int[] pendingItemLevels = {5, 4, 5};
   public static int pendingItemIndex = 0;

   // The saved game, as written by PlayScreen.encodeState.
   public static String savedGame = "";

   // Menu.
   public static String[] texts = new String[15];
   public static boolean[] settings = {true, false};
   public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

   // Data tables: see the resources and GAME-DATA for their layout.
   public static int[] cameraStart = {56};
   public static int splitCount = 2;
   public static int[][] frameRects = new int[94][];
   public static byte[][][] actionTable = new byte[0][][];
   public static int[][] keyMap = new int[0][];
   public static int[][] triggers = new int[0][];
   public static byte[][] messages = new byte[57][];
   public static int[] charIds = new int[75];
   public static int[] charWidths = new int[76];
}
