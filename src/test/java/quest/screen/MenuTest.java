/*
 * Drives the game in an emulated phone with key presses and checks the screen's pixels, the shared
 * settings and the music player's state. Each menu test starts from menu(), which clears the saved
 * string and presses '5' to pass the splash. step() follows each key with a pause, so the next
 * screenshot or field read sees the effect. The screen is read as a 132-pixel-wide, 176-pixel-high
 * grid.
 */
package quest.screen;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

import quest.GameState;
import quest.MusicPlayer;
import quest.Phone;
import quest.questMIDlet;
import quest.game.PlayScreen;

public class MenuTest {
   /**
    * The two icon colours alternate by row: even rows use ICON_1 and odd rows use ICON_2.
    */
   private static final int ICON_1 = 0xE6C828;
   private static final int ICON_2 = 0x28C8E6;

   private static Player music() {
      return (Player) Phone.field(MusicPlayer.getInstance(), "player");
   }

   private static MenuScreen menu() {
      questMIDlet midlet = Phone.start();
      questMIDlet.writeSavedString("");
      midlet.startApp();
      Phone.key('5');
      return (MenuScreen) Phone.screen();
   }

   /** A key that moves in the menu, then the frame that lets the next one through. */
   private static void step(int code) {
      Phone.key(code);
      Phone.pause(250);
   }

   /** The colour where the icon of a row stands, with that many rows on the screen. */
   private static int icon(int row, int rows) {
      // Rows are 17 pixels high and centred with one extra row's height. Odd rows' icons sit 15
      // pixels further right. With 5 rows, top = (176-85-17)/2 = 37, so row 3 is read at (30, 98).
      return Phone.pixel(15 + row % 2 * 15, (176 - rows * 17 - 17) / 2 + row * 17 + 10);
   }

   private static boolean whiteIn(int x0, int y0, int x1, int y1) {
      int[] rgb = Phone.shot();
      for (int y = y0; y < y1; y++) {
         for (int x = x0; x < x1; x++) {
            // Masks off the alpha byte so only pure white counts. The rectangle includes x0 and y0
            // but not x1 and y1.
            if ((rgb[y * 132 + x] & 0xFFFFFF) == 0xFFFFFF) {
               return true;
            }
         }
      }
      return false;
   }

   @Test
   public void theSplashShowsTheTitleAndPlaysTheMusic() {
      Phone.start().startApp();
      assertTrue(Phone.screen() instanceof SplashScreen);
      // (66, 88) is the centre of the 132 by 176 screen.
      assertEquals(0xC81E1E, Phone.pixel(66, 88));
      assertEquals(0, Phone.pixel(10, 10));
      assertEquals(Player.STARTED, music().getState());
   }

   @Test
   public void theMenuShowsEachRowWithItsIconAndWrapsAround() {
      menu();
      for (int row = 0; row < 5; row++) {
         assertEquals("icon of row " + row, row % 2 == 0 ? ICON_1 : ICON_2, icon(row, 5));
      }
      assertTrue("the Select label", whiteIn(0, 160, 40, 176));
      for (int i = 0; i < 5; i++) {
         step(-60);
      }
      // '8' then '2' leaves the cursor where the five steps left it, so the final key selects that
      // row.
      step('8');
      step('2');
      Phone.key(-26);
      assertTrue("down five times comes back to New game", Phone.screen() instanceof PlayScreen);
   }

   @Test
   public void optionsToggleTheMusicAndTheSecondOption() {
      menu();
      // Forcing music on gives the toggle a known start. The second option is only recorded, so
      // the test works from either of its values.
      GameState.settings[0] = true;
      MusicPlayer.getInstance().setPlaying(true);
      boolean second = GameState.settings[1];
      step('8');
      step('5');
      // The options screen centres two rows, so row 1's icon is at (30, 89).
      assertEquals("two option rows", ICON_2, icon(1, 2));
      assertTrue("the Back label", whiteIn(100, 160, 132, 176));
      step(-1);
      assertFalse(GameState.settings[0]);
      assertTrue(music().getState() != Player.STARTED);
      step('5');
      assertTrue(GameState.settings[0]);
      assertEquals(Player.STARTED, music().getState());
      step(-60);
      step(-26);
      // Only the flip is checked, not a fixed value.
      assertEquals(!second, GameState.settings[1]);
      step(-4);
      assertEquals("back to the five rows of the menu", ICON_2, icon(3, 5));
   }

   @Test
   public void helpAndAboutArePagedPanels() {
      menu();
      step('8');
      step('8');
      // Opens the third menu row, whose panel has a second page.
      step('5');
      int[] first = Phone.shot();
      step('8');
      int[] second = Phone.shot();
      assertFalse("Help has a second page", Arrays.equals(first, second));
      step(-1);
      // Once on the last page, that key leaves the screen unchanged.
      assertArrayEquals("the last page stays", second, Phone.shot());
      step('2');
      assertArrayEquals(first, Phone.shot());
      step('5');
      assertArrayEquals(second, Phone.shot());
      step(-4);
      step('8');
      step('5');
      int[] about = Phone.shot();
      assertFalse(Arrays.equals(first, about));
      step('8');
      assertArrayEquals("About has one page", about, Phone.shot());
      step(-4);
      assertEquals(ICON_1, icon(0, 5));
   }

   @Test
   public void exitWritesTheSavedGameAndEndsTheMIDlet() {
      menu();
      GameState.savedGame = "a game \u00ff";
      step('2');
      Phone.press('5');
      Phone.pause(200);
      assertFalse(MIDletBridge.getCurrentMIDlet() instanceof questMIDlet);
      assertEquals("a game \u00ff", questMIDlet.readSavedString());
   }

   @Test
   public void textPanelsStyleWrapAndPageTheirEntries() {
      MenuScreen menu = menu();
      // "<bc-" and "<rb-" give font 1 with alignments 1 and 2; "<n--" gives font 0 and alignment
      // 0. The long entry wraps onto two lines. "dropped" has no closing '|' and is not kept, so 5
      // lines result.
      MenuScreen.TextPanel panel = menu.new TextPanel("<bc-Title|<rb-Right|<n--Walk with 2 4 6 8 or the joystick.|plain|dropped", 12, 12);
      assertEquals(5, Phone.field(panel, "lineCount"));
      assertArrayEquals(new String[] {"Title", "Right", "Walk with 2 4 6 8 or", "the joystick.", "plain"},
            Arrays.copyOf((String[]) Phone.field(panel, "lines"), 5));
      assertArrayEquals(new byte[] {1, 1, 0, 0, 0}, Arrays.copyOf((byte[]) Phone.field(panel, "lineFont"), 5));
      assertArrayEquals(new byte[] {1, 2, 0, 0, 0}, Arrays.copyOf((byte[]) Phone.field(panel, "lineAlign"), 5));
      assertEquals(1, Phone.field(panel, "pageCount"));
      // Twelve lines fit on one page; a thirteenth starts a second page.
      assertEquals(1, Phone.field(menu.new TextPanel("1|2|3|4|5|6|7|8|9|10|11|12|", 12, 12), "pageCount"));
      assertEquals(2, Phone.field(menu.new TextPanel("1|2|3|4|5|6|7|8|9|10|11|12|13|", 12, 12), "pageCount"));
      String long49 = new String(new char[49]).replace("\0", "x|") + "<n--Walk with 2 4 6 8 or the joystick.|y|";
      // 49 lines plus the two-line wrapped entry would give 51 before "y", but the count stops at
      // 50.
      assertEquals("at most 50 lines", 50, Phone.field(menu.new TextPanel(long49, 12, 12), "lineCount"));
   }
}
