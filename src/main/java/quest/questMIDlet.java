/*
 * Starts the application. startApp loads the shared images, creates the music player, reads the
 * saved text into GameState.savedGame and shows the splash screen. The saved text is written back
 * through record 1 of SaveStore on pause, on destroy and on quit.
 */
package quest;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import quest.screen.SaveStore;
import quest.screen.SplashScreen;

public class questMIDlet extends MIDlet {
   private static questMIDlet instance;
   public static Image[] images = new Image[5];
   public static Image[] extraImages;
   public static Image[] tiles;
   private static Random random = new Random();

   public questMIDlet() {
      instance = this;
   }

   public void startApp() {
      try {
         // Slot 1 is left as it is here; drawFrame skips any image slot that is null.
         images[0] = Image.createImage("/h.png");
         images[2] = Image.createImage("/o.png");
         images[3] = Image.createImage("/s.png");
         images[4] = Image.createImage("/f.png");
         // Built here so the MIDI track is loaded and prefetched before play begins.
         MusicPlayer.getInstance();
      } catch (Exception e) {
      }

      GameState.savedGame = readSavedString();
      this.setScreen(new SplashScreen(this));
   }

   public void pauseApp() {
      writeSavedString(GameState.savedGame);
   }

   public void destroyApp(boolean unconditional) {
      writeSavedString(GameState.savedGame);
   }

   public static void quit() {
      // destroyApp writes the same text again, so it is saved twice on quit.
      writeSavedString(GameState.savedGame);
      instance.destroyApp(true);
      instance.notifyDestroyed();
      instance = null;
   }

   public void setScreen(Displayable screen) {
      Display.getDisplay(this).setCurrent(screen);
   }

   public static void fillScreen(Graphics g, int color) {
      g.setColor(color);
      g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
   }

   /**
    * Returns a value in 0 to value-1. A negative n becomes -(n + 1), so Integer.MIN_VALUE too gives
    * a value in 0 to Integer.MAX_VALUE.
    */
   public static byte randomByte(int value) {
      int dividend = random.nextInt();
      if (dividend < 0) {
         dividend = -(dividend + 1);
      }

      // Computes the remainder by hand. With value 3, a dividend of 10 gives 10 - 3 * 3 = 1, and a
      // dividend of -7 becomes 6 and gives 0. The byte cast keeps results correct only for values
      // up to 128.
      return (byte)(dividend - dividend / value * value);
   }

   public static String readSavedString() {
      // Stays at its starting value when opening or reading the store fails.
      String text = "";

      try {
         SaveStore store = SaveStore.getInstance();
         SaveStore.openStore();
         text = store.readRecord(1);
         SaveStore.closeStore();
      } catch (Exception e) {
      }

      return text;
   }

   public static void writeSavedString(String value) {
      try {
         SaveStore store = SaveStore.getInstance();
         SaveStore.openStore();
         store.writeRecord(1, value);
         SaveStore.closeStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
