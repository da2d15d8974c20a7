/*
 * Wraps MIDP media Players for the MIDI files listed in fileNames, one Player per entry, with play
 * and stop calls that take an index. The static block only sizes the array. Play and stop do
 * nothing until the constructor has filled players by loading each file from /mid/, realizing it,
 * prefetching it and setting it to loop forever. Playing one track stops all the others, and a
 * non-zero soundOff makes play do nothing.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MidiPlayer {
   static String[] fileNames;
   static String[] mimeTypes; 
   private static Player[] players; 
   static int soundOff;
   static int state;
   
    static {
     fileNames = new String[] {"579389.mid"};
     mimeTypes = new String[] {"audio/midi"};
     players = new Player[fileNames.length];
     soundOff = 0;
      state = 0;
   }
     public MidiPlayer() {
        for(int i = 0; i < players.length; ++i) {
           InputStream is = this.getClass().getResourceAsStream("/mid/" + fileNames[i]);
         try {
             players[i] = Manager.createPlayer(is, mimeTypes[i]);
             players[i].realize();
            players[i].prefetch();
            players[i].setLoopCount(-1);
        }
          catch(Exception ex) {
             ex.printStackTrace();
         }
     }
  }
   public static void play(int midi) {
      if(soundOff == 0) {
           stopOthers(midi);   
           try {
               // Starting only when the player is not already STARTED keeps a looping track from
               // restarting at its beginning.
               if(players[midi].getState() != Player.STARTED) {
                   players[midi].start();
               } 
             }
          catch(Exception ex) {
        }
     }
   }

   public static final void stop(int midi) {
      try {
           players[midi].stop();
      }
     catch(Exception ex) {
      }
   }
   public static final void stopOthers(int midi) {
       for(int i = 0; i < players.length; ++i) {
          if(i != midi) {
               try {
                   players[i].stop();
               }
               catch(Exception ex) {
               }
          }
      }
   }

    public static final void stopAll() {
       for(int i = 0; i < players.length; ++i) {
            try {
                players[i].stop();
            }
            catch(Exception ex) {
            }
      }
  }

     public static final void closeAll() {
       for(int i = 0; i < players.length; ++i) {
           if(players[i] != null) {
               players[i].close();
           }
      }
   }
}
