/*
 * Initialized in one call with an ActionPresenter, the GUI and domain contexts, the domain lists
 * and the ActionContext being edited.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.workflow.ActionContext;

public interface ActionParameterEditor {

    void initialize(ActionPresenter presenter, GuiContext guiContext, DomainContext domainContext, DomainLists domainLists, ActionContext context);
}
