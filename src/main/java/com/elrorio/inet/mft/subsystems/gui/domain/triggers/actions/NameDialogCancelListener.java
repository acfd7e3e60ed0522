/*
 * Told by a TriggerActionEditor whether editing produced an ActionContext or was canceled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.workflow.ActionContext;

public interface NameDialogCancelListener {

    void actionEdited(TriggerActionEditor editor, ActionContext action);

    void actionEditCanceled(TriggerActionEditor editor);
}
