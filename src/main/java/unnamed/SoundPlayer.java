package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Plays the sounds the server sends (-94 [id][data]), one at a time; a sound once sent plays again by its id
public final class SoundPlayer {
    private Hashtable sounds = new Hashtable();

    private Player player;

    public void play(byte id, byte[] data) {
        // The Integer key made from a byte equals the one playTrack makes from the same int, so
        // both find it; a new sound under a used id replaces the old one.
        sounds.put(new Integer(id), data);
        playTrack(id);
    }

    public synchronized void playTrack(int id) { // the game's thread (-94) and a SoundTask may start one at once
        byte[] data = (byte[]) sounds.get(new Integer(id));
        if (data != null) {
            // Stopping first keeps at most one player alive.
            stop();
            try {
                player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/midi");
                player.start();
            } catch (Exception e) {
            }
        }
    }

    public synchronized void stop() {
        if (player != null) {
            // close releases the player; nulling it makes a second stop do nothing.
            player.close();
            player = null;
        }
    }
}
