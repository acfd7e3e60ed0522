/*
 * Callbacks from the service list panel: onEdit for the add button, onServiceConfigure with the
 * selected row's descriptor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface ServiceListListener {

    void onEdit(ServiceListPanel serviceListPanel);

    void onServiceConfigure(ServiceListPanel serviceListPanel, ServiceDescriptor serviceDescriptor);
}
