/*
 * Exposes a panel as a title plus the Swing component to display.
 */
package com.elrorio.inet.mft.subsystems.gui;

import javax.swing.JComponent;

public interface NamedPanel {
    String getTitle();
    JComponent getComponent();
}
