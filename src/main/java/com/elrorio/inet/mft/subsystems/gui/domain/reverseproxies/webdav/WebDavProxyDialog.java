/*
 * Builds and holds the Swing form for one proxy entry. The form covers host, port, timeout, path,
 * domain, a credentials/anonymous choice, SSL and name-directory flags and an optional log
 * directory, with Save, Test, Cancel and Browse buttons. The constructor creates every component,
 * then initialize() lays them out, wires listeners and sets localized texts. Callers fill the form
 * through setters before open() and read it through getters afterwards, and button events reach
 * the ProxyDialogListener passed to open(). The getters for username, password and log directory
 * return null while their radio button or checkbox is off.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class WebDavProxyDialog {

	private final JDialog dialog;
	private final Resources resources;

	private final ClipboardMenuController clipboardController;
	/**
	 * Set only in open(); the protected on* handlers dereference it, so they need open() to have
	 * run.
	 */
	private ProxyDialogListener listener;

	private final JLabel headerLabel;
	private final JLabel hostLabel;
	private final JTextField hostField;
	private final JLabel portLabel;
	private final PortSpinner portField;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutField;

    private final JLabel pathLabel;
    private final JLabel domainLabel;
    private final JTextField pathField;
    private final JLabel usernameLabel;
    private final JTextField domainField;

    private final JRadioButton credentialsRadio;
	private final JTextField usernameField;
	private final JLabel passwordLabel;
	private final JPasswordField passwordField;
	private final JRadioButton anonymousRadio;

	private final JCheckBox nameDirectoryCheckBox;
    private final JCheckBox useSslCheckBox;
    private final JCheckBox logDirectoryCheckBox;
    private final JTextField logDirectoryField;
    private final JButton browseButton;

	private final JButton saveButton;
	private final JButton testButton;
	private final JButton cancelButton;

	/**
	 * Applied once in configureDialog.
	 */
	private static final Dimension DEFAULT_SIZE = new Dimension(550, 600);

	/**
	 * Used both as the spinner's initial value and by reset().
	 */
	private static final int DEFAULT_PORT = 80;

    /**
     * Converts between the spinner's minute count and the millisecond timeout: 60 * 1000 = 60000
     * ms.
     */
    private static final long ONE_MINUTE_MILLIS = 60 * 1000;

    public WebDavProxyDialog(Component parent,  ClipboardMenuController clipboardController) {

		Parameters.assertNotNull(clipboardController);
		this.clipboardController = clipboardController;

		// The bundle name comes from the static ENCRYPTED_STRINGS array, which class
		// initialization fills before any instance is constructed.
		this.resources = new Resources(ENCRYPTED_STRINGS[34]);
		this.dialog = UITools.createDialog(parent);

		this.headerLabel = new JLabel();
		this.hostLabel = new JLabel();
		this.hostField = new JTextField();
		this.portLabel = new JLabel();
		this.portField = new PortSpinner(DEFAULT_PORT);
		this.timeoutLabel = new JLabel();
        this.timeoutField = new IntegerSpinner(1L, 60L, 1L, 1L);

        this.pathLabel = new JLabel();
        this.domainLabel = new JLabel();
		this.pathField = new JTextField();
		this.usernameLabel = new JLabel();
		this.domainField = new JTextField();

        this.credentialsRadio = new JRadioButton();
        this.usernameField = new JTextField();
        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.anonymousRadio = new JRadioButton();

        this.nameDirectoryCheckBox = new JCheckBox();
        this.useSslCheckBox = new JCheckBox();
        this.logDirectoryCheckBox = new JCheckBox();
        this.logDirectoryField = new JTextField();

		this.browseButton = new JButton();
        this.saveButton = new JButton();
        this.testButton = new JButton();
        this.cancelButton = new JButton();

        // Runs after every final component field is assigned, because the layout and listener code
        // reads each of them.
        initialize();
	}
	
	/**
	 * The listener is stored before showing because the dialog is modal: setVisible(true) blocks
	 * until the dialog is hidden or disposed, and button events during that time need the
	 * listener.
	 */
	public void open(ProxyDialogListener listener) {
		Parameters.assertNotNull(listener);
		this.listener = listener;
		
		dialog.setLocationRelativeTo(dialog.getParent());
		dialog.setVisible(true);
	}
	
	/**
	 * dispose() releases the window's native resources; Swing lets the same JDialog be shown
	 * again, so open() can reuse this instance for the next edit.
	 */
	public void close() {
		dialog.dispose();
	}
	
	public JDialog getDialog() {
		return dialog;
	}

	/**
	 * The given title is passed as an extra argument to the resource lookup, not used as the text
	 * directly.
	 */
	public void setTitle(String title) {
		dialog.setTitle(resources.getString(ENCRYPTED_STRINGS[9], title));
	}

	public String getHost() {
		return hostField.getText();
	}

	public void setHost(String host) {
		hostField.setText(host);
	}
	
	public int getPort() {
		return portField.getIntValue();
	}

	public void setPort(int port) {
		portField.setIntValue(port);
	}

    /**
     * Example: a spinner value of 5 gives 5 * 60000 = 300000 ms.
     */
    public long getTimeout() {
        return timeoutField.getLongValue() * ONE_MINUTE_MILLIS;
    }

    /**
     * Converts back by integer division, so 300000 ms shows as 5, 90000 ms truncates to 1, and
     * null shows 1.
     */
    public void setTimeout(Long timeout) {
        timeoutField.setLongValue(timeout != null ? (timeout / ONE_MINUTE_MILLIS) : 1L);
    }

    public String getPath() {
		return pathField.getText();
	}

	public void setPath(String path) {
		pathField.setText(path);
	}

    public String getDomain() {
        return domainField.getText();
    }

    public void setDomain(String domain) {
        domainField.setText(domain);
    }

    /**
     * Returns null rather than the field text when anonymous is selected; buildDescriptor and
     * validateUsername rely on this to tell anonymous apart from an empty username.
     */
    public String getUsername() {
        return credentialsRadio.isSelected() ? usernameField.getText() : null;
	}

    /**
     * A null or empty username selects anonymous and leaves the field text as it was, which is why
     * callers run reset() first.
     */
    public void setUsername(String username) {
        if (username != null && username.length() > 0) {
            usernameField.setText(username);
            credentialsRadio.setSelected(true);
        } else {
            anonymousRadio.setSelected(true);
        }
    }

    /**
     * Builds a new String from the field's char array on each call, and returns null when
     * anonymous is selected.
     */
    public String getPassword() {
        return credentialsRadio.isSelected() ? new String(passwordField.getPassword()) : null;
	}

	public void setPassword(String password) {
		passwordField.setText(password);
	}

	public boolean isNameDirectory() {
		return nameDirectoryCheckBox.isSelected();
	}

	public void setNameDirectory(boolean nameDirectory) {
		nameDirectoryCheckBox.setSelected(nameDirectory);
	}

	public boolean getUseSsl() {
	    return useSslCheckBox.isSelected();
    }

    public void setUseSsl(boolean useSsl) {
	    useSslCheckBox.setSelected(useSsl);
    }

    /**
     * Null while the checkbox is off, even if the field still holds text.
     */
    public String getLogDirectory() {
        return logDirectoryCheckBox.isSelected() ? logDirectoryField.getText() : null;
    }

    /**
     * Null only unticks the box; any earlier text stays in the field.
     */
    public void setLogDirectory(String logDirectory) {
        if (logDirectory != null) {
            logDirectoryField.setText(logDirectory);
            logDirectoryCheckBox.setSelected(true);
        } else {
            logDirectoryCheckBox.setSelected(false);
        }
    }

	/**
	 * Restores the defaults: empty text fields, port 80, a timeout of 1, credentials selected and
	 * both checkboxes off.
	 */
	public void reset() {
		hostField.setText("");
		portField.setIntValue(DEFAULT_PORT);
        timeoutField.setLongValue(1L);
		credentialsRadio.setSelected(true);
		usernameField.setText("");
		passwordField.setText("");
		pathField.setText("");
		domainField.setText("");
		nameDirectoryCheckBox.setSelected(false);
		useSslCheckBox.setSelected(false);
        logDirectoryCheckBox.setSelected(false);
        logDirectoryField.setText("");
	}

	protected void onSave() {
		listener.onWindowOpened(this);
	}

	protected void onCancel() {
		listener.onSaveClicked(this);
	}

    protected void onTest() {
        listener.onTestClicked(this);
    }

    protected void onBrowse() {
		listener.onCancelClicked(this);
	}

	/**
	 * Order matters: the content pane must exist before setupListeners reads it to register key
	 * strokes; labels are set last.
	 */
	private void initialize() {
		configureDialog();
		setupListeners();
		setLabels();
	}

	/**
	 * DO_NOTHING_ON_CLOSE means the window's close control does not dispose the dialog by itself,
	 * which leaves closing to the added window listener and close(). Being modal, the dialog
	 * blocks open() callers while it is shown.
	 */
	private void configureDialog() {
		dialog.setContentPane(createContentPanel());
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.setModal(true);
		dialog.setSize(DEFAULT_SIZE);
	}
	
	/**
	 * Each text and mnemonic is looked up by one indexed entry of ENCRYPTED_STRINGS, so reordering
	 * that array changes which text each component gets.
	 */
	private void setLabels() {
		headerLabel.setText(resources.getString(ENCRYPTED_STRINGS[29]));
		hostLabel.setText(resources.getString(ENCRYPTED_STRINGS[25]));
		portLabel.setText(resources.getString(ENCRYPTED_STRINGS[21]));
		timeoutLabel.setText(resources.getString(ENCRYPTED_STRINGS[30]));
		pathLabel.setText(resources.getString(ENCRYPTED_STRINGS[26]));
		credentialsRadio.setText(resources.getString(ENCRYPTED_STRINGS[24]));
		passwordLabel.setText(resources.getString(ENCRYPTED_STRINGS[28]));
		anonymousRadio.setText(resources.getString(ENCRYPTED_STRINGS[19]));
		domainLabel.setText(resources.getString(ENCRYPTED_STRINGS[15]));
		usernameLabel.setText(resources.getString(ENCRYPTED_STRINGS[22]));
		nameDirectoryCheckBox.setText(resources.getString(ENCRYPTED_STRINGS[23]));
        useSslCheckBox.setText(resources.getString(ENCRYPTED_STRINGS[32]));
        logDirectoryCheckBox.setText(resources.getString(ENCRYPTED_STRINGS[33]));
		browseButton.setText(resources.getString(ENCRYPTED_STRINGS[17]));
		saveButton.setText(resources.getString(ENCRYPTED_STRINGS[31]));
		saveButton.setMnemonic(resources.getChar(ENCRYPTED_STRINGS[20]));
        testButton.setText(resources.getString(ENCRYPTED_STRINGS[14]));
        testButton.setMnemonic(resources.getChar(ENCRYPTED_STRINGS[18]));
		cancelButton.setText(resources.getString(ENCRYPTED_STRINGS[16]));
		cancelButton.setMnemonic(resources.getChar(ENCRYPTED_STRINGS[27]));

		UITools.makeSameWidth(testButton, cancelButton);
	}	

	/**
	 * Groups the two radio buttons so only one can be selected, ties the username and password
	 * fields to the credentials radio, and ties the log-directory field and Browse button to the
	 * log checkbox.
	 */
	private void setupListeners() {

        UITools.group(credentialsRadio, anonymousRadio);
        Enabler.bind(credentialsRadio, usernameField, passwordField);
        Enabler.bind(logDirectoryCheckBox, logDirectoryField, browseButton);

		dialog.addWindowListener(new WebDavDialogWindowListener(this));
		browseButton.addActionListener(new BrowseActionListener(this));
		saveButton.addActionListener(new SaveActionListener(this));
        testButton.addActionListener(new TestActionListener(this));
		cancelButton.addActionListener(new CancelActionListener(this));

        // Enter and Escape are registered on the content pane against the actions reported by the
        // Test and Cancel buttons.
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, ENCRYPTED_STRINGS[35], testButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, ENCRYPTED_STRINGS[36], cancelButton.getAction());

        // Five text fields get the clipboard menu; the log-directory field is not among them.
        clipboardController.bind(hostField);
		clipboardController.bind(usernameField);
		clipboardController.bind(passwordField);
		clipboardController.bind(pathField);
		clipboardController.bind(domainField);
	}
	
	/**
	 * Header, body and buttons go into BorderLayout regions named by array entries.
	 */
	private JComponent createContentPanel() {
		
		JPanel panel = new JPanel(new BorderLayout(0, 0));		

		panel.add(createHeaderPanel(), ENCRYPTED_STRINGS[38]);
		panel.add(createBodyPanel(), ENCRYPTED_STRINGS[10]);
		panel.add(createButtonPanel(), ENCRYPTED_STRINGS[37]);

		return panel;
	}

	private JPanel createHeaderPanel()  {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));

		panel.setBackground(Color.WHITE);
		panel.add(headerLabel);		
		panel.setBorder(new ButtomEtchedBorder());

		return panel;
	}
	
	/**
	 * Wrapping the form in a JScrollPane keeps every field reachable when the window is smaller
	 * than the form.
	 */
	private JComponent createBodyPanel() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		
		panel.add(new JScrollPane(createFormPanel()), ENCRYPTED_STRINGS[10]);
		panel.setBorder(UITools.createDataBorder());
		
		return panel;		
	}
	
	/**
	 * Components are added in visual order. MigLayout places each one by its constraint string,
	 * and components added without one get default placement.
	 */
	private Component createFormPanel() {
		JPanel panel = new JPanel(new MigLayout(
                ENCRYPTED_STRINGS[3],
                ENCRYPTED_STRINGS[4],
                ENCRYPTED_STRINGS[8]));

		panel.add(hostLabel, ENCRYPTED_STRINGS[1]);
		panel.add(hostField, ENCRYPTED_STRINGS[7]);
		panel.add(portLabel, ENCRYPTED_STRINGS[1]);
		panel.add(portField, ENCRYPTED_STRINGS[2]);
		panel.add(timeoutLabel, ENCRYPTED_STRINGS[1]);
		panel.add(timeoutField, ENCRYPTED_STRINGS[0]);
        panel.add(pathLabel, ENCRYPTED_STRINGS[7]);
        panel.add(domainLabel, ENCRYPTED_STRINGS[1]);
        panel.add(pathField, ENCRYPTED_STRINGS[7]);
        panel.add(usernameLabel, ENCRYPTED_STRINGS[1]);
        panel.add(domainField, ENCRYPTED_STRINGS[7]);
        panel.add(credentialsRadio);
        panel.add(usernameField, ENCRYPTED_STRINGS[7]);
        panel.add(passwordLabel, ENCRYPTED_STRINGS[1]);
        panel.add(passwordField, ENCRYPTED_STRINGS[7]);
        panel.add(anonymousRadio, ENCRYPTED_STRINGS[5]);
        panel.add(useSslCheckBox, ENCRYPTED_STRINGS[5]);
		panel.add(nameDirectoryCheckBox, ENCRYPTED_STRINGS[5]);
        panel.add(logDirectoryCheckBox);
        panel.add(logDirectoryField, ENCRYPTED_STRINGS[6]);
        panel.add(browseButton, ENCRYPTED_STRINGS[2]);

		panel.setBorder(UITools.createRecommendedBorder());
		
		return panel;		
	}
	
	/**
	 * Reuses the form's first layout-constraint entry; Save and Test carry their own component
	 * constraints, Cancel none.
	 */
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new MigLayout(ENCRYPTED_STRINGS[3], ENCRYPTED_STRINGS[11], ""));
		panel.add(saveButton, ENCRYPTED_STRINGS[13]);
		panel.add(testButton, ENCRYPTED_STRINGS[12]);
		panel.add(cancelButton);
		panel.setBorder(UITools.createRecommendedBorder());
		
		return panel;		
	}

    /**
     * Holds, by fixed index, the bundle name, resource keys, layout constraints and key-stroke
     * names used above. Each entry is computed once during class initialization through toXorChars
     * and then xorDecode, and reordering entries changes every use.
     */
    private static final String[] ENCRYPTED_STRINGS = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    // single-character strings get an extra XOR on their only character
    private static char[] toXorChars(String v) {
        // toCharArray returns a fresh array, so later in-place changes don't touch the argument.
        char[] chars = v.toCharArray();
        if(chars.length < 2) {
            // For a one-character input this XOR with 0x76 is followed by the position-0 key in
            // xorDecode, so that character is changed twice.
            chars[0] = (char)(chars[0] ^ 0x76);
        }
        return chars;
    }

    // XORs each character with a five-value repeating key
    private static String xorDecode(char[] v) {
        for (int i = 0, charsLength = v.length; i < charsLength; i++) {
            char C = v[i];
            // The key cycles with i % 5: characters 0 and 5 share a key, as do 1 and 6, and
            // positions 1 and 4 use the same value.
            switch (i % 5) {
                case 0:
                    C = (char) (C ^ 83);
                    break;
                case 1:
                    C = (char) (C ^ 118);
                    break;
                case 2:
                    C = (char) (C ^ 120);
                    break;
                case 3:
                    C = (char) (C ^ 58);
                    break;
                default:
                    C = (char) (C ^ 118);
                    break;
            }
            // Written back into the argument array, so the caller's array is changed in place.
            v[i] = C;
        }
        // intern() returns the JVM's canonical instance, so equal results share one String object.
        return new String(v).intern();
    }
}
