/*
 * Tab contract for TabbedPanel, which calls initialize both when adding and when selecting.
 */
package com.elrorio.inet.mft.subsystems.gui;

import javax.swing.JComponent;

public interface TabItem {

    String getTitle();

    JComponent initialize();
}
