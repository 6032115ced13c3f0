/*
 * Round-trips a game through PlayScreen.encodeState and decodeState: it sets level, position,
 * direction, flags and items, encodes them, wipes every field, decodes, and expects the same
 * values back. Position is compared in tens only, so 345 and 127 must come back as 34 and 12 tens.
 */
package quest.game;

import static org.junit.Assert.*;

import org.junit.Test;

import quest.GameState;
import quest.Phone;

public class SaveTest {
   @Test
   public void anEncodedGameDecodesToTheSameGame() {
      Phone.start().startApp();
      PlayScreen play = new PlayScreen(Phone.start(), null);
      GameState.gameEnding = false;
      GameState.level = 5;
      GameState.playerX = 345;
      GameState.playerY = 127;
      GameState.playerDir = 3;
      // Keeps separate expected arrays and gives GameState clones, so that a change made by the
      // game cannot alter what the asserts compare with.
      byte[] flags = new byte[GameState.flags.length];
      flags[2] = 1;
      flags[14] = 2;
      flags[17] = 1;
      // Items sit in the front slots with -1 after them, and itemCount equals the filled slots.
      byte[] items = {0, 1, 11, -1, -1, -1, -1, -1, -1, -1};
      GameState.flags = flags.clone();
      GameState.items = items.clone();
      GameState.itemCount = 3;
      String saved = play.encodeState();

      GameState.level = 4;
      GameState.playerX = GameState.playerY = GameState.playerDir = 0;
      GameState.flags = new byte[flags.length];
      GameState.items = new byte[items.length];
      GameState.itemCount = 0;
      PlayScreen.decodeState(saved);

      assertEquals(5, GameState.level);
      assertEquals(3, GameState.playerDir);
      assertEquals(34, GameState.playerX / 10);
      assertEquals(12, GameState.playerY / 10);
      assertArrayEquals(flags, GameState.flags);
      assertArrayEquals(items, GameState.items);
      assertEquals(3, GameState.itemCount);
   }
}
