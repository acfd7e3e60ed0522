/*
 * Callback pair: onCompleted receives a SaveRegistrationConfigTask with a
 * SelfRegistrationServiceDescriptor, and onCancelled receives only the task.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;

public interface SelfRegistrationListener {

    void onCompleted(SaveRegistrationConfigTask task, SelfRegistrationServiceDescriptor selfRegistrationServiceDescriptor);
    void onCancelled(SaveRegistrationConfigTask task);

}
