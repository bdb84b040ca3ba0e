// Stand-in for the JBCL PaneConstraints (name, splitComponentName, position, proportion).
package com.borland.jbcl.layout;

public class PaneConstraints implements java.io.Serializable {
    public String name, splitComponentName, position;
    public float proportion;

    public PaneConstraints(String name, String splitComponentName, String position, float proportion) {
        this.name = name;
        this.splitComponentName = splitComponentName;
        this.position = position;
        this.proportion = proportion;
    }
}
