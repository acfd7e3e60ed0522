package com.elrorio.inet.mft.subsystems.docviewer;

/**
 * A document could not be converted for viewing.
 */
public class ConvertionException extends Exception {

    public ConvertionException(String message) {
        super(message);
    }
}
