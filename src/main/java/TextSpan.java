/**
 * Holds one laid-out piece of a line: a run of text, an icon cell or a sized box, with its
 * position, style index, colours, spacing and link. kind chooses how getWidth and getHeight size
 * it. -1 measures text in the style at fontIndex. 1 reads the icon rectangle's width and height. 2
 * and 3 take their width from the first int in payload. 4 gives a square of lineHeight minus 2.
 */
public final class TextSpan {
    public int lineGap;
    public Object payload;
    public int mode;
    public int x;
    public int y;
    // an image span holds its cell's index in WordCanvas.iconRects here
    public int fontIndex;
    public byte kind;
    public int link;
    public Integer textBgColor;
    public Integer lineBgColor;
    public int paragraphGap;
    public String text;
    public int letterSpacing;

    public TextSpan(String text, int x, int y, int fontIndex, Integer textBgColor, int letterSpacing, int mode, int ix2, int dc, Integer lineBgColor, int lineGap, int paragraphGap, int link, byte kind, Object payload) {
        this.link = -1;
        this.kind = -1;
        this.x = x;
        this.y = y;
        this.fontIndex = fontIndex;
        this.textBgColor = textBgColor;
        this.letterSpacing = letterSpacing;
        this.text = text;
        this.mode = mode;
        this.lineBgColor = lineBgColor;
        this.lineGap = lineGap;
        this.paragraphGap = paragraphGap;
        this.link = link;
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Any exception, such as an index out of range or a payload that is not an int array, gives a
     * width of 0. Kind 0 and any unlisted kind also give 0.
     */
    public final int getWidth() {
        int result = 0;
        try {
            switch (this.kind) {
                case -1:
                    result = WordCanvas.styles[this.fontIndex].measureWidth(this.text, this.letterSpacing);
                    break;
                case 0:
                default:
                    return 0;
                case 1:
                    result = WordCanvas.iconRects[this.fontIndex][2];
                    break;
                case 2:
                case 3:
                    result = ((int[]) this.payload)[0];
                    break;
                case 4:
                    // With a lineHeight of 16 this gives 14, and getHeight also gives 14, so the
                    // span is a 14 by 14 square.
                    result = WordCanvas.styles[this.fontIndex].lineHeight - 2;
                    break;
            }
            return result;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Text spans and kinds 2 and 3 get 2 pixels more than the style's lineHeight, so a lineHeight
     * of 16 gives 18. Failures and unlisted kinds give 0.
     */
    public final int getHeight() {
        try {
            switch (this.kind) {
                case -1:
                    return WordCanvas.styles[this.fontIndex].lineHeight + 2;
                case 1:
                    return WordCanvas.iconRects[this.fontIndex][3];
                case 2:
                case 3:
                    return WordCanvas.styles[this.fontIndex].lineHeight + 2;
                case 4:
                    return WordCanvas.styles[this.fontIndex].lineHeight - 2;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
