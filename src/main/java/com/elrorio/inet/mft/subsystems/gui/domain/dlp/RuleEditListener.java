/*
 * Callbacks okPressed and cancelPressed, each receiving the RuleDialog involved.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

public interface RuleEditListener {

    void okPressed(RuleDialog dialog);

    void cancelPressed(RuleDialog dialog);
}
