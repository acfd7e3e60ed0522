/*
 * A checked exception carrying no message or cause, only its type.
 */
package com.elrorio.inet.mft.subsystems;

public class ServiceNotFoundException extends Exception {

    public ServiceNotFoundException() {
    }
}
