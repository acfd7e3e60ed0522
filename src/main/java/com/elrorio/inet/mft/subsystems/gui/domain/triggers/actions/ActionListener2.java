package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

public interface ActionListener2 {

    void parameterChanged(DialogCallback source, String key);
}
