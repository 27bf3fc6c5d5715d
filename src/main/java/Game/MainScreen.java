/*
 * Runs the front-end menus as a set of numbered scenes. loadAssets must run once first: it loads
 * the shared panel image and frame data that every scene builds its sprites from, then enters
 * Engine.startScene. After that, update is called each frame for input, animation and timers, and
 * paint draws the current scene. Every move between scenes goes through changeScene, which clears
 * the per-scene fields and then sets up the new one. Scenes 1 to 3 switch to the next scene on a
 * timer. From scene 4 on, each scene reacts to keys in update's switch and may hand control out
 * through Engine.state.
 */
package Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainScreen
{
    /**
     * Shared as statics and updated only by changeScene. Scenes 4 and 6 check previousScene == 9
     * to decide whether the 0x40 key and confirm return to scene 9.
     */
    public static int sceneId, previousScene;

    /**
     * Keeps changeScene from restarting music on every scene change; it is set when music starts
     * and cleared only when scene 4 turns sound back on.
     */
    private boolean musicStarted = false;

    /**
     * -1 means no timer. While it is set, update ignores scene input and calls
     * changeScene(nextScene) once Engine.time() reaches it.
     */
    private long timerEnd;
    private int nextScene;

    /**
     * The tiled menu background, taken from Hud.getBackground in loadAssets and reloaded when
     * scene 17 changes the background.
     */
    private Image backgroundImage;
    /**
     * -1 selects the menu style: a fixed blue fill with fillImage tiled down the screen. Any other
     * value is the fill colour of a splash scene, with fillImage drawn centred.
     */
    private int fillColor;

    /**
     * Top sprites are only decoration: they are animated every frame and drawn shifted by
     * screenHeight - 320.
     */
    private Frame[] topSprites;
    /**
     * In item scenes, [0] is the cursor marker, [1] draws each item's background and, in scene 4,
     * [2] shows the sound setting. Other scenes give these sprites their own meaning in paint.
     */
    private Frame[] bottomSprites;

    /**
     * Created once with six slots and reused by every scene. changeScene only resets itemCount, so
     * addItem overwrites the fields of the slots it fills.
     */
    private MenuItem[] items;
    private int selectedIndex, previousIndex;
    private int itemCount;
    /**
     * Where the next addItem places its item, and how far each following item is moved.
     */
    private int itemX, itemY;
    private int itemStepX, itemStepY;

    /**
     * Shared by the top and bottom sprite sets of every menu scene; loaded in loadAssets, which
     * must run before the first changeScene.
     */
    private Image panelImage;
    private int[] panelFrames;

    /**
     * Set by setPopup and cleared on every scene change. Scene layouts in paint are positioned
     * relative to popupX and popupY.
     */
    private Image popupImage;
    private int popupX, popupY;

    /**
     * Scenes 11 and 12 draw textLines from scrollOffset up to, but not including, lineLimit. Both
     * values move together, so the window stays ten lines tall.
     */
    private int scrollOffset;
    private int lineLimit;

    /**
     * Wrapped text for scenes 11 to 14 and 18; its contents depend on the scene that set it last.
     */
    private String[] textLines;

    // Five values per encyclopedia entry: image id, frame data id, animation, name text id,
    // description text id.
    private int[] entryData =
    {
        305, 237, 1, 99, 43,
        304, 236, 1, 73, 15,
        351, 283, 1, 96, 39,
        349, 281, 0, 64, 5,
        306, 238, 0, 67, 9,
        306, 238, 1, 67, 11,
        306, 238, 2, 67, 42,
        306, 238, 3, 67, 37,
        306, 238, 4, 67, 47,
        306, 238, 5, 67, 46,
        307, 239, 0, 68, 8,
        309, 241, 1, 85, 27,
        347, 279, 0, 89, 31,
        348, 280, 0, 90, 32,
        343, 275, 1, 66, 7,
        344, 276, 0, 69, 10,
        310, 242, 0, 70, 12,
        311, 243, 0, 77, 19,
        345, 277, 0, 71, 13,
        312, 244, 1, 101, 45,
        313, 245, 1, 102, 48,
        314, 246, 0, 78, 20,
        315, 247, 0, 81, 23,
        325, 257, 0, 100, 44,
        316, 248, 0, 80, 22,
        317, 249, 0, 87, 29,
        318, 250, 0, 65, 6,
        342, 274, 0, 88, 30,
        320, 252, 0, 72, 14,
        321, 253, 0, 76, 18,
        328, 260, 0, 82, 24,
        329, 261, 0, 83, 25,
        330, 262, 1, 84, 26,
        331, 263, 0, 86, 28,
        332, 264, 0, 91, 33,
        333, 265, 0, 92, 34,
        334, 266, 0, 94, 36,
        335, 267, 0, 97, 40,
        337, 269, 0, 75, 17,
        338, 270, 0, 79, 21,
        339, 271, 0, 95, 38,
        323, 255, 0, 74, 16,
        324, 256, 0, 93, 35,
        346, 278, 0, 98, 41
    };

    /**
     * This is an offset into entryData, always a multiple of 5, not an entry number.
     */
    private int entryIndex;

    /**
     * Animated picture for the current encyclopedia entry; loadEntry replaces it each time the
     * entry changes.
     */
    private Frame entryIcon;

    /**
     * Static and never reset by changeScene, so the level grid reopens on the same cell and page.
     * The cursor stays within 0..19 on pages 0..3, and the absolute index page*20+cursor runs from
     * 0 to 79.
     */
    private static int menuCursor, menuPage;

    /**
     * curTrack is the track being browsed. prevTrack is the track that was active when scene 16
     * opened, and is restored if the player backs out.
     */
    private int prevTrack, curTrack;

    /**
     * Same pairing as the track fields, used by scene 17 for backgrounds.
     */
    private int prevBackground, curBackground;

    private Image fillImage;

    /**
     * When true, Hud.banner is updated in update and painted in paint, as long as it is not null.
     */
    private boolean showBanner;

    /**
     * Scene 10 draws one rowSprite module per row. rowCount grows by one every 500 time units, up
     * to Progress.itemCounts.length, so the rows appear one at a time.
     */
    private Frame rowSprite;
    private int rowCount;

    private long lastTick;

    /**
     * Highlighted row in scene 6, kept within 0..4 by update and copied from Engine.difficulty
     * when the scene opens.
     */
    private int difficultyCursor;

    private Frame difficultySprite;


    /**
     * Must be called before update or paint. Scene 7 adds six items, the most of any scene, so six
     * slots cover every menu.
     */
    public final void loadAssets ()
    {
        panelImage = Engine.loadImage (364);
        panelFrames = Frame.loadData (284);

        backgroundImage = Hud.getBackground ();

        rowSprite = new Frame (377, 290);

        createItems (6);
        changeScene (Engine.startScene);
    }


    /**
     * Example: at time 1000, setTimer(2000, 2) makes update switch to scene 2 on the first frame
     * where Engine.time() >= 3000.
     */
    private void setTimer (long delay, int nextScene)
    {
        timerEnd = Engine.time () + delay;

        this.nextScene = nextScene;
    }

    private void setBackground (Image image, int color)
    {
        fillImage = image;
        fillColor = color;
    }

    /**
     * Every sprite shares one image and one frame table but gets its own animation. For example,
     * startFrame 7 with count 6 gives animations 7 to 12.
     */
    private void createTopSprites (Image image, int[] frameData, int startFrame, int count)
    {
        topSprites = new Frame[count];

        for (int i = 0; i < count; i ++)
        {
            topSprites[i] = new Frame (image, frameData);
            topSprites[i].setAnimation (startFrame + i);
        }
    }

    /**
     * Same pattern as createTopSprites. Index 0 gets startFrame, which is why [0] is the cursor
     * marker in the scenes that use startFrame 4.
     */
    private void createBottomSprites (Image image, int[] frameData, int startFrame, int count)
    {
        bottomSprites = new Frame[count];

        for (int i = 0; i < count; i ++)
        {
            bottomSprites[i] = new Frame (image, frameData);
            bottomSprites[i].setAnimation (startFrame + i);
        }
    }

    /**
     * Items are created once here and are never reallocated when the scene changes.
     */
    private void createItems (int count)
    {
        items = new MenuItem[count];

        for (int i = 0; i < count; i ++)
        {
            items[i] = new MenuItem ();
        }
    }

    /**
     * The y value is written for a 320-pixel-tall layout and moved by screenHeight - 320, so items
     * stay anchored to the bottom. On a 240-tall screen, y = 160 becomes 80. Each item is
     * deselected first because items keep their flags from the previous scene. This must run
     * before addItem, which reads itemX and itemY.
     */
    private void setItemLayout (int startIndex, int x, int y, int incX, int incY)
    {
        itemX = x;
        itemY = y + (Engine.screenHeight - 320);

        itemStepX = incX;
        itemStepY = incY;

        for (int i = 0; i < items.length; i ++)
        {
            items[i].selected = false;
        }

        selectedIndex = startIndex;

        items[startIndex].selected = true;
    }

    /**
     * Extra calls are dropped once all six slots are used. Example for scene 7: items go to x =
     * 120, 123, 126 and so on, with y rising by 20 from the offset start.
     */
    private void addItem (int text, int frame)
    {
        if (itemCount == items.length)
        {
            return;
        }

        // The id keeps the raw text id. Scenes 8 and 9 dispatch on it, so their behaviour does not
        // depend on the order items were added.
        items[itemCount].id = text;
        items[itemCount].text = Engine.getText (text);
        items[itemCount].frame = frame;
        items[itemCount].x = itemX;
        items[itemCount].y = itemY;

        itemCount ++;

        itemX += itemStepX;
        itemY += itemStepY;
    }


    /**
     * An x of -1 aligns the popup's right edge with the screen edge. An y of -1 puts its bottom 24
     * pixels above the screen bottom. Any other value is the popup's centre point. A centre y also
     * gets half of the height beyond 320. Example: screenWidth 240 and a 200-wide image with x =
     * -1 give popupX = 40.
     */
    private void setPopup (int image, int x, int y)
    {
        popupImage = Engine.loadImage (image);

        if (x == -1)
        {
            popupX = (Engine.screenWidth - popupImage.getWidth ());
        }
        else
        {
            popupX = (x - (popupImage.getWidth () >> 1));
        }

        if (y == -1)
        {
            popupY = (Engine.screenHeight - popupImage.getHeight () - 24);
        }
        else
        {
            popupY = ((y - (popupImage.getHeight () >> 1)) + ((Engine.screenHeight - 320) >> 1));
        }
    }

    /**
     * The order matters. Any scene numbered 5 or higher may start the music. The old scene is
     * recorded, then every per-scene field is reset, so a scene that never calls setPopup or
     * createBottomSprites inherits nothing. Only then does the switch build the new scene.
     */
    private void changeScene (int sceneId)
    {
        // Music starts the first time any scene from 5 up is entered, which covers scene 6 on a
        // first run and scene 7 otherwise. Scene 4 clears musicStarted when sound is turned on, so
        // leaving it starts the music again.
        if (! musicStarted && sceneId >= 5)
        {
            musicStarted = true;

            Engine.stopSound ();
            Engine.playMusic (0, true);
        }

        // The scene being left is recorded before sceneId changes, so the new scene can tell where
        // it came from.
        MainScreen.previousScene = MainScreen.sceneId;
        MainScreen.sceneId = sceneId;

        // This cancels any timer from the previous scene. Timed scenes arm a new one with setTimer
        // below.
        timerEnd = -1;

        popupImage = null;
        popupY = popupX = 0;

        fillImage = null;
        fillColor = -1;

        topSprites = bottomSprites = null;

        // With itemCount at 0, update skips item navigation and paint skips the item loop, unless
        // the scene adds items.
        itemCount = 0;
        Hud.rightIndex = -1;
        Hud.leftIndex = -1;

        showBanner = false;

        // References to the old scene's images were just dropped, so collection can reclaim them
        // before the new scene loads its own.
        System.gc ();

        switch (MainScreen.sceneId)
        {
        case 1:
            setBackground (Engine.loadImage (353), 0xffffff);
            setTimer (2000, 2);
            break;

        case 2:
        {
            Image image = null;

            try
            {
                // If loading fails, the image stays null. paint then draws only the white fill,
                // and the timer below still moves on to scene 3.
                image = Image.createImage ("/d.png");
            }
            catch (Exception e)
            {
            }

            setBackground (image, 0xffffff);
            setTimer (2000, 3);
            break;
        }

        case 3:
            setBackground (Engine.loadImage (352), 0xffffff);

            // An unset difficulty of -1 sends a first run to difficulty selection (scene 6).
            // Otherwise the sound choice (scene 4) follows.
            if (Engine.difficulty == -1)
            {
                setTimer (2000, 6);
            }
            else
            {
                setTimer (2000, 4);
            }
            break;

        case 4:
            setBackground (backgroundImage, -1);

            createTopSprites (panelImage, panelFrames,
                              0, 4);

            createBottomSprites (panelImage, panelFrames,
                                 4, 3);

            setPopup (365, -1, -1);

            // The current sound setting decides which of the two items starts highlighted: 0 when
            // sound is on, 1 when it is off.
            setItemLayout (Engine.soundEnabled ? 0 : 1, 120, 160 + 17, 0, 24);

            addItem (152, 0);
            addItem (103, 1);

            Hud.leftIndex = 0;

            // The right-hand Hud slot is only shown when the scene was opened from scene 9, the
            // only case where update lets the 0x40 key go back.
            if (previousScene == 9)
            {
                Hud.rightIndex = 1;
            }
            break;

        case 6:
            setBackground (backgroundImage, -1);

            createTopSprites               (panelImage, panelFrames, 3, 1);
            createBottomSprites            (panelImage, panelFrames, 4, 1);
            setPopup                       (370, -1, -1);

            Hud.leftIndex = 0;

            if (previousScene == 9)
            {
                Hud.rightIndex = 1;
            }

            // difficultyCursor ranges 0..4, matching the five rows drawn in paint.
            difficultyCursor = Engine.difficulty;

            if (difficultyCursor == -1)
            {
                difficultyCursor = 0;
            }

            difficultySprite = new Frame (374, 285);
            break;

        case 7:
            setBackground (backgroundImage, -1);

            createTopSprites            (panelImage, panelFrames, 7, 6);
            createBottomSprites         (panelImage, panelFrames, 4, 2);
            setPopup                    (366, -1, -1);
            // Items are 20 apart vertically and move 3 to the right per step, so the list slants.
            setItemLayout               (0, 120, 160 + 0, 3, 20);

            addItem (109, 0);
            addItem (56, 0);
            addItem (107, 0);
            addItem (57, 0);
            addItem (118, 0);
            addItem (112, 1);

            Hud.leftIndex = 0;
            break;

        case 8:
            setBackground (backgroundImage, -1);

            createTopSprites            (panelImage, panelFrames, 7, 6);
            createBottomSprites         (panelImage, panelFrames, 4, 2);
            setPopup                    (366, -1, -1);
            setItemLayout               (0, 120, 160 + 0, 3, 20);

            addItem (59, 0);
            addItem (49, 0);
            addItem (0, 0);

            Hud.leftIndex = 0;
            Hud.rightIndex = 1;
            break;

        case 9:
            setBackground (backgroundImage, -1);

            createTopSprites            (panelImage, panelFrames, 7, 6);
            createBottomSprites         (panelImage, panelFrames, 4, 2);
            setPopup                    (366, -1, -1);
            setItemLayout               (0, 120, 160 + 0, 3, 20);

            addItem (119, 0);
            addItem (60, 0);
            addItem (143, 0);
            addItem (4, 0);
            addItem (115, 0);

            Hud.leftIndex = 0;
            Hud.rightIndex = 1;
            break;

        case 10:
            setBackground (backgroundImage, -1);
            // This scene has no bottom sprites, so paint draws its rows in the branch for scenes
            // without them.
            createTopSprites            (panelImage, panelFrames, 3, 1);
            setPopup                    (372, -1, -1);

            Hud.leftIndex = 0;
            showBanner = true;

            rowCount = 0;
            lastTick = Engine.time ();
            break;

        case 11:
            setBackground (backgroundImage, -1);
            createTopSprites            (panelImage, panelFrames, 3, 1);
            setPopup                    (372, -1, -1);

            // The text is wrapped to width 174, and lineLimit 10 shows the first ten lines.
            textLines = Engine.wrapText (Engine.getText (58), 174);
            scrollOffset = 0;
            lineLimit = 10;

            Hud.leftIndex = 0;
            break;

        case 12:
            setBackground (backgroundImage, -1);
            createTopSprites (panelImage, panelFrames, 3, 1);
            setPopup (372, -1, -1);

            // The MIDlet-Version application property is shown above the body text, separated by a
            // blank line.
            textLines = Engine.wrapText ("v" + Engine.midlet.getAppProperty ("MIDlet-Version") + "\n\n" + Engine.getText (1), 174);
            scrollOffset = 0;
            lineLimit = 10;

            Hud.leftIndex = 0;
            break;

        case 13:
        case 18:
        {
            setBackground (backgroundImage, -1);
            createTopSprites (panelImage, panelFrames,
                              3, 1);

            // The popup is centred slightly right of the screen centre, and vertically within the
            // area above the bottom 24 pixels.
            setPopup (373, (Engine.screenWidth + 21) >> 1,
                      ((Engine.screenHeight - 24) >> 1) + 0);

            showBanner = true;

            String text;

            // Scenes 18 and 13 share one layout and differ in their text and in what confirm does
            // in update.
            if (MainScreen.sceneId == 18)
            {
                text = Engine.getText (53);
            }
            else
            {
                text = Engine.getText (113);
            }

            textLines = Engine.wrapText (text, 164);

            Hud.leftIndex = 0;
            Hud.rightIndex = 4;
            break;
        }

        case 14:
            setBackground                (backgroundImage, -1);
            createTopSprites             (panelImage, panelFrames, 13, 5);
            createBottomSprites          (panelImage, panelFrames, 18, 2);
            setPopup                     (367, -1, -1);

            // Browsing restarts at the first entry each time the scene is entered.
            entryIndex = 0;

            loadEntry ();

            Hud.leftIndex = 0;
            break;

        case 15:
            setBackground (backgroundImage, -1);
            createTopSprites (panelImage, panelFrames, 20, 6);
            createBottomSprites (panelImage, panelFrames, 26, 2);

            // Screens 100 pixels tall or shorter get no popup. popupX and popupY then stay 0 from
            // the reset above, and the grid is drawn from the screen origin.
            if (Engine.screenHeight > 100)
            {
                setPopup (368, -1, -1);
            }

            Hud.rightIndex = 1;
            break;

        case 16:
            setBackground (backgroundImage, -1);
            createTopSprites (panelImage, panelFrames, 32, 2);
            createBottomSprites (panelImage, panelFrames, 34, 2);
            setPopup (373, (Engine.screenWidth + 21) >> 1,
                      ((Engine.screenHeight - 24) >> 1) + 0);

            Hud.leftIndex = 0;
            Hud.rightIndex = 1;

            curTrack = Hud.trackIndex;
            // The track active on entry is kept so that backing out can restore it after browsing.
            prevTrack = curTrack;

            showBanner = true;
            break;

        case 17:
            setBackground (backgroundImage, -1);
            createTopSprites (panelImage, panelFrames, 28, 2);
            createBottomSprites (panelImage, panelFrames, 30, 2);
            setPopup (371, (Engine.screenWidth + 21) >> 1,
                      ((Engine.screenHeight - 24) >> 1) + 24);

            Hud.rightIndex = 1;

            curBackground = Hud.backgroundIndex;
            // The background active on entry is kept for the same restore on backing out.
            prevBackground = curBackground;

            showBanner = true;
            break;

        // Unlisted scenes, including 5, keep only the reset state. paint then shows the blue fill
        // and no Hud.
        default:
            break;
        }

        System.gc ();
    }


    /**
     * Builds entryIcon and textLines for the entry at entryIndex. It is called when scene 14 opens
     * and after each move between entries.
     */
    private void loadEntry ()
    {
        // Reads the five values of the entry at entryIndex, in the order listed on entryData.
        entryIcon = new Frame (entryData[entryIndex],
                               entryData[entryIndex + 1]);

        entryIcon.setAnimation (entryData[entryIndex + 2]);

        String text = Engine.getText (entryData[entryIndex + 3]);

        // The name, text 153, a space and the description are joined, then wrapped to width 190.
        textLines = Engine.wrapText (text + Engine.getText (153) + ' ' +
                                     Engine.getText (entryData[entryIndex + 4]),
                                     190);
    }


    /**
     * Absolute indexes 0..59 are checked against Progress.unlockedLevels and 60..79 against
     * Progress.unlockedLetters. Example: with unlockedLevels 12, index 11 is open and 12 is
     * locked. With unlockedLetters 3, index 63 is locked because 3 >= 3.
     */
    private static boolean isLocked (int index)
    {
        boolean locked = false;

        if (index >= 60)
        {
            if ((index - 60) >= Progress.unlockedLetters)
            {
                locked = true;
            }
        }
        else
        {
            if (index >= Progress.unlockedLevels)
            {
                locked = true;
            }
        }

        return locked;
    }


    /**
     * Each frame first handles item navigation and animation. Then it either runs the pending
     * timer or the current scene's input, never both. Many branches call changeScene partway, and
     * the rest of that branch then runs against the new scene's fields.
     */
    public final void update ()
    {
        if (itemCount > 0)
        {
            // The old index is kept so that only the two affected items change their selected
            // flag.
            previousIndex = selectedIndex;

            // These use equality, not a bit test, so navigation only happens when that key is the
            // only one reported. The list wraps: with 6 items, moving forward from index 5 goes to
            // 0.
            if (Engine.keysPressed == 8)
            {
                selectedIndex ++;

                if (selectedIndex == itemCount)
                {
                    selectedIndex = 0;
                }
            }
            else if (Engine.keysPressed == 4)
            {
                selectedIndex --;

                if (selectedIndex == -1)
                {
                    selectedIndex = (itemCount - 1);
                }
            }

            if (previousIndex != selectedIndex)
            {
                items[previousIndex].selected = false;
                items[selectedIndex].selected = true;
            }
        }

        // Top sprites animate even while a timer is pending.
        if (topSprites != null)
        {
            for (int i = 0; i < topSprites.length; i ++)
            {
                topSprites[i].update ();
            }
        }

        if (showBanner && Hud.banner != null)
        {
            Hud.banner.update ();
        }

        if (timerEnd != -1)
        {
            if (Engine.time () >= timerEnd)
            {
                changeScene (nextScene);
            }
        }
        else
        {
            switch (sceneId)
            {
            case 4:
                // The marker next to the selected item animates only in scenes that update it
                // here.
                bottomSprites[0].update ();

                if (Engine.keysPressed == 64 &&
                        previousScene == 9)
                {
                    changeScene (9);
                }

                // Any bit in 0x30 confirms. Turning sound on when it was off clears musicStarted.
                // Both possible next scenes, 7 and 9, are 5 or higher, so changeScene starts the
                // music again.
                if ((Engine.keysPressed & 0x30) != 0)
                {
                    if (selectedIndex == 0)
                    {
                        if (! Engine.soundEnabled)
                        {
                            musicStarted = false;
                        }

                        Engine.setSoundEnabled (true);
                    }
                    else
                    {
                        Engine.setSoundEnabled (false);
                    }

                    // The sound choice is saved before leaving. Save slot 1 is also used by the
                    // difficulty, track and background choices.
                    Engine.save (1);

                    if (previousScene == 9)
                    {
                        changeScene (9);
                    }
                    else
                    {
                        changeScene (7);
                    }
                }
                break;

            case 6:
                bottomSprites[0].update ();

                if (Engine.keysPressed == 64 &&
                        previousScene == 9)
                {
                    changeScene (9);
                    // Returning here stops the rest of this case from reading keys for a scene
                    // that has already changed.
                    return;
                }

                if ((Engine.keysPressed & 4) != 0)
                {
                    // The cursor wraps through the five rows: going back from 0 gives 4, and going
                    // forward from 4 gives 0.
                    difficultyCursor --;

                    if (difficultyCursor < 0)
                    {
                        difficultyCursor = 4;
                    }
                }
                else if ((Engine.keysPressed & 8) != 0)
                {
                    difficultyCursor ++;

                    if (difficultyCursor > 4)
                    {
                        difficultyCursor = 0;
                    }
                }
                else if ((Engine.keysPressed & 0x30) != 0)
                {
                    Engine.difficulty = difficultyCursor;

                    Engine.setDifficulty (difficultyCursor);
                    Engine.save (1);

                    // From scene 9 the choice returns there. On a first run it continues to the
                    // sound choice in scene 4, so the splash sequence runs difficulty, then sound,
                    // then menu.
                    if (previousScene == 9)
                    {
                        changeScene (9);
                    }
                    else
                    {
                        changeScene (4);
                    }
                }
                break;

            case 7:
                bottomSprites[0].update ();

                if ((Engine.keysPressed & 0x30) != 0)
                {
                    // Dispatch uses the position in the order addItem was called in scene 7, so
                    // reordering those calls changes what each entry opens.
                    switch (selectedIndex)
                    {
                    case 0:
                        // Below level 60, the game starts in mode 0 from Progress.currentLevel and
                        // control passes out through Engine.state. At 60 or above, scene 10 opens
                        // instead.
                        if (Progress.currentLevel < 60)
                        {
                            Engine.stopSound ();

                            Progress.gameMode = 0;
                            Progress.startLevel = Progress.currentLevel;
                            Engine.state = 2;
                        }
                        else
                        {
                            changeScene (10);
                        }
                        break;

                    case 1:
                        changeScene (15);
                        break;

                    case 2:
                        changeScene (9);
                        break;

                    case 3:
                        changeScene (8);
                        break;

                    case 4:
                        changeScene (10);
                        break;

                    case 5:
                        changeScene (13);
                        break;
                    }
                }
                break;

            case 8:
                bottomSprites[0].update ();

                if ((Engine.keysPressed & 0x40) != 0)
                {
                    changeScene (7);
                }

                if ((Engine.keysPressed & 0x30) != 0)
                {
                    // Dispatch is by text id, so each case must match an id passed to addItem in
                    // scene 8.
                    switch (items[selectedIndex].id)
                    {
                    case 0:
                        changeScene (12);
                        break;

                    case 49:
                        changeScene (11);
                        break;

                    case 59:
                        changeScene (14);
                        break;
                    }
                }
                break;

            case 9:
                bottomSprites[0].update ();

                if ((Engine.keysPressed & 0x40) != 0)
                {
                    changeScene (7);
                }

                if ((Engine.keysPressed & 0x30) != 0)
                {
                    // Same dispatch by text id, matching the five items added in scene 9.
                    switch (items[selectedIndex].id)
                    {
                    case 4:
                        changeScene (17);
                        break;

                    case 60:
                        changeScene (6);
                        break;

                    case 115:
                        changeScene (18);
                        break;

                    case 119:
                        changeScene (4);
                        break;

                    case 143:
                        changeScene (16);
                        break;
                    }
                }
                break;

            case 10:
                if ((Engine.keysPressed & 0x30) != 0)
                {
                    changeScene (7);
                }

                // lastTick is reset even when every row is shown, so the 500-unit interval is
                // measured from the last check.
                if (Engine.time () >= lastTick + 500)
                {
                    if (rowCount < Progress.itemCounts.length)
                    {
                        rowCount ++;
                    }

                    lastTick = Engine.time ();
                }
                break;

            case 11:
            case 12:
                if ((Engine.keysPressed & 0x30) != 0)
                {
                    changeScene (8);
                    // Leaving the case at once keeps the scroll keys from acting after the scene
                    // has changed.
                    break;
                }

                if ((Engine.keysPressed & 8) != 0)
                {
                    // The window moves one line at a time. lineLimit never goes past
                    // textLines.length or below 10.
                    if (lineLimit < textLines.length)
                    {
                        scrollOffset ++;
                        lineLimit ++;
                    }
                }
                else if ((Engine.keysPressed & 4) != 0)
                {
                    if (lineLimit > 10)
                    {
                        scrollOffset --;
                        lineLimit --;
                    }
                }
                break;

            case 13:
                if ((Engine.keysPressed & 0x40) != 0)
                {
                    changeScene (7);
                }

                if ((Engine.keysPressed & 0x30) != 0)
                {
                    // Confirming hands control out through Engine.state; the 0x40 key returns to
                    // the main menu instead.
                    Engine.state = 4;
                }
                break;

            case 14:
            {
                // While key bit 1 or 2 is held, the matching arrow sprite shows frame 1.
                bottomSprites[0].setAnimationFrame ((Engine.keysHeld & 1) != 0 ? 1 : 0);
                bottomSprites[1].setAnimationFrame ((Engine.keysHeld & 2) != 0 ? 1 : 0);

                boolean moved = false;

                if ((Engine.keysPressed & 2) != 0)
                {
                    // The step is 5 because entryIndex is an array offset. There are 44 entries,
                    // so the array length is 220. Moving forward from 215 gives 220, which wraps
                    // to 0. Moving back from 0 gives -5, which wraps to 215.
                    entryIndex += 5;

                    if (entryIndex >= entryData.length)
                    {
                        entryIndex = 0;
                    }

                    moved = true;
                }
                else if ((Engine.keysPressed & 1) != 0)
                {
                    entryIndex -= 5;

                    if (entryIndex < 0)
                    {
                        entryIndex = entryData.length - 5;
                    }

                    moved = true;
                }

                if (moved)
                {
                    loadEntry ();
                }

                // This runs after any reload, so a new icon starts animating on the same frame it
                // is created.
                entryIcon.update ();

                if ((Engine.keysPressed & 0x30) != 0)
                {
                    changeScene (8);
                }
                break;
            }

            case 15:
                // Bits 1 and 2 move one cell and bits 4 and 8 move five, which is one row of the
                // 5-wide grid. Moves past either end of a page are handled below.
                if ((Engine.keysPressed & 1) != 0)
                {
                    menuCursor --;
                }
                else if ((Engine.keysPressed & 2) != 0)
                {
                    menuCursor ++;
                }
                else if ((Engine.keysPressed & 4) != 0)
                {
                    menuCursor -= 5;
                }
                else if ((Engine.keysPressed & 8) != 0)
                {
                    menuCursor += 5;
                }

                // Overflow carries into the next or previous page. For example, cursor 2 on page 1
                // minus 5 gives -3, which becomes page 0, cell 17. On page 0 the cursor stops at
                // 0, and on page 3 it stops at 19.
                if (menuCursor < 0)
                {
                    if (menuPage == 0)
                    {
                        menuCursor = 0;
                    }
                    else
                    {
                        menuPage --;
                        menuCursor = 20 + menuCursor;
                    }
                }
                else if (menuCursor >= 20)
                {
                    if (menuPage == 3)
                    {
                        menuCursor = 19;
                    }
                    else
                    {
                        menuPage ++;
                        menuCursor -= 20;
                    }
                }

                // leftIndex doubles as the flag read below: -1 means the cell is locked and
                // confirm is ignored.
                if (isLocked (menuCursor + (menuPage * 20)))
                {
                    Hud.leftIndex = -1;
                }
                else
                {
                    Hud.leftIndex = 0;
                }

                if ((Engine.keysPressed & 0x40) != 0)
                {
                    changeScene (7);
                }
                else if (Hud.leftIndex != -1)
                {
                    if ((Engine.keysPressed & 0x30) != 0)
                    {
                        Engine.stopSound ();

                        Progress.gameMode = 1;

                        // Mode 1 starts from the absolute cell chosen. For example, page 2, cell 5
                        // gives startLevel 45.
                        Progress.startLevel = (menuPage * 20) +
                                              menuCursor;

                        Engine.state = 2;
                    }
                }
                break;

            case 17:
            {
                bottomSprites[0].setAnimationFrame ((Engine.keysHeld & 1) != 0 ? 1 : 0);
                bottomSprites[1].setAnimationFrame ((Engine.keysHeld & 2) != 0 ? 1 : 0);

                // Locked backgrounds can be previewed but not confirmed, because leftIndex is -1
                // for them.
                if (curBackground >= Progress.unlockedBackgrounds)
                {
                    Hud.leftIndex = -1;
                }
                else
                {
                    Hud.leftIndex = 0;
                }

                boolean changed = false;

                if ((Engine.keysPressed & 0x40) != 0)
                {
                    // The restore is flagged after changeScene(9). Scene 9 has already taken the
                    // previewed backgroundImage, and the setBackground call below replaces it with
                    // the restored one.
                    changeScene (9);

                    if (curBackground != prevBackground)
                    {
                        curBackground = prevBackground;
                        changed = true;
                    }
                }
                else if ((Engine.keysPressed & 0x30) != 0)
                {
                    if (Hud.leftIndex != -1)
                    {
                        changeScene (9);

                        // No reload is needed here, because the chosen background was already
                        // applied while browsing.
                        Hud.backgroundIndex = curBackground;

                        Engine.save (1);
                    }
                }
                else if ((Engine.keysPressed & 2) != 0)
                {
                    curBackground ++;

                    // Browsing wraps over every entry in Hud.BACKGROUND_IDS, locked ones included.
                    if (curBackground == Hud.BACKGROUND_IDS.length)
                    {
                        curBackground = 0;
                    }

                    changed = true;
                }
                else if ((Engine.keysPressed & 1) != 0)
                {
                    curBackground --;

                    if (curBackground < 0)
                    {
                        curBackground = Hud.BACKGROUND_IDS.length - 1;
                    }

                    changed = true;
                }

                if (changed)
                {
                    // Browsing previews each background at once through Hud.selectBackground. Hud.backgroundIndex is
                    // only stored and saved on confirm, and backing out reapplies prevBackground.
                    Hud.selectBackground (curBackground);

                    // backgroundImage is refreshed so that later scenes, which use it in
                    // setBackground, show the new choice.
                    backgroundImage = Hud.getBackground ();

                    setBackground (backgroundImage, -1);
                }
                break;
            }

            case 16:
            {
                bottomSprites[0].setAnimationFrame ((Engine.keysHeld & 1) != 0 ? 1 : 0);
                bottomSprites[1].setAnimationFrame ((Engine.keysHeld & 2) != 0 ? 1 : 0);

                // A locked track can be heard while browsing, but confirm is ignored because
                // leftIndex is -1.
                if (curTrack >= Progress.unlockedTracks)
                {
                    Hud.leftIndex = -1;
                }
                else
                {
                    Hud.leftIndex = 0;
                }

                boolean changed = false;

                if ((Engine.keysPressed & 0x40) != 0)
                {
                    changeScene (9);

                    // Track switches take effect while browsing, so leaving with the back key
                    // reapplies the track that was active on entry.
                    if (curTrack != prevTrack)
                    {
                        curTrack = prevTrack;
                        changed = true;
                    }
                }
                else if ((Engine.keysPressed & 0x30) != 0)
                {
                    if (Hud.leftIndex != -1)
                    {
                        changeScene (9);

                        // The track is already playing, so confirming only records and saves the
                        // index.
                        Hud.trackIndex = curTrack;

                        Engine.save (1);
                    }
                }
                else if ((Engine.keysPressed & 2) != 0)
                {
                    curTrack ++;

                    // The track index wraps over the full Hud.TRACK_IDS list.
                    if (curTrack == Hud.TRACK_IDS.length)
                    {
                        curTrack = 0;
                    }

                    changed = true;
                }
                else if ((Engine.keysPressed & 1) != 0)
                {
                    curTrack --;

                    if (curTrack < 0)
                    {
                        curTrack = Hud.TRACK_IDS.length - 1;
                    }

                    changed = true;
                }

                if (changed)
                {
                    // Sound slot 0 now holds the chosen track, which is played after every switch,
                    // including the restore on leaving.
                    Hud.selectTrack (curTrack);

                    Engine.playMusic (0, true);
                }
                break;
            }

            case 18:
                if ((Engine.keysPressed & 0x40) != 0)
                {
                    changeScene (9);
                }

                if ((Engine.keysPressed & 0x30) != 0)
                {
                    // Progress is reset and stored with save slot 2 before returning to scene 9.
                    Progress.reset ();

                    Engine.save (2);

                    changeScene (9);
                }
                break;
            }
        }
    }


    /**
     * Draws from back to front: the fill, the background image, the popup, the top sprites, then
     * the scene content, and finally the banner and Hud. Scenes with bottom sprites use the first
     * content switch. Scenes 10 to 13 and 18 have none and use the second.
     */
    public final void paint (Graphics graphics)
    {
        // The clip stays set on the Graphics, so it is reset here to cover the whole screen.
        graphics.setClip (0, 0, Engine.screenWidth, Engine.screenHeight);

        if (fillColor != -1)
        {
            graphics.setColor (fillColor);
            graphics.fillRect (0, 0, Engine.screenWidth, Engine.screenHeight);
        }
        else
        {
            graphics.setColor (120, 174, 255);
            graphics.fillRect (0, 0, Engine.screenWidth, Engine.screenHeight);
        }

        if (fillImage != null)
        {
            if (fillColor != -1)
            {
                // Splash scenes draw a single image centred on the screen.
                graphics.drawImage (fillImage,
                                    Engine.screenWidth >> 1, Engine.screenHeight >> 1,
                                    Graphics.VCENTER |
                                    Graphics.HCENTER);
            }
            else
            {
                // Menu scenes tile the image downward, centred horizontally. A 100-tall image on a
                // 320-tall screen is drawn at y = 0, 100, 200 and 300.
                int y = 0;

                while (y < Engine.screenHeight)
                {
                    graphics.drawImage (fillImage,
                                        Engine.screenWidth >> 1, y,
                                        Graphics.TOP |
                                        Graphics.HCENTER);

                    y += fillImage.getHeight ();
                }
            }
        }

        if (popupImage != null)
        {
            graphics.drawImage (popupImage, popupX, popupY,
                                Graphics.TOP | Graphics.LEFT);
        }

        if (topSprites != null)
        {
            for (int i = 0; i < topSprites.length; i ++)
            {
                // The same screenHeight - 320 shift as the items, so the decoration lines up with
                // them on any screen height.
                topSprites[i].paint (graphics, 0, Engine.screenHeight - 320);
            }
        }

        if (bottomSprites != null)
        {
            if (itemCount > 0)
            {
                for (int i = 0; i < itemCount; i ++)
                {
                    int x = items[i].x;
                    int y = items[i].y;
                    int frameId = items[i].frame;

                    // The selected version of each item background is two frames later: frame 0
                    // becomes 2 and frame 1 becomes 3.
                    if (items[i].selected)
                    {
                        frameId += 2;
                    }

                    bottomSprites[1].setAnimationFrame (frameId);
                    bottomSprites[1].paint (graphics, x, y);

                    if (i == selectedIndex)
                    {
                        if (MainScreen.sceneId != 4)
                        {
                            graphics.setColor (255, 235, 163);
                            // The band starts 3 pixels left of the item and runs to the right
                            // screen edge. It is 18 pixels tall and its top is 15 pixels above the
                            // item's y. Scene 4 shows its selection with bottomSprites[2] instead.
                            graphics.fillRect (x - 3, y - 18 + 3, (Engine.screenWidth - x) + 3, 18);
                        }

                        bottomSprites[0].paint (graphics, 0, y);
                    }

                    Engine.drawString (graphics, items[i].text, x, y);
                }
            }

            switch (MainScreen.sceneId)
            {
            case 4:
            {
                // Frame 0 shows the first option chosen and frame 1 the second, matching the item
                // highlighted in update.
                if (items[0].selected)
                {
                    bottomSprites[2].setAnimationFrame (0);
                }
                else
                {
                    bottomSprites[2].setAnimationFrame (1);
                }

                bottomSprites[2].paint (graphics, 0, Engine.screenHeight - 320);
                break;
            }

            case 6:
            {
                // Frame 0 is selected first so that its width and height set the spacing of all
                // five rows.
                difficultySprite.setFrame (0);

                int spriteW = difficultySprite.frameWidth;
                int spriteH = difficultySprite.frameHeight;

                // Since + binds tighter than >>, this is screenWidth - (popupWidth + spriteW) / 2.
                // That centres the sprite over a right-aligned popup. Example: widths 240, 200 and
                // 40 give x = 120, so the sprite's centre at 140 matches the popup's centre.
                int x = (Engine.screenWidth - (popupImage.getWidth () + spriteW >> 1));

                // The start is two row-steps above screenHeight - barHeight - popupHeight / 2, so
                // the third of the five rows lands on that line.
                int y = Engine.screenHeight - Hud.barHeight -
                        (popupImage.getHeight () >> 1) -
                        ((spriteH + 7) << 1);

                for (int id = 0; id < 5; id ++)
                {
                    difficultySprite.setFrame (id);
                    difficultySprite.paintFrame (graphics, x, y);

                    if (difficultyCursor == id)
                    {
                        // The cursor marker is drawn 15 pixels below the top of the highlighted
                        // row.
                        bottomSprites[0].paint (graphics, 0, y + 15);
                    }

                    y += spriteH + 7;
                }
                break;
            }

            case 14:
            {
                bottomSprites[0].paint (graphics, 0, Engine.screenHeight - 320);
                bottomSprites[1].paint (graphics, 0, Engine.screenHeight - 320);

                int startX = popupX;
                int startY = popupY;

                entryIcon.paint (graphics, startX + 100 + 9, startY + 45);

                startX += 100 + 10;
                // The text block is centred vertically around popupY + 180. This is (lines *
                // lineHeight) >> 1 due to precedence. Example: 4 lines of height 16 start at
                // popupY + 148.
                startY += 160 + 20 - (textLines.length *
                                      Engine.lineHeight >> 1);

                for (int i = 0; i < textLines.length; i ++)
                {
                    // Each line is centred on popupX + 110 by moving it left by half its width.
                    int offset = Engine.stringWidth (textLines[i]) >> 1;

                    Engine.drawString (graphics, textLines[i],
                                       startX - offset, startY);

                    startY += Engine.lineHeight;
                }
                break;
            }

            case 15:
            {
                // Small screens get a solid fill over everything and use the set of frames four
                // higher.
                if (Engine.screenHeight > 100)
                {
                    bottomSprites[0].setAnimationFrame (2);
                }
                else
                {
                    graphics.setColor (245, 180, 100);
                    graphics.fillRect (0, 0, Engine.screenWidth, Engine.screenHeight);

                    bottomSprites[0].setAnimationFrame (6);
                }

                int iconW = bottomSprites[0].animWidth;
                int iconH = bottomSprites[0].animHeight;

                int startX = popupX + 18;
                int startY = popupY + 40;

                for (int counter = 0, letter, frameId; counter < 20; counter ++)
                {
                    // Entries from 60 on are shown as letters instead of numbers.
                    letter = (counter + (menuPage * 20)) - 60;

                    // The cell frame is 2, plus 4 on small screens, plus 2 for letter cells, plus
                    // 1 for the cursor. Example: a large screen, a letter cell under the cursor
                    // gives 2 + 2 + 1 = 5.
                    frameId = 2;

                    if (Engine.screenHeight <= 100)
                    {
                        frameId += 4;
                    }

                    if (letter >= 0)
                    {
                        frameId += 2;
                    }

                    if (counter == menuCursor)
                    {
                        frameId ++;
                    }

                    bottomSprites[0].setAnimationFrame (frameId);
                    bottomSprites[0].paint (graphics, startX, startY);

                    String text = "";

                    if (letter >= 0)
                    {
                        text += (char) ('A' + letter);
                    }
                    else
                    {
                        // Number cells show their absolute index plus one, so cell 0 on page 0
                        // reads 1. Letter cells start at 'A' for index 60.
                        text = Engine.numberText (counter + (menuPage * 20) + 1);
                    }

                    Engine.drawString (graphics, text, startX +
                                       ((iconW - Engine.stringWidth (text)) >> 1), startY + 5 +
                                       Engine.textOffsetY);

                    boolean overlay = false;

                    frameId = 0;

                    // Locked cells get overlay frame 0. Unlocked number cells, and letter cells
                    // whose bit is set in Progress.letterFlags, get frame 1. Unlocked letters with
                    // no bit set get no overlay.
                    if (isLocked (counter + (menuPage * 20)))
                    {
                        overlay = true;
                    }
                    else if (letter < 0 || (Progress.letterFlags &
                                            (1 << letter)) != 0)
                    {
                        overlay = true;
                        frameId = 1;
                    }

                    if (overlay)
                    {
                        if (Engine.screenHeight <= 100)
                        {
                            frameId += 4;
                        }

                        bottomSprites[0].setAnimationFrame (frameId);
                        bottomSprites[0].paint (graphics, startX, startY);
                    }

                    // After every fifth cell the row wraps: x returns to the left and y moves down
                    // by iconH + 6. Otherwise x moves right by iconW + 8.
                    if ((counter + 1) % 5 == 0)
                    {
                        startX = popupX + 18;
                        startY += iconH + 6;
                    }
                    else
                    {
                        startX += iconW + 8;
                    }
                }

                bottomSprites[1].setAnimationFrame (0);
                // The page marker moves down 36 pixels per page, showing which of the four pages
                // is open.
                bottomSprites[1].paint (graphics, popupX + 199, popupY + 48 + (menuPage * 36));
                break;
            }

            case 17:
            {
                int startX = popupX;
                int startY = popupY;

                graphics.setColor (255, 235, 163);
                // The band sits behind the name line at popupY + 66. It uses the same y - 18 + 3
                // offset as the item highlight.
                graphics.fillRect (startX, startY + 66 - 18 + 3, popupImage.getWidth (), 18);

                bottomSprites[0].paint (graphics, 0, Engine.screenHeight - 320);
                bottomSprites[1].paint (graphics, 0, Engine.screenHeight - 320);

                String title = Engine.getText (4);

                Engine.drawString (graphics, title, startX + 92 -
                                   (Engine.stringWidth (title) >> 1), startY + 30);

                title = Engine.numberText (curBackground + 1);

                // Locked backgrounds show text 61 instead of text 3 with a number.
                if (curBackground >= Progress.unlockedBackgrounds)
                {
                    title = Engine.getText (61);
                }
                else
                {
                    title = Engine.getText (3) + " #" + title;
                }

                Engine.drawString (graphics, title, startX + 92 -
                                   (Engine.stringWidth (title) >> 1), startY + 66);

                // The counter reads position and total, for example 3/8, drawn centred on popupX +
                // 156.
                title = Engine.numberText (curBackground + 1) + "/" +
                        Engine.numberText (Hud.BACKGROUND_IDS.length);

                Engine.drawString (graphics, title, startX + 156 -
                                   (Engine.stringWidth (title) >> 1), startY + 128);
                break;
            }

            case 16:
            {
                int startX = popupX;
                int startY = popupY;

                graphics.setColor (255, 235, 163);
                // The same highlight band, placed behind the track name at popupY + 90.
                graphics.fillRect (startX, startY + 90 - 18 + 3, popupImage.getWidth (), 18);

                bottomSprites[0].paint (graphics, 0, Engine.screenHeight - 320);
                bottomSprites[1].paint (graphics, 0, Engine.screenHeight - 320);

                String title = Engine.getText (143);

                Engine.drawString (graphics, title, startX + 100 - (Engine.stringWidth (title) >> 1), startY + 36);

                title = Engine.getText (142);

                String trackNumber = Engine.numberText (curTrack + 1);

                // A locked track shows text 61 in place of its name, but the n/total counter below
                // still shows its number.
                if (curTrack >= Progress.unlockedTracks)
                {
                    title = Engine.getText (61);
                }
                else
                {
                    title += " #" + trackNumber;
                }

                Engine.drawString (graphics, title, startX + 100 - (Engine.stringWidth (title) >> 1), startY + 90);

                title = trackNumber + "/" + Engine.numberText (Hud.TRACK_IDS.length);

                Engine.drawString (graphics, title, startX + 172 - (Engine.stringWidth (title) >> 1), startY + 152);
                break;
            }
            }
        }
        else
        {
            switch (MainScreen.sceneId)
            {
            case 10:
            {
                String title = Engine.getText (54);

                Engine.drawString (graphics, title, popupX + 110 -
                                   (Engine.stringWidth (title) >> 1), popupY + 40);

                int startX = popupX + 110 + 4;
                int startY = popupY + 64;

                // Only rowCount rows are drawn, which produces the row-by-row reveal driven by
                // update. Rows are 26 pixels apart, with the count text 26 pixels right of the
                // icon.
                for (int i = 0; i < rowCount; i ++)
                {
                    rowSprite.setModule (i);
                    rowSprite.paintModule (graphics, startX, startY);

                    String text = Engine.numberText (Progress.itemCounts[i]);

                    Engine.drawString (graphics, "X " + text,
                                       startX + 26, startY + 15);

                    startY += 26;
                }
                break;
            }

            case 11:
            case 12:
            {
                String title;

                if (sceneId == 11)
                {
                    title = Engine.getText (49);
                }
                else
                {
                    title = Engine.getText (0);
                }

                Engine.drawString (graphics, title, popupX + 110 -
                                   (Engine.stringWidth (title) >> 1), popupY + 40);

                int startX = popupX + 20;
                int startY = popupY + 64;

                // Only the ten-line window between scrollOffset and lineLimit is drawn, starting
                // at popupY + 64.
                for (int i = scrollOffset; i < lineLimit; i ++)
                {
                    Engine.drawString (graphics, textLines[i], startX, startY);

                    startY += Engine.lineHeight;
                }

                startX = (popupX + 110);
                startY = popupY + 232;

                // The arrow for more text below uses icon frame 2 and sits 9 pixels left of popupX
                // + 110. The arrow for earlier text uses frame 3 and sits 9 pixels right. Both
                // have their bottom edge at popupY + 232.
                if (lineLimit < textLines.length)
                {
                    Hud.iconRenderer.setFrame (2);

                    int iconW = Hud.iconRenderer.frameWidth;

                    Hud.iconRenderer.paintFrame (graphics, (startX -
                                                            (iconW >> 1) -
                                                            9), (startY - Hud.iconRenderer.frameHeight) + 0);
                }

                if (scrollOffset > 0)
                {
                    Hud.iconRenderer.setFrame (3);

                    int iconW = Hud.iconRenderer.frameWidth;

                    Hud.iconRenderer.paintFrame (graphics, (startX -
                                                            (iconW >> 1) +
                                                            9), (startY - Hud.iconRenderer.frameHeight) - 0);
                }
                break;
            }

            case 13:
            case 18:
            {
                String title = Engine.getText (149);

                Engine.drawString (graphics, title, popupX + 100 -
                                   (Engine.stringWidth (title) >> 1), popupY + 36);

                int startX = popupX + 100;
                int startY = popupY + 64;

                // Each line is centred on popupX + 100, starting at popupY + 64.
                for (int i = 0; i < textLines.length; i ++)
                {
                    Engine.drawString (graphics, textLines[i], startX -
                                       (Engine.stringWidth (textLines[i]) >> 1), startY);

                    startY += Engine.lineHeight;
                }
                break;
            }
            }
        }

        // The splash scenes 1 to 3 and scene 5 are drawn without the banner and Hud. Every other
        // scene gets them on top of all other content.
        if (sceneId > 3 && sceneId != 5)
        {
            if (showBanner && Hud.banner != null)
            {
                Hud.banner.paint (graphics, 12,
                                 Engine.screenHeight - Hud.barHeight);
            }

            Hud.draw (graphics, true);
        }
    }
}
