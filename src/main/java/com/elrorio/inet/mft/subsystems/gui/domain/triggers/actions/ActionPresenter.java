/*
 * Callbacks for a PermissionInfoEditor to accept an ActionContext, to refresh for an action class,
 * and to report an error on a property, optionally tied to an action class.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.workflow.ActionContext;

public interface ActionPresenter {

    void accept(PermissionInfoEditor editor, ActionContext context);

    void refresh(PermissionInfoEditor editor, Class actionClass);

    void showError(PermissionInfoEditor editor, String property);

    void showPropertyError(PermissionInfoEditor editor, Class actionClass, String property);
}
