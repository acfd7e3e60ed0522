/*
 * Callback told of an empty text and of a text button press.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration;

public interface PanelListener {

    void emptyTextDetected();

    void textButtonPressed();
}
