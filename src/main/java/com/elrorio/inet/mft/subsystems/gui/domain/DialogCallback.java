package com.elrorio.inet.mft.subsystems.gui.domain;

import javax.swing.JComponent;

public interface DialogCallback {

    String getTitle();

    JComponent getComponent();

}
