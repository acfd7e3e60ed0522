package com.elrorio.inet.mft.subsystems.gui.domain.services;

/**
 * Buttons of ServiceSelectionPanel (the domain's SFTP settings), served by SessionSettingsPresenter.
 */
public interface ServiceListActions {

    /** opens the algorithm lists (key exchange, ciphers, MACs, compressions) */
    void onAlgorithms(ServiceSelectionPanel panel);

    void onSave(ServiceSelectionPanel panel);

    void onReset(ServiceSelectionPanel panel);
}
