package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.gui.containers.ComponentTree;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The node of KeyManagerPanel's tree under which the PGP secret keys stand.
 */
class SecretKeysNode implements ComponentTree.Item {

    private final JPanel panel;

    final KeyManagerPanel owner;

    private SecretKeysNode(KeyManagerPanel owner) {
        this.owner = owner;
        this.panel = new JPanel();
    }

    SecretKeysNode(KeyManagerPanel owner, IntOperand operand) {
        this(owner);
    }

    public String getName() {
        return "secretKeys";
    }

    public String getText() {
        return owner.resources.getString("secretKeys");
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
