package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.gui.containers.ComponentTree;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A node of KeyManagerPanel's tree under which a kind of PGP keys stands; its name is also the key of its text.
 */
abstract class KeysNode implements ComponentTree.Item {

    private final JPanel panel;

    private final String name;

    final KeyManagerPanel owner;

    KeysNode(KeyManagerPanel owner, String name) {
        this.owner = owner;
        this.name = name;
        this.panel = new JPanel();
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return owner.resources.getString(name);
    }

    public Icon getIcon() {
        return KeyManagerPanel.icon;
    }

    public Icon getExpandedIcon() {
        return KeyManagerPanel.icon;
    }

    public JComponent asJComponent() {
        return panel;
    }
}
