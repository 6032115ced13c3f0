/*
 * Keeps one looping MIDI track for the whole application. getInstance builds the single instance
 * on its first call, and that instance's field initialiser loads and prefetches the track.
 * setPlaying then starts the track from the beginning or stops it. Any load or playback error
 * leaves the game silent instead of failing.
 */
package quest;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class MusicPlayer {
   private static MusicPlayer instance;
   /**
    * Null when the resource could not be loaded; every later call then does nothing.
    */
   private Player player = this.createPlayer("/mel.mid", "audio/midi");

   private MusicPlayer() {
   }

   public static MusicPlayer getInstance() {
      if (instance == null) {
         instance = new MusicPlayer();
      }

      return instance;
   }

   public void setPlaying(boolean playing) {
      this.applyPlayback(this.player, playing);
   }

   private void applyPlayback(Player player, boolean playing) {
      if (player != null) {
         try {
            // Because it stops first, turning playback on always restarts at time 0, and a loop
            // count of -1 repeats the track without end.
            player.stop();
            if (playing) {
               player.setMediaTime(0L);
               player.setLoopCount(-1);
               player.start();
            }
         } catch (MediaException e) {
         }
      }

   }

   private Player createPlayer(String resource, String contentType) {
      Player player = null;
      InputStream is = null;

      try {
         is = this.getClass().getResourceAsStream(resource);
         player = Manager.createPlayer(is, contentType);
         player.prefetch();
      } catch (IOException e) {
      } catch (MediaException e) {
      }

      // A player that was made owns the stream; one that failed to be made leaves it to be closed.
      if (player == null && is != null) {
         try {
            is.close();
         } catch (IOException e) {
         }
      }

      return player;
   }
}
