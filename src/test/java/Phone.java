import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once, in this JVM, on MicroEmulator's headless phone, and reads what is drawn.
 */
final class Phone
{
    static final int BLACK = 0x000000, RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF, YELLOW = 0xFFFF00;

    /**
     * Synchronized so that tests calling it together never start two emulators.
     */
    static synchronized GameBase game() throws InterruptedException
    {
        // The emulator starts once per JVM, and later calls reuse the running MIDlet.
        if (MIDletBridge.getCurrentMIDlet() == null) {
            Headless.main(new String[] {"--usesystemclassloader", "start"});
        }
        // Waits up to 200 × 50 ms, ten seconds. After that the cast yields null if nothing is
        // shown, and throws if another screen is.
        for (int i = 0; i < 200 && !(current() instanceof GameBase); i++) {
            Thread.sleep(50);
        }
        return (GameBase)current();
    }

    private static Object current()
    {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        return midlet == null ? null : Display.getDisplay(midlet).getCurrent();
    }

    /** A screen-sized image filled black. */
    static Image screen(GameEngine game)
    {
        Image image = Image.createImage(game.screenWidth, game.screenHeight);
        // Filled black so that any pixel left undrawn reads as BLACK.
        fill(image.getGraphics(), BLACK, 0, 0, game.screenWidth, game.screenHeight);
        return image;
    }

    /** An 8 x 8 image of four 4 x 4 quadrants: red, green above; blue, yellow below. */
    static Image quadrants()
    {
        Image image = Image.createImage(8, 8);
        Graphics g = image.getGraphics();
        fill(g, RED, 0, 0, 4, 4);
        fill(g, GREEN, 4, 0, 4, 4);
        fill(g, BLUE, 0, 4, 4, 4);
        fill(g, YELLOW, 4, 4, 4, 4);
        return image;
    }

    private static void fill(Graphics g, int colour, int x, int y, int w, int h)
    {
        g.setColor(colour);
        g.fillRect(x, y, w, h);
    }

    /** A 4 x 4 block of the colour at x, y, and nothing just outside it. */
    static void assertBlockAt(int colour, Image screen, int x, int y)
    {
        Assert.assertEquals(colour, pixel(screen, x, y));
        Assert.assertEquals(colour, pixel(screen, x + 3, y + 3));
        // Only the two corners just outside the block are checked, not its whole border.
        Assert.assertEquals(BLACK, pixel(screen, x - 1, y - 1));
        Assert.assertEquals(BLACK, pixel(screen, x + 4, y + 4));
    }

    static int pixel(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops alpha, so results compare directly with the colour constants.
        return rgb[0] & 0xFFFFFF;
    }
}
