package Game;

/**
 * What the player has reached, kept between games, and the level the menu hands to the game.
 */
public final class Progress
{
    public static int currentLevel;

    /**
     * 0 continues from currentLevel, 1 plays the level picked in the grid.
     */
    public static int gameMode;
    public static int startLevel;

    public static int unlockedLevels;
    public static int unlockedLetters;
    public static int letterFlags;
    public static int unlockedBackgrounds;
    public static int unlockedTracks;

    public static int[] itemCounts = new int[6];


    /**
     * The values a new game starts from: the first level, background and track open.
     */
    public static void reset ()
    {
        currentLevel = 0;
        unlockedLevels = 1;
        unlockedLetters = 0;
        letterFlags = 0;
        unlockedBackgrounds = 1;
        unlockedTracks = 1;

        for (int i = 0; i < itemCounts.length; i ++)
        {
            itemCounts[i] = 0;
        }
    }
}
