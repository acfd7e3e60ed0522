/*
 * Callback pair through which DeleteDlpRuleTask reports the DlpRule it handled, or a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DlpRule;

public interface DlpRuleListener {
    void onCompleted(DeleteDlpRuleTask backgroundTask, DlpRule result);
    void onCancelled(DeleteDlpRuleTask backgroundTask);
}
