/*
 * Two-step contract for one dialog parameter. initialize receives the change registry, the
 * contexts, the domain lists and the ActionContext to show. store writes the value back into an
 * ActionContext and throws ActionEditor when it cannot.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.workflow.ActionContext;

public interface DialogCallback {

    void initialize(ParameterChangeListener registry, GuiContext guiContext, DomainContext domainContext, DomainLists domainLists, ActionContext actionContext);

    void store(ActionContext actionContext) throws ActionEditor;
}
