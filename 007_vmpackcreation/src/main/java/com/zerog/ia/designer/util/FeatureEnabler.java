package com.zerog.ia.designer.util;

/** Gives back a floating licence taken from a licence server; none is ever taken here. */
public class FeatureEnabler {
    public static void releaseFloatingLicense() {
    }
}
