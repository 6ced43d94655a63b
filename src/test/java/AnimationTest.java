import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class AnimationTest
{
    // test/anims.vth, over Phone.quadrants():
    // "shared": frame 0 (delay 2, at 10,10) draws the green quadrant in short form; frame 1 has no
    //           delay; frame 2 (delay 1, at 30,10) reuses frame 0's regions (flags 255).
    // "bytes":  one frame drawing the blue quadrant 5,6 past its place, in byte form.
    // "far":    the same at offset 2000,-2000.
    private GameBase game;
    private ByteReader reader;

    @Before
    public void loadTable() throws Exception
    {
        this.game = Phone.game();
        // Each test gets its own table and reader, so no reader state carries over between tests.
        this.reader = this.game.loadAnimTable("test/anims");
    }

    private Animation play(String name, int x, int y, int w, int h, int flags)
    {
        Animation animation = new Animation(this.game, this.reader, name, x, y, w, h, flags);
        animation.image = Phone.quadrants();
        animation.setDirection(true);
        return animation;
    }

    private Image drawn(Animation animation, int originX, int originY)
    {
        Image screen = Phone.screen(this.game);
        animation.draw(screen.getGraphics(), originX, originY);
        return screen;
    }

    @Test
    public void playsEachFrameForItsDelayAndHoldsTheLast()
    {
        Animation animation = this.play("shared", 0, 0, 4, 4, 0);
        Phone.assertBlockAt(Phone.GREEN, this.drawn(animation, 0, 0), 10, 10);
        // Frame 0's delay of 2 takes two advances; frame 1 has no delay and is skipped, so the
        // second advance lands on frame 2.
        assertTrue(animation.advance());
        assertTrue(animation.advance());
        assertEquals(2, animation.frameIndex);
        Image screen = this.drawn(animation, 0, 0);
        Phone.assertBlockAt(Phone.GREEN, screen, 30, 10);
        // Frame 2 reuses frame 0's regions at its own place, 30,10, so nothing is left at 10,10.
        assertEquals(Phone.BLACK, Phone.pixel(screen, 10, 10));
        // Once the last frame has shown, advance keeps returning false and frameIndex stays put.
        assertFalse(animation.advance());
        assertFalse(animation.advance());
        assertEquals(2, animation.frameIndex);

        animation.setDirection(false);
        // Playing backwards, one advance goes from frame 2 to frame 0, again skipping frame 1.
        // Frame 0's delay then takes one more.
        assertTrue(animation.advance());
        assertEquals(0, animation.frameIndex);
        assertTrue(animation.advance());
        assertFalse(animation.advance());
        assertEquals(0, animation.frameIndex);
    }

    @Test
    public void drawsByteFormRegionsAnchoredToTheRightAndBottom()
    {
        // A box at 10,20 puts the region 5,6 further on, at 15,26.
        Phone.assertBlockAt(Phone.BLUE, this.drawn(this.play("bytes", 10, 20, 40, 30, 0), 0, 0), 15, 26);
        // With flags 10, the box's left edge is screenWidth - (10 + 40) and its top is
        // screenHeight - (20 + 30).
        Image screen = this.drawn(this.play("bytes", 10, 20, 40, 30, 10), 0, 0);
        Phone.assertBlockAt(Phone.BLUE, screen, this.game.screenWidth - 50 + 5, this.game.screenHeight - 50 + 6);
    }

    @Test
    public void holdsTheBoxWithinItsLimits()
    {
        // x is held to the screen's width less the box's and -1000, y to -1000.
        Animation far = this.play("far", 0, 0, 4, 4, 0);
        // The origin and the offset of 2000,-2000 both push far off screen. Held, the box sits at
        // 0,0 and the block lands at 5,6.
        Phone.assertBlockAt(Phone.BLUE, this.drawn(far, 4 - this.game.screenWidth - 1000, 1000), 5, 6);
    }
}
