package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.gui.containers.ComponentTree;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The node of KeyManagerPanel's tree under which the PGP public keys stand.
 */
class PublicKeysNode implements ComponentTree.Item {

    private final JPanel panel;

    final KeyManagerPanel owner;

    private PublicKeysNode(KeyManagerPanel owner) {
        this.owner = owner;
        this.panel = new JPanel();
    }

    PublicKeysNode(KeyManagerPanel owner, IntOperand operand) {
        this(owner);
    }

    public String getName() {
        return "publicKeys";
    }

    public String getText() {
        return owner.resources.getString("publicKeys");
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
