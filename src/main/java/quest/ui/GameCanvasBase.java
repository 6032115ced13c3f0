/*
 * Base for full-screen game canvases. It records the screen size in GameState, passes paint on to
 * paintContent, and draws frames from horizontal strips in the shared images. Its key constants
 * give this canvas's codes for the soft keys and the directions.
 */
package quest.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import quest.GameState;
import quest.questMIDlet;

public class GameCanvasBase extends GameCanvas {
   public static final int KEY_SELECT = -26;
   public static final int KEY_CANCEL = -4;
   public static final int KEY_NONE = -1;
   public static final int KEY_UP = -59;
   public static final int KEY_DOWN = -60;
   public static final int KEY_LEFT = -61;
   public static final int KEY_RIGHT = -62;

   public GameCanvasBase() {
      // Passing false keeps key events for game keys, so the joystick and its press arrive through
      // keyPressed like every other key.
      super(false);
      this.setFullScreenMode(true);
      GameState.screenHeight = this.getHeight();
      GameState.screenWidth = this.getWidth();
   }

   public void paint(Graphics g) {
      this.paintContent(g);
   }

   public void paintContent(Graphics g) {
   }

   /**
    * In the frame row, entry 0 picks the image, entries 2 and 3 give the strip's top-left corner
    * in that image, and entries 4 and 5 give the frame size. The clip shows one frame, and the
    * image is shifted so that frame frameIndex lands at x, y. For example, a strip at 0, 0 with
    * width 16 and frame 2 draws the image at x - 32.
    */
   public static void drawFrame(Graphics g, int spriteIndex, int frameIndex, int x, int y, int[] frameRects) {
      g.setClip(x, y, frameRects[4], frameRects[5]);
      if (questMIDlet.images[frameRects[0]] != null) {
         g.drawImage(questMIDlet.images[frameRects[0]], x - frameRects[2] - frameIndex * frameRects[4], y - frameRects[3], 0);
      }

      // The clip goes back to the whole screen so that later drawing is not cut to this frame.
      g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
   }

   public static void drawSprite(Graphics g, int spriteIndex, int frameIndex, int screenX, int screenY) {
      drawFrame(g, spriteIndex, frameIndex, screenX, screenY, GameState.frameRects[spriteIndex]);
   }

   public Image[] splitFrames(Image source, int frameCount, int offsetX, int offsetY, int frameHeight, int frameWidth, byte[] requiredIndexes) throws Exception {
      Image[] result = new Image[frameCount];

      // Only frames whose index appears among the first 16 entries of requiredIndexes are cut out;
      // the rest stay null. requiredIndexes must have at least 16 entries.
      for(int i = 0; i < frameCount; ++i) {
         boolean found = false;

         for(int j = 0; j < 16; ++j) {
            if (requiredIndexes[j] == i) {
               found = true;
               break;
            }
         }

         if (found) {
            result[i] = Image.createImage(source, i * frameWidth + offsetX, offsetY, frameWidth, frameHeight, 0);
         }
      }

      return result;
   }
}
