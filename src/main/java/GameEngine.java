import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class GameEngine extends Canvas implements Runnable
{
    public MIDlet midlet;
    public Display display;
    public Thread thread;
    public MidiPlayer currentMidi;
    public int animCount;
    public String[] animNames;
    public int[] animIndices;
    public int screenWidth;
    public int screenHeight;

    protected GameEngine()
    {
        // The size is read only here, so later changes to the canvas size are not picked up.
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
    }

    public final void setMidlet(MIDlet m)
    {
        this.midlet = m;
    }

    /**
     * Opens "/<name>.vth", whose length comes first in the file.
     */
    public final ByteReader openReader(String name)
    {
        // With offset and size both 0, the reader takes the size from the length stored first in
        // the file.
        return new ByteReader(name, 0, 0);
    }

    /**
     * Reads the animation table: a count, then each name and the position where its records start
     * in the same data; returns the reader for the animations to read their records from.
     */
    protected final ByteReader loadAnimTable(String name)
    {
        ByteReader reader = this.openReader(name);
        // The count is one unsigned byte, so the table holds 0 to 255 animations.
        this.animCount = reader.readUnsignedByte();
        this.animNames = new String[this.animCount];
        this.animIndices = new int[this.animCount];
        for (int i = 0; i < this.animCount; i++) {
            this.animNames[i] = reader.readString();
            this.animIndices[i] = reader.readInt();
        }
        return reader;
    }

    /**
     * Moves the game on one tick.
     */
    protected abstract void tick();

    /**
     * The game loop, for as long as it runs on this.thread; anywhere else it returns at once.
     */
    public void run()
    {
        // Setting thread to anything else ends the loop after the current sleep.
        while (this.thread == Thread.currentThread()) {
            synchronized (this) {
                this.tick();
            }
            // Called outside the lock, because it only asks for a paint and paint takes the same
            // lock.
            this.repaint();
            try {
                // This gives at most about 20 ticks a second, fewer when a tick is slow.
                Thread.sleep(50);
            } catch (InterruptedException e) {}
        }
    }
}
