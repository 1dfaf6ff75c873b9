public final class TextSpan {
    public int count;
    public Object payload;
    public int extent;
    public int start;
    public int end;
    public int ruleIndex;
    public byte kind;
    public int level;
    public Integer startBound;
    public Integer endBound;
    public int depth;
    public String token;
    public int matchIndex;

    public TextSpan(String token, int start, int end, int ruleIndex, Integer startBound, int matchIndex, int extent, int ix2, int dc, Integer endBound, int count, int depth, int level, byte kind, Object payload) {
        this.level = -1;
        this.kind = -1;
        this.start = start;
        this.end = end;
        this.ruleIndex = ruleIndex;
        this.startBound = startBound;
        this.matchIndex = matchIndex;
        this.token = token;
        this.extent = extent;
        this.endBound = endBound;
        this.count = count;
        this.depth = depth;
        this.level = level;
        this.kind = kind;
        this.payload = payload;
    }

    public final int getStart() {
        int result = 0;
        try {
            switch (this.kind) {
                case -1:
                    int w = WordCanvas.styles[this.ruleIndex].measureWidth(this.token, this.matchIndex);
                    result = w;
                    break;
                case 0:
                default:
                    return 0;
                case 1:
                    result = WordCanvas.rects[this.ruleIndex][2];
                    break;
                case 2:
                case 3:
                    result = ((int[]) this.payload)[0];
                    break;
                case 4:
                    result = WordCanvas.styles[this.ruleIndex].lineHeight - 2;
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
                    return 0 + WordCanvas.styles[this.ruleIndex].lineHeight + 2;
                case 1:
                    return 0 + WordCanvas.rects[this.ruleIndex][3];
                case 2:
                case 3:
                    return 0 + WordCanvas.styles[this.ruleIndex].lineHeight + 2;
                case 4:
                    return 0 + (WordCanvas.styles[this.ruleIndex].lineHeight - 2);
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
