/*
 * Callback for an EmailServiceStoreTask: it gets the stored descriptor, or is told of
 * cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.EmailServiceDescriptor;

public interface EmailServiceListener {
    void completed(EmailServiceStoreTask task, EmailServiceDescriptor descriptor);

    void cancelled(EmailServiceStoreTask task);
}
