import java.util.Vector;

/**
 * Parses a small XML subset into a tree when constructed, then searches that tree by tag name. The
 * constructor scans the given content for child elements. For each one it reads the tag name, the
 * attributes and the text up to the matching closing tag, and builds a child XmlNode from that
 * text, which parses it in turn. Content without markup is kept as a String. Otherwise content
 * becomes a Vector of child nodes and hasChildren is true, and any text between child elements is
 * dropped. findByName and findAllByName walk the tree depth first, checking a node before its
 * children.
 */
public final class XmlNode {
    public Vector attributes = new Vector();
    public Object content;
    public boolean hasChildren;
    public String tag;
    /**
     * A tag name ends at a space, a slash or a '>'.
     */
    public static char[] delimiters = {' ', '/', '>'};

    public XmlNode(String tag, Vector attributes, String content) {
        this.tag = tag;
        this.attributes = attributes;
        // A self-closing element gets null content and hasChildren false.
        if (content == null) {
            return;
        }
        // Content counts as markup only if it has both '<' and '>', so "a < b" stays as text.
        if (hasNoTags(content)) {
            this.hasChildren = false;
            this.content = content;
            return;
        }
        int i = 0;
        while (i < content.length()) {
            // Once no further '<' is found, any trailing text is ignored.
            int tagOpen = indexOfAny(content, i, new char[]{'<'});
            if (tagOpen == -1) {
                return;
            }
            int nameStart = tagOpen + 1;
            int nameEnd = indexOfAny(content, nameStart, delimiters);
            String childTag = content.substring(nameStart, nameEnd);
            // For <w id="3"/>, nameEnd is 2 and tagClose is 10, so the attribute text is `
            // id="3"/`. The char at 9 is '/', so the element is self-closing.
            int tagClose = skipTag(content, nameEnd);
            Vector childAttributes = parseAttributes(content.substring(nameEnd, tagClose));
            int contentStart = tagClose + 1;
            if (content.charAt(contentStart - 2) == '/') {
                i = contentStart;
                addChild(childTag, childAttributes, null);
            } else {
                String endTag = new StringBuffer().append("</").append(childTag).append(">").toString();
                int contentEnd = indexOfAnyString(content, contentStart, new String[]{endTag});
                // Each nested opening tag of the same name moves the end past one more closing tag.
                for (int open = content.indexOf("<" + childTag, contentStart); open != -1 && open < contentEnd; open = content.indexOf("<" + childTag, open + 1)) {
                    // A match counts only if the name ends right after it, so <wordlist is not
                    // taken for <word. It must also not be self-closing. For <a><a>x</a></a>, this
                    // moves contentEnd to the outer </a>.
                    if (indexOfAny(content, open + 1, delimiters) == open + 1 + childTag.length() && content.charAt(skipTag(content, open) - 1) != '/') {
                        contentEnd = indexOfAnyString(content, contentEnd + 1, new String[]{endTag});
                    }
                }
                // Without its closing tag, the element runs to the end of the content.
                if (contentEnd == -1) {
                    contentEnd = content.length();
                }
                String childContent = content.substring(contentStart, contentEnd);
                // Skips past "</", the name and ">", which is the name's length plus 3. For "post"
                // that is 7.
                i = contentEnd + childTag.length() + 3;
                addChild(childTag, childAttributes, childContent);
            }
        }
    }

    /**
     * The first child turns content from null into a Vector.
     */
    private void addChild(String tag, Vector attributes, String content) {
        this.hasChildren = true;
        if (this.content == null) {
            this.content = new Vector();
        }
        ((Vector) this.content).addElement(new XmlNode(tag, attributes, content));
    }

    private static boolean hasNoTags(String xml) {
        return xml.indexOf('<') == -1 || xml.indexOf('>') == -1;
    }

    // Advances to the tag's closing '>', skipping quoted attribute values.
    private static int skipTag(String st, int start) {
        int i = start;
        while (st.charAt(i) != '>') {
            if (st.charAt(i) == '\"') {
                i++;
                while (st.charAt(i) != '\"') {
                    i++;
                }
            }
            i++;
        }
        return i;
    }

    private static int indexOfAny(String text, int offset, char[] terminals) {
        int i = offset;
        while (i < text.length()) {
            for (char c : terminals) {
                if (text.charAt(i) == c) {
                    return i;
                }
            }
            i++;
        }
        return -1;
    }

    /**
     * Returns the position of the first terminal in array order that occurs at all, not the
     * earliest position among them. Every caller here passes a single terminal.
     */
    private static int indexOfAnyString(String text, int offset, String[] terminals) {
        for (String terminal : terminals) {
            if (text.indexOf(terminal, offset) != -1) {
                return text.indexOf(terminal, offset);
            }
        }
        return -1;
    }

    /**
     * Values must be in double quotes, and a stray '/' is skipped. Returns null instead of an
     * empty Vector when there are no attributes, and getAttribute accepts that null.
     */
    private Vector parseAttributes(String text) {
        if (text == null) {
            return null;
        }
        int offset = 0;
        Vector result = new Vector();
        while (offset < text.length()) {
            while (offset < text.length() && text.charAt(offset) == ' ') {
                offset++;
            }
            if (offset < text.length() && text.charAt(offset) != '/') {
                int keyEnd = indexOfAny(text, offset, new char[]{'='});
                int valBegin = indexOfAny(text, keyEnd, new char[]{'"'}) + 1;
                int valEnd = indexOfAny(text, valBegin, new char[]{'"'});
                result.addElement(new String[]{text.substring(offset, keyEnd), text.substring(valBegin, valEnd)});
                offset = valEnd + 1;
            } else {
                offset++;
            }
        }
        if (result.size() == 0) {
            return null;
        }
        return result;
    }

    /**
     * Returns text only when the first node found is a leaf. It returns null when no node matches,
     * when that node has children, or when it was self-closing.
     */
    public final String getTextByName(String name) {
        XmlNode node = findByName(name);
        if (node != null && !node.hasChildren) {
            return (String) node.content;
        }
        return null;
    }

    /**
     * Searches depth first and returns the first node whose tag equals the name, starting with
     * this node.
     */
    public final XmlNode findByName(String name) {
        XmlNode xn;
        if (this.tag != null && this.tag.compareTo(name) == 0) {
            return this;
        }
        if (this.hasChildren) {
            for (int i = 0; i < ((Vector) this.content).size(); i++) {
                XmlNode elm = (XmlNode) ((Vector) this.content).elementAt(i);
                if ((xn = elm.findByName(name)) != null) {
                    return xn;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the value of the first pair whose name matches, or null when there are no
     * attributes.
     */
    public final String getAttribute(String name) {
        if (this.attributes == null) {
            return null;
        }
        for (int i = 0; i < this.attributes.size(); i++) {
            String[] str = (String[]) this.attributes.elementAt(i);
            if (str[0].compareTo(name) == 0) {
                return str[1];
            }
        }
        return null;
    }

    /**
     * The result includes this node when its own tag matches, and lists matches in document order.
     * It is empty, never null, when nothing matches.
     */
    public final Vector findAllByName(String name) {
        Vector xv = new Vector();
        collectByName(name, xv);
        return xv;
    }

    private void collectByName(String name, Vector collector) {
        if (this.tag != null && this.tag.compareTo(name) == 0) {
            collector.addElement(this);
        }
        if (this.hasChildren) {
            for (int i = 0; i < ((Vector) this.content).size(); i++) {
                XmlNode elm = (XmlNode) ((Vector) this.content).elementAt(i);
                elm.collectByName(name, collector);
            }
        }
    }
}
