package com.elrorio.inet.mft.subsystems.gui.domain;

import javax.swing.JComponent;

public interface DomainTab2 {

    String getTitle();

    JComponent getComponent();

}
