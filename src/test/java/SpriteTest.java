import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class SpriteTest
{
    // test/sprites.vth: frame 0 has sub-frames of type 1 (pivot 2, then 1), type 2 (pivot 1, then
    // 0) and type 0, offset 0,0; frame 1, offset 7,9, shows a 4 x 4 box 2,3 past its place, with
    // Phone.quadrants() shifted 4 to the left inside it.
    private GameBase game;
    private Sprite sprite;

    @Before
    public void loadFrames() throws Exception
    {
        this.game = Phone.game();
        this.sprite = new Sprite(this.game);
        this.sprite.loadFrames("test/sprites", Phone.quadrants());
    }

    @Test
    public void drawsOnlyTheFramesBoxOfTheShiftedImage()
    {
        Image screen = Phone.screen(this.game);
        // Origin 20 plus offset 7,9 gives 27,29, and the box 2,3 past that is at 29,32. Shifted 4
        // left, the image shows green there.
        this.sprite.drawFrame(screen.getGraphics(), 20 + this.sprite.getScaledOffsetX(1), 20 + this.sprite.getScaledOffsetY(1), 1);
        Phone.assertBlockAt(Phone.GREEN, screen, 29, 32);
        // The red quadrant would fall at 25 to 28 and is cut off by the box; 36 lies just below
        // it.
        assertEquals(Phone.BLACK, Phone.pixel(screen, 28, 32));
        assertEquals(Phone.BLACK, Phone.pixel(screen, 29, 36));
    }

    @Test
    public void drawsNothingForAFrameOutOfRange()
    {
        Image screen = Phone.screen(this.game);
        Graphics g = screen.getGraphics();
        // Only frames 0 and 1 exist.
        this.sprite.drawFrame(g, 0, 0, 2);
        this.sprite.drawFrame(g, 0, 0, -1);
        assertEquals(Phone.BLACK, Phone.pixel(screen, 0, 0));
        // At origin 0,0, frame 1's box would start at 2,3.
        assertEquals(Phone.BLACK, Phone.pixel(screen, 2, 3));
    }
}
