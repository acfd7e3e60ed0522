/*
 * Shows an error message with an icon in a modal, non-resizable Swing dialog whose lower area
 * holds a button bar and a collapsible read-only text area for details. The constructor builds
 * every component once and wires them through initComponents, and setVisible then fills the label
 * and text and blocks while the modal dialog is open. Button clicks and the window close box do
 * not act directly; they are forwarded to the Listener given to setVisible, which decides what
 * happens by calling back into setUnvisible, showDetails or hideDetails. Each change of the
 * details state repacks the dialog and centers it on its parent again.
 */
package com.elrorio.util.gui.windows.exception;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

/**
 * 
 * Basic implementation of ExceptionView that uses a modal dialog to show exception details. 
 * Contains an icon, close and details buttons and scrollable area for details.
 */
public class ExceptionDialog implements ExceptionView {

    /**
     * Supplies the localized title, button texts and close mnemonic, looked up by key.
     */
    private final Resources resources;
    
    private final JLabel messageLabel;
    private final JTextArea detailsArea;
    private final JScrollPane detailsPane;

    private final JButton closeButton;
    private final JButton detailsButton;

    private final JPanel detailsPanel;
    private final JPanel southPanel;

    /**
     * The single dialog window that initComponents fills once with all the panels below.
     */
    private final JDialog dialog;
    /**
     * Set by showDetails and hideDetails and read by the listener through detailsVisible() to
     * choose which of the two to call next.
     */
    private boolean detailsVisible;
    
    /**
     * Replaced on each setVisible call, and the close and details handlers call into it, so clicks
     * only do something once a listener has been given.
     */
    private Listener listener;

    public static boolean detailsToggle = false;

    /**
     * The components are created before initComponents because the layout methods add these same
     * instances to their panels.
     */
    public ExceptionDialog(Icon icon, Component parent) {
        boolean toggled = detailsToggle;
        resources = new Resources(strings[0]);

        messageLabel = new JLabel(icon);
        detailsArea = new JTextArea();
        detailsPane = new JScrollPane(detailsArea);
        closeButton = new JButton();
        detailsButton = new JButton();
        detailsPanel = new JPanel();
        southPanel = new JPanel();

        dialog = UITools.createDialog(parent);
        
        initComponents();

        if (toggled) {
            AbstractEvent.breakRequested++;
        }
    }

    public ExceptionDialog(Component parent) {
        this(new ImageIcon(ExceptionDialog.class.getResource(strings[4]), ""), parent);
    }

    /**
     * The listener is stored before the dialog is shown because the modal setVisible(true) blocks
     * until the dialog is hidden, and every click in that time goes through it. Details always
     * start collapsed, so a dialog that is reused does not keep its earlier expanded state.
     */
    public void setVisible(Listener listener, String message, String details) {

        Assert.notNull(listener);
        
        this.listener = listener; 

        messageLabel.setText(message);
        detailsArea.setCaretPosition(0);
        detailsArea.setText(details);

        hideDetails();
        dialog.setVisible(true);
    }

    /**
     * Hiding a modal dialog lets the blocked setVisible(true) call in setVisible return, and
     * dispose then frees its window resources.
     */
    public void setUnvisible() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    public boolean detailsVisible() {
        return detailsVisible;
    }

    public void showDetails() {
        boolean toggled = detailsToggle;

        // The details width follows the current dialog width minus 30 pixels but never drops below
        // 400, so a 520-pixel dialog gives 490 and a 300-pixel one gives 400. The height is always
        // 200.
        detailsPane.setPreferredSize(new Dimension(Math.max(dialog.getSize().width - 30, 400), 200));
        detailsPanel.setVisible(true);
        detailsButton.setText(resources.getString(strings[9]));

        // The details button has just been given a label of a different length, so both buttons
        // are passed to UITools.makeSameWidth again.
        UITools.makeSameWidth(closeButton, detailsButton);

        detailsVisible = true;

        // Packing resizes the dialog to fit the panel that is now visible, and centering it again
        // keeps the larger dialog over its parent.
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());

        if (AbstractEvent.breakRequested != 0) {
            detailsToggle = !toggled;
        }
    }

    public void hideDetails() {
        // Mirrors showDetails: it collapses the panel, switches the button label, evens the widths
        // again and repacks, so the dialog shrinks back.
        detailsPanel.setVisible(false);
        detailsButton.setText(resources.getString(strings[8]));

        UITools.makeSameWidth(closeButton, detailsButton);
        detailsVisible = false;

        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    //handle dialog window close action
    private void windowClosing() {
        // The close box is handled exactly like the close button, so the listener decides whether
        // the dialog really closes.
        closeButtonActionPerformed();
    }

    //handle close button click
    private void closeButtonActionPerformed() {
        listener.onClose(this);
    }

    //handle details button click
    private void detailsButtonActionPerformed() {
        listener.onDetails(this);
    }

    private void initComponents() {

        dialog.setContentPane(createContentPane());

        // Swing must not dispose the window by itself. Closing only happens through the window
        // listener below and from there through the Listener.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                ExceptionDialog.this.windowClosing();
            }
        });

        dialog.setModal(true);
        // The user cannot resize the dialog. Its size changes only through the pack calls in
        // showDetails and hideDetails.
        dialog.setResizable(false);

        // setUndecorated only works while the dialog is not yet displayable, which still holds
        // here because it has not been shown.
        decorateDialog();
        setupStrokes();
        initComponentsI18n();
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        // The top area holds only the message label with its icon, and the south panel below it
        // carries the buttons and the details.
        contentPane.add(createDataPanel(), strings[3]);

        initSouthPanel();

        contentPane.add(southPanel, strings[1]);

        return contentPane;
    }

    private JPanel createDataPanel() {
        JPanel dataPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        dataPanel.add(messageLabel);
        dataPanel.setBorder(UITools.createDataBorder());

        return dataPanel;
    }

    //initialize south panel
    private void initSouthPanel() {
        southPanel.setLayout(new BorderLayout(0, 0));

        southPanel.add(createButtonBar(), strings[3]);

        initDetailsPanel();

        southPanel.add(detailsPanel, strings[1]);

        // This empty 430-pixel-wide container gives the south area a width floor, so the dialog
        // does not shrink to the width of the button bar when details are hidden.
        Container glue = new Container();
        glue.setMinimumSize(new Dimension(430, 0));
        glue.setPreferredSize(new Dimension(430, 0));
        
        southPanel.add(glue, strings[2]);
    }

    //create button bar
    private JPanel createButtonBar() {
        JPanel buttonBarPanel = new JPanel(new MigLayout(strings[7], strings[15], ""));

        // The action listeners are attached here, and initSouthPanel calls this method only once
        // per dialog, so each click reaches the Listener once.
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeButtonActionPerformed();
            }
        });

        buttonBarPanel.add(closeButton, strings[14]);

        detailsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                detailsButtonActionPerformed();
            }
        });

        buttonBarPanel.add(detailsButton, strings[13]);

        buttonBarPanel.setBorder(UITools.createRecommendedBorder());

        return buttonBarPanel;
    }

    //initialize details panel
    public void initDetailsPanel() {
        detailsPanel.setLayout(new MigLayout(strings[7], strings[6], ""));

        // The details text is read-only. It is only replaced through setVisible.
        detailsArea.setEditable(false);
        detailsPanel.add(detailsPane, strings[5]);

        detailsPanel.setBorder(UITools.createButtonsBorder());
    }

    //setup keystrokes (Esc/Enter) for dialog buttons
    private void setupStrokes() {
        UITools.setupStroke(
            (JComponent) dialog.getContentPane(),
            KeyEvent.VK_ENTER, strings[17],
            detailsButton.getAction()
        );
        UITools.setupStroke(
            (JComponent) dialog.getContentPane(),
            KeyEvent.VK_ESCAPE, strings[16],
            closeButton.getAction()
        );
    }

    //initialize internationalized strings
    private void initComponentsI18n() {
        // The title and the close button text come from resources, while the details button text
        // is set each time by showDetails or hideDetails.
        dialog.setTitle(resources.getString(strings[11]));

        closeButton.setText(resources.getString(strings[12]));
        closeButton.setMnemonic(resources.getChar(strings[10]));
    }

    //decorate dialog if it is possible
    private void decorateDialog() {
        // The window frame is replaced only when the default look-and-feel decoration is enabled
        // and the current look and feel can draw window decorations. It is then drawn in the
        // error-dialog style.
        if (!JDialog.isDefaultLookAndFeelDecorated()) {
            return;
        }

        if (UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
            dialog.setUndecorated(true);
            JRootPane rootPane = SwingUtilities.getRootPane(dialog);
            rootPane.setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
        }
    }

    private static char[] xorChars(final String shift) {
        final char[] chars = shift.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'v');
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        for(int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 'c' : i % 5 == 1 ? '&' : i % 5 == 2 ? 'Q' : i % 5 == 3 ? 'F' : 'v'));
        }
        return new String(chars).intern();
    }

    private static final String[] strings = new String[] {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };
}
