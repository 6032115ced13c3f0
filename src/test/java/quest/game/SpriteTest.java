package quest.game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import quest.GameState;
import quest.Phone;

/**
 * Builds Sprites and Triggers with the player's frame from sprite definition 0, 16x36, and checks
 * their screen test, animation restart, flag-driven frames and the player's contact with hotspots.
 * The code under test reads static GameState fields for the view, player and flags, so each test
 * sets those fields first; the splash started in setup moves nothing that would change them.
 */
public class SpriteTest {
   @Before
   public void showTheSplash() {
      // The splash moves nothing, so the game's state stays as each test sets it.
      Phone.start().startApp();
   }

   private static Sprite at(int x, int y) {
      // Definition 0, the player's frame: 16x36.
      return new Sprite((byte) 1, (byte) 1, (byte) 0, (byte) 1, x, y, null);
   }

   @Test
   public void objectsAreSeenThroughTheScreenWindowNotThePlayersCorner() {
      // The window runs from 100 to 232 across and from 40 to 216 down, the 132x176 screen placed
      // at the view.
      GameState.viewX = 100;
      GameState.viewY = 40;
      GameState.centerX = 66;
      GameState.centerY = 88;
      GameState.playerX = 170;
      GameState.playerY = 120;
      assertTrue("left of and above the player, on screen", at(110, 50).isOnScreen());
      assertTrue("right of and below the player, on screen", at(200, 150).isOnScreen());
      // A sprite at 84 ends at 84 + 16 = 100, exactly the window's left edge, and so counts as off
      // screen.
      assertFalse("touching the window's left edge", at(84, 50).isOnScreen());
      assertFalse("touching the window's right edge", at(232, 50).isOnScreen());
      // 4 + 36 = 40 ends at the window's top edge, so this sprite is off screen as well.
      assertFalse("touching the window's top edge", at(110, 4).isOnScreen());
      assertFalse("below the window", at(110, 216).isOnScreen());
   }

   @Test
   public void aReplacedAnimationStartsAtItsFirstStep() {
      Sprite sprite = at(0, 0);
      sprite.setAnimation((byte) 2);
      sprite.advanceAnimation();
      sprite.setAnimationWithParam((byte) 3, -1);
      sprite.advanceAnimation();
      // Animation 3's first step shows frame 3 in GameState.actionTable; had the step carried over
      // from animation 2, it would show frame 5.
      assertEquals(3, sprite.getActionFrame());
   }

   @Test
   public void aFlagShowsOrHidesItsSprite() {
      Sprite sprite = at(0, 0);
      int[][] rules = {
         // {flag, frame while 0, frame while 1, frame while 2}; 100 draws nothing.
         {2, 0, 100, 100}, {17, 0, 100, 100}, {1, 100, 0, 1}, {18, 100, 0, 1}, {19, 100, 0, 1}, {14, 100, 0, 1}};
      // Each rule switches the sprite's action type to that flag, then sets the flag to 0, 1 and 2
      // in turn and compares the frames.
      for (int[] rule : rules) {
         sprite.setActionType(rule[0]);
         for (int value = 0; value < 3; value++) {
            GameState.flags[rule[0]] = (byte) value;
            assertEquals("flag " + rule[0] + " at " + value, rule[value + 1], sprite.getActionFrame());
         }
         // Resets the flag, since GameState.flags is shared with the next rule and with later
         // tests.
         GameState.flags[rule[0]] = 0;
      }
   }

   @Test
   public void aTouchedHotspotMarksItselfOrTurnsToThePlayer() {
      int[] player = {0, 1, 0, 130, 36};
      // The byte 3 given to this hotspot is the value that touching it writes into pendingSprite.
      Trigger hotspot = new Trigger((byte) 2, (byte) 1, (byte) 9, (byte) 1, 100, 100, null, (byte) 3, 0);
      GameState.pendingSprite = -1;
      // Only saveState turns the added hit rows into pendingSprite or a new frame.
      hotspot.addHitRow(player);
      hotspot.saveState();
      assertEquals(3, GameState.pendingSprite);

      Trigger visible = new Trigger((byte) 9, (byte) 10, (byte) 6, (byte) 1, 100, 100, null, (byte) 11, 0);
      assertEquals(0, visible.getActionFrame());
      visible.addHitRow(player);
      visible.saveState();
      // 130 is below the hotspot's y of 100, so the visible hotspot shows frame 9; at 70, above
      // it, it shows frame 2.
      assertEquals("the player below it", 9, visible.getActionFrame());
      // Clears the hit rows, so the second contact is judged alone.
      visible.resetHitRows();
      visible.addHitRow(new int[] {0, 1, 0, 70, 36});
      visible.saveState();
      assertEquals("the player above it", 2, visible.getActionFrame());
   }
}
