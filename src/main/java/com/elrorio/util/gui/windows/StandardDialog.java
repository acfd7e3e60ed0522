package com.elrorio.util.gui.windows;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

/**
 * StandardDialog is a parent for custom dialogs.
 * It performs basic initialization tasks such as title, content pane
 * initialization, ok and cancel buttons and their actions.
 */
public class StandardDialog extends JDialog {

    protected static final String OK_ACTION;
    protected static final String OK_ACTION_MNEMONIC;

    protected static final String CANCEL_ACTION;
    protected static final String CANCEL_ACTION_MNEMONIC;

    protected EventContext context;
    protected JComponent content;

    protected Action okAction;
    protected Action cancelAction;

    protected boolean composed;

    protected boolean packed;

    protected boolean canceled;

    public static boolean buttonBarToggle = false;

    private static final String[] strings;

    public StandardDialog(
            Frame parentFrame,
            String title,
            JComponent content,
            EventContext context
    ) {
        super(parentFrame, title);

        Assert.notNull(context);

        this.context = context;

        init(content);

    }

    /**
     * Returns true if window should be packed before show.
     * @return true - to pack window, false - to use it's original size.
     */
    public boolean isPacked() {
        return packed;
    }

    /**
     * Sets packed property.
     * @param packed true - to pack window before show false - to use window's original size.
     */
    public void setPacked(boolean packed) {
        this.packed = packed;
    }

    /**
     * Shows modal dialog. If user commits changes dialog returns true.
     * @return true if user clicked OK button, false if user clicks Cancel.
     */
    public boolean confirm() {
        setVisible(true);
        dispose();

        return ! isCanceled();
    }

    /**
     * Initializes dialog instance.
     * @param content dialog's content.
     */
    protected void init(JComponent content) {
        Assert.notNull(content);

        this.content = content;

        initActions();
        initWindowListener();

        composed = false;
        packed = true;
        canceled = true;

        setModal(true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    /**
     * Initializes actions
     */
    protected void initActions() {
        initOkAction();
        initCancelAction();
    }

    /**
     * Initializes OK action.
     */
    protected void initOkAction() {
        okAction = new AbstractAction(new StringResource(context, OK_ACTION).toString()) {
            public void actionPerformed(ActionEvent actionEvent) {
                onOKAction();
            }
        };

        okAction.putValue(strings[1],
                new Integer(new StringResource(context, OK_ACTION_MNEMONIC).toString().charAt(0)));

        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), strings[0]);

        content.getActionMap().put(strings[0], okAction);
    }

    /**
     * Called when OK button is pressed.
     */
    protected void onOKAction() {
        JComponent content = getContent();
        if (!(content instanceof Verifiable) || ((Verifiable)content).isCorrect()) {
            setCanceled(false);
            setVisible(false);
        }
    }

    /**
     * Initializes Cancel Button action.
     */
    protected void initCancelAction() {
        cancelAction = new AbstractAction(new StringResource(context, CANCEL_ACTION).toString()) {
            public void actionPerformed(ActionEvent actionEvent) {
                onCancelAction();
            }
        };

        cancelAction.putValue(strings[1],
                new Integer(new StringResource(context, CANCEL_ACTION_MNEMONIC).toString().charAt(0)));

        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), strings[7]);

        content.getActionMap().put(strings[7], cancelAction);
    }

    /**
     * Called when Cancel button pressed.
     */
    protected void onCancelAction() {
        canceled = true;

        setVisible(false);
    }

    /**
     * Initializes window listener
     */
    protected void initWindowListener() {
        addWindowListener(
            new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    cancelAction.actionPerformed(null);
                }
            }
        );
    }

    /**
     * Composes and returns contents pane for dialog.
     * @return contents pane.
     */
    protected JPanel composeContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));

        content.setBorder( new ButtomEtchedBorder());

        contentPane.add(content, strings[2]);
        contentPane.add(createButtonBar(), strings[3]);

        return contentPane;
    }

    /**
     * Creates ok and cancel buttons.
     * @return ok and cancel buttons.
     */
    protected JPanel createButtonBar() {
        boolean toggled = buttonBarToggle;
        JPanel buttonBar = new JPanel(new MigLayout(strings[4], strings[5], ""));

        JButton okButton = new JButton(this.okAction);
        JButton cancelButton = new JButton(this.cancelAction);

        UITools.makeSameWidth(okButton, cancelButton);

        buttonBar.add(okButton, strings[6]);
        buttonBar.add(cancelButton);

        buttonBar.setBorder(UITools.createRecommendedBorder());

        if (AbstractEvent.breakRequested != 0) {
            buttonBarToggle = !toggled;
        }

        return buttonBar;
    }

    /**
     * Shows or hides dialog. Dialog is composed on first show.
     * If packed property set to true, dialog is packed.
     * @param show true - to show dialog, false - to hide it.
     */
    @Override
    public void setVisible(boolean show) {

        if ( show && !composed ) {
            setContentPane(composeContentPane());

            if ( packed ) {
                pack();
            }

            setLocationRelativeTo(getOwner());

            composed = true;
        }

        super.setVisible(show);
    }

    /**
     * Returns dialog's content component
     * @return content component.
     */
    public JComponent getContent() {
        return content;
    }

    /**
     * Returns true if user canceled dialog, false otherwise.
     * @return true if user canceled dialog.
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Sets cancel state to true/false
     * @param canceled defines that dialog is canceled
     */
    protected void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    private static char[] xorChars(final String shift) {
        final char[] chars = shift.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\023');
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        for(int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '\177' : i % 5 == 1 ? '?' : i % 5 == 2 ? '\005' : i % 5 == 3 ? 'b' : '\023'));
        }
        return new String(chars).intern();
    }

    static {
        OK_ACTION = decodeString(xorChars(""));
        CANCEL_ACTION = decodeString(xorChars(""));
        OK_ACTION_MNEMONIC = decodeString(xorChars(""));
        CANCEL_ACTION_MNEMONIC = decodeString(xorChars(""));
        strings = new String[] {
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
}
