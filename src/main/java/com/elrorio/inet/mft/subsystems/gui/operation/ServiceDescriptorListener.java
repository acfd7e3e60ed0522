/*
 * Callback pair through which TestAuthenticationTask reports a ServiceDescriptor result, or that
 * it was cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface ServiceDescriptorListener {
    void onCompleted(TestAuthenticationTask backgroundTask, ServiceDescriptor result);
    void onCancelled(TestAuthenticationTask backgroundTask);
}
