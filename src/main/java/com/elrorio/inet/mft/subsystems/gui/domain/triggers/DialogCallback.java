/*
 * Callback for a trigger editor's outcome: the finished Trigger on completion, only the editor on
 * cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;

public interface DialogCallback {

    void onComplete(TriggerEditor editor, Trigger trigger);

    void onCancel(TriggerEditor editor);
}
