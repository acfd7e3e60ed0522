package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

/**
 * The view helper could not get what the page shows.
 */
public class ViewHelperException extends RuntimeException {

    public ViewHelperException(ViewHelper helper, Throwable cause) {
        super(cause);
    }
}
