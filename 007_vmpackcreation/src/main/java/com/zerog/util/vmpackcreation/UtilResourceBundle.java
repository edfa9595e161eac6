package com.zerog.util.vmpackcreation;

import com.zerog.util.IAResourceBundle;

/** The VM pack tools' texts, from the designer's bundle. */
public class UtilResourceBundle {
    public static String getValue(String key) {
        return IAResourceBundle.getValue(key);
    }
}
