/*
 * Told by an ActionEditorController whether editing produced an ActionContext or was canceled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.workflow.ActionContext;

public interface ActionEditorListener {

    void actionCreated(ActionEditorController controller, ActionContext action);

    void actionCreationCanceled(ActionEditorController controller);
}
