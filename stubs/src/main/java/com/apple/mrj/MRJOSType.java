/*
 * Stand-in for Apple's Mac OS Runtime for Java type codes, which this machine lacks: a
 * four-character Mac OS type or creator code.
 */
package com.apple.mrj;

public class MRJOSType {
    private final int code;

    public MRJOSType(String code) {
        int c = 0;
        for (int i = 0; i < 4; i++) c = (c << 8) | (i < code.length() ? code.charAt(i) & 0xff : ' ');
        this.code = c;
    }

    public int toInt() {
        return code;
    }
}
