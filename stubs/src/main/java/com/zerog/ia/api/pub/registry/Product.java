/*
 * Stand-in for the installer's custom code interface (com.zerog.ia.api.pub), which belongs to the
 * installer program that loads custom code and is not part of this code. Only the members the
 * custom code here calls, doing their work for real.
 */
package com.zerog.ia.api.pub.registry;

/** A registered product: its unique id, version and install location. */
public class Product {
    final String uniqueID;
    final String version;
    private final String location;

    Product(String uniqueID, String version, String location) {
        this.uniqueID = uniqueID;
        this.version = version;
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
