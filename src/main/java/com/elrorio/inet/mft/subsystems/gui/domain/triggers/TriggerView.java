/*
 * Declares the contract for a trigger view: it is shown with a listener registry, GUI and domain
 * contexts, domain lists and the class of the current tab, and can then be activated or refreshed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;

public interface TriggerView extends TriggerMarker {

    void show(ListenerRegistry listener, GuiContext context,
              DomainContext domainContext, DomainLists domainLists, Class currentTab);

    void activate();

    void refresh();

}
