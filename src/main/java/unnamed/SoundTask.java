package unnamed;

import main.Game;

// Starts the map's theme music off the game loop's thread
public final class SoundTask implements Runnable {
    private int track;

    public void play(int track) {
        this.track = track;
        new Thread(this).start();
    }

    public void run() {
        Game.soundPlayer.playTrack(track);
    }
}
