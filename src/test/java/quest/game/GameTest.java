/*
 * Plays the game through the running MIDlet by sending the handset's key events and then polling
 * the static GameState fields, or reading pixels of a fresh paint, until the expected change
 * shows. The play helper starts a new game, clears two panels, puts the player in place and waits
 * until the view matches, and use opens the inventory and steps the cursor onto an item. Because
 * the game runs on its own repaint loop, most checks wait with Phone.until or Phone.frames rather
 * than asserting straight after a key.
 */
package quest.game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import quest.CodePanel;
import quest.GameState;
import quest.Phone;
import quest.questMIDlet;
import quest.screen.MenuScreen;

/** The game's jobs, played through the running MIDlet with the handset's keys. */
public class GameTest {
   /**
    * Colours are compared against Phone.pixel, which masks off alpha, so they are written as
    * 24-bit RGB.
    */
   private static final int TILE = 0x5A6E5A;
   private static final int PANEL = 0xFFFFDD;
   private static final int PLAYER = 0x2850C8;
   private static final int ICONS = 0x9696A0;

   /** A new game with its start panel closed, the player placed at x, y facing dir. */
   private static PlayScreen play(int x, int y, int dir) {
      PlayScreen play = Phone.newGame();
      // The first key closes the start panel, the second a message left from an earlier game.
      Phone.key('1');
      Phone.key('1');
      play.enterArea(x, y, dir);
      // The expected view keeps the player 56 pixels from its left edge, clamped to the room: for
      // x = 90 this gives 34, unless the room is narrower than 166.
      Phone.until("the room is painted", () -> GameState.viewX == Math.max(0, Math.min(x - 56, GameState.mapWidth - 132)));
      return play;
   }

   /** Opens the inventory, moves the cursor onto the item and uses it on the hotspot. */
   private static void use(byte item) {
      Phone.key('5');
      assertTrue(GameState.inventoryOpen);
      // The cursor moves one slot a painted frame, so 6 is pressed again until it is on the item.
      Phone.until("the cursor is on the item", () -> {
         // Checks before pressing, so that an item already under the cursor gets no extra move.
         if (GameState.items[GameState.cursorIndex] == item) {
            return true;
         }
         Phone.key('6');
         Phone.frames(1);
         return false;
      });
      Phone.key('5');
   }

   @Test
   public void aNewGameShowsRoomAAndItsStartPanel() {
      PlayScreen play = Phone.newGame();
      assertEquals(4, GameState.level);
      assertEquals(132, questMIDlet.images[1].getWidth());
      assertEquals(PANEL, Phone.pixel(35, 110));
      Phone.key('1');
      assertEquals(TILE, Phone.pixel(35, 110));
      assertSame(play, Phone.screen());
   }

   @Test
   public void thePlayerWalksOnFloorUntilAWallAndTheViewFollows() {
      play(90, 120, 2);
      Phone.press('6');
      // Pressing and releasing '1' while '6' is still held must leave inputAction at 2, the action
      // for the right walk.
      Phone.key('1');
      assertEquals("another key's release does not stop the walk", 2, GameState.inputAction);
      // 176 is the player's right edge, with the 16-pixel frame width, about to reach the wall at
      // 180; the following ten frames then check that the walk stops there.
      Phone.until("the player walks up to the wall at 180", () -> GameState.playerX + 16 >= 176);
      Phone.frames(10);
      Phone.release('6');
      assertTrue("stopped by the wall", GameState.playerX + 16 <= 184);
      // The player is at the room's right end, so the view is clamped to mapWidth - 132.
      assertEquals(GameState.mapWidth - 132, GameState.viewX);
      int x = GameState.playerX;
      // The walk left must take the player more than 8 pixels back from where the wall stopped it.
      Phone.press(-61);
      Phone.until("the player walks left", () -> GameState.playerX < x - 8);
      Phone.release(-61);
   }

   @Test
   public void thePlayerIsDrawnOverTheDecorBeneathIt() {
      // The key card's decor (draw order 8) lies under the player (5) at 35, 196.
      play(30, 170, 2);
      // Converts map coordinates to screen coordinates by subtracting the view's origin.
      assertEquals(PLAYER, Phone.pixel(38 - GameState.viewX, 198 - GameState.viewY));
   }

   @Test
   public void aHotspotShowsItsMarkerAndTheHandPicksUp() {
      play(30, 170, 2);
      // pendingSprite turns to 3 once the player stands at the key card's hotspot; the marker is
      // then checked as the icons' colour at 5, 5.
      Phone.until("the key card's hotspot", () -> GameState.pendingSprite == 3);
      assertEquals(ICONS, Phone.pixel(5, 5));
      use((byte) 0);
      assertTrue(PlayScreen.hasItem((byte) 1));
      assertEquals(1, GameState.flags[2]);
      // Message 2 is "YOU TAKE THE KEY CARD.".
      assertEquals(2, GameState.messageId);
   }

   @Test
   public void aDoorNeedsItsItemAndThenLeadsToTheOtherRoom() {
      play(150, 40, 0);
      Phone.until("the door's hotspot", () -> GameState.pendingSprite == 2);
      Phone.key('5');
      // Message 1 is "THE DOOR NEEDS A KEY CARD."; the '1' that follows dismisses it.
      assertEquals(1, GameState.messageId);
      Phone.key('1');
      PlayScreen.addItem((byte) 1);
      // With the card held, -26 acts on the door and moves the player to room B at 40, 60.
      Phone.key(-26);
      assertEquals(5, GameState.level);
      assertEquals(40, GameState.playerX);
      assertEquals(60, GameState.playerY);
      // 240 is room B's width; waiting for it makes sure the new room has loaded before the test
      // ends.
      Phone.until("room B is painted", () -> GameState.mapWidth == 240);
   }

   @Test
   public void anItemUsedOnAHotspotGivesTheNewItem() {
      PlayScreen play = play(40, 60, 0);
      // Sets level 5 before enterArea so that the player is placed in room B without going through
      // the door.
      GameState.level = 5;
      play.enterArea(190, 30, 3);
      PlayScreen.addItem((byte) 1);
      PlayScreen.addItem((byte) 2);
      Phone.until("the safe's hotspot", () -> GameState.pendingSprite == 5);
      use((byte) 2);
      assertTrue(PlayScreen.hasItem((byte) 11));
      assertFalse(PlayScreen.hasItem((byte) 2));
      assertTrue("the key card stays for the door", PlayScreen.hasItem((byte) 1));
      assertEquals(1, GameState.flags[19]);
      // Message 9 is "THE SAFE OPENS: A PASS!"; flags[19] records the opened safe, which the exit
      // test needs too.
      assertEquals(9, GameState.messageId);
   }

   @Test
   public void aWrongCodeOnTheTerminalTakesItem7IntoTheNextRoom() {
      PlayScreen play = play(90, 30, 3);
      PlayScreen.addItem((byte) 1);
      // As the hand's pick-up does, taking item 7 from the room it lay in.
      PlayScreen.addItem((byte) 7);
      // Marks item 7 as held, so the later door passage has to place it again.
      GameState.pendingItem = -1;
      Phone.until("the terminal's hotspot", () -> GameState.pendingSprite == 4);
      use((byte) 7);
      assertNotNull(Phone.field(play, "dialog"));
      // The panel is the screen's private dialog field; -4 must set it back to null.
      Phone.key(-4);
      assertNull("-4 closes the panel", Phone.field(play, "dialog"));

      use((byte) 7);
      CodePanel panel = (CodePanel) Phone.field(play, "dialog");
      Phone.key('5');
      // The cursor returns to 0 once the shown digits are hidden and entry begins.
      Phone.until("the digits are shown and hidden", () -> ((Integer) Phone.field(panel, "cursor")) == 0);
      // If the first code digit is 0, the cursor moves to 1 so that the entry below is always
      // wrong.
      if (((byte[]) Phone.field(panel, "targetDigits"))[0] == 0) {
         Phone.key('6');
         Phone.frames(4);
      }
      Phone.key('5');
      Phone.until("the wrong digit takes item 7", () -> !PlayScreen.hasItem((byte) 7));
      Phone.key('1');
      assertNull(Phone.field(play, "dialog"));

      // Reads the next level for item 7 before passing the door, because the passage moves it on.
      int next = GameState.pendingItemLevels[GameState.pendingItemIndex];
      play.enterArea(150, 40, 0);
      Phone.until("the door's hotspot", () -> GameState.pendingSprite == 2);
      Phone.key('5');
      assertEquals(5, GameState.level);
      assertEquals(next, GameState.pendingItem);
      // In room B flag 17 stays 0, the value that shows item 7's sprite, only when the item was
      // placed there; otherwise it is 1, which hides the sprite.
      assertEquals(next == 5 ? 0 : 1, GameState.flags[17]);
   }

   @Test
   public void anIdleRoomShowsItsHint() {
      play(90, 120, 2);
      // Sets the idle counter close to its end, so that the hint comes within the wait's time
      // limit.
      GameState.idleTicks = 95;
      // Message 48 is "THE TERMINAL WANTS A CHIP.".
      Phone.until("the hint of room A", () -> GameState.messageId == 48);
   }

   @Test
   public void item11OnTheExitWithTheAlarmOffEndsTheGame() {
      PlayScreen play = play(90, 180, 2);
      PlayScreen.addItem((byte) 11);
      // Flags 18 (alarm off) and 19 (safe open) are both needed for the exit to end the game, as
      // TriggerTest shows.
      GameState.flags[18] = 1;
      GameState.flags[19] = 1;
      Phone.until("the exit's hotspot", () -> GameState.pendingSprite == 6);
      use((byte) 11);
      assertTrue(GameState.gameEnding);
      Phone.until("the white screen", () -> Phone.pixel(5, 170) == 0xFFFFFF);
      // images[1] is 132 wide during play; a width of 238 tells the end picture has loaded.
      Phone.until("the end picture", () -> questMIDlet.images[1] != null && questMIDlet.images[1].getWidth() == 238);
      Phone.key('1');
      assertTrue(Phone.screen() instanceof MenuScreen);
      // An ended game leaves no saved game behind, so the menu has no Continue entry.
      assertEquals("", GameState.savedGame);
      Phone.key('5');
      assertNotSame("no Continue: the first row starts a new game", play, Phone.screen());
      assertFalse(GameState.gameEnding);
   }

   @Test
   public void aSavedGameContinuesInMemoryAndAfterANewStart() {
      PlayScreen play = play(60, 100, 1);
      PlayScreen.addItem((byte) 2);
      GameState.flags[3] = 1;
      // -4 leaves the game for the menu, and the '5' after it must resume the same PlayScreen
      // object.
      Phone.key(-4);
      assertTrue(Phone.screen() instanceof MenuScreen);
      Phone.key('5');
      assertSame("Continue resumes the same game", play, Phone.screen());
      Phone.key(-4);
      // '2' then '5' picks Exit; the key is only pressed, since the MIDlet ends before a release
      // would arrive.
      Phone.key('2');
      Phone.frames(3);
      Phone.press('5');
      Phone.until("Exit ends the MIDlet", () -> !(MIDletBridge.getCurrentMIDlet() instanceof questMIDlet));

      // Scrambles the in-memory state, so the asserts below can pass only if the game is read back
      // from the record store.
      GameState.level = 5;
      GameState.playerX = GameState.playerY = GameState.playerDir = 0;
      GameState.flags[3] = 0;
      PlayScreen.removeItem((byte) 2);
      Phone.start().startApp();
      Phone.key('5');
      Phone.key('5');
      assertTrue(Phone.screen() instanceof PlayScreen);
      assertEquals(4, GameState.level);
      // The saved position is compared to tens only, the precision SaveTest also checks.
      assertEquals(6, GameState.playerX / 10);
      assertEquals(10, GameState.playerY / 10);
      assertEquals(1, GameState.playerDir);
      assertEquals(1, GameState.flags[3]);
      assertTrue(PlayScreen.hasItem((byte) 2));
   }
}
