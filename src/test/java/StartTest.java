/*
 * Checks the start MIDlet from launch to destroy. Once launched, the loop thread is alive and
 * music is set. Repeated paints must eventually differ as the animations move on. destroyApp must
 * clear the music and end the loop thread.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest
{
    /**
     * Paints straight onto a black off-screen image and reads every pixel row by row, with
     * screenWidth as the scan length.
     */
    private static int[] painted(GameBase game)
    {
        Image image = Phone.screen(game);
        game.paint(image.getGraphics());
        int[] rgb = new int[game.screenWidth * game.screenHeight];
        image.getRGB(rgb, 0, game.screenWidth, 0, 0, game.screenWidth, game.screenHeight);
        return rgb;
    }

    @Test
    public void startRunsTheGameUntilDestroyed() throws Exception
    {
        GameBase game = Phone.game();
        start midlet = (start)MIDletBridge.getCurrentMIDlet();
        Thread loop = game.thread;
        assertTrue(loop.isAlive());
        assertNotNull(game.currentMidi);

        int[] first = painted(game);
        int[] later = first;
        // Repaints every 50 ms, at most 40 times, until a frame differs from the first.
        for (int i = 0; i < 40 && Arrays.equals(first, later); i++) {
            Thread.sleep(50);
            later = painted(game);
        }
        assertFalse("the animations move on", Arrays.equals(first, later));

        midlet.destroyApp(true);
        assertNull(game.currentMidi);
        // The join is bounded, so a loop that never ends fails the assertion instead of hanging
        // the test.
        loop.join(1000);
        assertFalse(loop.isAlive());
    }
}
