/*
 * Contract for a host that owns a dialog and displays a given wizard page.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import javax.swing.JDialog;

public interface PageContainer {

    JDialog getDialog();

    void showPage(WizardPage tab);
}
