import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a filled rounded rectangle and then its child Drawables, forming a tree. Each box adds the
 * offset it is given to its own x and y, and passes that absolute corner on to its children as
 * their offset.
 */
public final class RoundedBox implements Drawable {
    /**
     * This one radius is shared by every box. At its default of 0 the corners are square.
     */
    public static int cornerRadius;
    public Vector children = new Vector();
    public int color;
    public int height;
    public int width;
    public int x;
    public int y;

    public RoundedBox(int color, int x, int y, int width, int height) {
        this.color = color;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void addChild(Drawable d) {
        this.children.addElement(d);
    }

    @Override
    public final void draw(int x, int y, Graphics g) {
        int x2 = this.x + x;
        int y2 = this.y + y;
        // skip boxes that lie entirely outside the visible screen rows
        if (y2 + this.height < 0 || y2 > WordCanvas.screenHeight) {
            return;
        }
        g.setColor(this.color);
        g.fillRoundRect(x2, y2, this.width, this.height, cornerRadius, cornerRadius);
        // Children are drawn after the fill, in the order they were added, so they appear on top
        // of it.
        for (int i = 0; i < this.children.size(); i++) {
            Drawable d = (Drawable) this.children.elementAt(i);
            d.draw(x2, y2, g);
        }
    }

    @Override
    public final int getY() {
        return this.y;
    }

    @Override
    public final int getHeight() {
        return this.height;
    }
}
