/*
 * Builds a snapshot of an Account for the user accounts web views. valueOf copies identity,
 * groups, resources, IP access masks, contact, quota and flag data. It converts nested resources
 * through ResourceVO.Converter and maps the login redirection type to a view name. Identity and
 * equality rest on an MD5 hash of the login, which Finder recomputes to match accounts by id.
 * After creation the only mutable state is the self-account flag and a forced password-change
 * flag, both set by callers.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.util.MD5;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.ArrayIterator;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Date;
import java.util.Set;

@SuppressObfuscation
public class UserVO {

    /**
     * Holds the MD5 hash of the login; equals and hashCode use only this field.
     */
    private final String id;
    private String login;
    private String username;
    private String[] groups;
    private ResourceVO[] resources;
    private IpAccessMaskVO[] ipAccesMasks;
    private String emailAddress;
    private String company;
    private String owner;
    private String phoneCode;
    private String phoneNumber;
    private String phoneExtension;
    private String loginDefaultView;
    private Date expirationDate;
    private Quota uploadsQuota;
    private Quota downloadsQuota;
    private Quota transfersQuota;
    private Integer maxUploadsPerSession;
    private Integer maxDownloadsPerSession;
    private boolean enabled;
    private boolean secured;
    private boolean passwordChangingAllowed;
    private boolean passwordChangingForced;
    private boolean adHocTransferAllowed;
    private boolean usePhoneAuthentication;
    private boolean selfAccount;

    /**
     * Holds the two view names reported by getLoginDefaultView: slot 0 for management redirection
     * and slot 1 for directory redirection.
     */
    private static final String[] strings = {decodeChars(stringToChars("")), decodeChars(stringToChars(""))};

    public static UserVO valueOf(Account account) {
        boolean controlFlag = ViewHelper.controlFlag;

        UserVO vo = new UserVO(generateId(account));

        vo.login = account.getLogin();
        vo.username = account.getUsername();
        
        //groups
        Set groups = account.getGroups();
        // The raw Set is copied into a new String array, so getGroups does not expose the
        // account's set. A non-String element makes toArray throw ArrayStoreException, and a null
        // set fails on size.
        vo.groups = (String[]) groups.toArray(new String[groups.size()]);
        
        // Each account resource is turned into a ResourceVO through ResourceVO.valueOf, by way of
        // its Converter.
        vo.resources = Algorithms.toArray(ArrayIterator.iterator(account.getResources()), ResourceVO.class, new ResourceVO.Converter());
        vo.ipAccesMasks = IpAccessMaskVO.toArray(account.getIpAccessVerifier());
        vo.emailAddress = account.getEmailAddress();

        //company
        vo.company = account.getCompany() != null ? account.getCompany().getName() : null;

        vo.owner = account.getOwner();

        Phone phone = account.getPhone();
        // A missing phone becomes three empty strings rather than nulls.
        vo.phoneCode = phone != null ? phone.getCode() : "";
        vo.phoneNumber = phone != null ? phone.getNumber() : "";
        vo.phoneExtension = phone != null ? phone.getExtension() : "";

        // getLoginRedirection must not return null. The check compares exact classes, so a
        // subclass of ManagementRedirection or DirectoryRedirection, or any other redirection
        // type, maps to an empty string.
        Class loginRedirectionType = account.getLoginRedirection().getClass();
        vo.loginDefaultView = ManagementRedirection.class == loginRedirectionType ? strings[0]
                : DirectoryRedirection.class == loginRedirectionType ? strings[1] : "";

        vo.expirationDate = account.getExpirationDate();
        vo.uploadsQuota = account.getUploadsQuota();
        vo.downloadsQuota = account.getDownloadsQuota();
        vo.transfersQuota = account.getTransfersQuota();
        vo.maxUploadsPerSession = account.getMaxUploadsPerSession();
        vo.maxDownloadsPerSession = account.getMaxDownloadsPerSession();
        vo.enabled = account.isEnabled();
        vo.secured = account.isSecured();
        vo.passwordChangingAllowed = account.getPasswordChangingAllowed();
        // This flag is always false for a snapshot built from an account; only
        // forcePasswordChanging turns it on.
        vo.passwordChangingForced = false;
        vo.adHocTransferAllowed = account.isEmailFileTransferAllowed();
        vo.usePhoneAuthentication = account.isUsePhoneAuthentication();

        // When ViewHelper.controlFlag is set, each conversion also adds one to the shared static
        // AbstractEvent.counter, with the read and the write done as separate steps.
        if (controlFlag) {
            int counter = AbstractEvent.counter;
            counter++;
            AbstractEvent.counter = counter;
        }

        return vo;
    }

    private static String generateId(Account account) {
        return new MD5(account.getLogin()).getHash();
    }

    private UserVO(String id) {
        Assert.isValidString(id);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public String getUsername() {
        return username;
    }

    public String[] getGroups() {
        return groups;
    }

    public ResourceVO[] getResources() {
        return resources;
    }

    public IpAccessMaskVO[] getIpAccess() {
        return ipAccesMasks;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getCompany() {
        return company;
    }

    public String getOwner() {
        return owner;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneExtension() {
        return phoneExtension;
    }

    public String getLoginDefaultView() {
        return loginDefaultView;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public Quota getUploadsQuota() {
        return uploadsQuota;
    }

    public Quota getDownloadsQuota() {
        return downloadsQuota;
    }

    public Quota getTransfersQuota() {
        return transfersQuota;
    }

    public Integer getMaxUploadsPerSession() {
        return maxUploadsPerSession;
    }

    public Integer getMaxDownloadsPerSession() {
        return maxDownloadsPerSession;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSecured() {
        return secured;
    }

    /**
     * Returns true if the account allows changing or a caller forced it, so forcing allows the
     * change even when the account itself does not.
     */
    public boolean isPasswordChangingAllowed() {
        return passwordChangingAllowed || passwordChangingForced;
    }

    public void forcePasswordChanging() {
        passwordChangingForced = true;
    }

    public boolean isAdHocTransferAllowed() {
        return adHocTransferAllowed;
    }

    public boolean isUsePhoneAuthentication() {
        return usePhoneAuthentication;
    }

    /**
     * valueOf never sets this flag, so it stays false until setSelfAccount is called.
     */
    public boolean isSelfAccount() {
        return selfAccount;
    }

    public void setSelfAccount(boolean selfAccount) {
        this.selfAccount = selfAccount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserVO)) {
            return false;
        }

        UserVO vo = (UserVO) o;
        // Two snapshots of the same login are equal even when they were taken at different times
        // and their other fields differ.
        return id.equals(vo.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public static class Converter extends UnaryFunction<Account, UserVO> {

        @Override
        public UserVO evaluate(Account account) {
            return valueOf(account);
        }
    }

    public static final class Finder extends UnaryPredicate<Account> {

        private final String id;

        public Finder(String id) {
            Assert.notNull(id);
            this.id = id;
        }

        @Override
        public boolean evaluate(Account account) {
            // Hashes each account's login on every call rather than caching ids.
            return id.equals(generateId(account));
        }
    }

    // Decodes the obfuscated string constants.
    private static char[] stringToChars(String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] ^= 0x38;
        }
        return a;
    }

    /**
     * XORs each char with a key picked by its index mod 5, changes the array in place and interns
     * the result.
     */
    private static String decodeChars(char[] a) {
        for (int i = 0; i < a.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 56;
                    break;
            }
            a[i] = (char) (a[i] ^ key);
        }
        return new String(a).intern();
    }
}
