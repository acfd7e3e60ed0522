package com.elrorio.inet.ftps;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;

/**
 * A reply of an FTP server: its three digit code and its text, of one line (<code>code text</code>) or of several
 * (<code>code-text</code> ... <code>code text</code>).
 */
public class Response {

    private final int code;
    private final String message;
    private final String text;

    private Response(int code, String message, String text) {
        this.code = code;
        this.message = message;
        this.text = text;
    }

    /**
     * Reads the next reply.
     *
     * @throws IOException if the connection ends or the line is no reply.
     */
    public static Response readFrom(BufferedReader in) throws IOException {
        String line = in.readLine();
        if (line == null) {
            throw new EOFException();
        }
        if (line.length() < 3) {
            throw new IOException(line);
        }
        int code;
        try {
            code = Integer.parseInt(line.substring(0, 3));
        } catch (NumberFormatException e) {
            throw new IOException(line);
        }
        StringBuilder text = new StringBuilder(line);
        if (line.length() > 3 && line.charAt(3) == '-') {
            String end = line.substring(0, 3) + " ";
            do {
                line = in.readLine();
                if (line == null) {
                    throw new EOFException();
                }
                text.append('\n').append(line);
            } while (!line.startsWith(end));
        }
        return new Response(code, line.length() > 4 ? line.substring(4) : "", text.toString());
    }

    public int getCode() {
        return code;
    }

    /**
     * @return the text of the last line after the code.
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return true for a positive preliminary reply (1xx).
     */
    public boolean isPreliminary() {
        return code / 100 == 1;
    }

    /**
     * @return true for a negative reply (4xx, 5xx).
     */
    public boolean isNegative() {
        return code >= 400;
    }

    /**
     * @return the whole reply.
     */
    public String toString() {
        return text;
    }
}
