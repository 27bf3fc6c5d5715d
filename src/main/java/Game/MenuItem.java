package Game;

/**
 * One entry of a menu screen: its text id and text, its sprite frame and its place.
 */
public final class MenuItem
{
    public int id;
    public String text;
    public int frame;
    public int x, y;
    public boolean selected;
}
