/*
 * Wraps one MIDI resource held in a ByteReader and plays it through a Mobile Media API Player,
 * with the owner's currentMidi field naming the instance that last started. playLooped stops that
 * instance and then builds a fresh Player from the buffered bytes, while stop and close release
 * the Player, so playback has to be restarted through playLooped or play.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiPlayer {
    private Player player;
    private GameEngine owner;
    private ByteReader data;
    private int loopCount;

    protected MidiPlayer(GameEngine ge, String resource) {
        this.owner = ge;
        this.data = this.owner.openReader(resource);
    }

    public final void playLooped(int loops) {
        try {
            this.loopCount = loops;
            // If this instance is the current one it is stopped and rebuilt, so replaying restarts
            // from the beginning.
            if (this.owner.currentMidi != null) {
                this.owner.currentMidi.stop();
            }
            this.player = Manager.createPlayer(new ByteArrayInputStream(this.data.data, 0, this.data.length), "audio/midi");
            this.player.realize();
            this.player.setLoopCount(loops);
            this.player.start();
            this.owner.currentMidi = this;
        } catch (Exception e) {}
    }

    /**
     * Replays with the loop count stored by the last playLooped call.
     */
    public final void play() {
        this.playLooped(this.loopCount);
    }

    /**
     * Like stop, but clears owner.currentMidi only when it points here; throws
     * NullPointerException if no player was created.
     */
    public final void close() {
        try {
            this.player.stop();
            this.player.close();
            if (this.owner.currentMidi == this) {
                this.owner.currentMidi = null;
            }
            this.player = null;
        } catch (MediaException e) {}
    }

    /**
     * Throws NullPointerException when no Player exists, since only MediaException is caught.
     */
    public final void stop() {
        try {
            this.player.stop();
            this.player.close();
            this.owner.currentMidi = null;
            this.player = null;
        } catch (MediaException e) {}
    }
}
