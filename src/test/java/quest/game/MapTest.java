/*
 * Builds TileMap directly for level 0, the 4x4-tile test room, and checks how the room's bytes
 * turn into tiles, the player's start and sprite positions, and then how updatePlayer moves the
 * player against walls. The map writes its size and the player's position into GameState, so the
 * tests read them back from there. Each test starts the MIDlet first and clears transitioning.
 */
package quest.game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import quest.GameState;
import quest.Phone;

/** Level 0 is the test room level1.bin: 4x4 tiles, the player at 20, 14 and a decor at -20, 456. */
public class MapTest {
   @Before
   public void showTheSplash() {
      Phone.start().startApp();
      GameState.transitioning = false;
   }

   @Test
   public void aRoomReadsItsNibblesThroughThePaletteAndSignedCoordinates() {
      TileMap map = new TileMap(0);
      // 4 tiles make 80 pixels, so a tile is 20 pixels on each side.
      assertEquals(80, GameState.mapWidth);
      assertEquals(80, GameState.mapHeight);
      int[][] floor = {{0, 0, 0, 0}, {0, 1, 1, 0}, {0, 1, 0, 0}, {0, 0, 0, 0}};
      for (int y = 0; y < 4; y++) {
         for (int x = 0; x < 4; x++) {
            assertEquals("tile " + x + "," + y, floor[y][x], map.getTileType(x, y));
         }
      }
      assertEquals(20, GameState.playerX);
      assertEquals(14, GameState.playerY);
      // Slot 1 of the private objects array is the decor; its negative x and large y check signed
      // coordinates.
      Sprite decor = ((Sprite[]) Phone.field(map, "objects"))[1];
      assertEquals(-20, decor.getPosX());
      assertEquals(456, decor.getPosY());
   }

   @Test
   public void thePlayerWalksOnFloorAndStopsAtWalls() {
      // The player's position is set while transitioning is true as the map is built, then cleared
      // before updatePlayer runs.
      GameState.transitioning = true;
      GameState.playerX = 20;
      GameState.playerY = 14;
      GameState.playerDir = 0;
      TileMap map = new TileMap(0);
      GameState.transitioning = false;
      GameState.inputAction = 2;
      for (int i = 0; i < 20; i++) {
         map.updatePlayer();
      }
      // Twenty updates with the right walk move the player only from 20 to 24, because the wall
      // stops the walk.
      assertEquals("one step, then the wall at tile 2", 24, GameState.playerX);
      GameState.inputAction = 4;
      for (int i = 0; i < 20; i++) {
         map.updatePlayer();
      }
      GameState.inputAction = 0;
      assertEquals(2, GameState.playerDir);
      // Walking down turns playerDir to 2 and moves the player from 14 to 18 before the wall on
      // row 3 stops it.
      assertEquals("one step down, then the wall at row 3", 18, GameState.playerY);
   }
}
