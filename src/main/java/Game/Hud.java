/*
 * Holds the bottom HUD bar's shared static state: a tiled bar image, one icon renderer for the
 * left and right slots, and the chosen background and track. loadResources must run before draw,
 * because draw reads barImage and iconRenderer. selectBackground and selectTrack map a table index
 * to an asset id, either loading the image or handing the id to Engine resource slot 0. draw tiles
 * the bar across the screen bottom and then, if asked, paints the icons in the corners.
 */
package Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hud {

    public static Image barImage;
    public static Frame iconRenderer;
    public static int barHeight;
    /**
     * For leftIndex and rightIndex, -1 means no icon and draw skips that slot.
     */
    public static int leftIndex = -1;
    public static int rightIndex = -1;
    public static int trackIndex = 0;
    public static int backgroundIndex = 0;
    public static Image background;
    public static Frame banner;
    /**
     * There are nine ids, so selectBackground accepts 0..8; the index is stored before the lookup
     * runs.
     */
    public static int[] BACKGROUND_IDS = {355, 356, 357, 358, 359, 360, 361, 362, 363};
    public static int[] TRACK_IDS = {292, 293, 294, 295, 296, 297, 298, 299, 300, 301, 302};

    public static void selectBackground(int index) {
        backgroundIndex = index;
        background = Engine.loadImage(BACKGROUND_IDS[index]);
    }

    public static Image getBackground()  {
        return background;
    }

    /**
     * trackIndex must be 0..10 to stay inside TRACK_IDS, or the lookup throws.
     */
    public static void selectTrack(int trackIndex) {
        Hud.trackIndex = trackIndex;
        Engine.setResource(0, TRACK_IDS[trackIndex]);
    }

    public static void loadResources() {
        barImage = Engine.loadImage(354);
        // barHeight is cached once from the loaded image.
        barHeight = barImage.getHeight();
        iconRenderer = new Frame(376, 289);
    }

    public static void draw(Graphics graphics, boolean showIcons) {
        // Tiles step by the bar width, so a 240-wide screen with a 64-wide bar draws at x = 0, 64,
        // 128 and 192, and the last tile runs past the right edge.
        for (int x = 0; x < Engine.screenWidth; x += barImage.getWidth()) {
            // draw the bottom bar repeatedly across the screen
            graphics.drawImage(barImage, x, Engine.screenHeight - barImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        }

        // Without showIcons the bar is drawn bare.
        if (!showIcons) {
            return;
        }

        // left icon
        if (leftIndex != -1) {
            // One renderer serves both icons, so its frame must be set right before each paint.
            iconRenderer.setFrame(leftIndex);
            // The icon sits 1 pixel in from the left and bottom edges.
            iconRenderer.paintFrame(graphics, 1, Engine.screenHeight - 1 - iconRenderer.frameHeight);
        }
        // right icon
        if (rightIndex != -1) {
            iconRenderer.setFrame(rightIndex);
            // The icon is right-aligned 1 pixel from the edge, so screen width 240 with frame
            // width 16 gives x = 223.
            iconRenderer.paintFrame(graphics, Engine.screenWidth - 1 - iconRenderer.frameWidth, Engine.screenHeight - 1 - iconRenderer.frameHeight);
        }
    }
}
