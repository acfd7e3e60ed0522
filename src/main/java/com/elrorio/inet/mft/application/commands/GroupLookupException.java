/*
 * Thrown when a domain has no group of the looked-up name.
 */
package com.elrorio.inet.mft.application.commands;


public class GroupLookupException extends Exception {

    public GroupLookupException(String message) {
        super(message);
    }

}
