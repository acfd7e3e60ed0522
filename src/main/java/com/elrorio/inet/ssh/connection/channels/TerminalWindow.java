/*
 * Immutable terminal size in character cells and pixels, written out for terminal channel
 * requests.
 */
package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The dimensions of a terminal: characters and pixels (RFC 4254, sections 6.2 and 6.7).
 */
public class TerminalWindow {

    private final int columns;
    private final int rows;
    private final int width;
    private final int height;

    public TerminalWindow(int columns, int rows, int width, int height) {
        this.columns = columns;
        this.rows = rows;
        this.width = width;
        this.height = height;
    }

    /**
     * Pixel sizes default to 0.
     */
    public TerminalWindow(int columns, int rows) {
        this(columns, rows, 0, 0);
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Writes four uint32 values in the order columns, rows, width, height, the field order RFC
     * 4254 uses for these values.
     */
    public void writeTo(OutputStream out) throws IOException {
        SshUint32.writeIntTo(columns, out);
        SshUint32.writeIntTo(rows, out);
        SshUint32.writeIntTo(width, out);
        SshUint32.writeIntTo(height, out);
    }
}
