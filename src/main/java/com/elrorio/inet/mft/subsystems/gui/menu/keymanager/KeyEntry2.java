/*
 * Builds a read-only text panel with a Print button. load fills the text from a Keys object in a
 * fixed order of seven kinds; each kind gets a localized heading with its aliases indented below.
 * A Print click goes through KeyPrintListener to onPrint and then to the controller, which must be
 * set beforehand. getPrintable hands out the text area's own printable, so the printout shows the
 * listed text. getTitle and getComponent let the panel serve as a NamedPanel tab.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.subsystems.gui.NamedPanel;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.print.Printable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

/**
 * The key manager's tab that lists every key of the server by kind and alias, and prints the list.
 */
public class KeyEntry2 implements NamedPanel {

    private final Resources resources;
    private final JPanel panel;
    private final JTextArea textArea;
    private final JButton printButton;
    /**
     * Set through setController. onPrint passes this panel to it, so it must be set before the
     * print button is used.
     */
    private KeySelectionListener2 controller;

    /**
     * Creates the components before initialize runs, because initialize lays them out and adds the
     * print listener.
     */
    public KeyEntry2() {
        resources = new Resources(KeyEntry2.class.getName());
        panel = new JPanel(new BorderLayout(0, 0));
        textArea = new JTextArea();
        printButton = new JButton();
        initialize();
    }

    public String getTitle() {
        return resources.getString("title");
    }

    public JComponent getComponent() {
        return panel;
    }

    public void setController(KeySelectionListener2 controller) {
        Parameters.assertNotNull(controller);
        this.controller = controller;
    }

    /** Lists the aliases of every kind of key. */
    public void load(Keys keys) throws Exception {
        StringBuilder text = new StringBuilder();
        // The first five kinds come as alias arrays straight from their stores.
        append(text, "clientCertificates", keys.getClientCertificates().getAliases());
        append(text, "clientPublicKeys", keys.getClientPublicKeys().getAliases());
        append(text, "hostCertificates", keys.getHostCertificates().getAliases());
        append(text, "hostPublicKeys", keys.getHostPublicKeys().getAliases());
        append(text, "serverKeyPairs", keys.getServerKeyPairs().getAliases());
        // PGP keys come as maps; their key sets become arrays in the maps' own iteration order.
        append(text, "pgpPublicKeys", keys.getPgpKeys().getPublicKeys().keySet().toArray(new String[0]));
        append(text, "pgpSecretKeys", keys.getPgpKeys().getSecretKeys().keySet().toArray(new String[0]));
        // Replaces the whole text at once. If any Keys call above throws, the exception propagates
        // before this line and the old text stays in place.
        textArea.setText(text.toString());
        // Moves the caret to the start, so the scroll pane shows the top of the list rather than
        // the end of the inserted text.
        textArea.setCaretPosition(0);
    }

    public Printable getPrintable() {
        // The null header and footer leave the printed pages without header or footer lines.
        return textArea.getPrintable(null, null);
    }

    protected void onPrint() {
        // Printing itself is left to the controller, which receives this panel and can call
        // getPrintable on it.
        controller.keySelected(this);
    }

    /**
     * Writes a heading line, one line per alias indented four spaces, then a blank line. For
     * aliases a and b this gives the heading, "    a", "    b" and an empty line. An empty array
     * still yields the heading and the blank line.
     */
    private void append(StringBuilder text, String kind, String[] aliases) {
        text.append(resources.getString(kind)).append('\n');
        for (String alias : aliases) {
            text.append("    ").append(alias).append('\n');
        }
        text.append('\n');
    }

    private void initialize() {
        // Read-only, so the text holds only what load wrote.
        textArea.setEditable(false);
        printButton.setText(resources.getString("print"));
        JPanel textPanel = new JPanel(new BorderLayout(0, 0));
        textPanel.add(new JScrollPane(textArea), BorderLayout.CENTER);
        textPanel.setBorder(UITools.createRecommendedBorder());
        // Two columns with the first growing; "skip" leaves that growing cell empty, so the print
        // button sits at the right edge.
        JPanel buttons = new JPanel(new MigLayout("insets 0", "[grow][]", ""));
        buttons.add(printButton, "skip");
        buttons.setBorder(UITools.createButtonsBorder());
        panel.add(textPanel, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        printButton.addActionListener(new KeyPrintListener(this));
    }
}
