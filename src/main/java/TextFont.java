import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextFont {
	public Font font;
	public int lineHeight;
	public int plainColor;
	public int highlightColor;
	
	public TextFont(int face, int size, boolean bold, boolean italic, boolean underline, int plainColor, int highlightColor) {
		// 0, 1 and any other value map to the MIDP faces SYSTEM, MONOSPACE and PROPORTIONAL.
		int javaFace = face == 0 ? Font.FACE_SYSTEM : (face == 1 ? Font.FACE_MONOSPACE : Font.FACE_PROPORTIONAL);
		// 0, 1 and any other value map to SMALL, MEDIUM and LARGE.
		int javaSize = size == 0 ? Font.SIZE_SMALL : (size == 1 ? Font.SIZE_MEDIUM : Font.SIZE_LARGE);
		int javaStyle = (bold ? Font.STYLE_BOLD : Font.STYLE_PLAIN) | (italic ? Font.STYLE_ITALIC : Font.STYLE_PLAIN) | (underline ? Font.STYLE_UNDERLINED : Font.STYLE_PLAIN);
		
		this.font = Font.getFont(javaFace, javaStyle, javaSize);
		this.lineHeight = this.font.getHeight();
		this.plainColor = plainColor;
		this.highlightColor = highlightColor;
	}
	
	/**
	 * Returns the index of the character at which the width reaches maxWidth, excluding it; spaces
	 * count spaceWidth. Example: glyphs 6 wide, spacing 1, max 20 give 7, 14, 21, so 2. Returns
	 * length when all fits or startIndex is out of range, and 0 on exception.
	 */
	public final int breakIndex(String text, int letterSpacing, int maxWidth, int startIndex) {
		int i = 0;
		try {
			int currentX = 0;
			if (startIndex >= 0 && startIndex < text.length()) {
				for (i = startIndex; i < text.length(); i++) {
					if (text.charAt(i) != ' ') {
						currentX += font.charWidth(text.charAt(i)) + letterSpacing;
					} else
						currentX += WordCanvas.spaceWidth;
					
					if (currentX >= maxWidth)
						return i;
				}
			}
			return text.length();
		}
		
		catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Uses the same width rule as breakIndex, so measured widths agree with the breaks.
	 */
	public final int measureWidth(String text, int letterSpacing) {
		if (text == null)
			return 0;
		
		try {
			int totalWidth = 0;
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) != ' ') {
					totalWidth += font.charWidth(text.charAt(i)) + letterSpacing;
				} else
					totalWidth += WordCanvas.spaceWidth;
			}
			return totalWidth;
		}
		
		catch (Exception e) {
			return 0;
		}
	}
	
	public final void drawText(boolean pressed, String text, int x, int y, int letterSpacing, Integer bgColor, int lineGap, int paragraphGap, Graphics g) {
		if (text == null)
			return;
		
		try {
			if (bgColor != null) {
				// The clip is reset before the fill; the fill is lineHeight + lineGap + paragraphGap
				// high, and glyphs are drawn lineGap pixels down.
				g.setClip(0, 0, WordCanvas.screenWidth, WordCanvas.screenHeight);
				g.setColor(bgColor.intValue());
				g.fillRect(x, y, measureWidth(text, letterSpacing), lineHeight + lineGap + paragraphGap);
			}
			
			g.setFont(font);
			g.setColor(pressed ? highlightColor : plainColor);
			
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) != ' ') {
					g.drawChar(text.charAt(i), x, y + lineGap, 0);
					x += font.charWidth(text.charAt(i)) + letterSpacing;
				} else
					x += WordCanvas.spaceWidth;
			}
			return;
		}
		
		catch (Exception e) {
			return;
		}
	}
}
