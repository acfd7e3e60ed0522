/*
 * Integer spinner for port numbers that steps by one. The one-argument forms use the range 1 to
 * 65535 and the no-argument form starts at 1, while the three-argument form takes its own bounds.
 */
package com.elrorio.util.gui.elements;

/**
 * Spinner of TCP/UDP port numbers.
 */
public class PortSpinner extends IntegerSpinner {
    public static final long MIN_PORT = 1L;
    public static final long MAX_PORT = 65535L;

    public PortSpinner() {
        this(MIN_PORT);
    }

    public PortSpinner(long port) {
        this(MIN_PORT, MAX_PORT, port);
    }

    public PortSpinner(long minimum, long maximum, long port) {
        super(minimum, maximum, 1L, port);
    }
}
