package unnamed;

import main.Game;

// Turns the music off, or on again with the map's track
public class MusicToggle implements Action2 {
    public void execute() {
        Game.soundOn = !Game.soundOn;
        if (Game.soundOn) {
            Game.soundPlayer.playTrack(Board.mapId);
        } else {
            Game.soundPlayer.stop();
        }
    }
}
