/*
 * Holds a launcher property's name, value and comment, fixed when it is built, plus an installer
 * link and a reference name that can be changed. nameEquals compares two properties by name alone.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;

/** One property of a launcher's .lax file: its name, value and comment. */
public class PropertyData {
    private final String propertyName;
    private final String propertyValue;
    private final String propertyComment;
    private Installer installer;
    private String referenceName;

    public PropertyData(String name, String value, String comment, Installer installer) {
        this.propertyName = name;
        this.propertyValue = value;
        this.propertyComment = comment;
        this.installer = installer;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public String getPropertyComment() {
        return propertyComment;
    }

    public void setInstaller(Installer installer) {
        this.installer = installer;
    }

    /** The name under which a designer refers to this property. */
    public void setReferenceName(String referenceName) {
        this.referenceName = referenceName;
    }

    public boolean nameEquals(PropertyData other) {
        // Compares names only and is case-sensitive, ignoring value and comment; a null argument
        // gives false.
        return other != null && propertyName.equals(other.propertyName);
    }
}
