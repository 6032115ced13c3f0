/*
 * Runs a memory puzzle in a centred box. A random ten-digit sequence of values 0 to 2 is shown,
 * then hidden, and the player rebuilds it one digit at a time with a cursor over three choices.
 * handleKey reacts to keys, while paint draws the box and also moves the state on by judging each
 * entered digit, so the two must alternate. The state is 0 before the first key, -1 during play, 1
 * after a wrong digit and 2 once all ten match.
 */
package quest;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import quest.game.PlayScreen;
import quest.ui.GameCanvasBase;

public class CodePanel {
   private int originX;
   private int originY;
   /**
    * There is one size per panel type, so panelType indexes these arrays and only type 0 fits
    * them.
    */
   private int[] panelWidths = new int[]{100};
   private int[] panelHeights = new int[]{60};
   private int panelType;
   private PlayScreen renderer;
   private final int slotCount = 10;
   private byte[] targetDigits = new byte[slotCount];
   private byte[] enteredDigits = new byte[slotCount];
   /**
    * Stays -1 while the sequence is shown; paint sets it to 0 when the showing ends, and that
    * unlocks entry.
    */
   private int cursor = -1;
   private int enteredCount = 0;
   /**
    * Cleared after each accepted action and set again at the start of paint, so at most one digit
    * or cursor move counts per frame.
    */
   private boolean inputEnabled = true;
   /**
    * Counts the paint frames left for showing the sequence; a value below 0 means it is not being
    * shown.
    */
   private int flashTimer = -1;
   private int state = 0;

   public CodePanel(int panelType, PlayScreen renderer) {
      this.panelType = panelType;
      this.renderer = renderer;
      // Centres the box; a screen 176 pixels wide gives (176 - 100) / 2 = 38.
      this.originX = (GameState.screenWidth - this.panelWidths[panelType]) / 2;
      this.originY = (GameState.screenHeight - this.panelHeights[panelType]) / 2;
      if (panelType == 0) {
         for(int i = 0; i < slotCount; ++i) {
            // randomByte(3) gives 0, 1 or 2, which matches the three choices the cursor can pick.
            this.targetDigits[i] = questMIDlet.randomByte(3);
         }

      }
   }

   public boolean handleKey(int key) {
      // The first key of any kind starts play and shows the sequence for 50 frames; that same key
      // is then handled below.
      if (this.state == 0) {
         this.state = -1;
         this.flashTimer = 50;
      }

      // Returns true once the puzzle has ended (state 1 or 2) or on cancel, and false while play
      // goes on.
      if (this.state != -1) {
         return true;
      } else if (key == GameCanvasBase.KEY_CANCEL) {
         return true;
      } else {
         if (this.inputEnabled && (key == Canvas.KEY_NUM5 || key == GameCanvasBase.KEY_SELECT)) {
            // Pressing select while the sequence is still showing restarts the 50-frame showing
            // instead of entering a digit.
            if (this.cursor == -1) {
               this.flashTimer = 50;
            } else {
               // The cursor position itself is the digit entered.
               this.enteredDigits[this.enteredCount++] = (byte)this.cursor;
               this.inputEnabled = false;
            }
         }

         if (this.cursor != -1) {
            if (this.inputEnabled && (key == Canvas.KEY_NUM4 || key == GameCanvasBase.KEY_LEFT)) {
               --this.cursor;
               if (this.cursor < 0) {
                  this.cursor = 0;
               }

               this.inputEnabled = false;
            }

            if (this.inputEnabled && (key == Canvas.KEY_NUM6 || key == GameCanvasBase.KEY_RIGHT)) {
               ++this.cursor;
               if (this.cursor > 2) {
                  this.cursor = 2;
               }

               this.inputEnabled = false;
            }
         }

         return false;
      }
   }

   public boolean paint(Graphics g) {
      this.inputEnabled = true;
      g.setColor(14260849);
      g.fillRect(this.originX, this.originY, this.panelWidths[this.panelType], this.panelHeights[this.panelType]);
      g.setColor(0);
      g.drawRect(this.originX, this.originY, this.panelWidths[this.panelType], this.panelHeights[this.panelType]);
      if (this.state != -1) {
         g.setColor(16777215);
         g.setFont(GameState.font);
         // Message 53, 54 or 55 matches state 0, 1 or 2. The text is centred on the assumption of
         // 7 pixels for each element of the entry.
         PlayScreen.drawText(g, GameState.messages[53 + this.state], (GameState.screenWidth - GameState.messages[53 + this.state].length * 7) / 2, this.originY + 45, 128, true);
      }

      // Slots not yet filled show frame 3 of sprite 46 in both rows. Each slot sits 9 pixels right
      // of the one before, so slot 9 starts at offset 86 inside the 100-wide box.
      for(int i = this.enteredCount; i < slotCount; ++i) {
         PlayScreen.drawSprite(g, 46, 3, this.originX + 5 + 9 * i, this.originY + 10);
         PlayScreen.drawSprite(g, 46, 3, this.originX + 5 + 9 * i, this.originY + 25);
      }

      if (this.flashTimer >= 0) {
         for(int i = 0; i < slotCount; ++i) {
            PlayScreen.drawSprite(g, 46, this.targetDigits[i], this.originX + 5 + 9 * i, this.originY + 10);
         }

         --this.flashTimer;
         // Once the count passes below 0, the cursor appears at the leftmost choice and entry
         // begins.
         if (this.flashTimer < 0) {
            this.cursor = 0;
         }
      }

      if (this.cursor != -1) {
         int i;
         for(i = 0; i < this.enteredCount; ++i) {
            PlayScreen.drawSprite(g, 46, this.targetDigits[i], this.originX + 5 + 9 * i, this.originY + 10);
            PlayScreen.drawSprite(g, 46, this.enteredDigits[i], this.originX + 5 + 9 * i, this.originY + 25);
         }

         // Only the newest entry is checked, because each earlier one passed on an earlier frame.
         // A mismatch ends the puzzle with state 1 and removes item 7.
         if (this.enteredCount > 0 && this.targetDigits[this.enteredCount - 1] != this.enteredDigits[this.enteredCount - 1]) {
            this.state = 1;
            PlayScreen.removeItem((byte)7);
         }

         // Ten correct entries finish the puzzle with state 2 and add item 16. The state check
         // stops a failure on this same frame from also counting as a win.
         if (this.state == -1 && this.enteredCount == slotCount) {
            this.state = 2;
            PlayScreen.addItem((byte)16);
         }

         if (this.state == -1) {
            for(i = 0; i < 3; ++i) {
               PlayScreen.drawSprite(g, 46, i, this.originX + 35 + 10 * i, this.originY + 45);
            }

            g.setColor(16777215);
            // The highlight sits one pixel up and left of the choice sprite at originX + 35 + 10 *
            // cursor; for example, cursor 2 puts it at originX + 54.
            g.drawRect(this.originX + 34 + 10 * this.cursor, this.originY + 44, 10, 10);
         }
      }

      return false;
   }
}
