package com.elrorio.util.cli;

import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Arrays;

/**
 * Text console: writes to an output stream and reads the user's answers line by line.
 */
public class Console {

    private final BufferedReader reader;
    private final PrintStream out;

    public static Console systemConsole() {
        return new Console(new InputStreamReader(System.in), System.out);
    }

    public Console(Reader in, PrintStream out) {
        Assert.notNull(in);
        Assert.notNull(out);
        this.reader = in instanceof BufferedReader ? (BufferedReader) in : new BufferedReader(in);
        this.out = out;
    }

    public Console printf(String format, Object... args) {
        out.printf(format, args);
        out.flush();
        return this;
    }

    public void print(String text) {
        out.print(text);
        out.flush();
    }

    /**
     * Prints the message of a failure (its class name where it has none).
     */
    public void print(Throwable t) {
        String message = t.getMessage();
        out.println(message != null ? message : t.getClass().getName());
        out.flush();
    }

    public void println(String text) {
        out.println(text);
        out.flush();
    }

    public void println() {
        out.println();
        out.flush();
    }

    /**
     * Reads one line.
     * @return the line, or null at the end of the input
     */
    public String readLine() throws IOException {
        return reader.readLine();
    }

    public String prompt(String prompt) throws IOException {
        return prompt(prompt, false);
    }

    /**
     * Prints the prompt and reads the answer; a masked answer is read without echo where the
     * process has a terminal.
     */
    public String prompt(String prompt, boolean mask) throws IOException {
        print(prompt);
        java.io.Console system = System.console();
        if (mask && system != null && out == System.out) {
            char[] password = system.readPassword();
            if (password == null) {
                return null;
            }
            String result = new String(password);
            Arrays.fill(password, ' ');
            return result;
        }
        return readLine();
    }

    public String promptMasked(String prompt) throws IOException {
        return prompt(prompt, true);
    }

    /**
     * Asks for the password of a user.
     * @param prompt format of the prompt, with the user name as its argument
     * @param showPrompt whether the prompt is printed
     */
    public String promptPassword(String prompt, String username, boolean showPrompt) throws IOException {
        return prompt(showPrompt ? String.format(prompt, username) : "", true);
    }

    /**
     * Asks until the answer is one of the choices (case is ignored); returns the answer.
     */
    public String prompt(String prompt, String... choices) throws IOException {
        while (true) {
            String answer = prompt(prompt);
            if (answer == null) {
                return null;
            }
            for (String choice : choices) {
                if (choice.equalsIgnoreCase(answer.trim())) {
                    return choice;
                }
            }
        }
    }
}
