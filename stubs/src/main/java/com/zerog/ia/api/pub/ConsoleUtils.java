/*
 * Stand-in for the installer's custom code interface (com.zerog.ia.api.pub), which belongs to the
 * installer program that loads custom code and is not part of this code. Only the members the
 * custom code here calls, doing their work for real.
 */
package com.zerog.ia.api.pub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;

/** The console of a console installer. Typing "back" at a prompt goes back a step. */
public class ConsoleUtils {
    private static BufferedReader in;
    private static InputStream source;
    private final PrintStream out = System.out;

    private static synchronized String readLine() throws PreviousRequestException {
        try {
            if (source != System.in) in = new BufferedReader(new InputStreamReader(source = System.in));
            String line = in.readLine();
            if (line == null) return "";
            if (line.trim().equalsIgnoreCase("back")) throw new PreviousRequestException();
            return line.trim();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void wprintln(String text) {
        out.println(text);
    }

    /** Asks until an answer comes, or takes an empty one when allowEmpty is set. */
    public String promptAndGetValue(String prompt, boolean allowEmpty) throws PreviousRequestException {
        while (true) {
            out.print(prompt + ": ");
            out.flush();
            String value = readLine();
            if (allowEmpty || !value.isEmpty()) return value;
        }
    }

    /** Numbers the choices from 1 and asks for one; Enter takes the default. Gives its index. */
    public int createChoiceListAndGetValue(String prompt, String[] choices, int defaultChoice) throws PreviousRequestException {
        out.println(prompt);
        for (int i = 0; i < choices.length; i++) {
            out.println((i == defaultChoice ? "->" : "  ") + (i + 1) + "- " + choices[i]);
        }
        while (true) {
            out.print("ENTER THE NUMBER OF YOUR CHOICE, OR PRESS <ENTER> TO ACCEPT THE DEFAULT: ");
            out.flush();
            String answer = readLine();
            if (answer.isEmpty()) return defaultChoice;
            try {
                int n = Integer.parseInt(answer);
                if (n >= 1 && n <= choices.length) return n - 1;
            } catch (NumberFormatException e) {
                // asked again below
            }
            out.println("Please enter a number from 1 to " + choices.length + ".");
        }
    }
}
