/*
 * Callback pair: onCompleted receives an EmailServerTestTask with an EmailServiceDescriptor, and
 * onCancelled receives only the task.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.EmailServiceDescriptor;

public interface EmailServerTestListener {

    void onCompleted(EmailServerTestTask task, EmailServiceDescriptor emailServiceDescriptor);
    void onCancelled(EmailServerTestTask task);

}
