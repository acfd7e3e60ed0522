/*
 * Contract for a wizard page: a title plus the component shown for it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import javax.swing.JComponent;

public interface WizardPage {

    String getTitle();

    JComponent getComponent();

}
