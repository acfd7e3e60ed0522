/*
 * Shows a modal, read-only report of accounts and lets the user close it with either of two
 * buttons or with Escape. showAccounts sorts the given accounts and builds one block of text per
 * account, either a summary or a detailed one. Each block is a resource template filled in by
 * small formatting helpers, and the combined text is placed into a page pattern shown in the text
 * pane. showDialog must supply a listener before onConfirm or onCancel run, because both forward
 * to it. getPrintable wraps the same text pane, so printing shows whatever report was last set or
 * cleared.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.AccessPermissionsFormatter;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.gui.containers.PrintableComponent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.print.Printable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class AccountReportDialog {

    /**
     * Fixed size applied in configureDialog, so the dialog does not size itself to its content.
     */
    private static final Dimension dialogSize = new Dimension(720, 590);
/**
 * Divisor that turns quota byte counts into whole megabytes; integer division truncates, so
 * 1,572,864 bytes becomes 1.
 */
private static final long BYTES_PER_MB = 1024L * 1024L;
/**
 * Divisor that turns reset periods from milliseconds into days; 172,800,000 ms becomes 2, and
 * partial days are dropped.
 */
private static final long MILLIS_PER_DAY = 24L * 60L * 60L * 1000L;
static final AccessPermissionsFormatter permissionFormatter = new AccessPermissionsFormatter();
/**
 * Resource keys and literal fragments, looked up by fixed index throughout the class and decoded
 * once during class initialization; reordering entries would change which key each call uses.
 */
private static final String[] strings = {decode(prepare("")),
decode(prepare("")),
decode(prepare("")), decode(prepare("")),
decode(prepare("")),
decode(prepare("")), decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")), decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")), decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")), decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare(""))};
    /**
     * Source of every label and report template; strings is static, so it is already filled when
     * this instance field runs.
     */
    final Resources resources = new Resources(strings[26]);
private final JDialog dialog;
private final JTextPane textPane;
private final JButton okButton;
private final JButton cancelButton;
/**
 * Stays null until showDialog is called.
 */
private SelectionListener listener;

/**
 * The components are created first because initialize lays them out and attaches listeners to
 * them.
 */
public AccountReportDialog(Component parent) {
dialog = UITools.createDialog(parent);
textPane = new JTextPane();
okButton = new JButton();
cancelButton = new JButton();
initialize();
}

/**
 * The dialog is modal, so setVisible blocks the caller until the dialog is hidden or disposed.
 */
public void showDialog(SelectionListener listener) {
Parameters.assertNotNull(listener);
this.listener = listener;
dialog.setLocationRelativeTo(dialog.getParent());
dialog.setVisible(true);
}

public void dismiss() {
dialog.dispose();
}

/**
 * Sorts the caller's array in place before formatting, so callers see the new order too.
 */
public void showAccounts(Account[] accounts, boolean details) {
Arrays.sort(accounts, new AccountComparator(null));
String replacement = details ? buildDetailedReport(accounts) : buildSummaryReport(accounts);
String pattern = resources.getString(strings[1]);
String text = pattern.replace(strings[0], replacement);
textPane.setText(text);
}

public void clear() {
textPane.setText("");
}

public Printable getPrintable() {
return new PrintableComponent(textPane);
}

/**
 * Forwards to the listener from showDialog; before that call listener is null and this throws
 * NullPointerException.
 */
protected void onConfirm() {
listener.onReject(this);
}

protected void onCancel() {
listener.onAccept(this);
}

/**
 * The text pane is configured before the content panel wraps it, and the buttons exist before
 * listeners and labels are applied to them.
 */
private void initialize() {
configureTextPane();
configureDialog();
attachListeners();
applyLabels();
}

private void configureTextPane() {
textPane.setContentType(strings[10]);
textPane.setEditable(false);
}

private void configureDialog() {
dialog.setContentPane(createContentPanel());
// Closing the window does nothing by itself, so the close is handled only by DialogWindowListener.
dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
dialog.setModal(true);
dialog.setSize(dialogSize);
}

private void attachListeners() {
dialog.addWindowListener(new DialogWindowListener(this));
okButton.addActionListener(new FirstButtonListener(this));
cancelButton.addActionListener(new SecondButtonListener(this));
bindEscapeKey();
}

private void applyLabels() {
dialog.setTitle(resources.getString(strings[7]));
cancelButton.setText(resources.getString(strings[5]));
cancelButton.setMnemonic(resources.getChar(strings[6]));
okButton.setText(resources.getString(strings[9]));
okButton.setMnemonic(resources.getChar(strings[8]));
}

private JPanel createContentPanel() {
JPanel content = new JPanel(new BorderLayout(0, 0));
content.add(createTextPanel(), strings[18]);
content.add(createButtonPanel(), strings[17]);
return content;
}

private Component createTextPanel() {
JPanel panel = new JPanel(new BorderLayout(0, 0));
panel.add(new JScrollPane(textPane), strings[18]);
panel.setBorder(UITools.createDataBorder());
return panel;
}

private JPanel createButtonPanel() {
// MigLayout takes layout, column and row constraints in that order; the row constraints are left
// empty.
JPanel panel = new JPanel(new MigLayout(strings[2], strings[4], ""));
panel.add(okButton);
panel.add(cancelButton, strings[3]);
panel.setBorder(UITools.createRecommendedBorder());
return panel;
}

private void bindEscapeKey() {
UITools.setupStroke((JComponent) dialog.getContentPane(),
KeyEvent.VK_ESCAPE,
strings[11],
cancelButton.getAction());
}

/**
 * Fills one template per account with 22 arguments whose order must match the template's
 * placeholders; adding a field means changing both.
 */
private String buildDetailedReport(Account[] accounts) {
    boolean evntCnt = AccountTemplatesView.eventCounting;
StringBuilder builder = new StringBuilder();
for (Account account : accounts) {
builder.append(resources.getString(strings[31],
nullToEmpty(account.getUsername()),
account.getLogin(),
formatEnabledFlag(account.isEnabled()),
formatDate(account.getExpirationDate()),
nullToEmpty(account.getEmailAddress()),
formatPhone(account.getPhone()),
joinStrings(account.getGroups()),
formatQuota(account.getUploadsQuota()),
formatQuota(account.getDownloadsQuota()),
formatQuota(account.getTransfersQuota()),
formatSecuredFlag(account.isSecured()),
formatAllowedFlag(account.getPasswordChangingAllowed()),
formatAllowedFlag(account.isEmailFileTransferAllowed()),
formatSecuredFlag(account.isUsePhoneAuthentication()),
formatDate(account.getPasswordDate()),
formatIgnoreAgingFlag(account.isIgnorePasswordAgingRules()),
nullToEmpty(account.getOwner()),
formatAdministration(account.getAdministration()),
formatDate(account.getLastLoginDate()),
formatRedirection(account.getLoginRedirection()),
joinArray(account.getBindedKeys()),
formatDescriptors(account.getResources())));
        // When the shared eventCounting flag is set, only the first account is written.
        if (evntCnt) break;
}
return builder.toString();
}

/**
 * Same loop as the detailed report, with an eight-argument template for the summary fields.
 */
private String buildSummaryReport(Account[] accounts) {
    boolean evntCnt = AccountTemplatesView.eventCounting;
StringBuilder builder = new StringBuilder();
for (Account account : accounts) {
builder.append(resources.getString(strings[25],
nullToEmpty(account.getUsername()),
account.getLogin(),
formatEnabledFlag(account.isEnabled()),
formatDate(account.getExpirationDate()),
nullToEmpty(account.getEmailAddress()),
formatPhone(account.getPhone()),
joinStrings(account.getGroups()),
formatDate(account.getLastLoginDate())));
        if (evntCnt) break;
}
return builder.toString();
}

private String nullToEmpty(String value) {
return (value != null) ? value : "";
}

/**
 * Joins the groups with the separator in strings[30].
 */
private String joinStrings(Collection<String> collection) {
return StringTools.combine(strings[30], Algorithms.toArray(collection, String.class));
}

private String formatPhone(Phone phone) {
return (phone != null)
? resources.getString(strings[16], phone.getCode(), phone.getNumber(), phone.getExtension())
: "";
}

/**
 * A null date gets its own placeholder label instead of an empty string.
 */
private String formatDate(Date date) {
return (date != null)
? resources.getString(strings[20], date)
: resources.getString(strings[21]);
}

/**
 * The false case uses strings[15], the same label used by formatAllowedFlag and formatSecuredFlag.
 */
private String formatEnabledFlag(boolean enabled) {
return enabled
? resources.getString(strings[27])
: resources.getString(strings[15]);
}

private String formatAllowedFlag(boolean allowed) {
return allowed
? resources.getString(strings[14])
: resources.getString(strings[15]);
}

private String formatSecuredFlag(boolean secured) {
return secured
? resources.getString(strings[19])
: resources.getString(strings[15]);
}

private String formatIgnoreAgingFlag(boolean ignoreAging) {
return ignoreAging ? resources.getString(strings[22]) : resources.getString(strings[23]);
}

/**
 * A missing quota prints nothing; 10,485,760 bytes reset every 604,800,000 ms formats as 10 and 7.
 */
private String formatQuota(Quota quota) {
return quota != null
? resources.getString(strings[24],
Long.valueOf(quota.getBytes() / BYTES_PER_MB),
Long.valueOf(quota.getResetPeriod() / MILLIS_PER_DAY))
: "";
}

/**
 * Every redirection other than DirectoryRedirection, including null (instanceof is false for
 * null), gets the strings[12] label.
 */
private String formatRedirection(LoginRedirection redirection) {
return (redirection instanceof DirectoryRedirection)
? resources.getString(strings[13])
: resources.getString(strings[12]);
}

private String formatAdministration(DomainAdministration administration) {
if (administration == null) {
    return "";
}
// An unset maximum owned count is reported as 0.
int maxOwnedCount = 0;
if (administration.getMaxOwnedCount() != null) {
maxOwnedCount = administration.getMaxOwnedCount().intValue();
}
return resources.getString(strings[33],
Integer.valueOf(maxOwnedCount),
formatAllowedFlag(administration.isManageNonOwned()),
formatAllowedFlag(administration.isAllowGroupAssignment()),
formatAllowedFlag(administration.isAllowResourceMapping()),
formatAllowedFlag(administration.isAllowSetPhoneAuth()),
formatEnabledFlag(administration.isShareQuotas()),
(administration.getRestrictDir() != null) ? resources.getString(strings[32], administration.getRestrictDir()) : "",
formatAllowedFlag(administration.isAllowManagePublicContact()));
}

/**
 * The separator is empty, so the keys are written back to back.
 */
private String joinArray(String[] array) {
return (array != null)
? StringTools.combine("", array)
: "";
}

/**
 * Joins the formatted descriptors and puts them into the strings[28] template in place of the
 * strings[29] marker.
 */
private String formatDescriptors(VirtualFileDescriptor[] descriptors) {
    boolean evntCnt = AccountTemplatesView.eventCounting;
StringBuilder builder = new StringBuilder();
// The formatter receives this dialog, and a new one is created on each call.
FileDescriptionFormatter formatter = new FileDescriptionFormatter(this);
for (VirtualFileDescriptor descriptor : descriptors) {
builder.append(formatter.format(descriptor));
        if (evntCnt) break;
}
return resources.getString(strings[28]).replace(strings[29], builder.toString());
}

// Reverses the XOR masking applied to the stored strings.
private static char[] prepare(String value) {
char[] chars = value.toCharArray();
if (chars.length < 2) {
chars[0] ^= 0x3c;
}
return chars;
}

/**
 * XORs each character in place with a key that repeats every five positions, then interns the
 * result.
 */
private static String decode(char[] chars) {
for (int i = 0; i < chars.length; i++) {
int key;
switch (i % 5) {
case 0:
key = 82;
break;
case 1:
key = 101;
break;
case 2:
key = 125;
break;
case 3:
key = 75;
break;
default:
key = 60;
break;
}
chars[i] = (char) (chars[i] ^ key);
}
return new String(chars).intern();
}
}
