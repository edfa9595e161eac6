/*
 * Stand-in for the installer's custom code interface (com.zerog.ia.api.pub), which belongs to the
 * installer program that loads custom code and is not part of this code. Only the members the
 * custom code here calls, doing their work for real.
 */
package com.zerog.ia.api.pub;

import com.zerog.ia.api.pub.registry.ProductRegistryService;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * What the installer hands custom code: its variables and its services. A variable name with or
 * without its $ delimiters names the same variable.
 */
public class InstallerProxy {
    private final Map<String, Object> variables = new TreeMap<>();

    /** As an installer does, sets INSTALLER_LOCALE: here the VM's default language until it is given. */
    public InstallerProxy() {
        variables.put("INSTALLER_LOCALE", Locale.getDefault().getLanguage());
    }

    private static String name(String name) {
        if (name.length() > 1 && name.startsWith("$") && name.endsWith("$")) return name.substring(1, name.length() - 1);
        return name;
    }

    public Object getVariable(String name) {
        return variables.get(name(name));
    }

    public void setVariable(String name, Object value) {
        variables.put(name(name), value);
    }

    public Map<String, Object> getVariables() {
        return variables;
    }

    /** Replaces each $NAME$ in text by the variable's value; an unset variable gives "". */
    public String substitute(String text) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (true) {
            int start = text.indexOf('$', i);
            int end = start < 0 ? -1 : text.indexOf('$', start + 1);
            if (end < 0) break;
            Object value = variables.get(text.substring(start + 1, end));
            sb.append(text, i, start).append(value == null ? "" : String.valueOf(value));
            i = end + 1;
        }
        return sb.append(text.substring(i)).toString();
    }

    /**
     * ConsoleUtils gives the console; ProductRegistryService the registered products, read from
     * the file the setting product.registry names.
     */
    public Object getService(Class service) {
        if (service == ConsoleUtils.class) return new ConsoleUtils();
        if (service == ProductRegistryService.class) return new ProductRegistryService(System.getProperty("product.registry"));
        return null;
    }
}
