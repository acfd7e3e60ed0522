/*
 * Swing modal dialog for editing one reverse proxy's settings. Callers fill it through setters,
 * call show with a DialogListener, and read the values back through getters when the listener is
 * told of a save, test, browse or cancel. The constructor creates every widget before initialize
 * lays them out, wires listeners and sets resource texts. Timeouts and log limits are shown in
 * whole minutes but passed in and out as milliseconds. The selected security mode, looked up in a
 * caller-supplied map, decides whether the username, password and key-browse controls are enabled,
 * and optional values come back as null when their radio button or check box is off.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AftpReverseProxyDialog
{

    // Loop guard read by the classes of this package.
    public static int controlFlag;

    /**
     * Rejects a null clipboard controller, then creates all widgets before initialize runs,
     * because layout, listener wiring and label setup all work on these same final fields.
     */
    public AftpReverseProxyDialog(Component parentWindow, ClipboardMenuController clipboardMenuController)
    {
        int i = guard;
        Parameters.assertNotNull(clipboardMenuController);
        this.clipboardMenuController = clipboardMenuController;
        resources = new Resources(strings[34]);
        dialog = UITools.createDialog(parentWindow);
        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        portLabel = new JLabel();
        portSpinner = new PortSpinner(3000);
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(1L, 60L, 1L, 1L);
        timeoutUnitLabel = new JLabel();
        securityModeLabel = new JLabel();
        securityModeCombo = new JComboBox();
        keyRadio = new JRadioButton();
        keyPathField = new JTextField();
        keyPathLabel = new JLabel();
        keyPassField = new JPasswordField();
        passwordRadio = new JRadioButton();
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        keyBrowseButton = new JButton();
        passiveModeCheck = new JCheckBox();
        logDirectoryCheck = new JCheckBox();
        logDirectoryField = new JTextField();
        logDirectoryBrowseButton = new JButton();
        logLimitCheck = new JCheckBox();
        logLimitSpinner = new IntegerSpinner(1L, 1000L, 1L, 10L);
        logLimitLabel = new JLabel();
        saveButton = new JButton();
        testButton = new JButton();
        cancelButton = new JButton();
        initialize();
        if(i != 0)
        {
            AbstractEvent.breakRequested++;
        }
    }

    /**
     * A listener must be supplied here before any button handler can run, since every on* method
     * forwards to it.
     */
    public void show(DialogListener listener)
    {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        // Centres the dialog over the parent window it was created for.
        dialog.setLocationRelativeTo(dialog.getParent());
        // The dialog is made modal in initDialog, so this call blocks until the dialog is hidden
        // or disposed, and listener callbacks arrive while it blocks.
        dialog.setVisible(true);
    }

    public void dispose()
    {
        dialog.dispose();
    }

    public JDialog getDialog()
    {
        return dialog;
    }

    public void setTitle(String title)
    {
        // The caller's title is passed as an argument to a resource pattern rather than used as
        // the title directly.
        dialog.setTitle(resources.getString(strings[40], title));
    }

    public String getName()
    {
        return nameField.getText();
    }

    public void setName(String name)
    {
        nameField.setText(name);
    }

    public int getPort()
    {
        return portSpinner.getIntValue();
    }

    public void setPort(int port)
    {
        portSpinner.setIntValue(port);
    }

    /**
     * The spinner holds minutes, so 5 becomes 5 × 60000 = 300000 ms.
     */
    public long getTimeoutMillis()
    {
        return timeoutSpinner.getLongValue() * 60000L;
    }

    public void setTimeout(Long timeoutMillis)
    {
        // A null timeout shows 1 minute, and milliseconds are divided down with truncation, so
        // 90000 ms shows as 1 minute and reads back as 60000 ms.
        timeoutSpinner.setLongValue(timeoutMillis == null ? 1L : timeoutMillis.longValue() / 60000L);
    }

    public void setSecurityModes(AftpReverseProxyDescriptor.SecurityMode modes[], Map<AftpReverseProxyDescriptor.SecurityMode, Boolean> modeEnabled)
    {
        int i = guard;
        // The map is stored before the combo is repopulated, because adding to an empty combo
        // selects the first item and fires item events, and anything reacting to them should see
        // the new map.
        this.modeEnabled = modeEnabled;
        securityModeCombo.removeAllItems();
        for(int index = 0; index < modes.length; index++)
        {
            securityModeCombo.addItem(modes[index]);
            if(i != 0)
            {
                break;
            }
        }

        // After the refill the first mode is normally selected, so its enable flag is applied to
        // the credential fields here.
        updateCredentialFieldsEnabled();
    }

    public AftpReverseProxyDescriptor.SecurityMode getSecurityMode()
    {
        return (AftpReverseProxyDescriptor.SecurityMode)securityModeCombo.getSelectedItem();
    }

    public void setSecurityMode(AftpReverseProxyDescriptor.SecurityMode activeMode)
    {
        // A null mode keeps the current selection, and for this non-editable combo a mode that is
        // not in its list leaves the selection unchanged as well.
        if(activeMode == null)
        {
            return;
        } else
        {
            securityModeCombo.setSelectedItem(activeMode);
            return;
        }
    }

    public String getKeyPath()
    {
        // The key path is reported only in key mode; with the password radio selected the caller
        // gets null, not the stale field text.
        return !keyRadio.isSelected() ? null : keyPathField.getText();
    }

    public void setKeyPath(String keyPath)
    {
        // A non-empty path fills the field and selects key mode; null or an empty string falls
        // through to selecting password mode and leaves the field text untouched.
        if(keyPath != null && keyPath.length() > 0)
        {
            keyPathField.setText(keyPath);
            keyRadio.setSelected(true);
            if(guard == 0)
            {
                return;
            }
        }
        passwordRadio.setSelected(true);
    }

    public String getKeyPassphrase()
    {
        // Like the key path, the passphrase is null unless key mode is selected.
        return !keyRadio.isSelected() ? null : new String(keyPassField.getPassword());
    }

    public void setKeyPassphrase(String keyPassphrase)
    {
        keyPassField.setText(keyPassphrase);
    }

    public String getUsername()
    {
        return usernameField.getText();
    }

    public void setUsername(String username)
    {
        usernameField.setText(username);
    }

    public String getPassword()
    {
        // Unlike the key values, the password is returned whatever radio is selected.
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password)
    {
        passwordField.setText(password);
    }

    public boolean isPassiveMode()
    {
        return passiveModeCheck.isSelected();
    }

    public void setPassiveMode(boolean passiveMode)
    {
        passiveModeCheck.setSelected(passiveMode);
    }

    public String getLogDirectory()
    {
        return !logDirectoryCheck.isSelected() ? null : logDirectoryField.getText();
    }

    public void setLogDirectory(String logDirectory)
    {
        // Any non-null directory, even an empty one, turns logging to a directory on; null only
        // clears the check box and keeps the previous text.
        if(logDirectory != null)
        {
            logDirectoryField.setText(logDirectory);
            logDirectoryCheck.setSelected(true);
            if(guard == 0)
            {
                return;
            }
        }
        logDirectoryCheck.setSelected(false);
    }

    public Long getLogLimit()
    {
        // Uses the same minute conversion as the timeout: a spinner value of 10 gives 600000 ms,
        // and an unchecked box gives null.
        return !logLimitCheck.isSelected() ? null : Long.valueOf(logLimitSpinner.getLongValue() * 60000L);
    }

    public void setLogLimit(Long logLimit)
    {
        // A non-null limit is shown in whole minutes (truncated) and enables the check box; null
        // only clears the box.
        if(logLimit != null)
        {
            logLimitSpinner.setLongValue(logLimit.longValue() / 60000L);
            logLimitCheck.setSelected(true);
            if(guard == 0)
            {
                return;
            }
        }
        logLimitCheck.setSelected(false);
    }

    /**
     * Restores defaults but keeps the security modes loaded by setSecurityModes: port 3000, a
     * 1-minute timeout, the first mode, key mode, and a log limit turned on at 10 minutes.
     */
    public void reset()
    {
        nameField.setText("");
        portSpinner.setIntValue(3000);
        timeoutSpinner.setLongValue(1L);
        // Selecting index 0 in an empty combo would throw IllegalArgumentException, so the
        // selection is only reset when modes exist.
        if(securityModeCombo.getItemCount() > 0)
        {
            securityModeCombo.setSelectedIndex(0);
        }
        keyRadio.setSelected(true);
        keyPathField.setText("");
        keyPassField.setText("");
        usernameField.setText("");
        passwordField.setText("");
        passiveModeCheck.setSelected(false);
        logDirectoryCheck.setSelected(false);
        logDirectoryField.setText("");
        logLimitCheck.setSelected(true);
        logLimitSpinner.setIntValue(10);
    }

    /**
     * Re-applies the enable flags each time the selected security mode changes.
     */
    protected void onSecurityModeChanged()
    {
        updateCredentialFieldsEnabled();
    }

    /**
     * These handlers depend on show having stored a listener, because they call it directly.
     */
    protected void onKeyBrowse()
    {
        listener.keyBrowseRequested(this);
    }

    protected void onDirectoryBrowse()
    {
        listener.directoryBrowseRequested(this);
    }

    protected void onSave()
    {
        listener.saveRequested(this);
    }

    protected void onTest()
    {
        listener.testRequested(this);
    }

    protected void onCancel()
    {
        listener.cancelRequested(this);
    }

    /**
     * initDialog must run before initListeners, because the key strokes are registered on the
     * content pane that initDialog installs.
     */
    private void initialize()
    {
        initRenderer();
        initDialog();
        initListeners();
        initLabels();
    }

    private void initRenderer()
    {
        securityModeCombo.setRenderer(new KeyUsageCellRenderer(this));
    }

    private void initDialog()
    {
        dialog.setContentPane(createContentPane());
        // Closing the window does not hide or dispose it by itself; the window listener added in
        // initListeners receives the close.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void initLabels()
    {
        headerLabel.setText(resources.getString(strings[14]));
        nameLabel.setText(resources.getString(strings[16]));
        portLabel.setText(resources.getString(strings[27]));
        timeoutLabel.setText(resources.getString(strings[17]));
        timeoutUnitLabel.setText(resources.getString(strings[21]));
        securityModeLabel.setText(resources.getString(strings[18]));
        keyRadio.setText(resources.getString(strings[26]));
        keyPathLabel.setText(resources.getString(strings[28]));
        passwordRadio.setText(resources.getString(strings[12]));
        usernameLabel.setText(resources.getString(strings[29]));
        passwordLabel.setText(resources.getString(strings[22]));
        passiveModeCheck.setText(resources.getString(strings[10]));
        logDirectoryCheck.setText(resources.getString(strings[20]));
        logLimitCheck.setText(resources.getString(strings[13]));
        logLimitLabel.setText(resources.getString(strings[24]));
        keyBrowseButton.setText(resources.getString(strings[23]));
        logDirectoryBrowseButton.setText(resources.getString(strings[23]));
        saveButton.setText(resources.getString(strings[11]));
        // Mnemonic characters come from the resource bundle alongside the button texts, so a
        // translation can change both together.
        saveButton.setMnemonic(resources.getChar(strings[9]));
        testButton.setText(resources.getString(strings[19]));
        testButton.setMnemonic(resources.getChar(strings[25]));
        cancelButton.setText(resources.getString(strings[30]));
        cancelButton.setMnemonic(resources.getChar(strings[15]));
        // Gives the test and cancel buttons equal widths after their texts are set, since widths
        // depend on the text.
        UITools.makeSameWidth(testButton, cancelButton);
    }

    private void initListeners()
    {
        // Groups the key and password radio buttons through UITools.group, so key mode and
        // password mode are treated as alternatives.
        UITools.group(keyRadio, passwordRadio);
        // Ties the enabled state of the key fields, the log directory controls and the log-limit
        // spinner to their radio button or check box.
        Enabler.bind(keyRadio, keyPathField, keyPassField);
        Enabler.bind(logDirectoryCheck, logDirectoryField, logDirectoryBrowseButton);
        Enabler.bind(logLimitCheck, logLimitSpinner);
        dialog.addWindowListener(new DialogWindowListener(this));
        securityModeCombo.addItemListener(new DialogSecurityModeItemListener(this));
        keyBrowseButton.addActionListener(new BrowseKeyActionListener(this));
        logDirectoryBrowseButton.addActionListener(new BrowseActionListener(this));
        saveButton.addActionListener(new SaveActionListener(this));
        testButton.addActionListener(new TestActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        // Enter is mapped to the test button's action and Escape to the cancel button's action.
        // The cast holds because the content pane is the JPanel built by createContentPane.
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, strings[39], testButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[38], cancelButton.getAction());
        // Attaches the clipboard menu to the name and credential fields.
        clipboardMenuController.bind(nameField);
        clipboardMenuController.bind(keyPathField);
        clipboardMenuController.bind(keyPassField);
        clipboardMenuController.bind(usernameField);
        clipboardMenuController.bind(passwordField);
    }

    private JComponent createContentPane()
    {
        // The header, body and buttons go into three BorderLayout regions named by keys in the
        // strings table.
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createHeaderPanel(), strings[33]);
        contentPane.add(createBodyPanel(), strings[31]);
        contentPane.add(createButtonPanel(), strings[32]);
        return contentPane;
    }

    private JPanel createHeaderPanel()
    {
        // White header with 12-pixel gaps and a bottom etched border to separate it from the form.
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JComponent createBodyPanel()
    {
        JPanel bodyPanel = new JPanel(new BorderLayout(0, 0));
        // The form sits in a scroll pane so that it stays reachable inside the fixed dialog size.
        bodyPanel.add(new JScrollPane(createFormPanel()), strings[31]);
        bodyPanel.setBorder(UITools.createDataBorder());
        return bodyPanel;
    }

    private Component createFormPanel()
    {
        // MigLayout places components in the order they are added, using each add's constraint, so
        // reordering these calls changes the grid.
        JPanel formPanel = new JPanel(new MigLayout(strings[8], strings[0], strings[2]));
        formPanel.add(nameLabel, strings[5]);
        formPanel.add(nameField, strings[1]);
        formPanel.add(portLabel, strings[5]);
        formPanel.add(portSpinner, strings[7]);
        formPanel.add(timeoutLabel, strings[5]);
        formPanel.add(timeoutSpinner, strings[6]);
        formPanel.add(timeoutUnitLabel, strings[1]);
        formPanel.add(securityModeLabel, strings[5]);
        formPanel.add(securityModeCombo, strings[7]);
        formPanel.add(usernameLabel, strings[5]);
        formPanel.add(usernameField, strings[3]);
        formPanel.add(keyBrowseButton, strings[7]);
        formPanel.add(passwordLabel, strings[5]);
        formPanel.add(passwordField, strings[1]);
        formPanel.add(keyRadio);
        formPanel.add(keyPathField, strings[1]);
        formPanel.add(keyPathLabel, strings[5]);
        formPanel.add(keyPassField, strings[1]);
        formPanel.add(passwordRadio, strings[4]);
        formPanel.add(passiveModeCheck, strings[4]);
        formPanel.add(logDirectoryCheck);
        formPanel.add(logDirectoryField, strings[3]);
        formPanel.add(logDirectoryBrowseButton, strings[7]);
        formPanel.add(logLimitCheck);
        formPanel.add(logLimitSpinner, strings[6]);
        formPanel.add(logLimitLabel, strings[1]);
        formPanel.setBorder(UITools.createRecommendedBorder());
        return formPanel;
    }

    private JPanel createButtonPanel()
    {
        // Same layout manager as the form, with its own column constraints for the three buttons.
        JPanel buttonPanel = new JPanel(new MigLayout(strings[8], strings[37], ""));
        buttonPanel.add(saveButton, strings[36]);
        buttonPanel.add(testButton, strings[35]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void updateCredentialFieldsEnabled()
    {
        // A mode with no entry in the map, including no selected mode, leaves the fields as they
        // are; otherwise one flag enables or disables all three controls together.
        Boolean enabled = modeEnabled.get(getSecurityMode());
        if(enabled == null)
        {
            return;
        } else
        {
            usernameField.setEnabled(enabled.booleanValue());
            keyBrowseButton.setEnabled(enabled.booleanValue());
            passwordField.setEnabled(enabled.booleanValue());
            return;
        }
    }

    private static char[] toXorChars(String str)
    {
        // A string of fewer than two characters has its first character XORed here before
        // xorDecode runs.
        char chars[] = str.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= '\016';
        }
        return chars;
    }

    private static String xorDecode(char chars[])
    {
        for(int i = 0; i < chars.length; i++)
        {
            // Each character is XORed with one of five values chosen by its position modulo 5, so
            // the same input always gives the same output.
            chars[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 14 : 61 : 11 : 62 : 64;
        }

        // Interning returns the pooled String instance for the decoded text.
        return (new String(chars)).intern();
    }

    /**
     * Fixed dialog size applied in initDialog.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(550, 600);
    private static final int DEFAULT_PORT = 3000;
    /**
     * 60 seconds × 1000 ms, the factor used by every minute and millisecond conversion in this
     * class.
     */
    private static final long MILLIS_PER_MINUTE = 60000L;
    /**
     * Package-visible rather than private, so classes in this package can use the same resource
     * bundle.
     */
    final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel timeoutUnitLabel;
    private final JLabel securityModeLabel;
    private final JComboBox securityModeCombo;
    private final JRadioButton keyRadio;
    private final JTextField keyPathField;
    private final JLabel keyPathLabel;
    private final JPasswordField keyPassField;
    private final JRadioButton passwordRadio;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JButton keyBrowseButton;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JCheckBox passiveModeCheck;
    private final JCheckBox logDirectoryCheck;
    private final JTextField logDirectoryField;
    private final JButton logDirectoryBrowseButton;
    private final JCheckBox logLimitCheck;
    private final IntegerSpinner logLimitSpinner;
    private final JLabel logLimitLabel;
    private final JButton saveButton;
    private final JButton testButton;
    private final JButton cancelButton;
    /**
     * Null until show is called.
     */
    private DialogListener listener;
    /**
     * Maps each security mode to whether its credential controls are enabled; it is set by
     * setSecurityModes.
     */
    private Map<AftpReverseProxyDescriptor.SecurityMode, Boolean> modeEnabled;
    private final ClipboardMenuController clipboardMenuController;
    /**
     * Public static value read by the constructor and by several setters, where a non-zero value
     * sends them down a different path.
     */
    public static int guard;
    /**
     * Resource keys, layout constraints, BorderLayout regions and key-stroke names are all looked
     * up in this table by index, so every index used above depends on the order of its entries.
     */
    private static final String strings[] = {
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };


}
