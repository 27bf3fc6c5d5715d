package Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hud {

    public static Image barImage;
    public static Frame iconRenderer;
    public static int barHeight;
    public static int leftIndex = -1;
    public static int selectedIndex = -1;
    public static int slotIndex = 0;
    public static int level = 0;
    public static Image background;
    public static Frame spare;
    public static int[] pendingIds = {355, 356, 357, 358, 359, 360, 361, 362, 363};
    public static int[] SLOT_IDS = {292, 293, 294, 295, 296, 297, 298, 299, 300, 301, 302};

    public static void setLevel(int lv) {
        level = lv;
        background = Engine.loadImage(pendingIds[lv]);
    }

    public static Image getBackground()  {
        return background;
    }

    /**
     * slotIndex must be 0..10 to stay inside SLOT_IDS, or the lookup throws.
     */
    public static void selectSlot(int slotIndex) {
        Hud.slotIndex = slotIndex;
        Engine.setResource(0, SLOT_IDS[slotIndex]);
    }

    /**
     * Must run before draw, which reads barImage and iconRenderer.
     */
    public static void loadResources() {
        barImage = Engine.loadImage(354);
        barHeight = barImage.getHeight();
        iconRenderer = new Frame(376, 289);
    }

    public static void draw(Graphics graphics, boolean selected) {
        // Tiles from x=0 in steps of the bar width; with width 176 and a 50-wide bar, tiles sit at
        // 0, 50, 100 and 150, and the last one runs past the edge.
        for (int x = 0; x < Engine.screenWidth; x += barImage.getWidth()) {
            // draw the bottom bar repeatedly across the screen
            graphics.drawImage(barImage, x, Engine.screenHeight - barImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        }

        // Unselected bars show no icons.
        if (!selected) {
            return;
        }

        // left icon
        if (leftIndex != -1) {
            // iconRenderer is shared by both icons, so the frame is set again before each draw. -1
            // means no icon. Icons sit 1 pixel inside the bottom corners.
            iconRenderer.setFrame(leftIndex);
            iconRenderer.paintFrame(graphics, 1, Engine.screenHeight - 1 - iconRenderer.frameHeight);
        }
        // right icon
        if (selectedIndex != -1) {
            iconRenderer.setFrame(selectedIndex);
            iconRenderer.paintFrame(graphics, Engine.screenWidth - 1 - iconRenderer.frameWidth, Engine.screenHeight - 1 - iconRenderer.frameHeight);
        }
    }
}
