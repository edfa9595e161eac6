package com.zerog.ia.installer.util;

import java.util.Map;
import java.util.TreeMap;

/** The path variables ($NAME$) that file paths may hold, such as $IA_HOME$. */
public class ZGPathManager {
    private static final ZGPathManager instance = new ZGPathManager();
    private final Map<String, String> variables = new TreeMap<>();

    public static ZGPathManager getInstance() {
        return instance;
    }

    public void setPathVariable(String name, String value) {
        variables.put(name, value);
    }

    /** The path with each known $NAME$ replaced by its value. */
    public String getSubstitutedFilePath(String path) {
        for (Map.Entry<String, String> v : variables.entrySet()) {
            path = path.replace("$" + v.getKey() + "$", v.getValue());
        }
        return path;
    }
}
