/*
 * Builds one popup menu with copy, cut and paste items. Every item's action goes to the listener
 * given to the most recent show call, together with this menu. The enable setters switch single
 * items, and hide only makes the popup invisible, leaving the stored listener in place.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The popup menu with copy, cut and paste that the text fields of the client show on a right click.
 */
public class ClipboardActions implements ClipboardMenu {

    private final Resources resources;
    private final JPopupMenu popupMenu;
    private final JMenuItem copyItem;
    private final JMenuItem cutItem;
    private final JMenuItem pasteItem;
    /**
     * Replaced on each show, and read when an item is clicked, so each click reports to whoever
     * showed the menu last.
     */
    private Listener listener;

    public ClipboardActions() {
        // Item labels come from the resources named after this class, under the keys copy, cut and
        // paste.
        resources = new Resources(ClipboardActions.class.getName());
        popupMenu = new JPopupMenu();
        copyItem = new JMenuItem(resources.getString("copy"));
        cutItem = new JMenuItem(resources.getString("cut"));
        pasteItem = new JMenuItem(resources.getString("paste"));
        popupMenu.add(copyItem);
        popupMenu.add(cutItem);
        popupMenu.add(pasteItem);
        copyItem.addActionListener(new ResetActionListener(this));
        cutItem.addActionListener(new CutListener());
        pasteItem.addActionListener(new PasteListener());
    }

    public void show(Listener listener, Component parent, int x, int y) {
        // Stored before the popup appears, so an item clicked at once already reaches this
        // listener.
        this.listener = listener;
        popupMenu.show(parent, x, y);
    }

    public void hide() {
        popupMenu.setVisible(false);
    }

    public void setCopyEnabled(boolean enabled) {
        copyItem.setEnabled(enabled);
    }

    public void setCutEnabled(boolean enabled) {
        cutItem.setEnabled(enabled);
    }

    public void setPasteEnabled(boolean enabled) {
        pasteItem.setEnabled(enabled);
    }

    /** The copy item: hands the copy to the listener of the menu shown last. */
    void reset() {
        listener.onCopy(this);
    }

    /**
     * Inner, not static, so it reads the outer listener field at click time rather than keeping
     * one of its own.
     */
    class CutListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            listener.onCut(ClipboardActions.this);
        }
    }

    class PasteListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            listener.onPaste(ClipboardActions.this);
        }
    }
}
