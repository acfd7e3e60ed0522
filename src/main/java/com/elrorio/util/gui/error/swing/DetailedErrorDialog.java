/*
 * A modal Swing dialog showing a message label with an icon, Close and Details buttons, and a
 * collapsible area holding free text or a stack trace. The constructor builds every component and
 * then runs init, which lays out the content pane, applies texts from the abstract getters that
 * subclasses supply, and wires window, button and key events. A window close and the Close button
 * both end in listener.onClose, which leaves it to the listener to call hide. The Details button
 * toggles the area directly. show stores the listener, collapses the details, centres the dialog
 * on its parent and does not return until the dialog is disposed.
 */
package com.elrorio.util.gui.error.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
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

public abstract class DetailedErrorDialog {

    /**
     * Layout constraints, binding keys and the icon path used below are read from this table by
     * fixed index. Reordering its entries changes which value each call receives.
     */
    private static final String[] encodedStrings = {
            unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")),
            unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars(""))
    };

    protected final Resources resources;
    protected final JDialog dialog;
    protected final JLabel messageLabel;
    protected final JTextArea detailsArea;
    protected final JScrollPane detailsPane;
    protected final JButton closeButton;
    protected final JButton detailsButton;
    protected final JPanel detailsPanel;
    protected final JPanel southPanel;

    /**
     * Records whether the details panel is expanded. Only showDetails and hideDetails set it, and
     * the Details button's toggle reads it.
     */
    protected boolean detailsVisible;

    /**
     * Set by show and used by closeButtonActionPerformed, so show must come before any close
     * event.
     */
    protected Listener listener;

    public DetailedErrorDialog(Component parent, Resources resources) {
        // The default icon is loaded with Class.getResource, using a path held in the string
        // table.
        this(parent, new ImageIcon(DetailedErrorDialog.class.getResource(encodedStrings[8]), ""), resources);
    }

    public DetailedErrorDialog(Component parent, Icon icon, Resources resources) {
        Assert.notNull(resources);

        this.resources = resources;
        this.dialog = UITools.createDialog(parent);
        this.messageLabel = new JLabel(icon);
        this.detailsArea = new JTextArea();
        this.detailsPane = new JScrollPane(this.detailsArea);
        this.closeButton = new JButton();
        this.detailsButton = new JButton();
        this.detailsPanel = new JPanel();
        this.southPanel = new JPanel();

        // init must run last, because its layout and wiring steps read every field assigned above.
        // It also calls the abstract text getters, so a subclass's overrides run before that
        // subclass's constructor body does.
        init();
    }

    //==============================================================================================================
    //
    //	Operations
    //
    //==============================================================================================================

    public void show(Listener listener) {
        Assert.notNull(listener);

        this.listener = listener;

        // Collapsing on every show makes the dialog open compact even if it was closed while
        // expanded. hideDetails also packs the dialog.
        hideDetails();

        // Centring comes after the pack inside hideDetails, so it uses the final compact size. On
        // this modal dialog, setVisible(true) returns only once the dialog is disposed.
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void hide() {
        // For a modal dialog, dispose releases the window and lets the blocked setVisible call in
        // show return.
        dialog.dispose();
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    public void setDetails(String details) {
        detailsArea.setCaretPosition(0);
        detailsArea.setText(details);
    }

    public void setDetails(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // Captures the full printStackTrace output, causes included, as one string for the details
        // area. A null throwable throws here.
        throwable.printStackTrace(new PrintWriter(writer));
        setDetails(writer.toString());
    }

    public boolean detailsVisible() {
        return detailsVisible;
    }

    public void showDetails() {
        // The width follows the current dialog width minus 30, but never drops below 400, and the
        // height is fixed at 200. For example, a 520-wide dialog gives 490x200 and a 380-wide one
        // gives 400x200.
        detailsPane.setPreferredSize(new Dimension(Math.max(dialog.getSize().width - 30, 400), 200));

        detailsPanel.setVisible(true);
        detailsButton.setText(getHideDetailsText());
        // The two button texts differ in length between states, so the button widths are equalised
        // again after each text change.
        UITools.makeSameWidth(closeButton, detailsButton);
        detailsVisible = true;

        // pack grows the dialog to fit the revealed panel, and re-centring keeps the larger dialog
        // centred on its parent.
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    public void hideDetails() {
        // The preferred size set in showDetails is kept, so the next expansion recomputes it from
        // the width at that time.
        detailsPanel.setVisible(false);
        detailsButton.setText(getShowDetailsText());
        UITools.makeSameWidth(closeButton, detailsButton);
        detailsVisible = false;

        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    //==============================================================================================================
    //
    //	Event handling methods
    //
    //==============================================================================================================

    public void windowClosing() {
        // A close from the window frame takes the same path as the Close button, so only the
        // listener decides whether the dialog goes away.
        closeButtonActionPerformed();
    }

    public void closeButtonActionPerformed() {
        listener.onClose(this);
    }

    public void detailsButtonActionPerformed() {
        // The toggle reads the stored flag, not the panel's own visibility.
        if (detailsVisible()) {
            hideDetails();
            return;
        }
        showDetails();
    }

    //==============================================================================================================
    //
    //	Template methods 
    //
    //==============================================================================================================

    protected void init() {
        // The content pane must exist before initListeners runs, because that step casts the
        // content pane and installs key bindings on it.
        initDialog();
        initI18n();
        initListeners();
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        // Swing does not close the window itself; close requests reach windowClosing instead.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setResizable(false);

        decorateDialog();
    }

    protected void initI18n() {
        dialog.setTitle(getTitle());
        closeButton.setText(getCloseButtonText());
        closeButton.setMnemonic(getCloseButtonMnemonic());
    }

    protected void initListeners() {
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                DetailedErrorDialog.this.windowClosing();
            }
        });

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeButtonActionPerformed();
            }
        });

        detailsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                detailsButtonActionPerformed();
            }
        });

        // Enter is bound to the Details button's action and Escape to the Close button's action,
        // both on the content pane under keys from the string table.
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, encodedStrings[2], detailsButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, encodedStrings[3], closeButton.getAction());
    }

    protected JComponent createContentPane() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));

        // The data panel and the south panel go into two BorderLayout regions named by the string
        // table. initSouthPanel fills the shared southPanel field rather than returning a new
        // panel.
        contentPanel.add(createDataPanel(), encodedStrings[0]);
        initSouthPanel();
        contentPanel.add(southPanel, encodedStrings[1]);

        return contentPanel;
    }

    protected JPanel createDataPanel() {
        // A left-aligned flow with no gaps keeps the message label at its natural size in the
        // top-left corner.
        JPanel dataPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        dataPanel.add(messageLabel);
        dataPanel.setBorder(UITools.createDataBorder());

        return dataPanel;
    }

    protected void initSouthPanel() {
        southPanel.setLayout(new BorderLayout(0, 0));

        southPanel.add(createButtonBar(), encodedStrings[0]);
        initDetailsPanel();
        southPanel.add(detailsPanel, encodedStrings[1]);

        // An empty container whose only content is a 430-pixel minimum and preferred width with
        // zero height acts as a width strut for the south area.
        Container container = new Container();
        container.setMinimumSize(new Dimension(430, 0));
        container.setPreferredSize(new Dimension(430, 0));
        southPanel.add(container, encodedStrings[7]);
    }

    protected JPanel createButtonBar() {
        JPanel buttonPanel = new JPanel(new MigLayout(encodedStrings[4], encodedStrings[11], ""));

        buttonPanel.add(closeButton, encodedStrings[10]);
        buttonPanel.add(detailsButton, encodedStrings[9]);
        buttonPanel.setBorder(UITools.createRecommendedBorder());

        return buttonPanel;
    }

    protected void initDetailsPanel() {
        detailsPanel.setLayout(new MigLayout(encodedStrings[4], encodedStrings[6], ""));
        // The details area is read-only, so its text can be selected and copied but not changed.
        detailsArea.setEditable(false);
        detailsPanel.add(detailsPane, encodedStrings[5]);
        detailsPanel.setBorder(UITools.createButtonsBorder());
    }

    protected void decorateDialog() {
        // Custom decoration is applied only when default look-and-feel decoration is switched on
        // and the current look and feel supports it. Otherwise the native frame is kept.
        if (!JDialog.isDefaultLookAndFeelDecorated()) return;

        LookAndFeel laf = UIManager.getLookAndFeel();

        if (!laf.getSupportsWindowDecorations()) return;

        // setUndecorated is allowed here because it runs during construction, before the dialog
        // has ever been displayable.
        dialog.setUndecorated(true);
        SwingUtilities.getRootPane(dialog).setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
    }

    /**
     * Subclasses supply every user-visible text. initI18n reads the title and Close texts once,
     * and the two details texts are read again on each toggle.
     */
    protected abstract String getTitle();

    protected abstract String getCloseButtonText();

    protected abstract char getCloseButtonMnemonic();

    protected abstract String getHideDetailsText();

    protected abstract String getShowDetailsText();

    // First decoding step for the string table: single-character strings get an extra XOR.
    private static char[] toScrambledChars(String scrambledString) {
        char[] chars = scrambledString.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 10;

        return chars;
    }

    // Second decoding step: XOR each character with a key chosen by its position.
    private static String unscrambleString(char[] scrambledString) {
        char[] chars = scrambledString;

        for (int i = 0; i < (chars = chars).length; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 84;
                case 1 -> 22;
                case 2 -> 75;
                case 3 -> 52;
                default -> 10;
            };
        }

        return new String(chars).intern();
    }

    //==============================================================================================================
    //
    //	Subordinate types
    //
    //==============================================================================================================

    public interface Listener {
        /**
         * Receives close requests from the window frame and the Close button. The dialog never
         * hides itself on these, so the implementation must call hide to dismiss it.
         */
        void onClose(DetailedErrorDialog dialog);
    }
}
