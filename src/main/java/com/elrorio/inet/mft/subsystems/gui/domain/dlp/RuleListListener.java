/*
 * A single callback that receives the RuleMessageBox that was closed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

public interface RuleListListener {

    void messageClosed(RuleMessageBox messageBox);
}
