/*
 * Drives a CodePanel directly, outside any screen, and calls handleKey and paint by hand so that
 * every painted frame is under the test's control. The setup leaves only the hand and item 7 in
 * the list, starts entry and paints 51 frames so that the shown digits are hidden again. The tests
 * then read the private targetDigits by reflection and enter either the right code or one wrong
 * digit.
 */
package quest;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import quest.game.PlayScreen;

public class CodePanelTest {
   private CodePanel panel;
   private Graphics g;
   private byte[] code;

   @Before
   public void openThePanelWithItem7() {
      Phone.start().startApp();
      // Resets the items to the hand alone, with -1 in the free slots, so that addItem puts item 7
      // into slot 1.
      GameState.items = new byte[] {0, -1, -1, -1, -1, -1, -1, -1, -1, -1};
      GameState.itemCount = 1;
      PlayScreen.addItem((byte) 7);
      panel = new CodePanel(0, null);
      g = Image.createImage(132, 176).getGraphics();
      // '5' starts the panel; false means the panel stays open, while true is what a closing key
      // returns.
      assertFalse(panel.handleKey('5'));
      for (int i = 0; i <= 50; i++) {
         assertFalse(panel.paint(g));
      }
      assertEquals("the digits are hidden and entry begins", 0, Phone.field(panel, "cursor"));
      code = (byte[]) Phone.field(panel, "targetDigits");
   }

   /** Moves the cursor from 0 onto the digit and enters it, a painted frame after each key. */
   private void enter(int digit) {
      // -62 steps the cursor once per painted frame, the rate the third test checks; the '4'
      // presses afterwards walk it back to 0 for the next call.
      for (int i = 0; i < digit; i++) {
         panel.handleKey(-62);
         panel.paint(g);
      }
      panel.handleKey(-26);
      panel.paint(g);
      for (int i = 0; i < digit; i++) {
         panel.handleKey('4');
         panel.paint(g);
      }
   }

   @Test
   public void theRightCodeGivesItem16() {
      for (int i = 0; i < 10; i++) {
         enter(code[i]);
      }
      assertTrue(PlayScreen.hasItem((byte) 16));
      assertTrue(PlayScreen.hasItem((byte) 7));
      assertTrue("any key closes the panel", panel.handleKey('1'));
   }

   @Test
   public void aWrongDigitTakesItem7() {
      enter(code[0]);
      // The cursor stops at 2, so digits lie in 0 to 2 and adding 1 mod 3 always gives a different
      // digit: a code digit of 2 is entered as 0.
      enter((code[1] + 1) % 3);
      assertFalse(PlayScreen.hasItem((byte) 7));
      assertFalse(PlayScreen.hasItem((byte) 16));
      assertTrue(panel.handleKey('1'));
   }

   @Test
   public void oneMoveOrEntryPerFrameAndBackClosesThePanel() {
      panel.handleKey('6');
      panel.handleKey('6');
      assertEquals("one move per painted frame", 1, Phone.field(panel, "cursor"));
      panel.paint(g);
      panel.handleKey('6');
      panel.paint(g);
      panel.handleKey('6');
      assertEquals("the cursor stops at 2", 2, Phone.field(panel, "cursor"));
      panel.paint(g);
      panel.handleKey('5');
      panel.handleKey('5');
      assertEquals("one entry per painted frame", 1, Phone.field(panel, "enteredCount"));
      assertTrue(panel.handleKey(-4));
   }
}
