public final class TextSpan {
    public int count;
    public Object extra;
    public int extsize;
    public int ix;
    public int jx;
    public int jy;
    public byte kind;
    public int lineno;
    public Integer maybeleft;
    public Integer mayberight;
    public int menudepth;
    public String span;
    public int xc;

    public TextSpan(String span, int ix, int jx, int jy, Integer maybeleft, int xc, int yc, int ix2, int dc, Integer mayberight, int count, int menudepth, int lineno, byte kind, Object extra) {
        this.lineno = -1;
        this.kind = -1;
        this.ix = ix;
        this.jx = jx;
        this.jy = jy;
        this.maybeleft = maybeleft;
        this.xc = xc;
        this.span = span;
        this.extsize = yc;
        this.mayberight = mayberight;
        this.count = count;
        this.menudepth = menudepth;
        this.lineno = lineno;
        this.kind = kind;
        this.extra = extra;
    }

    public final int getStart() {
        int result = 0;
        try {
            switch (this.kind) {
                case -1:
                    int w = WordCanvas.styles[this.jy].width(this.span, this.xc);
                    result = w;
                    break;
                case 0:
                default:
                    return 0;
                case 1:
                    result = WordCanvas.rects[this.jy][2];
                    break;
                case 2:
                case 3:
                    result = ((int[]) this.extra)[0];
                    break;
                case 4:
                    result = WordCanvas.styles[this.jy].size - 2;
                    break;
            }
            return result;
        } catch (Exception e) {
            return 0;
        }
    }

    public final int getEnd() {
        try {
            switch (this.kind) {
                case -1:
                    return 0 + WordCanvas.styles[this.jy].size + 2;
                case 1:
                    return 0 + WordCanvas.rects[this.jy][3];
                case 2:
                case 3:
                    return 0 + WordCanvas.styles[this.jy].size + 2;
                case 4:
                    return 0 + (WordCanvas.styles[this.jy].size - 2);
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
