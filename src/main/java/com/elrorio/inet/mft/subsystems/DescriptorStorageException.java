/*
 * A checked exception that only wraps a cause.
 */
package com.elrorio.inet.mft.subsystems;

public class DescriptorStorageException extends Exception {

    public DescriptorStorageException(Throwable cause) {
        super(cause);
    }
}
