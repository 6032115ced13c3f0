/*
 * Plain Canvas counterpart of GameCanvasBase. It is not set to full screen, has its own key codes,
 * and has an instance drawFrame that looks up the frame row itself.
 */
package quest.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import quest.GameState;
import quest.questMIDlet;

public class SpriteCanvas extends Canvas {
   public static final int KEY_SELECT = -5;
   public static final int KEY_CANCEL = -8;
   public static final int KEY_NONE = -5;
   public static final int KEY_UP = -1;
   public static final int KEY_DOWN = -2;
   public static final int KEY_LEFT = -3;
   public static final int KEY_RIGHT = -4;

   public SpriteCanvas() {
      GameState.screenHeight = this.getHeight();
      GameState.screenWidth = this.getWidth();
   }

   public void paint(Graphics g) {
      this.paintContent(g);
   }

   public void paintContent(Graphics g) {
   }

   /**
    * Uses the same clipping and shifting as GameCanvasBase.drawFrame, with the row taken from
    * GameState.frameRects by spriteIndex.
    */
   public void drawFrame(Graphics g, int spriteIndex, int frameIndex, int x, int y) {
      int[] frameRects = GameState.frameRects[spriteIndex];
      g.setClip(x, y, frameRects[4], frameRects[5]);
      if (questMIDlet.images[frameRects[0]] != null) {
         g.drawImage(questMIDlet.images[frameRects[0]], x - frameRects[2] - frameIndex * frameRects[4], y - frameRects[3], 0);
      }

      g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
   }
}
