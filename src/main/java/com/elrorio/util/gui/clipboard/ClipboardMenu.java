/*
 * Contract for a popup menu with copy, cut and paste items, which reports the chosen item to a
 * listener.
 */
package com.elrorio.util.gui.clipboard;

import java.awt.Component;

public interface ClipboardMenu {

    interface Listener {

        void onCopy(ClipboardMenu source);

        void onCut(ClipboardMenu source);

        void onPaste(ClipboardMenu source);
    }


    /**
     * The listener receives the choice; x and y are relative to parent.
     */
    void show(Listener listener, Component parent, int x, int y);

    void hide();

    void setCopyEnabled(boolean enabled);

    void setCutEnabled(boolean enabled);

    void setPasteEnabled(boolean enabled);
}
