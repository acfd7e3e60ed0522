/*
 * Callbacks that receive a ServiceDomainView; one of them also carries a ServiceDescriptor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface DomainEventHandler {

    void onOpenWithService(ServiceDomainView domainView, ServiceDescriptor service);

    void onOpen(ServiceDomainView domainView);
}
