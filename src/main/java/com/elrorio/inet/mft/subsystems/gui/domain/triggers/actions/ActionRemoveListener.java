/*
 * Outcome of a remove prompt: confirmed, with the ActionContext to remove, or canceled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.workflow.ActionContext;

public interface ActionRemoveListener {

    void removeConfirmed(ActionContext action);

    void removeCanceled();
}
