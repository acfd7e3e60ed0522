/*
 * Callbacks from a selection controller: one when a service descriptor has been added, one when
 * the controller closes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface ServiceSelectionListener {

    void onServiceAdded(ServiceSelectionController controller, ServiceDescriptor descriptor);

    void onClosed(ServiceSelectionController controller);
}
