/*
 * Loads a table of frames from a resource and draws one frame by clipping the whole sprite image
 * down to a rectangle. loadFrames walks each frame record once to note its start offset and base
 * offsets, then keeps the reader for drawFrame, which seeks back and reads the first sub-entry's
 * geometry.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite
{
    private GameBase owner;
    private Image image;
    private ByteReader reader;
    private int[] frameOffsets;
    private int[] offsetX;
    private int[] offsetY;
    private int[] scale;
    private int[] alpha;

    public Sprite(GameBase gameEngine)
    {
        this.owner = gameEngine;
        reader = null;
    }

    /**
     * Scale has 8 fractional bits: offset 40 at scale 128 gives 20, and -3 at scale 128 gives -2
     * because the shift rounds down.
     */
    public final int getScaledOffsetX(int id)
    {
        return offsetX[id] * scale[id] >> 8;
    }

    public final int getScaledOffsetY(int id)
    {
        return offsetY[id] * scale[id] >> 8;
    }

    public final void loadFrames(String resource, Image img) {
        this.image = img;
        ByteReader reader = this.owner.openReader(resource);
        int frameCount = reader.readUnsignedByte();
        this.frameOffsets = new int[frameCount];
        this.offsetX = new int[frameCount];
        this.offsetY = new int[frameCount];
        this.scale = new int[frameCount];
        this.alpha = new int[frameCount];

        for (int i = 0; i < frameCount; i++) {
            this.frameOffsets[i] = reader.position;
            int subFrames = reader.readUnsignedByte();
            this.offsetX[i] = reader.readShort();
            this.offsetY[i] = reader.readShort();
            this.scale[i] = 256;
            this.alpha[i] = 64;

            // Sub-entries are only skipped here: type 1 takes 12 bytes plus a byte, with 4 more
            // when it exceeds 1; type 2 takes 16 plus a byte, with 4 more when it equals 1; any
            // other type takes 12.
            for (int j = 0; j < subFrames; j++) {
                int type = reader.readUnsignedByte();
                if (type != 0) {
                    if (type == 1) {
                        reader.skip(12);
                        byte pivot = reader.readByte();
                        if (pivot > 1) {
                            reader.skip(4);
                        }
                        continue;
                    }
                    if (type == 2) {
                        reader.skip(16);
                        byte pivot = reader.readByte();
                        if (pivot == 1) {
                            reader.skip(4);
                        }
                        continue;
                    }
                }
                reader.skip(12);
            }
        }
        // Stored only after the walk, so drawFrame does nothing until a load finishes.
        this.reader = reader;
    }

    public final void drawFrame(Graphics g, int x, int y, int frameIndex) {
        if (this.frameOffsets == null || this.reader == null) return;
        if (frameIndex < 0 || frameIndex >= this.frameOffsets.length) return;

        this.reader.position = this.frameOffsets[frameIndex];
        // Skips the count and base offsets plus the first sub-entry's type byte, so the 12 bytes
        // read next are that sub-entry's geometry.
        this.reader.readUnsignedByte();
        this.reader.readShort();
        this.reader.readShort();
        this.reader.readUnsignedByte();
        short dstX = this.reader.readShort();
        short dstY = this.reader.readShort();
        short srcW = this.reader.readShort();
        short srcH = this.reader.readShort();
        short srcX = this.reader.readShort();
        short srcY = this.reader.readShort();

        int finalX = dstX + x;
        int finalY = dstY + y;
        // Clip to the source-sized box at the target, then shift the whole image so the wanted
        // region lands in it.
        g.setClip(finalX, finalY, srcW, srcH);
        // Example: finalX 105 with srcX 32 places the image at 73, so image column 32 lands at
        // 105.
        g.drawImage(this.image, finalX - srcX, finalY - srcY, Graphics.TOP | Graphics.LEFT);
    }
}
