/*
 * Stand-in for the installer's custom code interface (com.zerog.ia.api.pub), which belongs to the
 * installer program that loads custom code and is not part of this code. Only the members the
 * custom code here calls, doing their work for real.
 */
package com.zerog.ia.api.pub.registry;

/** Which products to look for: a unique id and a version, each matching any when unset. */
public class SoftwareObjectSearchCriteria {
    String uniqueID;
    String version;

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
