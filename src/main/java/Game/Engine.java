/*
 * Provides the full-screen Canvas that hands painting to the current MainScreen, plus static
 * services the screens share. Key events arrive on the UI thread and are folded into two bit masks
 * under the object lock, and the game loop calls readKeys once a frame to publish them as
 * keysPressed and keysHeld. Texts, images and MIDI tracks are read from JAR resources by numeric
 * id, with texts cached after the first read. Settings and progress go to two fixed records of one
 * record store through save and load, which write and read Hud and Progress fields in the same
 * order.
 */
package Game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The full-screen Canvas and the services the screens share: keys, resources, texts, sound and
 * the saved settings and progress.
 */
public final class Engine extends Canvas
{
    /**
     * Set by GameMIDlet.startApp before the Engine is built; the Display is reached through it.
     */
    public static MIDlet midlet;

    /**
     * 2 hands over to the game proper, 4 ends the MIDlet.
     */
    public static int state;
    /**
     * Set to 1 by the game loop just before the menu screen loads its assets.
     */
    public static int startScene;

    /**
     * -1 until a difficulty is chosen.
     */
    public static int difficulty = -1;
    /**
     * Also the value load puts back before reading record 1, so it stands when nothing was saved.
     */
    public static boolean soundEnabled = true;

    /**
     * Filled from the Canvas size by GameMIDlet.run before the loop starts.
     */
    public static int screenWidth, screenHeight;

    /**
     * Masks in the keyBit layout, copied by readKeys at the start of each frame for that frame's
     * update.
     */
    public static int keysPressed, keysHeld;

    /**
     * Every measurement and draw here uses this one font, so lines from wrapText fit what
     * drawString paints.
     */
    private static final Font font = Font.getDefaultFont ();
    public static final int lineHeight = font.getHeight ();
    public static final int textOffsetY = font.getBaselinePosition ();

    /**
     * Null until the first getText call reads the whole file; after that every id is served from
     * memory.
     */
    private static String[] texts;

    /**
     * The music resource played by each sound slot.
     */
    static int[] soundIds = new int[1];
    /**
     * The only Player in use: playMusic closes the previous one first, so at most one track plays.
     */
    static Player player;

    /**
     * Set by GameMIDlet.run; paint draws nothing while it is null.
     */
    MainScreen screen;

    /**
     * newKeys gathers presses between frames and is cleared only by readKeys; heldKeys tracks keys
     * down now. The UI thread writes them and the game thread reads them, hence the synchronized
     * methods.
     */
    private int newKeys, heldKeys;


    public Engine ()
    {
        // Full-screen mode makes getWidth and getHeight, read by the game loop, cover the whole
        // display.
        setFullScreenMode (true);
    }

    protected void paint (Graphics graphics)
    {
        if (screen != null)
        {
            screen.paint (graphics);
        }
    }

    /**
     * 1 left, 2 right, 4 up, 8 down, 0x10 fire, 0x20 left soft key, 0x40 right soft key.
     */
    private int keyBit (int keyCode)
    {
        // Soft keys are matched by raw code before any game action is looked up.
        if (keyCode == -6)
        {
            return 0x20;
        }
        if (keyCode == -7)
        {
            return 0x40;
        }

        switch (getGameAction (keyCode))
        {
        case LEFT:
            return 1;
        case RIGHT:
            return 2;
        case UP:
            return 4;
        case DOWN:
            return 8;
        case FIRE:
            return 0x10;
        }
        // Keys with no mapping give 0, so they change neither mask.
        return 0;
    }

    protected synchronized void keyPressed (int keyCode)
    {
        int bit = keyBit (keyCode);

        // A press and release inside one frame still shows in keysPressed, because release never
        // touches newKeys.
        newKeys |= bit;
        heldKeys |= bit;
    }

    protected synchronized void keyReleased (int keyCode)
    {
        // Only the held bit is cleared; a pending press stays until the next readKeys.
        heldKeys &= ~keyBit (keyCode);
    }

    /**
     * Called once a frame: keysPressed holds the keys pressed since the last frame.
     */
    synchronized void readKeys ()
    {
        // Copy and clear happen under one lock, so a key event cannot land between them and be
        // lost.
        keysPressed = newKeys;
        keysHeld = heldKeys;
        newKeys = 0;
    }


    public static long time ()
    {
        return System.currentTimeMillis ();
    }

    public static Image loadImage (int id)
    {
        try
        {
            // Images live at /<id>.png in the JAR root; a missing one raises an unchecked
            // exception rather than returning null.
            return Image.createImage ("/" + id + ".png");
        }
        catch (IOException e)
        {
            throw new RuntimeException ("image " + id + ": " + e);
        }
    }

    /**
     * Texts are the lines of /texts.txt, text id n on line n.
     */
    public static String getText (int id)
    {
        if (texts == null)
        {
            Vector lines = new Vector ();
            StringBuffer line = new StringBuffer ();

            try
            {
                // Read as UTF-8 one char at a time; any character but '\n', a '\r' included, stays
                // part of the line.
                InputStreamReader reader = new InputStreamReader (Engine.class.getResourceAsStream ("/texts.txt"), "UTF-8");

                for (int c = reader.read (); c != -1; c = reader.read ())
                {
                    if (c == '\n')
                    {
                        // Only a '\n' ends a line, so the file needs a trailing newline for its
                        // last line to be stored.
                        lines.addElement (line.toString ());
                        line.setLength (0);
                    }
                    else
                    {
                        line.append ((char) c);
                    }
                }
                reader.close ();
            }
            catch (IOException e)
            {
                throw new RuntimeException ("texts: " + e);
            }

            texts = new String[lines.size ()];
            lines.copyInto (texts);
        }
        // An id past the last line throws ArrayIndexOutOfBoundsException.
        return texts[id];
    }

    /**
     * Breaks text into lines no wider than width, at spaces and at '\n'. A single word wider than
     * width keeps a line of its own.
     */
    public static String[] wrapText (String text, int width)
    {
        Vector lines = new Vector ();
        // start is where the current line begins, lastSpace the last break point seen.
        int start = 0, lastSpace = 0;

        for (int i = 0; i <= text.length (); i ++)
        {
            // A '\n' assumed after the end sends the final line through the same path as a real
            // break.
            char c = i < text.length () ? text.charAt (i) : '\n';

            if (c == ' ' || c == '\n')
            {
                // When the text up to this break is too wide, the line is cut at the previous
                // break. Example: "aa bb cc" with room for "aa bb" only: at the end, "aa bb" is
                // emitted and start moves to "cc". lastSpace > start keeps a lone over-wide word
                // whole.
                if (lastSpace > start && font.stringWidth (text.substring (start, i)) > width)
                {
                    lines.addElement (text.substring (start, lastSpace));
                    start = lastSpace + 1;
                }

                lastSpace = i;

                if (c == '\n')
                {
                    // A hard or final break always emits the rest, even empty, so "" yields one
                    // empty line.
                    lines.addElement (text.substring (start, i));
                    start = i + 1;
                }
            }
        }

        String[] result = new String[lines.size ()];
        lines.copyInto (result);
        return result;
    }

    /**
     * y is the text's baseline.
     */
    public static void drawString (Graphics graphics, String text, int x, int y)
    {
        graphics.setFont (font);
        // Always black; any colour set earlier on graphics is replaced.
        graphics.setColor (0);
        graphics.drawString (text, x, y, Graphics.BASELINE | Graphics.LEFT);
    }

    public static int stringWidth (String text)
    {
        return font.stringWidth (text);
    }

    public static String numberText (int number)
    {
        return String.valueOf (number);
    }


    public static void setResource (int slot, int id)
    {
        // soundIds has one entry, so slot must be 0; playMusic reads the id at play time, so a
        // change applies from the next play.
        soundIds[slot] = id;
    }

    /**
     * Plays the slot's MIDI resource while sound is on. A media error leaves the game silent.
     */
    public static void playMusic (int slot, boolean loop)
    {
        // The old player is closed even when sound is off, so turning sound off and replaying
        // leaves nothing playing.
        stopSound ();

        if (! soundEnabled)
        {
            return;
        }

        try
        {
            // Tracks are /<id>.mid; a loop count of -1 repeats until the player is closed.
            player = Manager.createPlayer (Engine.class.getResourceAsStream ("/" + soundIds[slot] + ".mid"), "audio/midi");
            player.setLoopCount (loop ? -1 : 1);
            player.start ();
        }
        catch (Exception e)
        {
        }
    }

    public static void stopSound ()
    {
        if (player != null)
        {
            // A null player is what callers read as silence.
            player.close ();
            player = null;
        }
    }

    public static void setSoundEnabled (boolean enabled)
    {
        soundEnabled = enabled;

        if (! enabled)
        {
            stopSound ();
        }
    }

    public static void setDifficulty (int value)
    {
        difficulty = value;
    }


    /**
     * Record 1 of the "save" record store holds the settings, record 2 the progress. kind is 1 or
     * 2.
     */
    public static void save (int kind)
    {
        // The settings record is a boolean and three ints, 13 bytes; the progress record is six
        // ints plus one per itemCounts entry, 48 bytes with six counts. Any failure, a full store
        // included, is dropped without notice.
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
            DataOutputStream out = new DataOutputStream (bytes);

            if (kind == 1)
            {
                out.writeBoolean (soundEnabled);
                out.writeInt (difficulty);
                out.writeInt (Hud.backgroundIndex);
                out.writeInt (Hud.trackIndex);
            }
            else
            {
                out.writeInt (Progress.currentLevel);
                out.writeInt (Progress.unlockedLevels);
                out.writeInt (Progress.unlockedLetters);
                out.writeInt (Progress.letterFlags);
                out.writeInt (Progress.unlockedBackgrounds);
                out.writeInt (Progress.unlockedTracks);

                for (int i = 0; i < Progress.itemCounts.length; i ++)
                {
                    out.writeInt (Progress.itemCounts[i]);
                }
            }

            // true creates the store on first use.
            RecordStore store = RecordStore.openRecordStore ("save", true);

            // Both records exist from the first save on, so each keeps its id.
            while (store.getNumRecords () < 2)
            {
                store.addRecord (null, 0, 0);
            }

            // Record ids start at 1, so kind doubles as the record id.
            store.setRecord (kind, bytes.toByteArray (), 0, bytes.size ());
            store.closeRecordStore ();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Reads back what save stored; what was never saved keeps its start value.
     */
    static void load ()
    {
        // Defaults go in first, so a missing store leaves start values, and a failed read keeps
        // what was read before it and start values after.
        difficulty = -1;
        soundEnabled = true;
        Hud.backgroundIndex = 0;
        Hud.trackIndex = 0;
        Progress.reset ();

        try
        {
            // false makes a missing store throw, which the catch turns into keeping the defaults.
            RecordStore store = RecordStore.openRecordStore ("save", false);

            // Only a store holding both records, as save leaves it, is read.
            if (store.getNumRecords () == 2)
            {
                // Fields must be read in the order save wrote them.
                DataInputStream in = record (store, 1);

                if (in != null)
                {
                    soundEnabled = in.readBoolean ();
                    difficulty = in.readInt ();
                    Hud.backgroundIndex = in.readInt ();
                    Hud.trackIndex = in.readInt ();
                }

                in = record (store, 2);

                if (in != null)
                {
                    Progress.currentLevel = in.readInt ();
                    Progress.unlockedLevels = in.readInt ();
                    Progress.unlockedLetters = in.readInt ();
                    Progress.letterFlags = in.readInt ();
                    Progress.unlockedBackgrounds = in.readInt ();
                    Progress.unlockedTracks = in.readInt ();

                    for (int i = 0; i < Progress.itemCounts.length; i ++)
                    {
                        Progress.itemCounts[i] = in.readInt ();
                    }
                }
            }
            store.closeRecordStore ();
        }
        catch (Exception e)
        {
        }
    }

    private static DataInputStream record (RecordStore store, int id) throws Exception
    {
        byte[] data = store.getRecord (id);

        // A record that was never written is empty.
        return data == null || data.length == 0 ? null : new DataInputStream (new ByteArrayInputStream (data));
    }
}
