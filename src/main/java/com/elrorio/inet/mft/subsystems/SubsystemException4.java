package com.elrorio.inet.mft.subsystems;

/**
 * A virtual file tree could not be opened.
 */
public class SubsystemException4 extends Exception {

    public SubsystemException4(Throwable cause) {
        super(cause);
    }
}
