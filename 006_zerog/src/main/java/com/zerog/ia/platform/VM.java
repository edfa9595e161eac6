package com.zerog.ia.platform;

/** A Java VM a launcher can run: its kind, the path of its executable and its name. */
public class VM {
    public int type;
    public String path;
    public String name;

    public VM(int type, String path, String name) {
        this.type = type;
        this.path = path;
        this.name = name;
    }
}
