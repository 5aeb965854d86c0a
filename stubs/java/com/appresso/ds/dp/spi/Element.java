// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): an element of a tree XML Schema.
package com.appresso.ds.dp.spi;

import java.util.ArrayList;
import java.util.List;

public class Element {

    private final String name;
    private final List<Element> children = new ArrayList<Element>();
    private String displayName;

    public Element(String name) {
        this.name = name;
    }

    public void addChild(Element child) {
        children.add(child);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<Element> getChildren() {
        return children;
    }
}
