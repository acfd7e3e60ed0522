/*
 * Callbacks onSave and onCancel, each receiving the DlpRuleDialog involved.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

public interface TriggerOkListener {

    void onSave(DlpRuleDialog dialog);

    void onCancel(DlpRuleDialog dialog);
}
