package com.zerog.lax;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The Java side of a launcher: java com.zerog.lax.LAX <file.lax> <arguments...> reads the .lax
 * file and calls LAX.main.method (main) of LAX.main.class with the class path LAX.class.path
 * (relative entries are taken from the .lax file's folder). LAX.command.line.args gives the
 * arguments, $CMD_LINE_ARGUMENTS$ standing for those given to the launcher.
 */
public class LAX {

    public static void main(String[] args) throws Exception {
        File laxFile = new File(args[0]).getAbsoluteFile();
        Properties lax = new Properties();
        try (InputStream in = new FileInputStream(laxFile)) {
            lax.load(in);
        }
        List<URL> urls = new ArrayList<>();
        for (String entry : lax.getProperty("LAX.class.path", "").split(File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            File f = new File(entry);
            urls.add((f.isAbsolute() ? f : new File(laxFile.getParentFile(), entry)).toURI().toURL());
        }
        List<String> mainArgs = new ArrayList<>();
        for (String word : split(lax.getProperty("LAX.command.line.args", "$CMD_LINE_ARGUMENTS$"))) {
            if (word.equals("$CMD_LINE_ARGUMENTS$")) {
                for (int i = 1; i < args.length; i++) mainArgs.add(args[i]);
            } else {
                mainArgs.add(word);
            }
        }
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), LAX.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        Class<?> mainClass = Class.forName(lax.getProperty("LAX.main.class"), true, loader);
        Method main = mainClass.getMethod(lax.getProperty("LAX.main.method", "main"), String[].class);
        main.invoke(null, (Object) mainArgs.toArray(new String[0]));
    }

    /** Splits at spaces; double quotes hold a word with spaces together. */
    static List<String> split(String s) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : s.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                if (word == null) word = new StringBuilder();
            } else if (c == ' ' && !quoted) {
                if (word != null) words.add(word.toString());
                word = null;
            } else {
                if (word == null) word = new StringBuilder();
                word.append(c);
            }
        }
        if (word != null) words.add(word.toString());
        return words;
    }
}
