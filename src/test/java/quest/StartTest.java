/*
 * Starting the MIDlet on the headless phone must show the splash at a 132x176 screen, and a key,
 * here '1', must move on to the menu.
 */
package quest;

import static org.junit.Assert.*;

import org.junit.Test;

import quest.screen.MenuScreen;
import quest.screen.SplashScreen;

public class StartTest {
   @Test
   public void startShowsTheSplashAndAKeyShowsTheMenu() {
      Phone.start().startApp();
      assertTrue(Phone.screen() instanceof SplashScreen);
      assertEquals(132, GameState.screenWidth);
      assertEquals(176, GameState.screenHeight);
      Phone.key('1');
      assertTrue(Phone.screen() instanceof MenuScreen);
   }
}
