package com.elrorio.inet.mft.subsystems.gui;

/**
 * The choices of the selection dialog's filter box: each gives the elements it selects.
 */
public enum SelectionFilter {

    ALL {
        public String[] apply(String[] elements) {
            return elements;
        }
    },
    NONE {
        public String[] apply(String[] elements) {
            return new String[0];
        }
    };

    public abstract String[] apply(String[] elements);
}
