/*
 * Carries what the XML parser should look for in a reply: a root tag, tag names, attribute names
 * and key names, which ConnectUtils.parseResponse hands to XmlParser before parsing. The setters
 * keep the array passed in, not a copy, so later changes to that array show through the getters.
 */
package com.ralvalix.jkezt.model;

public final class XmlParams {

    private String[] tagNames;
    private String[] attrNames;
    private String rootTag;
    private String[] keyNames;

    public final void setRootTag(String rootTag) {
        this.rootTag = rootTag;
    }

    public final void setTagNames(String[] tagNames) {
        this.tagNames = tagNames;
    }

    public final String[] getTagNames() {
        return this.tagNames;
    }

    public final void setAttrNames(String[] attrNames) {
        this.attrNames = attrNames;
    }

    public final String[] getAttrNames() {
        return this.attrNames;
    }

    public final String getRootTag() {
        return this.rootTag;
    }

    public final String[] getKeyNames() {
        return this.keyNames;
    }
}
