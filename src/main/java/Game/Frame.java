/*
 * Draws sprites from a flat int table laid out as the class comment gives. The constructor walks
 * the table once to index where each frame and animation starts; setAnimation and update pick
 * frames through those indexes, setFrame measures the chosen frame and paintFrame draws its parts
 * one module at a time. Frame, module and animation position are per-instance state, so one Frame
 * draws one thing at a time and callers set the frame before each paint.
 */
package Game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite: rectangles (modules) of one image, frames made of modules, animations made of
 * frames. The data holds, in order:
 * module count, then x y width height of each module;
 * frame count, then for each frame its part count and module dx dy of each part;
 * animation count, then for each animation its length and frame ticks of each step.
 */
public final class Frame
{
    /**
     * Size of the current frame, from its origin to its farthest part edge; animWidth and
     * animHeight keep the size set by the last animation step.
     */
    public int frameWidth, frameHeight;
    public int animWidth, animHeight;

    private Image image;
    private int[] data;

    // Where each frame and each animation starts in data.
    private int[] frames;
    private int[] animations;

    private int frame, module;
    /**
     * ticks counts update calls spent on the current animation step.
     */
    private int animation, animationFrame, ticks;


    public Frame (int imageId, int dataId)
    {
        this (Engine.loadImage (imageId), loadData (dataId));
    }

    public Frame (Image image, int[] data)
    {
        this.image = image;
        this.data = data;

        // Skips the count and four values per module; with 2 modules the frame count sits at index
        // 9.
        int i = 1 + data[0] * 4;

        frames = new int[data[i ++]];

        for (int f = 0; f < frames.length; f ++)
        {
            frames[f] = i;
            // Each frame takes its part count plus three values per part, so a 2-part frame spans
            // 7 ints.
            i += 1 + data[i] * 3;
        }

        animations = new int[data[i ++]];

        for (int a = 0; a < animations.length; a ++)
        {
            animations[a] = i;
            // Each animation takes its length plus a frame and a tick count per step.
            i += 1 + data[i] * 2;
        }
    }

    /**
     * Reads /id.dat: whitespace-separated integers.
     */
    public static int[] loadData (int id)
    {
        // Grows by doubling from 64 and is trimmed to the count read at the end.
        int[] values = new int[64];
        int count = 0;

        try
        {
            InputStream in = Frame.class.getResourceAsStream ("/" + id + ".dat");
            int value = 0, sign = 1;
            boolean inNumber = false;

            // The loop has no test: it ends only when -1 reaches the separator branch, which first
            // stores any pending number.
            for (int c = in.read (); ; c = in.read ())
            {
                if (c == '-')
                {
                    // A '-' makes the next number negative; one with no digits after it is dropped
                    // at the next separator.
                    sign = -1;
                }
                else if (c >= '0' && c <= '9')
                {
                    value = value * 10 + (c - '0');
                    inNumber = true;
                }
                else
                {
                    if (inNumber)
                    {
                        if (count == values.length)
                        {
                            int[] grown = new int[count * 2];
                            System.arraycopy (values, 0, grown, 0, count);
                            values = grown;
                        }
                        values[count ++] = sign * value;
                    }

                    value = 0;
                    sign = 1;
                    inNumber = false;

                    if (c == -1)
                    {
                        break;
                    }
                }
            }
            in.close ();
        }
        catch (IOException e)
        {
            throw new RuntimeException ("data " + id + ": " + e);
        }

        int[] result = new int[count];
        System.arraycopy (values, 0, result, 0, count);
        return result;
    }


    public void setAnimation (int animation)
    {
        this.animation = animation;
        setAnimationFrame (0);
    }

    public void setAnimationFrame (int animationFrame)
    {
        this.animationFrame = animationFrame;
        ticks = 0;

        // A step's frame index follows the length, and its tick count follows the frame index.
        setFrame (data[animations[animation] + 1 + animationFrame * 2]);

        animWidth = frameWidth;
        animHeight = frameHeight;
    }

    /**
     * Advances the animation by one tick, looping at its end.
     */
    public void update ()
    {
        int start = animations[animation];

        // A step lasts its tick count of update calls: with 3, ticks reach 1, 2, 3 and the step
        // advances on the third call; 0 or 1 advances on every call.
        if (++ ticks >= data[start + 2 + animationFrame * 2])
        {
            // The modulo loops back to step 0, and setAnimationFrame resets ticks.
            setAnimationFrame ((animationFrame + 1) % data[start]);
        }
    }

    public void paint (Graphics graphics, int x, int y)
    {
        paintFrame (graphics, x, y);
    }

    /**
     * frameWidth and frameHeight reach the far edges of the frame's parts.
     */
    public void setFrame (int frame)
    {
        this.frame = frame;

        int i = frames[frame];
        frameWidth = frameHeight = 0;

        for (int part = 0; part < data[i]; part ++)
        {
            // m is the module's x in data, so m + 2 and m + 3 are its width and height.
            int m = 1 + data[i + 1 + part * 3] * 4;

            // Starts from 0 and takes the largest dx plus module width: parts at dx 0 width 10 and
            // dx 8 width 6 give 14.
            frameWidth = Math.max (frameWidth, data[i + 2 + part * 3] + data[m + 2]);
            frameHeight = Math.max (frameHeight, data[i + 3 + part * 3] + data[m + 3]);
        }
    }

    public void paintFrame (Graphics graphics, int x, int y)
    {
        int i = frames[frame];

        for (int part = 0; part < data[i]; part ++)
        {
            // Moves the module cursor, which afterwards points at the frame's last part.
            setModule (data[i + 1 + part * 3]);
            paintModule (graphics, x + data[i + 2 + part * 3], y + data[i + 3 + part * 3]);
        }
    }

    public void setModule (int module)
    {
        this.module = module;
    }

    public void paintModule (Graphics graphics, int x, int y)
    {
        int m = 1 + module * 4;

        // Copies the module's rectangle unflipped, with its top-left corner at x, y.
        graphics.drawRegion (image, data[m], data[m + 1], data[m + 2], data[m + 3],
                             Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
