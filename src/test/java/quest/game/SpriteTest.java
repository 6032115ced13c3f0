package quest.game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import quest.GameState;
import quest.Phone;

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
      GameState.viewX = 100;
      GameState.viewY = 40;
      GameState.centerX = 66;
      GameState.centerY = 88;
      GameState.playerX = 170;
      GameState.playerY = 120;
      assertTrue("left of and above the player, on screen", at(110, 50).collidesWithPlayer());
      assertTrue("right of and below the player, on screen", at(200, 150).collidesWithPlayer());
      assertFalse("touching the window's left edge", at(84, 50).collidesWithPlayer());
      assertFalse("touching the window's right edge", at(232, 50).collidesWithPlayer());
      assertFalse("touching the window's top edge", at(110, 4).collidesWithPlayer());
      assertFalse("below the window", at(110, 216).collidesWithPlayer());
   }
}
