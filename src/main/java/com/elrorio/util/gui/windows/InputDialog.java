package com.elrorio.util.gui.windows;

import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Modal dialog with space for custom content.
 * <p>
 * Dialogs of this type are used as input receivers. If the dialog is closed
 * by cancelling it the {@link CancellationException} is thrown.
 * </p>
 */
public class InputDialog extends JDialog {

    private final JComponent content;
    private final JButton okButton;
    private final JButton cancelButton;
    private final Dimension size;
    private boolean canceled;

    /**
     * Creates a sized modal input dialog.
     *
     * @param title dialog title
     * @param content content panel
     * @param ok ok button text
     * @param okMnemonic ok button mnemonic
     * @param cancel cancel button text
     * @param cancelMnemonic cancel button mnemonic
     * @param size dialog size, the dialog is packed instead when <code>null</code>
     *
     * @see JDialog
     */
    public InputDialog(
        String title,
        JComponent content,
        String ok,
        char okMnemonic,
        String cancel,
        char cancelMnemonic,
        Dimension size)
    {
        super((Frame) null, title);
        Assert.notNull(content);
        this.content = content;
        okButton = new JButton(new OkAction(ok, okMnemonic));
        cancelButton = new JButton(new CancelAction(cancel, cancelMnemonic));
        this.size = size;
        compose();
        initWindowListener();
    }

    /**
     * Creates an input dialog which will be packed when shown.
     *
     * @param title dialog title
     * @param content content panel
     * @param ok ok button text
     * @param okMnemonic ok button mnemonic
     * @param cancel cancel button text
     * @param cancelMnemonic cancel button mnemonic
     *
     * @see #InputDialog(String, javax.swing.JComponent, String, char, String, char, Dimension)
     */
    public InputDialog(String title, JComponent content, String ok, char okMnemonic, String cancel, char cancelMnemonic) {
        this(title, content, ok, okMnemonic, cancel, cancelMnemonic, null);
    }

    /**
     * Indicates if dialog was cancelled.
     *
     * @return <code>true</code>, if dialog was cancelled
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Shows dialog and disposes it when confirmed.
     *
     * @throws CancellationException if dialog was cancelled
     */
    public void confirm() throws CancellationException {
        setVisible(true);
        dispose();
        if (canceled) {
            throw new CancellationException();
        }
    }

    private void compose() {
        setModal(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setContentPane(composeContentPane());
        if (size != null) {
            setSize(size);
            if(StandardDialog.buttonBarToggle){
            	pack();
            }
        } else {
            pack();
        }
        setLocationRelativeTo(getParent());
    }

    private void initWindowListener() {
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                cancelButton.getAction().actionPerformed(null);
            }
        });
    }

    private JPanel composeContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(12, 17));
        contentPane.add(content, strings[1]);
        contentPane.add(composeButtonsPanel(), strings[0]);
        contentPane.setBorder(UITools.createRecommendedBorder());
        return contentPane;
    }

    private JPanel composeButtonsPanel() {
        JPanel buttonsPanel = UITools.createButtonsPanel(new JButton[]{okButton, cancelButton}, 2);
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        return buttonsPanel;
    }

    private void confirmDialog() {
        Verifiable verifiable = (content instanceof Verifiable) ? ((Verifiable) content) : null;
        if (verifiable == null || verifiable.isCorrect()) {
            canceled = false;
            setVisible(false);
        }
    }

    private void cancelDialog() {
        canceled = true;
        setVisible(false);
    }

    private class OkAction extends AbstractAction {
    	
		private OkAction(String label, char mnemonic) {
            super();
            initLabels(label, mnemonic);
            initKeyStroke();
        }

        public void actionPerformed(ActionEvent event) {
            confirmDialog();
        }

        private void initLabels(String label, char mnemonic) {
            putValue(strings[1], label);
            putValue(strings[0], new Integer(mnemonic));
        }

        private void initKeyStroke() {
            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
            content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, strings[2]);
            content.getActionMap().put(strings[2], this);
        }
        
        private static final String[] strings = {
        	xorDecode(toXorChars("")),
        	xorDecode(toXorChars("")),
        	xorDecode(toXorChars(""))};
        
        private static char[] toXorChars(String string) {
    		char[] chars = string.toCharArray();
    		if(chars.length < 2) {
    			chars[0] ^= 0x6f;
    		}
    		return chars;
    	}

    	// Decodes an XOR-obfuscated string with a repeating five-value key.
    	private static String xorDecode(char[] string) {
    		for(int i = 0, n = string.length; i < n; i++) {
    			string[i] ^= (char)(new int[]{'"', '-', '?', '2', 'o'}[i%5]);
    		}
    		return new String(string).intern();
    	}
    }

    private class CancelAction extends AbstractAction {

        private CancelAction(String label, char mnemonic) {
            super();
            initLabels(label, mnemonic);
            initKeyStroke();
        }

        public void actionPerformed(ActionEvent event) {
            cancelDialog();
        }

        private void initLabels(String label, char mnemonic) {
            putValue(strings[0], label);
            putValue(strings[1], new Integer(mnemonic));
        }

        private void initKeyStroke() {
        	KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        	InputDialog.this.content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, strings[2]);
        	InputDialog.this.content.getActionMap().put(strings[2], this);
        }
        
        private static final String[] strings = {
        	xorDecode(toXorChars("")),
        	xorDecode(toXorChars("")),
        	xorDecode(toXorChars(""))};
        
        private static char[] toXorChars(String string) {
    		char[] chars = string.toCharArray();
    		if(chars.length < 2) {
    			chars[0] ^= 0x23;
    		}
    		return chars;
    	}

    	// Decodes an XOR-obfuscated string with a repeating five-value key.
    	private static String xorDecode(char[] string) {
    		for(int i = 0, n = string.length; i < n; i++) {
    			string[i] ^= (char)(new int[]{5, 65, 33, 111, 35}[i%5]);
    		}
    		return new String(string).intern();
    	}
    }
    
    private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x44;
		}
		return chars;
	}

	// Decodes an XOR-obfuscated string with a repeating five-value key.
	private static String xorDecode(char[] string) {
		for(int i = 0, n = string.length; i < n; i++) {
			string[i] ^= (char)(new int[]{'X', ']', '\u0003', 'G', 'D'}[i%5]);
		}
		return new String(string).intern();
	}

    private static final String[] strings = {
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	};
}
