package quest;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import quest.ui.GameCanvasBase;

/** Runs the MIDlet on the headless phone and drives it as the handset's keys would. */
public final class Phone {
   public static questMIDlet start() {
      if (MIDletBridge.getCurrentMIDlet() == null) {
         Headless.main(new String[] {"--usesystemclassloader", "--device", "siemens/device.xml", "quest.questMIDlet"});
      }
      return (questMIDlet) MIDletBridge.getCurrentMIDlet();
   }

   /** Waits until the phone's event queue has run what came before, such as a new screen. */
   public static Displayable screen() {
      final Object done = new Object();
      synchronized (done) {
         Display.getDisplay(start()).callSerially(new Runnable() {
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
      return Display.getDisplay(start()).getCurrent();
   }

   public static void key(int code) {
      screen();
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
   }

   /** Paints the current screen's next frames into a 132x176 image and returns it. */
   public static Image frames(int count) {
      Image image = Image.createImage(132, 176);
      for (int i = 0; i < count; i++) {
         ((GameCanvasBase) screen()).paint(image.getGraphics());
      }
      return image;
   }
}
