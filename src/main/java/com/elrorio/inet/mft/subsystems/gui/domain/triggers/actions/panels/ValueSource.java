/*
 * Target of PanelContext's chooser methods, which hand over the chosen absolute path through
 * setValue and then, in some cases, call notifyController.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

public interface ValueSource{
    void setValue(String fileName);
    void notifyController();
}
