/*
 * Items drawn at a scroll offset that report their top and height.
 */
import javax.microedition.lcdui.Graphics;

public interface Drawable {
	void draw(int scrollX, int scrollY, Graphics g);
	int getY();
	int getHeight();
}
