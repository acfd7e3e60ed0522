package com.elrorio.util.cli.ext;

import com.elrorio.util.Parameters;

/**
 * One command line argument and whether an option has taken it.
 */
public class Argument {

    private final String value;

    private boolean parsed;

    public Argument(String value) {
        Parameters.assertNotNull(value);
        this.value = value;
    }

    public String value() {
        return value;
    }

    public boolean parsed() {
        return parsed;
    }

    public void setParsed() {
        parsed = true;
    }

    @Override
    public String toString() {
        return value;
    }
}
