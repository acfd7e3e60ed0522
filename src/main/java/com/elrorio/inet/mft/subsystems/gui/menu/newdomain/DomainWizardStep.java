/*
 * Contract for one wizard page: the wizard calls reset on every page at each start, activate when
 * the page becomes current, and refresh after a navigation item event.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.management.service.Manager;

public interface DomainWizardStep
{
    void activate(DomainWizardListener listener, Manager serviceManager, DomainContext context, String serviceName,
                  DomainLists domainModel);

    void reset();

    void refresh();
}
