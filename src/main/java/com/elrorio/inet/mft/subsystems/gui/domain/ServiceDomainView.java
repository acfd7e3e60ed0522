/*
 * A domain view that is opened with a handler, manager, context, caption, domain lists and service
 * descriptor, can then show another service, and is ended by close or cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.management.service.Manager;

public interface ServiceDomainView {

    void open(DomainEventHandler domainEventHandler, Manager manager, DomainContext controller, String caption, DomainLists list, ServiceDescriptor serviceDescriptor);

    void showService(ServiceDescriptor service);

    void close();

    void cancel();
}
