/*
 * Shows report content in a modal, read-only text pane with OK and Cancel buttons, and passes
 * button and window events to a ReportDialogListener that is supplied when the dialog is shown.
 * The constructor creates the components and calls init, which builds the content pane, applies
 * localized texts and mnemonics, and attaches listeners, in that order. Callers fill the pane
 * through setContent and dispose of the dialog through close. The same text pane is also exposed
 * as a Printable, so the displayed content can be printed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.containers.PrintableComponent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.print.Printable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ReportViewDialog {
    private final Resources resources = new Resources(strings[7]);
    private final JDialog dialog;
    private final JTextPane textPane;
    private final JButton cancelButton;
    private final JButton okButton;
    /**
     * Assigned on each call to show. onOkClicked and onCancelClicked dereference it, so neither
     * button may fire before show has run at least once.
     */
    private ReportDialogListener listener;

    public ReportViewDialog(Component parent) {
        this.dialog = UITools.createDialog(parent);
        this.textPane = new JTextPane();
        this.cancelButton = new JButton();
        this.okButton = new JButton();

        init();
    }

    /**
     * The dialog is modal, so setVisible(true) blocks until the dialog is hidden or disposed. The
     * listener's onOk and onCancel callbacks therefore arrive while this call is still pending.
     */
    public void show(ReportDialogListener listener) {
        Parameters.assertNotNull(listener);

        this.listener = listener;
        // The dialog is re-centred on its parent at every show, so it follows the parent if that
        // window has moved since the last show.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public Printable getPrintable() {
        return new PrintableComponent(textPane);
    }

    /**
     * The content type is set first because changing it installs a new editor kit and document,
     * which would discard any text set earlier. For example, HTML text passed with an HTML content
     * type is rendered, not shown as raw markup.
     */
    public void setContent(String content, String contentType) {
        textPane.setContentType(contentType);
        textPane.setText(content);
    }

    public void clear() {
        textPane.setText("");
    }

    /**
     * Passes this dialog to the listener, so the listener can close it, read its Printable or
     * reuse it.
     */
    protected void onOkClicked() {
        listener.onOk(this);
    }

    protected void onCancelClicked() {
        listener.onCancel(this);
    }

    private void init() {
        configureDialog();
        applyResources();
        attachListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        // Closing the window does not hide the dialog by itself. The DialogWindowListener attached
        // in attachListeners receives the close request.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private Container createContentPane() {
        // The text area and the button row sit in two BorderLayout regions with no gaps between
        // them.
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        panel.add(createTextPanel(), strings[5]);
        panel.add(createButtonPanel(), strings[6]);

        return panel;
    }

    private Component createTextPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        // The pane is read-only and wrapped in a scroll pane, so long reports scroll inside the
        // fixed dialog size.
        textPane.setEditable(false);
        panel.add(new JScrollPane(textPane), strings[5]);
        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        // MigLayout takes layout and column constraints from the string table. Row constraints are
        // left empty.
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[1], ""));

        panel.add(okButton, strings[0]);
        panel.add(cancelButton, strings[2]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void attachListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));
        okButton.addActionListener(new DialogOkListener(this));
        cancelButton.addActionListener(new DialogCancelListener(this));

        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[4], cancelButton.getAction());
    }

    private void applyResources() {
        dialog.setTitle(resources.getString(strings[11]));
        cancelButton.setText(resources.getString(strings[12]));
        cancelButton.setMnemonic(resources.getChar(strings[10]));
        okButton.setText(resources.getString(strings[9]));
        okButton.setMnemonic(resources.getChar(strings[8]));

        // Both buttons get the same width, so localized labels of different lengths do not give
        // mismatched buttons.
        UITools.makeSameWidth(cancelButton, okButton);
    }

    private static final String[] strings = { decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")) };

    /**
     * Fixed size in pixels (720 wide, 590 high), applied in configureDialog instead of packing the
     * dialog to its content.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(720, 590);

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    // Decodes an entry of the obfuscated string table.
    private static String decode(char[] chars) {
        // Uses the same position-modulo-5 XOR scheme as the other string tables, with this class's
        // own five keys, and interns the result.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
