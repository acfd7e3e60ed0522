package com.elrorio.inet.mft.subsystems.gui.domain;

public interface DomainSelectionListener {
    /**
     * Handler on selecting another tab.
     *
     * @param tab   Domain tab with name and content
     */
    void onSelect(DomainTab tab);
}
