package com.elrorio.util.cli;

/**
 * Option that stands alone (a flag); its value is its name when it is present.
 */
public class SingleOption extends AbstractOption {

    public SingleOption(String name, boolean required, int position) {
        super(name, required, position);
    }
}
