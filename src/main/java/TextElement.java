/*
 * Wraps a TextLayout built at the given width. draw paints it at its position plus the scroll
 * offset and skips it when it is wholly off screen.
 */
import javax.microedition.lcdui.Graphics;

public final class TextElement implements Drawable {
	public TextLayout layout;
	public int x, y, width, height, pageX, pageY;
	
	public TextElement(String text, int x, int y, int pageX, int pageY, int width) {
		layout = new TextLayout(text, width);
		
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = layout.totalHeight;
		
		// The text's x and y on the page; placeLinks adds them to the link rects.
		this.pageX = pageX;
		this.pageY = pageY;
	}
	
	public final void draw(int scrollX, int scrollY, Graphics g) {
		int drawX = x + scrollX;
		int drawY = y + scrollY;
		
		if ((drawY + height >= 0) && (drawY <= WordCanvas.screenHeight))
			layout.draw(drawX, drawY, 0, width, height, g);
	}
	
	public final int getY() {
		return y;
	}
	
	public final int getHeight() {
		return height;
	}
}
