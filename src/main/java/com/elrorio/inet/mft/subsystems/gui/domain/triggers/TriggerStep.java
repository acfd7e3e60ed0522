/*
 * Contract for a wizard step: activate runs for every step at start, configure runs when the step
 * becomes current, and refresh runs after item add, remove or change events.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.workflow.Trigger;

public interface TriggerStep
        extends TriggerMarker {

    void configure(ListenerRegistry registry, GuiContext wizardPanel, DomainContext guiContext, DomainLists context, Class eventClass, Trigger trigger);

    void activate();

    void refresh();

}
