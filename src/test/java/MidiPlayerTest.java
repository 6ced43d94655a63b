/*
 * Checks that only one tune plays at a time through game.currentMidi. Playing one tune releases
 * the other's player, stop clears currentMidi, close drops the player, and an earlier tune can
 * still be played again. The private player field is read by reflection to see whether a tune
 * holds a player and whether its time advances.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

public class MidiPlayerTest
{
    private static Player player(MidiPlayer midi) throws Exception
    {
        Field field = MidiPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        return (Player)field.get(midi);
    }

    /** Whether the tune's time moves on, as it does only where the sound device opens. */
    private static boolean sounds(MidiPlayer midi) throws Exception
    {
        Player player = player(midi);
        long start = player.getMediaTime();
        // Polls at most 40 times, 25 ms apart, so it waits about one second.
        for (int i = 0; i < 40 && player.getMediaTime() == start; i++) {
            Thread.sleep(25);
        }
        return player.getMediaTime() != start;
    }

    @Test
    public void playsOneTuneAtATime() throws Exception
    {
        // Starting the emulated phone first lets this test build its own GameBase, whose
        // constructor already sets its looping music as currentMidi.
        Phone.game();
        GameBase game = new GameBase();
        MidiPlayer music = game.currentMidi;
        MidiPlayer tune = new MidiPlayer(game, "music");

        tune.playLooped(2);
        assertSame(tune, game.currentMidi);
        assertTrue(sounds(tune));
        // Playing the second tune must have released the first one's player.
        assertNull(player(music));

        tune.stop();
        assertNull(game.currentMidi);
        tune.play();
        assertSame(tune, game.currentMidi);
        assertTrue(sounds(tune));

        tune.close();
        assertNull(player(tune));
        // The released tune is expected to get a working player back when it plays again.
        music.playLooped(-1);
        assertSame(music, game.currentMidi);
        assertTrue(sounds(music));
    }
}
