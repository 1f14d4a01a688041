package com.ralvalix.jkezt.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a server reply such as {@code <success code="200"><info id="7" loginno="1001"/></success>}.
 * Elements named in the tag names become {@link XmlElement} items holding the attributes named at
 * construction; the text of elements named in the key names becomes the extras.
 */
public final class XmlParser {

    private final String[] attrNames;
    private String[] tagNames;
    private String rootTag;
    private String[] keyNames;
    private final List<XmlElement> items = new ArrayList<XmlElement>();
    private final List<String> extras = new ArrayList<String>();

    public XmlParser(String[] attrNames) {
        this.attrNames = attrNames == null ? new String[0] : attrNames;
    }

    public void setTagNames(String[] tagNames) {
        this.tagNames = tagNames;
    }

    public void setRootTag(String rootTag) {
        this.rootTag = rootTag;
    }

    public void setKeyNames(String[] keyNames) {
        this.keyNames = keyNames;
    }

    /** Returns the root's "code" attribute; null when the root is not the root tag or has no code. */
    public String parse(String xml) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        String code = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (parser.getDepth() == 1) {
                if (rootTag != null && !rootTag.equals(name))
                    return null;
                code = parser.getAttributeValue(null, "code");
            } else if (tagNames != null && Arrays.asList(tagNames).contains(name)) {
                XmlElement element = new XmlElement();
                for (String attr : attrNames)
                    if (parser.getAttributeValue(null, attr) != null)
                        element.attributes.put(attr, parser.getAttributeValue(null, attr));
                items.add(element);
            } else if (keyNames != null && Arrays.asList(keyNames).contains(name)) {
                extras.add(parser.nextText());
            }
        }
        return code;
    }

    public List getItems() {
        return items;
    }

    public List getExtras() {
        return extras;
    }
}
