/*
 * Drives a UserInfoEditor. populate stores a listener and the existing account templates, then
 * resets the view and fills its host, group, company and redirection lists. submit validates the
 * name, password and phone fields in turn, and either hands itself to the listener's onSuccess or
 * shows a single message dialog. Most getters forward view values, while getCompany and getPhone
 * wrap them into Company and Phone objects. The listener and templates exist only between populate
 * and dispose, so submit and cancel must be called within that span.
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
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class UserInfoPresenterImpl implements UserInfoPresenter, ValidationCallback {
    /**
     * Index 0 is matched against the country code, area code and extension; index 1 is matched
     * against the password.
     */
    private static final String[] patterns = new String[]{
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    /**
     * The same two redirection instances are shared by every presenter and offered in each
     * populated view.
     */
    private static final LoginRedirection[] redirections = {
            new DirectoryRedirection(),
            new ManagementRedirection()
    };

    private final UserInfoEditor view;
    private final MessageDialogs dialogs;

    private UserInfoListener listener;
    private Collection<AccountTemplate> existingTemplates;

    public static UserInfoPresenterImpl create(Component parent, UserInfoEditor infoEditor) {
        return new UserInfoPresenterImpl(infoEditor, new MessageDialogs(parent));
    }

    public UserInfoPresenterImpl(UserInfoEditor view, MessageDialogs dialogs) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(dialogs);
        this.dialogs = dialogs;
    }

    /**
     * The listener and templates must be non-null; context and domainLists are not checked. The
     * view is reset before the lists are refilled, so values from an earlier use do not linger.
     */
    public void populate(UserInfoListener listener, DomainContext context,
            DomainLists domainLists, Collection<AccountTemplate> templates) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(templates);
        this.existingTemplates = templates;
        view.reset();
        // The client key aliases from the context's key manager become the selectable hosts.
        view.setAvailableHosts(java.util.Arrays.asList(context.getKeyManager().getClientKeyAliasesSafe()));
        view.setAvailableGroups(domainLists.getGroupNames().toArray(new String[0]));
        view.setCompanies(domainLists.getAdministratorLogins());
        view.setRedirections(redirections);
    }

    @Override
    public void submit() {
        // The checks run in order and the first exception ends the submit, so only one dialog
        // appears. For example, an empty name together with an invalid password shows only the
        // empty-login dialog. onSuccess is reached only when all three checks pass.
        try {
            validateName();
            validatePassword();
            validateContactFields();
            listener.onSuccess(this);
        } catch (UserInfoFormatException x) {
            dialogs.showEmptyLogin(this);
        } catch (UserInfoDuplicateLoginException x) {
            dialogs.showDuplicateLogin(this, view.getName());
        } catch (UserInfoValidationException x) {
            dialogs.showPasswordMismatch(this);
        } catch (UserInfoContactException x) {
            dialogs.showInvalidEmail(this);
        }
    }

    @Override
    public void dispose() {
        view.reset();
        listener = null;
        existingTemplates = null;
    }

    @Override
    public String getName() {
        return view.getName();
    }

    @Override
    public String getEmail() {
        return view.getEmail();
    }

    @Override
    public Company getCompany() {
        return view.getCompany().length() > 0 ? new Company(view.getCompany()) : null;
    }

    public String getPassword() {
        return view.getPassword();
    }

    @Override
    public Phone getPhone() {
        // A phone is built only when a country code was entered; the area code and extension may
        // be empty. For example, "" with "20" and "5" yields null.
        String countryCode = view.getCountryCode();
        String areaCode = view.getAreaCode();
        String extension = view.getExtension();
        return countryCode.length() > 0 ? new Phone(countryCode, areaCode, extension) : null;
    }

    public String[] getGroups() {
        return view.getSelectedGroups();
    }

    public String[] getHosts() {
        return view.getSelectedHosts();
    }

    public LoginRedirection getRedirection() {
        return view.getRedirection();
    }

    public String getCompanyName() {
        return view.getCompany();
    }

    @Override
    public Date getExpirationDate() {
        return view.getExpirationDate();
    }

    @Override
    public boolean isEnabled() {
        return view.isEnabled();
    }

    public boolean isPasswordResetRequired() {
        return view.isPasswordResetRequired();
    }

    public boolean isAdministrator() {
        return view.isAdministrator();
    }

    public boolean isSecureLogin() {
        return view.isSecureLogin();
    }

    public boolean isAnonymous() {
        return view.isAnonymous();
    }

    public boolean isReadOnly() {
        return view.isReadOnly();
    }

    @Override
    public void cancel() {
        listener.onCancel(this);
    }

    /**
     * An empty name fails first. Otherwise the name is compared by exact, case-sensitive equality
     * with each template's name, so "bob" is not a duplicate of "Bob".
     */
    private void validateName() throws UserInfoFormatException, UserInfoDuplicateLoginException {
        String username = view.getName();
        if (username.length() == 0) throw new UserInfoFormatException(null);
        Iterator<AccountTemplate> iterator = existingTemplates.iterator();
        while (iterator.hasNext()) {
            AccountTemplate template = iterator.next();
            if (template.getName().equals(username)) throw new UserInfoDuplicateLoginException(null);
        }
    }

    /**
     * An empty password skips the check. String.matches requires the whole password to match the
     * pattern, not just part of it.
     */
    private void validatePassword() throws UserInfoValidationException {
        String pwd1 = view.getPassword();
        if (pwd1.length() > 0) {
            if (!pwd1.matches(patterns[1])) {
                throw new UserInfoValidationException(null);
            }
        }
    }

    private void validateContactFields() throws UserInfoContactException {
        String countryCode = view.getCountryCode();
        String areaCode = view.getAreaCode();
        String extension = view.getExtension();
        // && binds tighter than ||, so each clause means "non-empty and not matching". Any empty
        // field passes.
        if (countryCode.length() > 0 && !countryCode.matches(patterns[0]) ||
                        areaCode.length() > 0 && !areaCode.matches(patterns[0]) ||
                        extension.length() > 0 && !extension.matches(patterns[0]))
            throw new UserInfoContactException(null);
    }

    /**
     * For a one-char value, the first char is XORed with '=' here before decodeString applies its
     * own key.
     */
    private static char[] encodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '=');
        }

        return chars;
    }

    // Restores a hidden string by XOR-ing each char with a key chosen by its position.
    private static String decodeString(char[] chars) {
        // The five keys repeat by position. For example, index 6 gives 6 % 5 = 1, which is key 45.
        for (int index = 0; index < chars.length; ++index) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }

        return new String(chars).intern();
    }
}
