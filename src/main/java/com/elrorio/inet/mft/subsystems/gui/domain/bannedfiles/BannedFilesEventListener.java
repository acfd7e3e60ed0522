/*
 * Receives OK and Cancel from an EditRuleDialog, which passes itself.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

public interface BannedFilesEventListener {
    void onOk(EditRuleDialog rule);
    void onCancel(EditRuleDialog rule);
}
