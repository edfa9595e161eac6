package com.zerog.ia.installer.util;

import java.util.Hashtable;

/** The installer's variables, written into texts as $NAME$. */
public class VariableManager {
    private final Hashtable<String, String> variables = new Hashtable<>();

    public void setVariable(String name, String value) {
        variables.put(name, value == null ? "" : value);
    }

    /** Replaces each $NAME$ of a set variable by its value; other text is kept as it is. */
    public String substitute(String text) {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int start = text.indexOf('$', i);
            int end = start < 0 ? -1 : text.indexOf('$', start + 1);
            if (end < 0) break;
            String value = variables.get(text.substring(start + 1, end));
            if (value == null) {
                sb.append(text, i, end);
                i = end;
            } else {
                sb.append(text, i, start).append(value);
                i = end + 1;
            }
        }
        return sb.append(text.substring(i)).toString();
    }
}
