/*
 * Holds a page's drawables and link groups. paint clears the whole screen to the background
 * colour, then draws each item at the scroll offset.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Panel {
	public int background;
	public int height;
	
	public Vector items = new Vector();
	public Vector listeners = new Vector();
	
	public Panel(int bgColor) {
		background = bgColor;
	}
	
	public final void addItem(Drawable item) {
		items.addElement(item);
		// height follows the bottom of the most recently added item, not the lowest item.
		height = item.getY() + item.getHeight();
	}
	
	public final void addGroup(RectGroup group) {
		listeners.addElement(group);
	}
	
	public final void paint(int scrollX, int scrollY, Graphics g) {
		g.setColor(background);
		g.fillRect(0, 0, WordCanvas.screenWidth, WordCanvas.screenHeight);
		
		for (int i = 0; i < items.size(); i++)
			((Drawable) items.elementAt(i)).draw(scrollX, scrollY, g);
	}
}
