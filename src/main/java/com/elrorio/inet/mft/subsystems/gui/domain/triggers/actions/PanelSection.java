/*
 * Supplies the Swing component that it is shown as.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import javax.swing.JComponent;

public interface PanelSection {

    JComponent getComponent();
}
