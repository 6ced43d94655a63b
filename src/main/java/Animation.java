/*
 * Plays a keyframed animation stored in a ByteReader buffer and draws it with Graphics.drawRegion.
 * The constructor looks the animation name up in the owner's tables, and loadAnimation parses each
 * frame header into parallel arrays while noting where that frame's region data starts.
 * setDirection starts playback from either end, and advance is then called once per tick to count
 * down frame delays and recompute the clamped draw position. draw seeks the reader to the current
 * frame's regions and blits every group whose sprite id is visible, so the reader's position is
 * state shared by loading and drawing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation
{
    public int frameIndex;
    private int frameCount;
    private int frameCapacity;
    private int baseX;
    private int baseY;
    private int drawX;
    private int drawY;
    private int width;
    private int height;
    private int flags;
    public Image image;
    private int minX;
    private int minY;
    private int marginRight;
    private int marginBottom;
    private boolean mirrored;
    private boolean looping;
    private ByteReader reader;
    private int animIndex;
    private int frameTicks;
    /**
     * Byte offset in reader of each frame's region list, just past its 2-byte length; frames
     * flagged 255 share the offset of the last frame that stored its own data.
     */
    private int[] frameStarts;
    private int[] frameDelays;
    private int[] frameOffsetX;
    private int[] frameOffsetY;
    private int[] frameSrcX;
    private int[] frameSrcY;
    /**
     * After loading, holds the region count of the frame whose data is used, with bit 128
     * selecting the compact byte layout in draw.
     */
    private int[] frameFlags;
    private int curSrcX;
    private int curSrcY;
    public int totalWidth;
    public int totalHeight;
    private boolean forward;
    private boolean playing;
    /**
     * Indexed by the 6-bit group id from each region header, so 64 entries cover every possible
     * id; a false entry makes draw skip that group's bytes.
     */
    private boolean[] spriteVisible;
    private GameEngine owner;

    protected Animation(GameEngine ge, ByteReader r, String name, int bx, int by, int w, int h, int f)
    {
        this.owner = ge;
        this.reader = r;
        this.baseX = bx;
        this.baseY = by;
        this.width = w;
        this.height = h;
        this.flags = f;
        this.mirrored = false;
        this.looping = false;
        this.frameCapacity = 0;
        this.spriteVisible = new boolean[64];
        for (int i = 0; i < 64; i++) {
            this.spriteVisible[i] = true;
        }
        // With -1000 the lower bounds sit far off-screen and the upper bound becomes screenWidth -
        // width + 1000, e.g. 240 - 50 + 1000 = 1190, so clamping only catches extreme offsets.
        this.minX = -1000;
        this.minY = -1000;
        this.marginRight = -1000;
        this.marginBottom = -1000;
        this.loadAnimation(name);
    }

    private void loadAnimation(String name) {
        int i;
        // Linear search by name; an unknown name returns early and leaves the animation unloaded.
        for (i = 0; i < this.owner.animCount && name.compareTo(this.owner.animNames[i]) != 0; i++) {
        }
        if (i == this.owner.animCount) {
            return;
        }
        this.animIndex = this.owner.animIndices[i];
        this.frameIndex = 0;
        this.playing = false;
        this.frameTicks = 0;
        // animIndex is the byte offset in the reader where this animation's header begins.
        this.reader.position = this.animIndex;
        this.totalWidth = this.reader.readShort();
        this.totalHeight = this.reader.readShort();
        this.frameCount = this.reader.readUnsignedByte();
        // arrays are only reallocated when they need to grow
        if (this.frameCount > this.frameCapacity) {
            this.frameCapacity = this.frameCount;
            this.frameStarts = new int[this.frameCount];
            this.frameDelays = new int[this.frameCount];
            this.frameOffsetX = new int[this.frameCount];
            this.frameOffsetY = new int[this.frameCount];
            this.frameSrcX = new int[this.frameCount];
            this.frameSrcY = new int[this.frameCount];
            this.frameFlags = new int[this.frameCount];
        }
        int lastFrameStart = 0;
        int lastFrameFlags = 0;
        for (int f = 0; f < this.frameCount; f++) {
            this.frameDelays[f] = this.reader.readUnsignedByte();
            this.frameOffsetX[f] = this.reader.readShort();
            this.frameOffsetY[f] = this.reader.readShort();
            this.frameSrcX[f] = this.reader.readShort();
            this.frameSrcY[f] = this.reader.readShort();
            this.frameFlags[f] = this.reader.readUnsignedByte();
            // Flag 255 means the frame reuses earlier region data, so only other frames, and frame
            // 0 always, update the remembered start and count; position + 2 steps past the length
            // short that precedes the data.
            if (f == 0 || this.frameFlags[f] != 255) {
                lastFrameStart = this.reader.position + 2;
                lastFrameFlags = this.frameFlags[f];
            }
            // A zero count has no length or data to skip, while any other non-255 count is
            // followed by a two-byte length that is jumped over to reach the next frame header.
            if (this.frameFlags[f] != 255 && this.frameFlags[f] != 0) {
                short subLen = this.reader.readShort();
                this.reader.skip(subLen);
            }
            this.frameStarts[f] = lastFrameStart;
            this.frameFlags[f] = lastFrameFlags;
        }
        // playing is false here, so this only computes drawX and drawY for frame 0 without
        // consuming a tick.
        this.advance();
    }

    public final void setDirection(boolean forward)
    {
        this.forward = forward;
        this.frameTicks = 0;

        if (this.forward) {
            this.frameIndex = 0;
            this.curSrcX = this.frameSrcX[0];
            this.curSrcY = this.frameSrcY[0];
            // Frames with delay 0 are never shown; the search leaves frameIndex on the first frame
            // with a non-zero delay.
            while (this.frameDelays[this.frameIndex] == 0 && ++this.frameIndex < this.frameCount) {}
            if (this.frameIndex < this.frameCount) {
                this.frameTicks = this.frameDelays[this.frameIndex];
            }
        } else {
            this.frameIndex = this.frameCount - 1;
            this.curSrcX = this.frameSrcX[this.frameIndex];
            this.curSrcY = this.frameSrcY[this.frameIndex];
            while (this.frameDelays[this.frameIndex] == 0 && --this.frameIndex >= 0) {}
            if (this.frameIndex > 0) {
                this.frameTicks = this.frameDelays[this.frameIndex];
            }
        }
        // advance runs with playing off so it only positions the chosen frame, then playback is
        // switched on for later calls.
        this.playing = false;
        this.advance();
        this.playing = true;
    }

    /**
     * Returns false once playback has run off either end; frameTicks is not refilled then, so
     * every later call while playing steps off the end again and also returns false.
     */
    public final boolean advance()
    {
        boolean withinFrames = true;
        if (this.playing) {
            // Example: with frameTicks at 3 the frame stays for two calls, and the third call
            // moves to the next frame with a non-zero delay.
            this.frameTicks--;
            if (this.frameTicks <= 0) {
                if (this.forward) {
                    this.frameIndex++;
                    if (this.frameIndex < this.frameCount) {
                        while (this.frameDelays[this.frameIndex] == 0 && ++this.frameIndex < this.frameCount) {}
                    }
                    if (this.frameIndex >= this.frameCount) {
                        withinFrames = false;
                        this.frameIndex = this.frameCount - 1;
                    } else {
                        this.frameTicks = this.frameDelays[this.frameIndex];
                    }
                } else {
                    this.frameIndex--;
                    if (this.frameIndex > 0) {
                        while (this.frameDelays[this.frameIndex] == 0 && --this.frameIndex >= 0) {}
                    }
                    if (this.frameIndex < 0) {
                        withinFrames = false;
                        this.frameIndex = 0;
                    } else {
                        this.frameTicks = this.frameDelays[this.frameIndex];
                    }
                }
            }
        }

        // flags choose whether the position is measured from the right / bottom edge
        int dx = this.baseX;
        // Bits 2 to 7 equal to 8 anchor baseX from the right edge: with screenWidth 240, baseX 10
        // and width 50, dx is 240 - 10 - 50 = 180.
        if ((this.flags & 252) == 8) {
            dx = this.owner.screenWidth - dx - this.width;
        }
        this.drawX = dx;
        int dy = this.baseY;
        // Low two bits equal to 2 anchor baseY from the bottom edge the same way.
        if ((this.flags & 3) == 2) {
            dy = this.owner.screenHeight - dy - this.height;
        }
        this.drawY = dy;

        this.drawX += this.frameOffsetX[this.frameIndex];
        this.drawY += this.frameOffsetY[this.frameIndex];

        // The upper bound is only tested when the lower one passes; it keeps the width-wide box
        // marginRight pixels inside the screen's right edge.
        if (this.drawX < this.minX) {
            this.drawX = this.minX;
        } else {
            int maxX = this.owner.screenWidth - this.width - this.marginRight;
            if (this.drawX > maxX) {
                this.drawX = maxX;
            }
        }
        if (this.drawY < this.minY) {
            this.drawY = this.minY;
        } else {
            int maxY = this.owner.screenHeight - this.height - this.marginBottom;
            if (this.drawY > maxY) {
                this.drawY = maxY;
            }
        }
        return withinFrames;
    }

    public final void draw(Graphics g, int originX, int originY)
    {
        int screenX = originX + this.drawX;
        int screenY = originY + this.drawY;

        // Seeking first means draw does not depend on where loading or an earlier draw left the
        // reader.
        this.reader.position = this.frameStarts[this.frameIndex];
        int regionCount = this.frameFlags[this.frameIndex];

        // Resets the clip to the full screen, undoing any smaller clip left by earlier drawing.
        g.setClip(0, 0, this.owner.screenWidth, this.owner.screenHeight);

        // high bit set: regions are stored as single bytes instead of shorts
        if ((regionCount & 128) != 0) {
            regionCount &= 127;
            while (regionCount-- > 0) {
                // Group header: bits 10 to 15 give the sprite id and bits 0 to 9 the entry count,
                // e.g. 0x0C05 is id 3 with 5 entries.
                int val = this.reader.readShort();
                int id = val >> 10 & 63;
                int size = val & 1023;
                if (this.spriteVisible[id]) {
                    while (size-- > 0) {
                        int srcX = this.reader.readUnsignedByte();
                        int srcY = this.reader.readUnsignedByte();
                        int srcW = this.reader.readUnsignedByte();
                        int srcH = this.reader.readUnsignedByte();
                        // Each compact entry is six unsigned bytes, so source rectangles and
                        // destination offsets are limited to 0 to 255.
                        int drawPtX = this.reader.readUnsignedByte() + screenX;
                        int drawPtY = this.reader.readUnsignedByte() + screenY;
                        g.drawRegion(this.image, srcX, srcY, srcW, srcH, 0, drawPtX, drawPtY, Graphics.TOP | Graphics.LEFT);
                    }
                } else {
                    // Hidden groups must still be stepped over, at 6 bytes per entry here and 12
                    // in the short layout, so the next group header is read in place.
                    this.reader.skip(size * 6);
                }
            }
        } else {
            while (regionCount-- > 0) {
                int val = this.reader.readShort();
                int id = val >> 10 & 63;
                int size = val & 1023;
                if (this.spriteVisible[id]) {
                    while (size-- > 0) {
                        // Short layout: six little-endian signed shorts per entry, which allows
                        // negative destination offsets.
                        short srcX = this.reader.readShort();
                        short srcY = this.reader.readShort();
                        short srcW = this.reader.readShort();
                        short srcH = this.reader.readShort();
                        int destX = this.reader.readShort() + screenX;
                        int destY = this.reader.readShort() + screenY;
                        g.drawRegion(this.image, srcX, srcY, srcW, srcH, 0, destX, destY, Graphics.TOP | Graphics.LEFT);
                    }
                } else {
                    this.reader.skip(size * 12);
                }
            }
        }
    }
}
