/*
 * Contract for a domain view: open hands it a listener, manager, GUI and domain contexts, a
 * descriptor, statistics and the shared DomainLists; update passes new DomainStatistics, while
 * close and refresh take none.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.management.service.Manager;

public interface DomainView {

    void open(DomainViewListener listener, Manager manager, GuiContext guiContext, DomainContext domainContext, DomainDescriptor descriptor, DomainStatistics statistics, DomainLists lists);

    void close();

    void update(DomainStatistics statistics);

    void refresh();

}
