/*
 * MIDlet entry point that creates the game object, makes it the current display and starts its run
 * loop on a new thread while also queuing it on the display's event thread; shutdown stops any
 * music and drops the thread reference.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class start extends MIDlet
{
    private GameBase base = new GameBase();

    public start()
    {
        this.base.setMidlet(this);
    }

    public void startApp()
    {
        GameEngine engine = this.base;
        engine.display = Display.getDisplay(engine.midlet);
        engine.display.setCurrent(engine);
        engine.thread = new Thread(engine);
        engine.thread.start();
        engine.display.callSerially(engine);
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        GameEngine engine = this.base;
        if (engine.currentMidi != null) engine.currentMidi.stop();
        engine.thread = null;
    }
}
