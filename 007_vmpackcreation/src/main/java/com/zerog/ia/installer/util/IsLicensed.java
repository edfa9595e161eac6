package com.zerog.ia.installer.util;

/** The licence this program runs under. No floating licence is ever granted here. */
public class IsLicensed {
    public static boolean isFloatingLicense() {
        return false;
    }
}
