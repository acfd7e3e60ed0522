/*
 * Loads an Account into a TriggerInputDialog, reads the edited values back, and checks the email
 * and phone fields before handing itself to a listener. populate must come first: it stores the
 * listener that submit and cancel call, and it fills the view's choice lists before selecting the
 * account's values in them. submit validates the email, then the phone. It then either calls
 * listener.onSuccess, whose receiver reads values through this object's getters, or opens a
 * ValidationErrorDialog. dispose clears the view and the listener, so submit and cancel need
 * another populate after it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.Parameters;

import java.awt.Component;
import java.util.Date;

/**
 * Implements both presenter interfaces, so the same instance goes to the listener and to the error
 * dialogs.
 */
public class EvalException implements UserInfoPresenter, NameInputPresenter {
    private final TriggerInputDialog view;
    private final ValidationErrorDialog dialogs;
    /**
     * Shared by all instances: every view is offered the same two redirection objects.
     * setLoginRedirection in populate can only select the account's redirection if it equals one
     * of them.
     */
    private static final LoginRedirection[] redirections = {new DirectoryRedirection(), new ManagementRedirection()};
    /**
     * Set by populate and cleared by dispose; submit and cancel dereference it.
     */
    private NameDialogOkListener listener;
    /**
     * Index 0 is the regular expression a non-empty email must match in full. Index 1 is the one
     * each non-empty phone part must match.
     */
    private static final String[] patterns = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };


    /**
     * Wraps the component in a new ValidationErrorDialog, so callers only supply the parent and
     * the view.
     */
    public static EvalException create(Component component, TriggerInputDialog panel) {
        return new EvalException(panel, new ValidationErrorDialog(component));
    }

    /**
     * Both arguments go through Parameters.assertNotNull before being stored.
     */
    public EvalException(TriggerInputDialog panel, ValidationErrorDialog errorDialog) {
        Parameters.assertNotNull(panel);
        this.view = panel;
        Parameters.assertNotNull(errorDialog);
        this.dialogs = errorDialog;
    }

    public void populate(NameDialogOkListener nameDialogOkListener, DomainContext domainContext, DomainLists domainLists, Account account) {
        Parameters.assertNotNull(nameDialogOkListener);
        this.listener = nameDialogOkListener;
        // Clearing first keeps values from a previously shown account out of the form. The choice
        // lists are then filled before the selection calls below, since a selection can only pick
        // an item that is already listed.
        this.view.reset();
        this.view.setAvailableKeys(domainContext.getKeyManager().getClientKeyAliasesSafe());
        this.view.setAvailableGroups(domainLists.getGroupNames());
        this.view.setOwners(domainLists.getAdministratorLogins());
        this.view.setLoginRedirectionChoices(redirections);
        this.view.setUsername(account.getUsername());
        this.view.setEmail(account.getEmailAddress());
        // An absent company becomes empty text, which getCompany turns back into null.
        this.view.setCompany(account.getCompany() != null ? account.getCompany().getName() : "");
        Phone phone = account.getPhone();
        // Without a phone the fields keep the empty text set by reset, so getPhone returns null
        // again.
        if (phone != null) {
            this.view.setPhoneCode(phone.getCode());
            this.view.setPhoneNumber(phone.getNumber());
            this.view.setPhoneExtension(phone.getExtension());
        }
        this.view.setSelectedKeys(account.getBindedKeys());
        // The group collection is copied into an array sized exactly to it.
        this.view.setSelectedGroups(account.getGroups().toArray(new String[account.getGroups().size()]));
        this.view.setLoginRedirection(account.getLoginRedirection());
        this.view.setOwner(account.getOwner());
        this.view.setExpirationDate(account.getExpirationDate());
        this.view.setEnabled(account.isEnabled());
        this.view.setSecured(account.isSecured());
        this.view.setUsePhoneAuthentication(account.isUsePhoneAuthentication());
        this.view.setEmailFileTransferAllowed(account.isEmailFileTransferAllowed());
        this.view.setPasswordChangingAllowed(account.getPasswordChangingAllowed());
        this.view.setIgnorePasswordAgingRules(account.isIgnorePasswordAgingRules());
    }

    @Override // com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoPresenter
    public void submit() {
        try {
            // The email is checked first, so when both are invalid only the email failure dialog
            // appears and the phone is never checked.
            validateEmail();
            validatePhone();
            // The listener receives this presenter and reads the edited values through its
            // getters.
            this.listener.onSuccess(this);
        } catch (SaveException e) {
            this.dialogs.showFailureDialog(this);
        } catch (PhoneValidationException e) {
            this.dialogs.showRetryDialog(this);
        }
    }

    @Override // com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoPresenter
    public void dispose() {
        this.view.reset();
        this.listener = null;
    }

    @Override // com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoPresenter
    public String getName() {
        return this.view.getUsername();
    }

    @Override // com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoPresenter
    public Company getCompany() {
        // Empty text means no company: "" gives null, and "x" gives new Company("x").
        return this.view.getCompany().length() > 0 ? new Company(this.view.getCompany()) : null;
    }

    @Override // com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoPresenter
    public String getEmail() {
        return this.view.getEmail();
    }

    @Override // com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoPresenter
    public Phone getPhone() {
        String phoneCode = this.view.getPhoneCode();
        String phoneNumber = this.view.getPhoneNumber();
        String phoneExtension = this.view.getPhoneExtension();
        // Only the code decides whether a phone exists. Code "" with number "123" returns null and
        // drops the number, while code "1" with an empty number and extension still builds a
        // Phone.
        return phoneCode.length() > 0 ? new Phone(phoneCode, phoneNumber, phoneExtension) : null;
    }

    public String[] getSelectedKeys() {
        return this.view.getSelectedKeys();
    }

    public String[] getSelectedGroups() {
        return this.view.getSelectedGroups();
    }

    public LoginRedirection getLoginRedirection() {
        return this.view.getLoginRedirection();
    }

    public String getOwner() {
        return this.view.getOwner();
    }

    @Override // com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoPresenter
    public Date getExpirationDate() {
        return this.view.getExpirationDate();
    }

    @Override // com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoPresenter
    public boolean isEnabled() {
        return this.view.isEnabled();
    }

    public boolean isSecured() {
        return this.view.isSecured();
    }

    public boolean isUsePhoneAuthentication() {
        return this.view.isUsePhoneAuthentication();
    }

    public boolean isEmailFileTransferAllowed() {
        return this.view.isEmailFileTransferAllowed();
    }

    public boolean isPasswordChangingAllowed() {
        return this.view.isPasswordChangingAllowed();
    }

    public boolean isIgnorePasswordAgingRules() {
        return this.view.isIgnorePasswordAgingRules();
    }

    public void onErrorShown() {
    }

    @Override // com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoPresenter
    public void cancel() {
        // Only notifies the listener; the view keeps its contents until reset or dispose.
        this.listener.onCancel(this);
    }

    /**
     * String.matches needs the whole text to match. An empty email is accepted without any check.
     */
    private void validateEmail() throws SaveException {
        String email = this.view.getEmail();
        if (email.length() > 0 && !email.matches(patterns[0])) {
            throw new SaveException();
        }
    }

    private void validatePhone() throws PhoneValidationException {
        String phoneCode = this.view.getPhoneCode();
        String phoneNumber = this.view.getPhoneNumber();
        String phoneExtension = this.view.getPhoneExtension();
        // Each of the three parts passes if it is empty or fully matches patterns[1]. All three
        // must pass, and a single failing part throws.
        if ((phoneCode.length() <= 0 || phoneCode.matches(patterns[1])) &&
                (phoneNumber.length() <= 0 || phoneNumber.matches(patterns[1])) &&
                (phoneExtension.length() <= 0 || phoneExtension.matches(patterns[1]))) {
            return;
        }
        throw new PhoneValidationException(null);
    }

    // Unmasks the first character of constants shorter than two characters.
    private static char[] toXorChars(String cstring) {
        char[] charArray = cstring.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 'Z';
        }
        return charArray;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        char[] cArr = chars;
        for (int i = 0; (length = length) > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 90;
                    break;
            }
            cArr[i] = (char) (cArr[i] ^ key);
        }
        // The input array is overwritten in place, and intern returns the canonical String for
        // equal text.
        return new String(cArr).intern();
    }

}
