/*
 * A fixed table of 51 slots pairs an image resource id with a pixel-data id; slots 2 and 50 are
 * null, so callers must check before use. load fills image and pixels lazily, unload drops both,
 * and toFrame wraps whatever is currently held. Entries are reached only through ENTRIES because
 * the constructor is private.
 */
package Game;

import javax.microedition.lcdui.Image;

public final class ResourceEntry {

    /**
     * In every listed pair the data id is 68 below the resource id, for example 349 and 281.
     */
    public static final ResourceEntry[] ENTRIES = {
        new ResourceEntry(349, 281), new ResourceEntry(350, 282), null, new ResourceEntry(303, 235),
        new ResourceEntry(304, 236), new ResourceEntry(351, 283), new ResourceEntry(305, 237),
        new ResourceEntry(306, 238), new ResourceEntry(307, 239), new ResourceEntry(308, 240),
        new ResourceEntry(309, 241), new ResourceEntry(347, 279), new ResourceEntry(348, 280),
        new ResourceEntry(343, 275), new ResourceEntry(344, 276), new ResourceEntry(310, 242),
        new ResourceEntry(311, 243), new ResourceEntry(345, 277), new ResourceEntry(312, 244),
        new ResourceEntry(313, 245), new ResourceEntry(314, 246), new ResourceEntry(315, 247),
        new ResourceEntry(325, 257), new ResourceEntry(316, 248), new ResourceEntry(326, 258),
        new ResourceEntry(340, 272), new ResourceEntry(341, 273), new ResourceEntry(317, 249),
        new ResourceEntry(318, 250), new ResourceEntry(342, 274), new ResourceEntry(319, 251),
        new ResourceEntry(327, 259), new ResourceEntry(320, 252), new ResourceEntry(321, 253),
        new ResourceEntry(328, 260), new ResourceEntry(322, 254), new ResourceEntry(329, 261),
        new ResourceEntry(330, 262), new ResourceEntry(331, 263), new ResourceEntry(332, 264),
        new ResourceEntry(333, 265), new ResourceEntry(334, 266), new ResourceEntry(335, 267),
        new ResourceEntry(336, 268), new ResourceEntry(337, 269), new ResourceEntry(338, 270),
        new ResourceEntry(339, 271), new ResourceEntry(323, 255), new ResourceEntry(324, 256),
        new ResourceEntry(346, 278), null
    };

    public final int resourceId;
    public final int dataId;
    public Image image;
    public int[] pixels;

    private ResourceEntry(int resId, int datId) {
        this.resourceId = resId;
        this.dataId = datId;
    }

    public final void load() {
        // Only image is checked, so repeat calls do nothing until unload clears it.
        if (image == null) {
            image = Engine.loadImage(resourceId);
            pixels = Frame.loadData(dataId);
        }
    }

    public final void unload() {
        image = null;
        pixels = null;
    }

    public final Frame toFrame() {
        // Builds a new Frame on each call from the current fields, so before load or after unload
        // it gets nulls.
        return new Frame(image, pixels);
    }
}
