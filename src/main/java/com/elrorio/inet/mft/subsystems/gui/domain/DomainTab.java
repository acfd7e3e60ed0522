/*
 * A titled, described tab component with activate and deactivate hooks.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import javax.swing.JComponent;

public interface DomainTab {

    String getTitle();

    String getDescription();

    JComponent getComponent();

    void activate();

    void deactivate();
}
