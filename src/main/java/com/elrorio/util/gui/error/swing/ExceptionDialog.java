/*
 * A modal Swing dialog showing a message label with an icon, Close and Details buttons, and a
 * collapsible read-only area holding a Throwable's stack trace. It does not act on its buttons
 * itself. Close, the window frame and Details are all forwarded to the ExceptionView.Listener
 * given to show, which then calls hide, showDetails or hideDetails. The constructor builds every
 * component and runs init, which handles layout, event and key wiring, and finally calls the
 * subclass's initI18n. show collapses the details and does not return until the dialog is
 * disposed.
 */
package com.elrorio.util.gui.error.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.error.ExceptionView;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public abstract class ExceptionDialog implements ExceptionView {

    /**
     * Layout constraints, binding keys and the icon path are read from this table by fixed index.
     * Reordering it changes which value each call receives.
     */
    private static final String[] encodedStrings = {
            unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars(""))
    };

    protected final JDialog dialog;
    protected final JLabel messageLabel;
    protected final JTextArea detailsArea;
    protected final JScrollPane detailsPane;
    protected final JButton closeButton;
    protected final JButton detailsButton;
    protected final JPanel detailsPanel;
    protected final JPanel southPanel;

    protected boolean detailsVisible;
    /**
     * Set by show and used by both button handlers, so no event should reach them before show has
     * run.
     */
    protected ExceptionView.Listener listener;

    public ExceptionDialog(Component parent) {
        // The default icon is loaded with Class.getResource, using a path held in the string
        // table.
        this(parent, new ImageIcon(ExceptionDialog.class.getResource(encodedStrings[11]), ""));
    }

    public ExceptionDialog(Component parent, Icon icon) {
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel(icon);
        detailsArea = new JTextArea();
        detailsPane = new JScrollPane(detailsArea);
        closeButton = new JButton();
        detailsButton = new JButton();
        detailsPanel = new JPanel();
        southPanel = new JPanel();

        // init runs last so its layout and wiring steps see every field. Its call to initI18n
        // reaches the subclass override before the subclass constructor body runs.
        init();
    }

    public void show(ExceptionView.Listener listener) {
        Assert.notNull(listener);

        this.listener = listener;

        // The dialog always opens collapsed. hideDetails also packs and re-centres, which is why
        // show does no positioning of its own.
        hideDetails();

        // Because the dialog is modal, this call blocks until hide disposes the dialog.
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public void setException(Throwable te) {
        // Each call replaces the whole details text. A null throwable fails inside getStackTrace.
        detailsArea.setCaretPosition(0);
        detailsArea.setText(getStackTrace(te));
    }

    public boolean detailsVisible() {
        return detailsVisible;
    }

    public void showDetails() {
        // The width is the dialog width minus 30 but at least 400, and the height is fixed at 200.
        // For example, a 600-wide dialog gives 570x200.
        detailsPane.setPreferredSize(new Dimension(Math.max(dialog.getSize().width - 30, 400), 200));

        detailsPanel.setVisible(true);
        detailsButton.setText(getHideDetailsText());
        detailsVisible = true;

        // pack grows the dialog to fit the panel, then re-centring keeps it centred on its parent.
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    public void hideDetails() {
        detailsPanel.setVisible(false);
        detailsButton.setText(getShowDetailsText());
        detailsVisible = false;

        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    public void windowClosing() {
        // A close from the window frame is handled exactly like the Close button. Swing's own
        // close action is disabled in init, so the dialog stays open until the listener hides it.
        closeButtonActionPerformed();
    }

    public void closeButtonActionPerformed() {
        listener.onClose(this);
    }

    public void detailsButtonActionPerformed() {
        // The listener decides the toggle: it reads detailsVisible and calls showDetails or
        // hideDetails.
        listener.onDetails(this);
    }

    protected abstract void initI18n();

    protected abstract String getHideDetailsText();

    protected abstract String getShowDetailsText();

    /**
     * Subclasses can override how a throwable is rendered. The default is the full printStackTrace
     * output, causes included.
     */
    protected String getStackTrace(Throwable te) {
        StringWriter writer = new StringWriter();
        te.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private void init() {
        // The content pane comes first because setupStrokes later binds keys on it.
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ExceptionDialog.this.windowClosing();
            }
        });
        dialog.setModal(true);
        dialog.setResizable(false);

        decorateDialog();
        setupStrokes();

        // Texts are applied last, so a subclass's initI18n can rely on every component being laid
        // out and wired.
        initI18n();
    }

    private JComponent createContentPane() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));

        // The data panel and southPanel occupy two BorderLayout regions named in the string table.
        // initSouthPanel fills the shared southPanel field before it is added.
        contentPanel.add(createDataPanel(), encodedStrings[6]);
        initSouthPanel();
        contentPanel.add(southPanel, encodedStrings[8]);

        return contentPanel;
    }

    private JPanel createDataPanel() {
        JPanel dataPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        dataPanel.add(messageLabel);
        dataPanel.setBorder(UITools.createDataBorder());

        return dataPanel;
    }

    private void initSouthPanel() {
        southPanel.setLayout(new BorderLayout(0, 0));

        southPanel.add(createButtonBar(), encodedStrings[6]);
        initDetailsPanel();
        southPanel.add(detailsPanel, encodedStrings[8]);

        // An empty container whose only job is a 430-pixel minimum and preferred width with zero
        // height, acting as a width strut for the south area.
        Container container = new Container();
        container.setMinimumSize(new Dimension(430, 0));
        container.setPreferredSize(new Dimension(430, 0));
        southPanel.add(container, encodedStrings[7]);
    }

    private JPanel createButtonBar() {
        JPanel buttonPanel = new JPanel(new MigLayout(encodedStrings[4], encodedStrings[5], ""));

        // Listeners are attached while the bar is built; since this runs once per construction,
        // each button gets exactly one.
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeButtonActionPerformed();
            }
        });
        buttonPanel.add(closeButton, encodedStrings[3]);

        detailsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                detailsButtonActionPerformed();
            }
        });
        buttonPanel.add(detailsButton, encodedStrings[2]);

        buttonPanel.setBorder(UITools.createRecommendedBorder());

        return buttonPanel;
    }

    private void initDetailsPanel() {
        detailsPanel.setLayout(new MigLayout(encodedStrings[4], encodedStrings[9], ""));
        // The details area is non-editable, so the trace can be selected and copied but not
        // altered.
        detailsArea.setEditable(false);

        detailsPanel.add(detailsPane, encodedStrings[10]);
        detailsPanel.setBorder(UITools.createButtonsBorder());
    }

    private void setupStrokes() {
        // Enter and Escape on the content pane both map to the Close button's action, under
        // binding keys from the string table.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, encodedStrings[0], closeButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, encodedStrings[1], closeButton.getAction());
    }

    private void decorateDialog() {
        // Custom decoration is used only when default look-and-feel decoration is on and the look
        // and feel supports window decorations. setUndecorated is allowed here because the dialog
        // has not been displayed yet.
        if (!JDialog.isDefaultLookAndFeelDecorated()) return;

        LookAndFeel laf = UIManager.getLookAndFeel();

        if (!laf.getSupportsWindowDecorations()) return;

        dialog.setUndecorated(true);

        SwingUtilities.getRootPane(dialog).setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
    }

    // First decoding step for the string table: single-character strings get an extra XOR.
    private static char[] toScrambledChars(String scrambledString) {
        char[] chars = scrambledString.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 83;

        return chars;
    }

    // Second decoding step: XOR each character with a key chosen by its position.
    private static String unscrambleString(char[] scrambledString) {
        char[] chars = scrambledString;

        for (int i = 0; i < (chars = chars).length; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 24;
                case 1 -> 92;
                case 2 -> 42;
                case 3 -> 57;
                default -> 83;
            };
        }

        return new String(chars).intern();
    }
}
