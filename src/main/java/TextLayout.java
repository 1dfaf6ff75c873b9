/*
 * Turns marked-up text into a list of positioned TextSpan objects and draws them. The constructor
 * runs layoutText, which alternates between plain text runs and three-character tags. Text runs
 * are wrapped by flushLine into spans; tags change font, colours, alignment, gaps or link, or add
 * images, input fields, buttons and checkboxes. Layout state lives in static fields that
 * layoutText resets before use, so one layout must finish before another starts. A final pass
 * shifts centred and right-aligned runs, and draw paints line backgrounds first and then each span
 * by its kind.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextLayout {
	/**
	 * TextSpan entries in layout order; the alignment pass and draw read them by index.
	 */
	public Vector lines;
	public int width;
	/**
	 * Stays -1 if the tag loop throws; it is 0 for null or empty text.
	 */
	public int totalHeight;
	
	// layout state shared between layoutText and flushLine
	public static int curX;
	public static int curY;
	/**
	 * Link index stamped on each new span; -1 means no link.
	 */
	public static int link;
	public static int fontIndex;
	public static int letterSpacing;
	public static int lineGap;
	public static int paragraphGap;
	public static int lineHeight;
	/**
	 * Alignment of new spans: 0 is left, 1 is centred and 2 is right, matching the offsets in the
	 * alignment pass.
	 */
	public static int mode;
	/**
	 * End of the text that fits the space left on the line, taken from TextFont.breakIndex.
	 */
	public static int breakIndex;
	/**
	 * Last space at or before breakIndex, or breakIndex itself when the whole run fits; -1 means
	 * there is no space to wrap at.
	 */
	public static int cutIndex;
	public static int tagStart;
	public static int tagEnd;
	public static Integer textBgColor;
	public static Integer lineBgColor;
	public static String lineText;
	public static String remaining;
	/**
	 * Set by the checkbox tag; the next emitted text span gets a box in front of it.
	 */
	public boolean pendingBox;
	
	public TextLayout(String text, int width) {
		this.lines = new Vector();
		this.totalHeight = -1;
		this.pendingBox = false;
		layoutText(text, width);
	}
	
	/**
	 * Emits the part of remaining that fits and advances curX or curY. layoutText calls it
	 * repeatedly until remaining is empty.
	 */
	private void flushLine() {
		if (cutIndex != -1) {
			if (remaining.length() != 0) {
				lineText = new StringBuffer().append(remaining.substring(0, cutIndex)).append(cutIndex == breakIndex && breakIndex != 0 && remaining.charAt(breakIndex - 1) == ' ' ? " " : "").toString();
				lines.addElement(new TextSpan(lineText, curX, curY, fontIndex, textBgColor, letterSpacing, mode, -1, -1, lineBgColor, lineGap, paragraphGap, link, (byte) -1, null));
				lineHeight = lineHeight > WordCanvas.styles[fontIndex].lineHeight ? lineHeight : WordCanvas.styles[fontIndex].lineHeight;
				// Skips the space at the cut. For example, "ab c" with breakIndex 3 gives cutIndex
				// 2, the span "ab" and remaining "c".
				cutIndex++;
			}
			
			// After a whole-run fit, cutIndex is length + 1, so the else branch keeps the line
			// open and moves curX past the text. A real cut starts a new line instead.
			if (cutIndex <= remaining.length()) {
				remaining = remaining.substring(cutIndex, remaining.length());
				curX = 0;
				lineGap = 0;
				// lineGap is zeroed before this sum, so the advance is lineHeight plus
				// paragraphGap, and paragraphGap is skipped while curY is 0. For example, curY 20,
				// lineHeight 14 and gap 4 give 38.
				curY += lineHeight + lineGap + (curY != 0 ? paragraphGap : 0);
				// A new line starts at the current font's height; images and larger fonts on it
				// can only raise it.
				lineHeight = WordCanvas.styles[fontIndex].lineHeight;
			}
			
			else {
				curX += WordCanvas.styles[fontIndex].measureWidth(lineText, letterSpacing);
				remaining = "";
				cutIndex = 0;
				breakIndex = 0;
			}
		}
		
		else {
			// If a space occurs within a full line width, the word fits on a fresh line. Only the
			// line is advanced here, and the caller retries the run.
			if (remaining.lastIndexOf(' ', WordCanvas.styles[fontIndex].breakIndex(remaining, letterSpacing, width, 0)) != -1) {
				curX = 0;
				lineGap = 0;
				curY += lineHeight + lineGap + (curY != 0 ? paragraphGap : 0);
				lineHeight = WordCanvas.styles[fontIndex].lineHeight;
				return;
			}
			
			// The word fits nowhere. If mid-line, a new line is started and the break is
			// recomputed at full width so the word is split there.
			if (curX != 0) {
				curX = 0;
				lineGap = 0;
				curY += lineHeight + lineGap + (curY != 0 ? paragraphGap : 0);
				lineHeight = WordCanvas.styles[fontIndex].lineHeight;
				
				breakIndex = WordCanvas.styles[fontIndex].breakIndex(remaining, letterSpacing, width - curX, 0);
			}
			
			lineText = remaining.substring(0, breakIndex);
			lines.addElement(new TextSpan(lineText, curX, curY, fontIndex, textBgColor, letterSpacing, mode, -1, -1, lineBgColor, lineGap, paragraphGap, link, (byte) -1, null));
			lineHeight = lineHeight > WordCanvas.styles[fontIndex].lineHeight ? lineHeight : WordCanvas.styles[fontIndex].lineHeight;
			remaining = remaining.substring(breakIndex, remaining.length());
			
			if (curX != 0) {
				curX = 0;
				lineGap = 0;
				curY += lineHeight + lineGap + (curY != 0 ? paragraphGap : 0);
				lineHeight = WordCanvas.styles[fontIndex].lineHeight;
			} else
				curX = WordCanvas.styles[fontIndex].measureWidth(lineText, 1);
		}
	}
	
	/**
	 * Parses s left to right, wraps text through flushLine and applies each tag, then sets
	 * totalHeight and aligns runs. Any exception, such as a bad number in a tag, ends the layout
	 * with the spans built so far.
	 */
	private void layoutText(String s, int maxWidth) {
		width = maxWidth;
		
		try {
			if (s == null || s.length() == 0) {
				totalHeight = 0;
				return;
			}
			
			tagStart = 0;
			
			tagEnd = 0;
			
			curX = 0;
			curY = 0;
			link = -1;
			fontIndex = 0;
			lineBgColor = null;
			textBgColor = null;
			
			letterSpacing = 1;
			lineGap = 0;
			paragraphGap = 0;
			
			lineHeight = WordCanvas.styles[fontIndex].lineHeight;
			mode = 0;
			
			// Tags are matched by their first three characters, and their order here gives the
			// switch case numbers.
			String[] tags = { "<_>", "<FV", "<BG", "<L>", "<C>", "<R>", "<UL", "<TG", "<SE", "<SU", "<IM", "<ST", "<LK", "<IN", "<BN", "<IP", "<CB" };
			
			while (tagStart != -1) {
				// The text before the next '<' is laid out in the current style.
				tagStart = s.indexOf('<', tagEnd);
				
				if (tagStart == -1)
					tagStart = s.length();
				
				if (tagEnd != tagStart) {
					remaining = s.substring(tagEnd, tagStart);
					
					while (remaining.length() != 0) {
						// The available width is what is left on the line, less lineHeight + 1
						// when a checkbox is pending. For example, maxWidth 200, curX 50 and
						// lineHeight 14 give 135.
						breakIndex = WordCanvas.styles[fontIndex].breakIndex(remaining, letterSpacing, maxWidth - curX - (pendingBox ? WordCanvas.styles[fontIndex].lineHeight + 1 : 0), 0);
						
						if (breakIndex != remaining.length())
							cutIndex = remaining.lastIndexOf(' ', breakIndex);
						else
							cutIndex = breakIndex;
						
						// Comparing the span count tells whether flushLine emitted a span or only
						// advanced the line.
						int spanCount = lines.size();
						flushLine();
						
						// The checkbox square is inserted before the line just emitted, and that
						// line and curX shift right by lineHeight + 1. When flushLine only started a
						// new line, the box waits for the text that follows on it.
						if (pendingBox && lines.size() > spanCount) {
							TextSpan span = (TextSpan) lines.elementAt(lines.size() - 1);
							int boxX = span.x;
							int boxY = span.y;
							span.x = boxX + WordCanvas.styles[span.fontIndex].lineHeight + 1;
							// Kind 4 is the checkbox; it is inserted just before the span it
							// precedes.
							lines.insertElementAt(new TextSpan(null, boxX, boxY, fontIndex, textBgColor, letterSpacing, mode, -1, -1, lineBgColor, lineGap, paragraphGap, link, (byte) 4, null), lines.size() - 1);
							pendingBox = false;
							
							curX += WordCanvas.styles[span.fontIndex].lineHeight + 1;
						}
					}
				}
				
				if (tagStart != s.length()) {
					// A tag without '>', or one shorter than three characters, throws and ends
					// the layout.
					tagEnd = s.indexOf('>', tagStart) + 1;
					String tagValue = s.substring(tagStart, tagEnd);
					
					int tagIndex = 0;
					
					// Reaching tags.length means the tag is unknown, and it is passed over with no
					// effect.
					while (tagIndex < tags.length && tags[tagIndex].compareTo(tagValue.substring(0, 3)) != 0)
						tagIndex++;
					
					if (tagIndex != tags.length) {
						switch (tagIndex) {
							// Line break.
							case 0:
								curX = 0;
								lineGap = 0;
								curY += lineHeight + lineGap + (curY != 0 ? paragraphGap : 0);
								lineHeight = WordCanvas.styles[fontIndex].lineHeight;
								break;
							
							case 1:
								// The digits between the prefix and '>' give the index; for
								// example, "<FV2>" selects styles[2].
								fontIndex = Integer.parseInt(tagValue.substring(3, tagValue.length() - 1));
								break;
							
							case 2:
								// Exactly ten characters, e.g. "<BGff0000>", sets textBgColor from
								// six hex digits; any other length clears it.
								if (tagValue.length() == 10)
									textBgColor = new Integer(Integer.parseInt(tagValue.substring(3, 9), 16));
								else
									textBgColor = null;
								break;
							
							case 3:
								// Left alignment starts a new line only when leaving centred or
								// right alignment, so those runs keep their own line.
								if (mode != 0) {
									curX = 0;
									lineGap = 0;
									curY += lineHeight + lineGap + (curY != 0 ? paragraphGap : 0);
									lineHeight = WordCanvas.styles[fontIndex].lineHeight;
								}
								mode = 0;
								
								break;
							
							case 4:
								// Centred alignment breaks the line only when coming from right
								// alignment, and right alignment breaks only when coming from
								// centred.
								if (mode == 2) {
									curX = 0;
									lineGap = 0;
									curY += lineHeight + lineGap + (curY != 0 ? paragraphGap : 0);
									lineHeight = WordCanvas.styles[fontIndex].lineHeight;
								}
								mode = 1;
								break;
							
							case 5:
								if (mode == 1) {
									curX = 0;
									lineGap = 0;
									curY += lineHeight + lineGap + (curY != 0 ? paragraphGap : 0);
									lineHeight = WordCanvas.styles[fontIndex].lineHeight;
								}
								mode = 2;
								break;
							
							case 7:
								// Sets lineBgColor in the same way as the text colour tag; draw
								// fills whole line bands with it.
								if (tagValue.length() == 10)
									lineBgColor = new Integer(Integer.parseInt(tagValue.substring(3, 9), 16));
								else
									lineBgColor = null;
								break;
							
							case 8:
								lineGap = Integer.parseInt(tagValue.substring(3, tagValue.length() - 1));
								break;
							
							case 9:
								paragraphGap = Integer.parseInt(tagValue.substring(3, tagValue.length() - 1));
								break;
							
							case 10:
								// iconRects[i][2] and [3] are the cell's width and height; the line
								// wraps first if the image would pass maxWidth.
								int imageIndex = Integer.parseInt(tagValue.substring(3, tagValue.length() - 1));
								if (curX + WordCanvas.iconRects[imageIndex][2] > maxWidth)
									flushLine();
								// The image raises the line height so that the next line clears
								// it.
								lineHeight = lineHeight > WordCanvas.iconRects[imageIndex][3] ? lineHeight : WordCanvas.iconRects[imageIndex][3];
								// Image spans carry imageIndex in the font slot with kind 1, and
								// draw reads iconRects with it.
								lines.addElement(new TextSpan(null, curX, curY, imageIndex, textBgColor, letterSpacing, mode, -1, -1, lineBgColor, lineGap, paragraphGap, link, (byte) 1, null));
								curX += WordCanvas.iconRects[imageIndex][2];
								break;
							
							case 11:
								// Adds a raw vertical offset in pixels and leaves curX as it is.
								curY += Integer.parseInt(tagValue.substring(3, tagValue.length() - 1));
								break;
							
							case 12:
								// A bare "<LK>" (length 4) clears the link; otherwise the number
								// inside sets it.
								if (tagValue.length() != 4)
									link = Integer.parseInt(tagValue.substring(3, tagValue.length() - 1));
								else
									link = -1;
								break;
							
							case 13:
								// The three digits after the prefix are a percentage of maxWidth;
								// for example, "<IN050>" at width 200 gives 100. The field's text
								// is the inputValues entry indexed by the current link's item
								// value.
								int itemWidth = Integer.parseInt(tagValue.substring(3, 6)) * maxWidth / 100;
								lines.addElement(new TextSpan(WordCanvas.inputValues[((Integer) WordCanvas.getItem(link).value).intValue()], curX, curY, fontIndex, textBgColor, letterSpacing, mode, -1, -1, lineBgColor, lineGap, paragraphGap, link, (byte) 2, new int[] { itemWidth, 0 }));
								break;
							
							case 14:
								// The width starts from the same percentage; for example,
								// "<BN030OK>" at width 200 gives 60 with label "OK". It is widened
								// to the label width plus 4 when the label is wider.
								itemWidth = Integer.parseInt(tagValue.substring(3, 6)) * maxWidth / 100;
								String buttonText = tagValue.substring(6, tagValue.length() - 1);
								if (WordCanvas.styles[fontIndex].measureWidth(buttonText, 1) + 4 > itemWidth)
									itemWidth = WordCanvas.styles[fontIndex].measureWidth(buttonText, 1) + 4;
								// Buttons always use styles[6] and kind 3.
								lines.addElement(new TextSpan(buttonText, curX, curY, 6, textBgColor, letterSpacing, mode, -1, -1, lineBgColor, lineGap, paragraphGap, link, (byte) 3, new int[] { itemWidth, 0 }));
								break;
							
							case 15:
								itemWidth = Integer.parseInt(tagValue.substring(3, 6)) * maxWidth / 100;
								// Same as an input field, but payload flag 1 makes draw mask the
								// text with asterisks.
								lines.addElement(new TextSpan(WordCanvas.inputValues[((Integer) WordCanvas.getItem(link).value).intValue()], curX, curY, fontIndex, textBgColor, letterSpacing, mode, -1, -1, lineBgColor, lineGap, paragraphGap, link, (byte) 2, new int[] { itemWidth, 1 }));
								break;
							
							case 16:
								// Only the flag is set here; the box is added alongside the next
								// emitted text span.
								pendingBox = true;
								break;
						}
					}
					
					if (tagStart > s.length())
						tagStart = -1;
				} else
					tagStart = -1;
			}
			
			// The last line's y plus one line of the final font and both gaps. For example, curY
			// 40, lineHeight 14 and gaps 2 and 4 give 60.
			totalHeight = curY + WordCanvas.styles[fontIndex].lineHeight + lineGap + paragraphGap;
			
			int runMode = 0;
			int runFirst = 0;
			
			int lineY = 0;
			int runX = 0;
			int runWidth = 0;
			TextSpan span;
			
			// shift centred and right-aligned runs by the free space left on their line
			for (int i = 0; i < lines.size(); i++) {
				span = (TextSpan) lines.elementAt(i);
				// Runs are grouped by y and mode; a finished run with mode 1 or 2
				// is shifted.
				if (lineY != span.y) {
					// A change of line ends the current run; only centred or right runs are
					// shifted.
					if (runMode != 0) {
						runWidth = 0;
						for (int j = runFirst; j < i; j++)
							runWidth += ((TextSpan) lines.elementAt(j)).getWidth();
						
						int offset;
						
						if (runMode == 1) {
							// A centred run gets half the free space: maxWidth 200, runX 0 and
							// runWidth 120 give 40. A right-aligned run gets the full 80.
							offset = (maxWidth - runX - runWidth) / 2;
							System.out.println(new StringBuffer().append(maxWidth).append("  ").append(runX).append("  ").append(runWidth).toString());
						} else
							offset = maxWidth - runX - runWidth;
						
						for (int j = runFirst; j < i; j++)
							((TextSpan) lines.elementAt(j)).x += offset;
						
						runMode = span.mode;
					}
					
					runX = span.x;
					lineY = span.y;
					runFirst = i;
				}
				
				// A mode change starts a new run at this span, with runX taken from the span's x.
				if (runMode != span.mode) {
					runMode = span.mode;
					runX = span.x;
					
					runFirst = i;
				}
			}
			
			// The last run has no following line to trigger its shift, so it is shifted here.
			if (runMode != 0) {
				runWidth = 0;
				for (int j = runFirst; j < lines.size(); j++) {
					runWidth += ((TextSpan) lines.elementAt(j)).getWidth();
				}
				int x;
				
				if (runMode == 1)
					x = (maxWidth - runX - runWidth) / 2;
				else {
					x = maxWidth - runX - runWidth;
				}
				
				for (int j = runFirst; j < lines.size(); j++)
					((TextSpan) lines.elementAt(j)).x += x;
			}
			return;
		}
		
		catch (Exception e) {
			return;
		}
	}
	
	/**
	 * Paints in two passes so the line background bands sit under every span. The first pass draws
	 * lineBgColor bands for text spans, and the second draws each span by kind. scrollY is
	 * subtracted from every span's y.
	 */
	public final void draw(int x, int y, int scrollY, int width, int height, Graphics g) {
		try {
			if (lines.size() == 0)
				return;
			
			int last = lines.size() - 1;
			
			for (int i = 0; i <= last; i++) {
				TextSpan span = (TextSpan) lines.elementAt(i);
				if (span.kind == -1) {
					// A band reaches down to the next span's y, or to totalHeight for the last
					// span, plus this span's gaps.
					int nextY = i + 1 <= last ? ((TextSpan) lines.elementAt(i + 1)).y : totalHeight;
					int mappedY = span.y + y - scrollY;
					int mappedBottom = nextY + span.lineGap + span.paragraphGap + y - scrollY;
					
					if (mappedY < WordCanvas.screenHeight && mappedBottom > 0) {
						Integer bg = span.lineBgColor;
						// Spans on the same line share a y, so only the last span on each line
						// fills the band, across the full width.
						if (nextY != span.y && bg != null) {
							g.setColor(bg);
							g.fillRect(x, span.y + y - scrollY, width, nextY - span.y + span.lineGap + span.paragraphGap);
						}
					}
				}
			}
			
			for (int i = 0; i <= last; i++) {
				TextSpan span = (TextSpan) lines.elementAt(i);
				int drawY = span.y + y - scrollY;
				
				switch (span.kind) {
					case -1: {
						int mappedY = drawY;
						// The span is drawn if any part of its line height is on screen.
						int mappedBottom = mappedY + WordCanvas.styles[span.fontIndex].lineHeight;
						
						if (mappedY < WordCanvas.screenHeight && mappedBottom > 0) {
							WordCanvas.styles[span.fontIndex].drawText(false, span.text, span.x + x, span.y + y - scrollY, span.letterSpacing, span.textBgColor, span.lineGap, span.paragraphGap, g);
						}
						
						if (span.link != -1) {
							// Focused link text gets the double grey frame from drawFocus.
							if (span.link == WordCanvas.selectedIndex)
								drawFocus(span.x + x, span.y + y - scrollY, span.getWidth(), span.getHeight(), g);
							
						}
						break;
					}
					case 4:
						// The checkbox colour follows focus like link text, using the highlight
						// colour when focused.
						if (span.link != -1) {
							if (span.link == WordCanvas.selectedIndex)
								g.setColor(WordCanvas.styles[span.fontIndex].highlightColor);
							else
								g.setColor(WordCanvas.styles[span.fontIndex].plainColor);
						} else {
							g.setColor(WordCanvas.styles[span.fontIndex].plainColor);
						}
						
						// span.link indexes WordCanvas.page.listeners; its flag picks a filled or
						// an outlined box. A box outside any link is outlined.
						if (span.link != -1 && ((FlaggedValue) ((RectGroup) WordCanvas.page.listeners.elementAt(span.link)).value).flag) {
							g.fillRect(span.x + x + 1, drawY + 1, span.getWidth() - 2, span.getHeight() - 2);
						} else {
							g.drawRect(span.x + x + 1, drawY + 1, span.getWidth() - 2, span.getHeight() - 2);
						}
						
						break;
					
					// Input field: a rounded box one pixel beyond the line at top and bottom; a
					// focused field is filled and framed.
					case 2: {
						g.setColor(0x8080ff);
						int boxWidth = ((int[]) span.payload)[0];
						
						if (span.link != -1) {
							if (span.link == WordCanvas.selectedIndex) {
								g.fillRoundRect(span.x + x, drawY - 1, boxWidth, WordCanvas.styles[span.fontIndex].lineHeight + 2, RoundedBox.cornerRadius, RoundedBox.cornerRadius);
								drawFocus(span.x + x, drawY - 1, boxWidth, WordCanvas.styles[span.fontIndex].lineHeight + 2, g);
							} else
								g.drawRoundRect(span.x + x, drawY - 1, boxWidth, WordCanvas.styles[span.fontIndex].lineHeight + 2, RoundedBox.cornerRadius, RoundedBox.cornerRadius);
						} else {
							g.drawRoundRect(span.x + x, drawY - 1, boxWidth, WordCanvas.styles[span.fontIndex].lineHeight + 2, RoundedBox.cornerRadius, RoundedBox.cornerRadius);
						}
						
						// Leaves two pixels of padding on each side for the text.
						boxWidth -= 4;
						
						if (span.text != null) {
							String itemText = span.text;
							
							// Payload flag 1 shows one asterisk per character.
							if (((int[]) span.payload)[1] == 1) {
								itemText = "";
								for (int j = 0; j < span.text.length(); j++)
									itemText = new StringBuffer().append(itemText).append("*").toString();
							}
							
							if (WordCanvas.styles[span.fontIndex].measureWidth(itemText, 1) > boxWidth) {
								// Text that is too wide is cut where it plus "..." fits. For
								// example, a box of 60 with "..." 9 wide keeps what fits in 51.
								int trimmedEnd = WordCanvas.styles[span.fontIndex].breakIndex(itemText, 1, boxWidth - WordCanvas.styles[span.fontIndex].measureWidth("...", 1), 0);
								
								itemText = new StringBuffer().append(itemText.substring(0, trimmedEnd)).append("...").toString();
							}
							
							WordCanvas.styles[span.fontIndex].drawText(false, itemText, span.x + x + 2, span.y + y - scrollY, span.letterSpacing, null, span.lineGap, span.paragraphGap, g);
						}
						break;
					}
					
					case 1:
						// Clips to the icon's cell and shifts the image by the cell's origin so
						// only that cell shows. The clip is then reset to the full screen.
						g.setClip(span.x + x, drawY, WordCanvas.iconRects[span.fontIndex][2], WordCanvas.iconRects[span.fontIndex][3]);
						g.drawImage(WordCanvas.iconImage, span.x + x - WordCanvas.iconRects[span.fontIndex][0], drawY - WordCanvas.iconRects[span.fontIndex][1], 0);
						g.setClip(0, 0, WordCanvas.screenWidth, WordCanvas.screenHeight);
						
						if (span.link != -1 && span.link == WordCanvas.selectedIndex)
							drawFocus(span.x + x, drawY, WordCanvas.iconRects[span.fontIndex][2], WordCanvas.iconRects[span.fontIndex][3], g);
						break;
					
					case 3:
						g.setColor(0x8080ff);
						g.fillRoundRect(span.x + x, drawY - 1, ((int[]) span.payload)[0], span.getHeight() + 2, RoundedBox.cornerRadius, RoundedBox.cornerRadius);
						
						if (span.link != -1 && span.link == WordCanvas.selectedIndex) {
							drawFocus(span.x + x, drawY - 1, ((int[]) span.payload)[0], span.getHeight() + 2, g);
						}
						
						if (span.text != null) {
							// The label is centred with (buttonWidth - labelWidth) / 2; for
							// example, 60 and 20 give 20.
							WordCanvas.styles[span.fontIndex].drawText(false, span.text, span.x + x + (((int[]) span.payload)[0] - WordCanvas.styles[span.fontIndex].measureWidth(span.text, 1)) / 2, span.y + y - scrollY, span.letterSpacing, null, span.lineGap, span.paragraphGap, g);
						}
						break;
				}
				
			}
			
			return;
		}
		
		catch (Exception e) {
			return;
		}
	}
	
	/**
	 * Two nested one-pixel grey rectangles form a two-pixel focus frame.
	 */
	private static void drawFocus(int x, int y, int width, int height, Graphics g) {
		g.setColor(0x808080);
		g.drawRect(x, y, width, height);
		g.drawRect(x + 1, y + 1, width - 2, height - 2);
	}
}
