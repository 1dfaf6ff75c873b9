/*
 * Pairs an int key and any value with Rect areas added through addRect.
 */
import java.util.Vector;

public final class RectGroup {
	public int key;
	public Object value;
	public Vector rects;
	
	public RectGroup(int key, Object value) {
		this.rects = new Vector();
		this.key = key;
		this.value = value;
	}
	
	public final void addRect(int x, int y, int width, int height) {
		rects.addElement(new Rect(x, y, width, height));
	}
}
