/*
 * Supplies a display name, a card name and a Swing component, along with configure and run
 * operations.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import javax.swing.JComponent;

public interface ProxyFormView {

    String getDisplayName();

    String getCardName();

    JComponent getPanel();

    void configure();

    void run();
}
