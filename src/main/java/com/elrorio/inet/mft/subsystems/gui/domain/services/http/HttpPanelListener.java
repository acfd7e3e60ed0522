/*
 * Two argument-free callbacks, one to save and one to cancel; neither carries any data.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.http;

public interface HttpPanelListener {

    void save();

    void onCancel();
}
