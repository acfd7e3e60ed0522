/*
 * Callbacks from a DomainStoreTask that deliver a changed DomainDescriptor or report the domain
 * item cleared.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;

public interface DomainEntryListener {

    void onDomainItemChanged(DomainStoreTask source, DomainDescriptor descriptor);
    void onDomainItemCleared(DomainStoreTask source);

}
