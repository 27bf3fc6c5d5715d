/*
 * Starts the game: startApp builds the Engine and one worker thread only on its first call, so a
 * resume does not start a second loop. The thread loads saved state and HUD resources, then drives
 * MainScreen at about 20 frames a second.
 */
package Game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: it shows the Engine's Canvas and runs the menu's loop until
 * Engine.state is 4.
 */
public final class GameMIDlet extends MIDlet implements Runnable
{
    private Engine engine;


    protected void startApp ()
    {
        // engine doubles as the started flag.
        if (engine == null)
        {
            Engine.midlet = this;
            engine = new Engine ();

            Display.getDisplay (this).setCurrent (engine);

            new Thread (this).start ();
        }
    }

    protected void pauseApp ()
    {
    }

    protected void destroyApp (boolean unconditional)
    {
        Engine.stopSound ();
    }

    public void run ()
    {
        Engine.screenWidth = engine.getWidth ();
        Engine.screenHeight = engine.getHeight ();
        Engine.state = 0;

        // The saved background and track are applied before the menu reads them.
        Engine.load ();
        Hud.loadResources ();
        Hud.selectBackground (Hud.backgroundIndex);
        Hud.selectTrack (Hud.trackIndex);

        MainScreen screen = new MainScreen ();

        Engine.startScene = 1;
        screen.loadAssets ();
        // Set only after loadAssets, so paint never sees a half-loaded screen.
        engine.screen = screen;

        while (Engine.state != 4)
        {
            long frameStart = Engine.time ();

            // Keys come first, so update sees this frame's presses.
            engine.readKeys ();
            screen.update ();

            engine.repaint ();
            // serviceRepaints waits for paint, so update and paint never overlap.
            engine.serviceRepaints ();

            try
            {
                // Sleeps the rest of a 50 ms frame and at least 1 ms: a 30 ms frame sleeps 20.
                Thread.sleep (Math.max (1, 50 - (Engine.time () - frameStart)));
            }
            catch (InterruptedException e)
            {
            }
        }

        // Sound is stopped before the system is told the MIDlet has ended.
        destroyApp (true);
        notifyDestroyed ();
    }
}
