/*
 * Receives the outcome of a removal prompt: either the confirmed service or a plain cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface ServiceRemovalHandler {

    void onConfirmed(ServiceDescriptor service);

    void onCancelled();

}
