/*
 * Connects an account template to a UserInfoPanel2 view so the account can be edited. populate
 * stores the presenter, clears the view, loads the choice lists and copies each account field into
 * a view setter. The getters read the same view accessors back and turn empty company or
 * phone-code text into null. submit checks the e-mail and phone text against stored patterns, then
 * hands this object to the presenter, or shows a message through the handler if a check fails.
 * populate must run before submit or cancel because close discards the presenter.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.Parameters;

import java.awt.Component;
import java.util.Date;

public class TriggerOkListener implements DialogCallback {

    /**
     * Static, so every instance hands the same two redirection objects to the view on each
     * populate.
     */
    private static final LoginRedirection[] defaultLoginRedirections = new LoginRedirection[]{
            new DirectoryRedirection(),
            new ManagementRedirection()
    };
    /**
     * Account fields map to view accessors by pairing, not by name. For example, the e-mail goes
     * through setHome and getHome, and the phone code, number and extension go through setQuota,
     * setMaxIdle and setPassword.
     */
    private final UserInfoPanel2 view;
    private final MessageDialogHandler dialog;
    /**
     * Set by populate and nulled by close; submit and cancel call it, so neither may run between
     * close and the next populate.
     */
    private TriggerInputPresenter callback;
    /**
     * Index 1 is the e-mail pattern and index 0 is used for each of the three phone parts.
     */
    private static final String[] regexPatterns = {
            decode(toChars("")),
            decode(toChars(""))
    };

    /**
     * Creates a new instance of this class.
     *
     * @param component   dialog parent component
     * @param userInfoPanel corresponding data panel
     * @return created instance
     */
    public static TriggerOkListener create(Component component, UserInfoPanel2 userInfoPanel) {
        return new TriggerOkListener(userInfoPanel, new MessageDialogHandler(component));
    }

    /**
     * Both arguments must be non-null, checked through Parameters.assertNotNull.
     */
    public TriggerOkListener(UserInfoPanel2 userInfoPanel, MessageDialogHandler messageDialogHandler) {
        Parameters.assertNotNull(userInfoPanel);
        this.view = userInfoPanel;
        Parameters.assertNotNull(messageDialogHandler);
        this.dialog = messageDialogHandler;
    }

    /**
     * Only the presenter is checked for null; context, lists and account are dereferenced
     * directly. The form is cleared first so no value from an earlier account remains. The choice
     * lists are loaded before the matching selections are set, since the selections choose from
     * those lists.
     */
    public void populate(TriggerInputPresenter presenter, DomainContext context, DomainLists lists, AccountTemplate account) {
        Parameters.assertNotNull(presenter);
        this.callback = presenter;

        view.clearForm();
        view.setAvailableGroups(context.getKeyManager().getClientKeyAliasesSafe());
        view.setAvailablePermissions(lists.getGroupNames());
        view.setFolders(lists.getAdministratorLogins());
        view.setRedirections(defaultLoginRedirections);
        view.setName(account.getUsername());
        view.setHome(account.getEmailAddress());
        // A missing company shows as an empty string, and getCompany turns empty text back into
        // null.
        view.setRootDir(account.getCompany() != null ? account.getCompany().getName() : "");
        Phone phone = account.getPhone();
        // With no phone, the three phone fields keep the empty values left by clearForm.
        if (phone != null) {
            view.setQuota(phone.getCode());
            view.setMaxIdle(phone.getNumber());
            view.setPassword(phone.getExtension());
        }
        view.setSelectedGroups(account.getBindedKeys());
        view.setSelectedPermissions(account.getGroups().toArray(new String[account.getGroups().size()]));
        view.setSelectedRedirection(account.getLoginRedirection());
        view.setSelectedFolder(account.getOwner());
        view.setExpirationDate(account.getExpirationDate());
        view.setActive(account.isEnabled());
        view.setAdmin(account.isSecured());
        view.setLocked(account.isUsePhoneAuthentication());
        view.setAllowLogin(account.isEmailFileTransferAllowed());
        view.setPasswordChangeable(account.getPasswordChangingAllowed());
        view.setGuest(account.isIgnorePasswordAgingRules());
    }

    /**
     * The e-mail is checked before the phone, so a bad e-mail stops before the phone is checked.
     * onSubmit runs only when both checks pass. A LoadException shows the handler's message, and a
     * PhoneFormatException shows its alert.
     */
    public void submit() {
        try {
            validateEmail();
            validatePhone();
            callback.onSubmit(this);
        } catch (LoadException e) {
            dialog.showMessageThenClose(this);
        } catch (PhoneFormatException e) {
            dialog.showAlertThenClose(this);
        }
    }

    /**
     * Clears the form and drops the presenter.
     */
    public void close() {
        view.clearForm();
        callback = null;
    }

    public String getUsername() {
        return view.getName();
    }

    public Company getCompany() {
        // Empty text gives null and any other text gives a new Company with that name; a null from
        // the view would throw here.
        return view.getRootDir().length() > 0 ? new Company(view.getRootDir()) : null;
    }

    public String getEmail() {
        return view.getHome();
    }

    public Phone getPhone() {
        String code = view.getQuota();
        String number = view.getMaxIdle();
        String extension = view.getPassword();
        // Only the code decides: code "1" with an empty number gives a Phone with an empty number,
        // while an empty code gives null and drops any number or extension typed.
        return code.length() > 0 ? new Phone(code, number, extension) : null;
    }

    public String[] getBindedKeys() {
        return view.getSelectedGroups();
    }

    public String[] getGroups() {
        return view.getSelectedPermissions();
    }

    public LoginRedirection getLoginRedirection() {
        return view.getSelectedRedirection();
    }

    public String getOwner() {
        return view.getSelectedFolder();
    }

    public Date getExpirationDate() {
        return view.getExpirationDate();
    }

    public boolean isEnabled() {
        return view.isActive();
    }

    public boolean isSecured() {
        return view.isAdmin();
    }

    public boolean isUsePhoneAuthentication() {
        return view.isLocked();
    }

    public boolean isEmailFileTransferAllowed() {
        return view.isAllowLogin();
    }

    public boolean isPasswordChangingAllowed() {
        return view.isPasswordChangeable();
    }

    public boolean isIgnorePasswordAgingRules() {
        return view.isGuest();
    }

    public void cancel() {
        callback.onCancel(this);
    }

    /**
     * Empty e-mail text is accepted. Other text must match the whole pattern, because
     * String.matches tests the entire string.
     */
    private void validateEmail() throws LoadException {
        String email = view.getHome();
        if (email.length() > 0 && !email.matches(regexPatterns[1])) {
            throw new LoadException();
        }
    }

    /**
     * Each of the three parts must be empty or fully match the same pattern. One failing part is
     * enough to throw.
     */
    private void validatePhone() throws PhoneFormatException {
        String code = view.getQuota();
        String number = view.getMaxIdle();
        String extension = view.getPassword();
        if ((code.length() > 0 && !code.matches(regexPatterns[0]))
                || (number.length() > 0 && !number.matches(regexPatterns[0]))
                || (extension.length() > 0 && !extension.matches(regexPatterns[0]))) {
            throw new PhoneFormatException(null);
        }
    }

    // Decodes an encoded string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    /**
     * Works like the other decoders in this package: each character is XORed with a key picked by
     * index mod 5 from this class's own five values, and the result is interned.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
