/*
 * Calls PlayScreen.checkTriggers on a screen that is never shown, giving the level, the hotspot
 * kind and the last argument, and then checks the items, flags, message, level and panels it
 * leaves in GameState and in the screen's private fields. The cursor decides the item in use: slot
 * 0 is the hand, and the hold helper points the cursor at the item just added. Setup resets the
 * game and clears the message, cursor, inventory and ending, so each test starts from room A with
 * only the hand.
 */
package quest.game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import quest.GameState;
import quest.Phone;

/** checkTriggers on room A (level 4) and B (level 5), on a game that is not on screen. */
public class TriggerTest {
   private PlayScreen play;

   @Before
   public void newGameOffScreen() {
      Phone.start().startApp();
      GameState.level = 4;
      GameState.transitioning = false;
      play = new PlayScreen(Phone.start(), null);
      play.resetState();
      GameState.messageId = -1;
      GameState.cursorIndex = 0;
      GameState.inventoryOpen = false;
      GameState.gameEnding = false;
   }

   private static void hold(int item) {
      PlayScreen.addItem((byte) item);
      // Points the cursor at the new last slot, so that the added item is the one in use.
      GameState.cursorIndex = GameState.itemCount - 1;
   }

   @Test
   public void aDoorNeedsItsItemThenLeadsToItsRoom() {
      // The last argument 0 reaches only doors, so the key card's hotspot (kind 3) returns false.
      assertFalse("code 0 reaches only doors", play.checkTriggers(4, 3, 0, 0));
      assertTrue(play.checkTriggers(4, 2, 0, 0));
      assertEquals(1, GameState.messageId);
      assertEquals(4, GameState.level);
      PlayScreen.addItem((byte) 1);
      // The same door call, now with the key card held, moves the player to room B at 40, 60
      // facing 0.
      assertTrue(play.checkTriggers(4, 2, 0, 0));
      assertEquals(5, GameState.level);
      assertEquals(40, GameState.playerX);
      assertEquals(60, GameState.playerY);
      assertEquals(0, GameState.playerDir);
      assertEquals(240, GameState.mapWidth);
   }

   @Test
   public void theHandPicksUpOnce() {
      assertTrue(play.checkTriggers(4, 3, 0, -1));
      assertTrue(PlayScreen.hasItem((byte) 1));
      assertEquals(1, GameState.flags[2]);
      assertEquals(2, GameState.messageId);
      assertTrue(play.checkTriggers(4, 3, 0, -1));
      // A second pick-up gives message 3, "NOTHING HERE.", and adds no item; the count stays at 2,
      // the hand and the card.
      assertEquals(3, GameState.messageId);
      assertEquals(2, GameState.itemCount);

      // pendingItem 4 places item 7 in this room, with flag 17 at 0 so that it is shown.
      GameState.pendingItem = 4;
      GameState.flags[17] = 0;
      GameState.cursorIndex = 1;
      GameState.messageId = -1;
      // With the card under the cursor the call still returns true, but leaves no message and
      // takes no item.
      assertTrue(play.checkTriggers(4, 7, 0, -1));
      assertFalse("only the hand picks up", PlayScreen.hasItem((byte) 7));
      assertEquals(-1, GameState.messageId);
      GameState.cursorIndex = 0;
      assertTrue(play.checkTriggers(4, 7, 0, -1));
      assertTrue(PlayScreen.hasItem((byte) 7));
      assertEquals(1, GameState.flags[17]);
      // Picking item 7 up sets flag 17 to 1, which hides its sprite, and sets pendingItem to -1
      // while it is held.
      assertEquals(-1, GameState.pendingItem);
   }

   @Test
   public void anItemUsedOnAHotspotGivesItsItemFlagAndMessage() {
      hold(16);
      GameState.cursorIndex = 0;
      assertFalse("the hand does nothing here", play.checkTriggers(4, 5, 0, -1));
      GameState.cursorIndex = 1;
      assertTrue(play.checkTriggers(4, 5, 0, -1));
      // Item 16 is used up; flag 18 turns the alarm off and message 4 is "THE ALARM IS OFF.".
      assertFalse(PlayScreen.hasItem((byte) 16));
      assertEquals(1, GameState.flags[18]);
      assertEquals(4, GameState.messageId);

      hold(2);
      // Uses the coin on the coffee three times: flag 14 climbs to 1 and then 2 and stays at 2,
      // while the coin stays held and the cursor stays on the last slot.
      for (int cup = 1; cup <= 3; cup++) {
         play.checkTriggers(5, 4, 0, -1);
         assertEquals(Math.min(cup, 2), GameState.flags[14]);
         assertTrue(PlayScreen.hasItem((byte) 2));
         assertEquals(GameState.itemCount - 1, GameState.cursorIndex);
      }
   }

   @Test
   public void theExitNeedsTheAlarmOffAndTheSafeOpen() {
      hold(11);
      assertTrue(play.checkTriggers(4, 6, 0, -1));
      // Message 5 is "THE ALARM IS STILL ON.".
      assertEquals("the alarm is on", 5, GameState.messageId);
      GameState.messageId = -1;
      GameState.flags[18] = 1;
      // With the alarm off but flag 19 still 0, the exit returns false, shows nothing and does not
      // end the game.
      assertFalse(play.checkTriggers(4, 6, 0, -1));
      assertEquals(-1, GameState.messageId);
      assertFalse(GameState.gameEnding);
      GameState.flags[19] = 1;
      play.checkTriggers(4, 6, 0, -1);
      assertTrue(GameState.gameEnding);
   }

   @Test
   public void theChairAndTheTerminalChangeWhatTheKeysDo() {
      assertTrue(play.checkTriggers(4, 8, 0, -1));
      // The chair sets the player animating, read from the screen's private stage field.
      assertTrue(((TileMap) Phone.field(play, "stage")).isPlayerAnimating());

      // '1' clears the chair state first, so waitingStart is false before the terminal is tried.
      play.keyPressed('1');
      assertFalse((Boolean) Phone.field(play, "waitingStart"));
      assertTrue(play.checkTriggers(4, 4, 0, -1));
      assertTrue("the hand shows the start panel", (Boolean) Phone.field(play, "waitingStart"));
      play.keyPressed('1');
      hold(7);
      // With item 7 under the cursor, the terminal opens the code panel instead of the start
      // panel.
      assertTrue(play.checkTriggers(4, 4, 0, -1));
      assertTrue("item 7 opens the code panel", (Boolean) Phone.field(play, "dialogActive"));
   }

   @Test
   public void itemsAreAddedOnceAndRemovedWithTheRestMovedUp() {
      PlayScreen.addItem((byte) 1);
      PlayScreen.addItem((byte) 2);
      // Adding item 1 again is ignored, so the count is 3: the hand, 1 and 2.
      PlayScreen.addItem((byte) 1);
      assertEquals(3, GameState.itemCount);
      PlayScreen.removeItem((byte) 1);
      // Removing item 9, which is not held, changes nothing; removing 1 moves 2 up into slot 1 and
      // leaves -1 behind it.
      PlayScreen.removeItem((byte) 9);
      assertEquals(2, GameState.itemCount);
      assertArrayEquals(new byte[] {0, 2, -1, -1}, java.util.Arrays.copyOf(GameState.items, 4));
   }
}
