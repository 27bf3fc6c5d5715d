/*
 * Runs the real MIDlet headless in MicroEmulator and checks the menu the way a player uses it:
 * injected key presses, then assertions on MainScreen.sceneId, Engine, Hud and Progress statics
 * and, by reflection, private MainScreen fields. start walks the first run from the opening scenes
 * to the main menu once for the whole class, so all tests share one running MIDlet and one record
 * store and must each end on scene 7, which backToMainMenu enforces. Timing rests on press
 * sleeping 150 ms, three frames of the 50 ms loop, so a key is handled before the next assertion.
 */
package Game;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator, as the phone does, and drives the menu with its keys. Each
 * test starts on the main menu (scene 7).
 */
public class MenuTest
{
    /**
     * -6 and -7 are the raw codes Engine.keyBit maps to the soft keys; the game-action codes are
     * looked up from the emulated Canvas once it exists.
     */
    private static final int OK = -6, BACK = -7;
    private static int LEFT, RIGHT, UP, DOWN, FIRE;

    private static Engine engine;
    /**
     * The scenes passed on the first run, gathered by start and checked by the first test.
     */
    private static String firstRun;
    /**
     * Set once, the first time waitForScene sees a Player.
     */
    private static int musicScene;

    @BeforeClass
    public static void start () throws Exception
    {
        // The in-memory record store means the first run finds no saved data, which the path
        // through scene 6 in start depends on.
        Headless.main (new String[] {"--appclassloader", "system", "--rms", "memory",
                                     "--propertiesjad", "game.jad", "Game.GameMIDlet"});
        // Reaching scene 1 means the loop thread runs, so Engine.midlet and the current Canvas are
        // set.
        waitForScene (1);
        firstRun = waitForScene (6);
        engine = (Engine) Display.getDisplay (Engine.midlet).getCurrent ();
        LEFT = engine.getKeyCode (Canvas.LEFT);
        RIGHT = engine.getKeyCode (Canvas.RIGHT);
        UP = engine.getKeyCode (Canvas.UP);
        DOWN = engine.getKeyCode (Canvas.DOWN);
        FIRE = engine.getKeyCode (Canvas.FIRE);
        // The first run stops on scene 6 and then 4 before the main menu; each key here moves one
        // step on.
        press (OK);
        firstRun += waitForScene (4);
        press (FIRE);
        firstRun += waitForScene (7);
    }

    /** After a failure too, the next test starts on the main menu. */
    @After
    public void backToMainMenu () throws Exception
    {
        // A test that failed after a hand-over leaves state 2; it goes back to 0 first, and at
        // most four steps back keep a stuck scene from hanging the suite.
        Engine.state = 0;
        for (int i = 0; i < 4 && MainScreen.sceneId != 7; i ++)
        {
            leave ();
        }
    }

    /** Leaves the scene by its way out: confirm on the text and results screens, else back. */
    private static void leave () throws InterruptedException
    {
        int scene = MainScreen.sceneId;
        press (scene == 10 || scene == 11 || scene == 12 || scene == 14 ? OK : BACK);
    }

    /** From the cursor on the menu's top entry, entries first.. open scenes and lead back. */
    private static void openEach (int first, int[] scenes) throws InterruptedException
    {
        int menu = MainScreen.sceneId;

        for (int i = 0; i < scenes.length; i ++)
        {
            // Counts downs from the top entry each time, so it relies on the menu putting the
            // cursor back on top after a scene closes.
            for (int down = 0; down < first + i; down ++)
            {
                press (DOWN);
            }
            press (OK);
            assertEquals (scenes[i], MainScreen.sceneId);
            leave ();
            assertEquals (menu, MainScreen.sceneId);
        }
    }

    /** Returns the scenes passed through until scene; notes the first scene with music. */
    private static String waitForScene (int scene) throws InterruptedException
    {
        String seen = "";
        // A 15 s limit turns a scene that never comes into a failure listing the path taken.
        long end = System.currentTimeMillis () + 15000;

        while (System.currentTimeMillis () < end)
        {
            int now = MainScreen.sceneId;

            // A scene is noted once per visit, so the string records order rather than frames.
            if (! seen.endsWith (" " + now))
            {
                seen += " " + now;
            }
            if (musicScene == 0 && Engine.player != null)
            {
                musicScene = now;
            }
            if (now == scene)
            {
                return seen;
            }
            Thread.sleep (5);
        }
        fail ("scene " + scene + " not reached: " + seen);
        // fail throws, so this return only satisfies the method's type.
        return null;
    }

    private static void press (int... keys) throws InterruptedException
    {
        for (int key : keys)
        {
            // Called on the Canvas from the test thread; both calls fall within one frame, which
            // Engine still reports as a press because newKeys survives the release.
            engine.keyPressed (key);
            engine.keyReleased (key);
            // 150 ms is three 50 ms frames, time for the press to be read and handled.
            Thread.sleep (150);
        }
    }

    private static Object screenField (String name) throws Exception
    {
        // field.get boxes an int field as Integer, which field unwraps.
        Field field = MainScreen.class.getDeclaredField (name);
        field.setAccessible (true);
        return field.get (engine.screen);
    }

    private static int field (String name) throws Exception
    {
        return ((Integer) screenField (name)).intValue ();
    }

    /** Leaves through Exit (yes) and starts the MIDlet again in the same host and record store. */
    private static String restart () throws Exception
    {
        // UP wraps the cursor to the last main menu entry, then two confirms open and accept the
        // question.
        press (UP, OK, OK);
        assertEquals (4, Engine.state);
        // Waits up to 2 s, 100 steps of 20 ms, for the emulator to drop the ended MIDlet.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet () == Engine.midlet; i ++)
        {
            Thread.sleep (20);
        }
        assertNotSame ("the MIDlet ended", Engine.midlet, MIDletBridge.getCurrentMIDlet ());

        ((Common) MIDletBridge.getMicroEmulator ()).initMIDlet (true);
        waitForScene (1);
        // The new MIDlet built a new Engine, so keys must go to it.
        engine = (Engine) Display.getDisplay (Engine.midlet).getCurrent ();
        // Later runs reach scene 4 without passing 6, which the returned path shows.
        String seen = waitForScene (4);
        press (OK);
        waitForScene (7);
        return seen;
    }


    @Test
    public void firstRunShowsSplashesThenDifficultyAndSound ()
    {
        // Scene 6 appears before 4 only because no difficulty was saved yet.
        assertEquals (" 1 2 3 6 4 7", firstRun);
        assertEquals ("music starts on the first scene from 5 up", 6, musicScene);
        assertTrue (Engine.screenWidth > 0 && Engine.screenHeight > 0);
    }

    @Test
    public void soundChoiceStartsOnCurrentSettingAndReturnsToOptions () throws Exception
    {
        press (DOWN, DOWN, OK, OK);
        assertEquals (4, MainScreen.sceneId);
        // The second choice turns sound off, which closes the Player, and returns to options.
        press (DOWN, OK);
        assertFalse (Engine.soundEnabled);
        assertNull (Engine.player);
        assertEquals (9, MainScreen.sceneId);

        press (OK);
        // Reopening puts the cursor on the current setting, index 1 for off.
        assertEquals (1, field ("selectedIndex"));
        press (UP, FIRE);
        assertTrue (Engine.soundEnabled);
        assertNotNull ("music restarts", Engine.player);
        // Opens scene 4 again and backs out without changing the setting.
        press (OK, BACK);
        assertEquals (9, MainScreen.sceneId);
        press (BACK);
        assertEquals (7, MainScreen.sceneId);
    }

    @Test
    public void difficultyFromOptionsIsStoredAndSaved () throws Exception
    {
        press (DOWN, DOWN, OK, DOWN, OK);
        assertEquals (6, MainScreen.sceneId);
        // Assumes the cursor starts on the current difficulty, so one DOWN picks the next of five,
        // wrapping 4 to 0.
        int chosen = (Engine.difficulty + 1) % 5;

        press (DOWN, OK);
        assertEquals (9, MainScreen.sceneId);
        assertEquals (chosen, Engine.difficulty);
        // Cleared before load, so the asserted value can only come from the record store.
        Engine.difficulty = -1;
        Engine.load ();
        assertEquals ("saved", chosen, Engine.difficulty);
        press (BACK);
    }

    @Test
    public void difficultyCursorWrapsBothWays () throws Exception
    {
        press (DOWN, DOWN, OK, DOWN, OK);
        // Brings the cursor to row 0 from wherever it starts, in at most five presses.
        for (int i = 0; i < 5 && field ("difficultyCursor") != 0; i ++)
        {
            press (DOWN);
        }
        press (UP);
        assertEquals ("up wraps from the first row", 4, field ("difficultyCursor"));
        press (DOWN);
        assertEquals ("down wraps from the last row", 0, field ("difficultyCursor"));
        press (BACK, BACK);
        assertEquals (7, MainScreen.sceneId);
    }

    @Test
    public void mainMenuEntriesOpenTheirScreensAndTheCursorWraps () throws Exception
    {
        // Entries 1 to 5 of the main menu; entry 0, which starts a game, is covered on its own.
        openEach (1, new int[] {15, 9, 8, 10, 13});

        press (UP);
        assertEquals ("up wraps to Exit", 5, field ("selectedIndex"));
        press (DOWN);
        assertEquals ("down wraps to Continue", 0, field ("selectedIndex"));
    }

    @Test
    public void continueHandsOverBelowLevel60AndShowsResultsFrom60 () throws Exception
    {
        // Below 60 the top entry hands over: state 2 with gameMode 0 and the level as startLevel.
        Progress.currentLevel = 12;
        press (FIRE);
        assertEquals (2, Engine.state);
        assertEquals (0, Progress.gameMode);
        assertEquals (12, Progress.startLevel);
        assertNull ("music stops", Engine.player);
        // The loop stops only at state 4, so setting 0 returns control to the menu for the next
        // step.
        Engine.state = 0;

        // From 60 the same entry opens the results scene instead.
        Progress.currentLevel = 60;
        press (OK);
        assertEquals (10, MainScreen.sceneId);
        assertEquals (0, Engine.state);
        press (OK);
        // Put back so later tests and saves start from level 0.
        Progress.currentLevel = 0;
    }

    @Test
    public void levelGridHandsOverTheChosenCellAndKeepsItsPlace () throws Exception
    {
        Progress.unlockedLevels = 60;
        press (DOWN, OK);
        assertEquals (15, MainScreen.sceneId);
        // Seventeen ups reach cell 0 from anywhere, since the grid clamps there.
        press (UP, UP, UP, UP, UP, UP, UP, UP, UP, UP, UP, UP, UP, UP, UP, UP, UP);
        // With five cells a row, two rights and a down land on cell 7; back leaves the grid, which
        // must keep that cell.
        press (RIGHT, RIGHT, DOWN, BACK);
        assertEquals (7, MainScreen.sceneId);

        // DOWN, FIRE reopens the grid on the kept cell and OK confirms it.
        press (DOWN, FIRE);
        press (OK);
        assertEquals (2, Engine.state);
        assertEquals (1, Progress.gameMode);
        assertEquals (7, Progress.startLevel);
        Engine.state = 0;
        press (BACK);
    }

    @Test
    public void levelGridCrossesPagesClampsAtBothEndsAndRefusesLockedCells () throws Exception
    {
        Progress.unlockedLevels = 60;
        // unlockedLetters decides whether cell 79 can be chosen: 20 allows it and 19, set below,
        // refuses it.
        Progress.unlockedLetters = 20;
        press (DOWN, OK);
        press (UP, UP, UP, UP, UP, UP, UP, UP, UP, UP, UP, UP, UP, UP, UP, UP, UP);
        // Absolute cell is cursor + 20 * page, with 20 cells a page.
        assertEquals ("page 0 clamps at 0", 0, field ("menuCursor") + 20 * field ("menuPage"));

        // Four downs of five cells take 0 to 20, the first cell of page 1.
        press (DOWN, DOWN, DOWN, DOWN);
        assertEquals ("down crosses to page 1", 20, field ("menuCursor") + 20 * field ("menuPage"));
        press (UP);
        assertEquals ("up crosses back, same column", 15, field ("menuCursor") + 20 * field ("menuPage"));

        // Fourteen downs from 15 would pass 79, so the last page clamps at cursor 19.
        press (DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals ("page 3 clamps at 19", 79, field ("menuCursor") + 20 * field ("menuPage"));
        press (OK);
        assertEquals (79, Progress.startLevel);
        Engine.state = 0;

        Progress.unlockedLetters = 19;
        press (OK);
        assertEquals ("a locked cell refuses confirm", 0, Engine.state);
        // No icon is left showing after the refused confirm.
        assertEquals (-1, Hud.leftIndex);
        press (BACK);
    }

    @Test
    public void resultsShowOneRowEveryHalfSecond () throws Exception
    {
        // Timing starts before the keys, so the rows are measured from entry.
        long start = System.currentTimeMillis ();
        press (UP, UP, OK);
        assertEquals (10, MainScreen.sceneId);
        assertEquals (0, field ("rowCount"));

        while (field ("rowCount") < Progress.itemCounts.length && System.currentTimeMillis () < start + 6000)
        {
            Thread.sleep (10);
        }
        // Six rows at 500 ms each cannot all appear in under 3 s.
        assertTrue (System.currentTimeMillis () - start >= 500 * Progress.itemCounts.length);
        // A further 600 ms shows that no extra row follows.
        Thread.sleep (600);
        assertEquals ("one row per entry", Progress.itemCounts.length, field ("rowCount"));
        press (FIRE);
        assertEquals (7, MainScreen.sceneId);
    }

    @Test
    public void helpMenuOpensEncyclopediaHelpTextAndAbout () throws Exception
    {
        press (DOWN, DOWN, DOWN, OK);
        assertEquals (8, MainScreen.sceneId);
        openEach (0, new int[] {14, 11, 12});
        press (BACK);
        assertEquals (7, MainScreen.sceneId);
    }

    @Test
    public void encyclopediaWrapsBothWays () throws Exception
    {
        press (DOWN, DOWN, DOWN, OK, OK);
        press (LEFT);
        // entryIndex steps by 5, so the last of 44 entries is 43 * 5 = 215.
        assertEquals ("left wraps to the last of 44", 43 * 5, field ("entryIndex"));
        press (RIGHT, RIGHT);
        // The first RIGHT wraps 215 to 0, the second moves to 5.
        assertEquals (5, field ("entryIndex"));
        press (OK, BACK);
    }

    @Test
    public void helpTextScrollsAndStopsAtBothEnds () throws Exception
    {
        press (DOWN, DOWN, DOWN, OK, DOWN, OK);
        assertEquals (11, MainScreen.sceneId);
        press (UP);
        assertEquals ("stops at the top", 0, field ("scrollOffset"));

        // Ten lines fit at once, so lines - 10 downs reach the bottom; the loop presses one more
        // to check it stops.
        int lines = ((String[]) screenField ("textLines")).length;
        assertTrue (lines > 10);
        for (int i = 0; i <= lines - 10; i ++)
        {
            press (DOWN);
        }
        assertEquals ("stops at the last line", lines, field ("lineLimit"));
        press (UP);
        assertEquals (lines - 11, field ("scrollOffset"));
        press (OK, BACK);
    }

    @Test
    public void aboutShowsTheMidletVersion () throws Exception
    {
        press (DOWN, DOWN, DOWN, OK, UP, OK);
        assertEquals (12, MainScreen.sceneId);
        // The about text opens with the MIDlet version taken from game.jad.
        assertEquals ("v1.0.0", ((String[]) screenField ("textLines"))[0]);
        press (OK, BACK);
    }

    @Test
    public void optionsOpenEachSetting () throws Exception
    {
        press (DOWN, DOWN, OK);
        // Options entries 0 to 4 open scenes 4, 6, 16, 17 and 18.
        openEach (0, new int[] {4, 6, 16, 17, 18});
        press (BACK);
        assertEquals (7, MainScreen.sceneId);
    }

    @Test
    public void musicTrackPlaysOnEachSwitchAndConfirmKeepsIt () throws Exception
    {
        // All eleven tracks unlocked, so any switch can be confirmed.
        Progress.unlockedTracks = 11;
        press (DOWN, DOWN, OK, DOWN, DOWN, OK);
        assertEquals (16, MainScreen.sceneId);
        int entry = Hud.trackIndex;

        press (RIGHT);
        assertEquals ((entry + 1) % 11, Hud.trackIndex);
        // A switch sets sound slot 0 to the track's MIDI id and plays it at once.
        assertEquals (Hud.TRACK_IDS[(entry + 1) % 11], Engine.soundIds[0]);
        assertNotNull (Engine.player);
        press (OK);
        assertEquals (9, MainScreen.sceneId);

        // Overwritten before load, so only the store can bring back the confirmed track.
        Hud.trackIndex = entry;
        Engine.load ();
        assertEquals ("saved", (entry + 1) % 11, Hud.trackIndex);
        press (BACK);
    }

    @Test
    public void backgroundShowsAtOnceAndConfirmKeepsIt () throws Exception
    {
        press (DOWN, DOWN, OK, UP, UP, OK);
        assertEquals (17, MainScreen.sceneId);
        int entry = Hud.backgroundIndex;
        Image before = Hud.getBackground ();
        // Unlocked after the scene opens; LEFT steps back one of nine, giving (entry + 8) % 9.
        Progress.unlockedBackgrounds = 9;

        press (LEFT);
        Image shown = Hud.getBackground ();
        assertEquals ((entry + 8) % 9, Hud.backgroundIndex);
        assertNotSame (before, shown);
        assertSame ("shown at once", shown, screenField ("fillImage"));
        press (OK);
        assertEquals (9, MainScreen.sceneId);
        assertSame ("kept for the menu", shown, screenField ("fillImage"));

        Hud.backgroundIndex = entry;
        Engine.load ();
        assertEquals ("saved", (entry + 8) % 9, Hud.backgroundIndex);
        press (BACK);
    }

    @Test
    public void lockedTrackAndBackgroundRefuseConfirmAndBackRestores () throws Exception
    {
        Progress.unlockedTracks = 1;
        Progress.unlockedBackgrounds = 1;
        press (DOWN, DOWN, OK, DOWN, DOWN, OK);
        int track = Hud.trackIndex;
        press (RIGHT);
        // If the switch wrapped onto track 0, the one unlocked track, one more step lands on a
        // locked one.
        if (Hud.trackIndex == 0)
        {
            press (RIGHT);
        }
        press (OK);
        assertEquals ("a locked track refuses confirm", 16, MainScreen.sceneId);
        press (BACK);
        assertEquals (9, MainScreen.sceneId);
        assertEquals (track, Hud.trackIndex);
        // Back restores both the index and the slot's MIDI id.
        assertEquals (Hud.TRACK_IDS[track], Engine.soundIds[0]);

        // UP, UP from the top of options wraps to the background entry.
        press (UP, UP, OK);
        int background = Hud.backgroundIndex;
        press (RIGHT);
        if (Hud.backgroundIndex == 0)
        {
            press (RIGHT);
        }
        press (FIRE);
        assertEquals ("a locked background refuses confirm", 17, MainScreen.sceneId);
        press (BACK);
        assertEquals (background, Hud.backgroundIndex);
        assertSame (Hud.getBackground (), screenField ("fillImage"));
        press (BACK);
    }

    @Test
    public void resetProgressAsksAndSaves () throws Exception
    {
        Progress.unlockedLevels = 30;
        Progress.currentLevel = 29;
        press (DOWN, DOWN, OK, UP, OK);
        assertEquals (18, MainScreen.sceneId);
        press (BACK);
        // Backing out of the question leaves progress untouched.
        assertEquals ("back leaves progress", 30, Progress.unlockedLevels);

        // Answering yes puts back the start values of Progress.reset and saves them.
        press (UP, OK, OK);
        assertEquals (9, MainScreen.sceneId);
        assertEquals (1, Progress.unlockedLevels);
        assertEquals (0, Progress.currentLevel);
        Progress.unlockedLevels = 30;
        Engine.load ();
        assertEquals ("saved", 1, Progress.unlockedLevels);
        press (BACK);
    }

    @Test
    public void exitAsksThenEndsTheMidlet () throws Exception
    {
        press (UP, OK);
        assertEquals (13, MainScreen.sceneId);
        press (BACK);
        assertEquals (7, MainScreen.sceneId);
        // Backing out of the exit question keeps the loop running.
        assertEquals (0, Engine.state);
        restart ();
    }

    @Test
    public void settingsAndProgressSurviveARestart () throws Exception
    {
        // Options: sound off, then difficulty one step on, each returning to options; back to the
        // main menu.
        press (DOWN, DOWN, OK, OK, DOWN, OK, DOWN, OK, DOWN, OK);
        press (BACK);
        Progress.unlockedLetters = 3;
        // Saved by hand, since setting the field alone stores nothing.
        Engine.save (2);
        int difficulty = Engine.difficulty;

        String seen = restart ();
        assertEquals ("later runs skip the difficulty", " 1 2 3 4", seen);
        assertFalse (Engine.soundEnabled);
        assertEquals (difficulty, Engine.difficulty);
        assertEquals (3, Progress.unlockedLetters);
        // Turns sound back on for later tests: options, scene 4, its first choice, then back.
        press (DOWN, DOWN, OK, OK, UP, OK, BACK);
    }

    @Test
    public void pieceGraphicsLoadAndUnload ()
    {
        // ENTRIES may hold null slots, which are skipped.
        for (int i = 0; i < ResourceEntry.ENTRIES.length; i ++)
        {
            ResourceEntry entry = ResourceEntry.ENTRIES[i];

            if (entry != null)
            {
                entry.load ();
                Frame frame = entry.toFrame ();
                // setAnimation(0) measures the first step's frame, so a positive animWidth shows
                // that frame has visible parts.
                frame.setAnimation (0);
                assertTrue (frame.animWidth > 0);
                entry.unload ();
                assertNull (entry.image);
            }
        }
    }
}
