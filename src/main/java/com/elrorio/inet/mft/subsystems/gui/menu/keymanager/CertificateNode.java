/*
 * Wraps one aliased certificate record as a tree item: the tree shows the alias with the key
 * manager icon for both collapsed and expanded states, and the detail panel, built once in the
 * constructor, shows the certificate's text in a read-only scrolling area bound to the clipboard
 * menu.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.keystore.CertificateRecord;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A certificate in a key manager tree: its alias, and the certificate's text when selected.
 */
public class CertificateNode implements ComponentTree.Item {

    private static final String NAME_PREFIX = "certificate:";

    private final String alias;
    private final CertificateRecord certificate;
    private final JPanel panel;

    public CertificateNode(ClipboardMenuController clipboardController, String alias, CertificateRecord certificate) {
        Parameters.assertNotNull(alias);
        this.alias = alias;
        Parameters.assertNotNull(certificate);
        this.certificate = certificate;
        // String.valueOf prints the certificate's toString, or "null" if the record holds no
        // certificate.
        JTextArea text = new JTextArea(String.valueOf(certificate.getCertificate()));
        text.setEditable(false);
        clipboardController.bind(text);
        panel = new JPanel(new BorderLayout(0, 0));
        panel.add(new JScrollPane(text), BorderLayout.CENTER);
    }

    /**
     * The name is the prefix plus the alias, so alias "server1" gives "certificate:server1", while
     * getText shows the bare alias.
     */
    public String getName() {
        return NAME_PREFIX + alias;
    }

    public String getText() {
        return alias;
    }

    public Icon getIcon() {
        return KeyManagerPanel2.icon;
    }

    public Icon getExpandedIcon() {
        return KeyManagerPanel2.icon;
    }

    public JComponent asJComponent() {
        return panel;
    }

    public String getAlias() {
        return alias;
    }

    public CertificateRecord getCertificate() {
        return certificate;
    }
}
