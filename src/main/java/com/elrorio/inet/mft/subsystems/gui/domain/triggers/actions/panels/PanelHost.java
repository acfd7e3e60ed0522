/*
 * One callback through which FileEditor.openPanel asks its host to browse for a value on that
 * editor's behalf.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

public interface PanelHost{
    void browse(FileEditor host);
}
