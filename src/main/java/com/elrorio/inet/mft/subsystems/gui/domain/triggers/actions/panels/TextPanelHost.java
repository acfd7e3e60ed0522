package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

/**
 * Callback receiving the clipboard text panel whose panel is being opened.
 */
public interface TextPanelHost {

    void onOpenPanel(ClipboardTextPanel panel);
}
