package quest;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import quest.game.PlayScreen;
import quest.ui.GameCanvasBase;

/** Runs the MIDlet on the headless phone and drives it as the handset's keys would. */
public final class Phone {
   public static questMIDlet start() {
      // The first call boots the headless emulator with the device file. Later calls find the
      // MIDlet already there and reuse it.
      if (MIDletBridge.getCurrentMIDlet() == null) {
         Headless.main(new String[] {"--usesystemclassloader", "--device", "siemens/device.xml", "quest.questMIDlet"});
      } else if (!(MIDletBridge.getCurrentMIDlet() instanceof questMIDlet)) {
         // The MIDlet has ended: the phone starts it anew, with the same record store.
         ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
      }
      return (questMIDlet) MIDletBridge.getCurrentMIDlet();
   }

   /**
    * Waits until the phone's event queue has run what came before, twice, so that a screen set by
    * a key event is shown too.
    */
   public static Displayable screen() {
      flush();
      flush();
      Display display = display();
      return display == null ? null : display.getCurrent();
   }

   /** The MIDlet's display, null once it has ended or while it ends. */
   private static Display display() {
      MIDlet midlet = MIDletBridge.getCurrentMIDlet();
      try {
         return midlet instanceof questMIDlet ? Display.getDisplay(midlet) : null;
      } catch (NullPointerException e) {
         return null;
      }
   }

   private static void flush() {
      Display display = display();
      if (display == null) {
         return;
      }
      final Object done = new Object();
      // done is locked before callSerially, so notify cannot run before wait has released the
      // lock. The wait still gives up after 5 seconds.
      synchronized (done) {
         display.callSerially(new Runnable() {
            public void run() {
               synchronized (done) {
                  done.notify();
               }
            }
         });
         try {
            done.wait(5000);
         } catch (InterruptedException e) {
         }
      }
   }

   /** Presses a key and waits until the screen has handled it. */
   public static void press(int code) {
      // Events queued before the key run first, so the key reaches the screen that is current now.
      screen();
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
      screen();
   }

   public static void release(int code) {
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
      screen();
   }

   public static void key(int code) {
      press(code);
      release(code);
   }

   /** Starts the MIDlet with no saved game, leaves the splash and picks New game. */
   public static PlayScreen newGame() {
      questMIDlet midlet = start();
      // With no saved game the menu has no Continue, so the second '5' picks New game in the first
      // row.
      questMIDlet.writeSavedString("");
      midlet.startApp();
      key('5');
      key('5');
      return (PlayScreen) screen();
   }

   public static void until(String what, BooleanSupplier condition) {
      // Gives up after 15 seconds, checking every 10 ms.
      long end = System.currentTimeMillis() + 15000;
      while (!condition.getAsBoolean()) {
         if (System.currentTimeMillis() > end) {
            fail("timed out waiting until " + what);
         }
         pause(10);
      }
   }

   /** Lets the screen's own repaint loop run for about that many frames of the game. */
   public static void frames(int count) {
      // A frame is taken as about 70 ms; nothing counts the frames actually painted.
      pause(count * 70);
   }

   public static void pause(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
      }
   }

   /** Paints the current screen into a 132x176 image and returns its pixels, row by row. */
   public static int[] shot() {
      Image image = Image.createImage(132, 176);
      ((GameCanvasBase) screen()).paint(image.getGraphics());
      int[] rgb = new int[132 * 176];
      image.getRGB(rgb, 0, 132, 0, 0, 132, 176);
      return rgb;
   }

   /** The colour at x, y of the current screen, painted anew. */
   public static int pixel(int x, int y) {
      // The alpha byte is masked off so that colours compare as 0xRRGGBB.
      return shot()[y * 132 + x] & 0xFFFFFF;
   }

   /** Reads a private field of the game's own objects. */
   public static Object field(Object owner, String name) {
      // Superclasses are searched too, since the field may be declared in one; the nearest
      // declaration wins.
      for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
         try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
         } catch (NoSuchFieldException e) {
         } catch (IllegalAccessException e) {
            throw new AssertionError(e);
         }
      }
      throw new AssertionError("no field " + name);
   }
}
