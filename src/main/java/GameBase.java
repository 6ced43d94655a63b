/*
 * Builds the game's one screen: it loads a shared image, reads the animation table, makes one
 * full-screen Animation per named entry plus a sprite, and starts the music. The engine's loop
 * calls tick while holding this object's lock, advancing each animation. When an animation has no
 * frame left to move to, tick sets it forward again. paint clears to black, then draws every
 * animation and then sprite frame 0.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameBase extends GameEngine
{
    private Animation[] animations;
    private Sprite sprite;

    public GameBase()
    {
        // If the image fails to load it stays null, and the animations and the sprite are given
        // null.
        Image image = null;
        try {
            image = Image.createImage("/image.png");
        } catch (IOException e) {}
        // This call fills animCount and animNames, so it must come before the array is sized;
        // every animation then reads its records from this one reader.
        ByteReader reader = this.loadAnimTable("anims");
        this.animations = new Animation[this.animCount];
        for (int i = 0; i < this.animCount; i++) {
            this.animations[i] = new Animation(this, reader, this.animNames[i], 0, 0, this.screenWidth, this.screenHeight, 0);
            this.animations[i].image = image;
            this.animations[i].setDirection(true);
        }
        this.sprite = new Sprite(this);
        this.sprite.loadFrames("sprite", image);
        // Starting the player makes it the game's currentMidi.
        new MidiPlayer(this, "music").playLooped(-1);
    }

    protected void tick()
    {
        for (int i = 0; i < this.animations.length; i++) {
            // advance returns false once the last frame in the current direction is being held.
            if (!this.animations[i].advance()) {
                this.animations[i].setDirection(true);
            }
        }
    }

    /**
     * paint is synchronized on the same lock run() takes around tick, so a frame is never drawn
     * halfway through a tick.
     */
    protected synchronized void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        for (int i = 0; i < this.animations.length; i++) {
            this.animations[i].draw(g, 0, 0);
        }
        this.sprite.drawFrame(g, this.sprite.getScaledOffsetX(0), this.sprite.getScaledOffsetY(0), 0);
    }
}
