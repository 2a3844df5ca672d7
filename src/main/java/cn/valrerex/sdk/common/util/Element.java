/*
 * Represents a simple tagged text tree in which each node has a tag, a text value and a list of
 * child nodes. find does a depth-first, case-insensitive search starting with the node itself, and
 * get and set build on it to read or update a tag's text anywhere in the subtree. Null inputs are
 * ignored, so tag and text always hold a string, at least an empty one.
 */
package cn.valrerex.sdk.common.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Element {

    private String mTag;
    private String mText;
    private List<Element> mChildren;

    public Element(String tag) {
        mTag = "";
        mText = "";
        mChildren = new ArrayList<Element>();
        if (tag != null) {
            mTag = tag;
        }
    }

    /**
     * Tag and text are set only when both are non-null. If either is null, both stay empty; for
     * example, new Element("a", null) gets tag "".
     */
    public Element(String tag, String text) {
        mTag = "";
        mText = "";
        mChildren = new ArrayList<Element>();
        if (tag != null && text != null) {
            mTag = tag;
            mText = text;
        }
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        if (tag != null) {
            mTag = tag;
        }
    }

    /**
     * Pre-order search: this node is checked first, then each child's subtree in list order, and
     * the first match wins. A null tag never matches, because equalsIgnoreCase(null) is false, so
     * the result is null.
     */
    public Element find(String tag) {
        if (this.mTag.equalsIgnoreCase(tag)) {
            return this;
        }
        if (this.mChildren == null || this.mChildren.isEmpty()) {
            return null;
        }
        for (Iterator<Element> iterator = this.mChildren.iterator(); iterator.hasNext(); ) {
            Element element = iterator.next();
            Element found = element.find(tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns "" both for a missing tag and for a tag with empty text, so callers cannot tell
     * those two cases apart.
     */
    public String get(String tag) {
        Element element = find(tag);
        return element != null ? element.getText() : "";
    }

    /**
     * Updates the first matching node anywhere below, including this node. Otherwise it appends a
     * new direct child. With a null text and no match, the new child gets an empty tag and empty
     * text.
     */
    public void set(String tag, String text) {
        Element element = find(tag);
        if (element == null) {
            this.mChildren.add(new Element(tag, text));
        } else {
            element.setText(text);
        }
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        if (text != null) {
            mText = text;
        }
    }

    /**
     * Returns the live list, so changes made by callers change the tree itself.
     */
    public List<Element> getChildren() {
        return mChildren;
    }

    public boolean isLeaf() {
        if ((this.mChildren == null) || (this.mChildren.size() == 0)) {
            return true;
        }
        return false;
    }


}
