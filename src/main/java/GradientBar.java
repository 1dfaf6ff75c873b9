/*
 * Pre-renders a vertical colour gradient into a screen-wide image when constructed. draw then
 * paints that image at the bar's position plus the scroll offset, followed by each child drawable.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GradientBar implements Drawable {
	public int x, y, width, height;
	public Vector children = new Vector();
	public Image image;
	
	public GradientBar(int x, int y, int width, int height, int from, int to) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		
		image = Image.createImage(WordCanvas.screenWidth, height);
		Graphics g = image.getGraphics();
		
		// per-channel difference between the end and start colours
		int red = (to & 0xff0000) - (from & 0xff0000) >> 16;
		int green = (to & 0xff00) - (from & 0xff00) >> 8;
		int blue = (to & 0xff) - (from & 0xff);
		
		for (int i = 0; i < height; i++) {
			// Each channel steps linearly by its difference times i / height. For example,
			// 0x000000 to 0x0000ff over 4 rows gives blue values 0, 63, 127 and 191, so the last
			// row stops short of the end colour.
			g.setColor(from + ((red * i / height) << 16) + ((green * i / height) << 8) + (blue * i / height));
			g.drawLine(0, i, WordCanvas.screenWidth, i);
		}
	}
	
	public final void add(Drawable child) {
		children.addElement(child);
	}
	
	public final void draw(int scrollX, int scrollY, Graphics g) {
		int drawX = x + scrollX;
		int drawY = y + scrollY;
		
		if ((drawY + width >= 0) && (drawY <= WordCanvas.screenHeight)) {
			g.drawImage(image, drawX, drawY, 0);
			int i = 0;
			// Children get the bar's screen position as their scroll offset, so their own x and y
			// are relative to the bar.
			while (i < children.size())
				((Drawable) children.elementAt(i++)).draw(drawX, drawY, g);
		}
	}
	
	public final int getY() {
		return y;
	}
	
	public final int getHeight() {
		return height;
	}
}
