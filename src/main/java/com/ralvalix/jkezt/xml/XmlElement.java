package com.ralvalix.jkezt.xml;

import java.util.HashMap;
import java.util.Map;

/**
 * One element of a reply, with the attributes the XmlParser was asked to keep.
 */
public final class XmlElement {

    final Map<String, String> attributes = new HashMap<String, String>();

    /** The attribute's value, or null when the element does not carry it. */
    public String getAttribute(String name) {
        return attributes.get(name);
    }
}
