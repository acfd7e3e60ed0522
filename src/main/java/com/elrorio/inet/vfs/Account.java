/*
 * Holds one account's login, password, resources, groups, limits and flags. An account is built
 * empty, from a password or a hash, as a copy, or from a template through createAccount. copyFrom
 * is the shared step that takes over template settings and leaves login, password, last login,
 * reset flag and options to the caller. Identity rests on the login alone, which equals, hashCode
 * and toString use. The getters for resources, groups and options return the stored objects, so
 * changes made through them reach the account.
 */
package com.elrorio.inet.vfs;

import java.net.InetAddress;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A user account of a domain: its login, password, file resources, groups, limits and the details shown to
 * administrators.
 */
public class Account
{
    /**
     * Identity of the account. An account whose login is null is equal only to itself.
     */
    private String login;
    private String username;
    /**
     * Null for an account built with the no-argument constructor until a password or a hash is
     * set.
     */
    private Password password;
    /**
     * Never null: the initializer, setResources and copyFrom always store an array here, which
     * copyFrom relies on when it clones.
     */
    private VirtualFileDescriptor[] resources = new VirtualFileDescriptor[0];
    private DomainAdministration administration;
    /**
     * Keeps insertion order and holds no duplicates. setGroups and copyFrom copy into a new set.
     */
    private Set<String> groups = new LinkedHashSet<String>();
    private String emailAddress;
    private Company company;
    private Phone phone;
    private String owner;
    /**
     * Kept non-null in the same way as resources.
     */
    private String[] bindedKeys = new String[0];
    private LoginRedirection loginRedirection;
    private IPAccessVerifier ipAccessVerifier;
    private Quota uploadsQuota;
    private Quota downloadsQuota;
    private Quota transfersQuota;
    private Integer maxUploadsPerSession;
    private Integer maxDownloadsPerSession;
    private Date expirationDate;
    private Date lastLoginDate;
    /**
     * New accounts start enabled.
     */
    private boolean enabled = true;
    private boolean secured;
    private boolean emailFileTransferAllowed;
    private boolean passwordChangingAllowed;
    private boolean ignorePasswordAgingRules;
    private boolean usePhoneAuthentication;
    private boolean passwordResetRequired;
    /**
     * copyFrom does not take this over, so accounts made from a template start with an empty map.
     */
    private Map<String, Object> options = new HashMap<String, Object>();

    public Account()
    {
    }

    public Account(String username, String login, char[] password, VirtualFileDescriptor[] resources,
                   DomainAdministration administration)
    {
        this.username = username;
        this.login = login;
        this.password = new Password(password);
        // A null resources argument becomes an empty array.
        setResources(resources);
        this.administration = administration;
    }

    public Account(String username, String login, byte[] passwordHash, VirtualFileDescriptor[] resources,
                   DomainAdministration administration)
    {
        this.username = username;
        this.login = login;
        // Builds an empty Password and stores the hash in it.
        setPasswordHash(passwordHash);
        setResources(resources);
        this.administration = administration;
    }

    /**
     * Creates a copy of an account.
     *
     * @param account the account to copy.
     */
    public Account(Account account)
    {
        // copyFrom runs first; the lines after it add the per-account state it leaves out.
        copyFrom(account);
        this.login = account.login;
        // A separate Password, so setPassword on the copy leaves the source untouched.
        this.password = account.password != null ? new Password(account.password) : null;
        this.lastLoginDate = account.lastLoginDate;
        this.passwordResetRequired = account.passwordResetRequired;
        // The map is new, but its values are shared with the source.
        this.options = new HashMap<String, Object>(account.options);
    }

    /**
     * Takes over the settings that an account shares with its template.
     */
    protected void copyFrom(Account account)
    {
        this.username = account.username;
        // The array is cloned but its descriptors are shared. Administration, phone, quotas and
        // the IP verifier get their own copies, while company, login redirection and expiration
        // date stay shared references.
        this.resources = account.resources.clone();
        this.administration = account.administration != null ? new DomainAdministration(account.administration) : null;
        this.groups = new LinkedHashSet<String>(account.groups);
        this.emailAddress = account.emailAddress;
        this.company = account.company;
        this.phone = account.phone != null ? new Phone(account.phone) : null;
        this.owner = account.owner;
        this.bindedKeys = account.bindedKeys.clone();
        this.loginRedirection = account.loginRedirection;
        this.ipAccessVerifier = account.ipAccessVerifier != null ? account.ipAccessVerifier.copy() : null;
        this.uploadsQuota = account.uploadsQuota != null ? new Quota(account.uploadsQuota) : null;
        this.downloadsQuota = account.downloadsQuota != null ? new Quota(account.downloadsQuota) : null;
        this.transfersQuota = account.transfersQuota != null ? new Quota(account.transfersQuota) : null;
        this.maxUploadsPerSession = account.maxUploadsPerSession;
        this.maxDownloadsPerSession = account.maxDownloadsPerSession;
        this.expirationDate = account.expirationDate;
        this.enabled = account.enabled;
        this.secured = account.secured;
        this.emailFileTransferAllowed = account.emailFileTransferAllowed;
        this.passwordChangingAllowed = account.passwordChangingAllowed;
        this.ignorePasswordAgingRules = account.ignorePasswordAgingRules;
        this.usePhoneAuthentication = account.usePhoneAuthentication;
    }

    /**
     * Creates a new account with the settings of this one.
     *
     * @param login         login of the new account.
     * @param password      password of the new account.
     * @param homeDirectory local directory of the root resource of the new account.
     * @return the new account.
     */
    public Account createAccount(String login, String password, String homeDirectory)
    {
        // The username comes from this template; only the login and password are new.
        Account account = new Account();
        account.copyFrom(this);
        account.login = login;
        account.password = new Password(password.toCharArray());
        for (int i = 0; i < account.resources.length; i++) {
            VirtualFileDescriptor descriptor = account.resources[i];
            // A local resource whose path is empty or passes PathUtils.isRoot is the home. With
            // local resources "/" and "/pub", only "/" is pointed at homeDirectory.
            if (descriptor instanceof VirtualLocalFileDescriptor
                    && (descriptor.getPath().length() == 0 || PathUtils.isRoot(descriptor.getPath()))) {
                // A copy of the descriptor is changed, since the cloned array still shares its
                // descriptors with the template.
                VirtualLocalFileDescriptor home = new VirtualLocalFileDescriptor((VirtualLocalFileDescriptor)descriptor);
                home.setRealPath(homeDirectory);
                account.resources[i] = home;
            }
        }
        return account;
    }

    /**
     * Creates a new account with the settings and resources of this one.
     *
     * @param username user name of the new account.
     * @param login    login of the new account.
     * @param password password of the new account.
     * @return the new account.
     */
    public Account createAccount(String username, String login, char[] password)
    {
        // Resources keep the template's descriptors unchanged, so no home directory is set here.
        Account account = new Account();
        account.copyFrom(this);
        account.username = username;
        account.login = login;
        account.password = new Password(password);
        return account;
    }

    public String getLogin()
    {
        return login;
    }

    public void setLogin(String login)
    {
        this.login = login;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    /**
     * @return the password of the account.
     */
    public Password password()
    {
        // The stored Password itself, or null when none has been set.
        return password;
    }

    public void setPassword(char[] password)
    {
        // An existing Password object is updated in place; a new one is made only when the account
        // has none.
        if (this.password == null) {
            this.password = new Password(password);
        } else {
            this.password.setPassword(password);
        }
    }

    public byte[] getPasswordHash()
    {
        // Null when the account has no password.
        return password != null ? password.getHash() : null;
    }

    public void setPasswordHash(byte[] hash)
    {
        if (password == null) {
            password = new Password();
        }
        password.setHash(hash);
    }

    public Date getPasswordDate()
    {
        // Null when there is no password; otherwise the Password's creation date.
        return password != null ? password.getCreationDate() : null;
    }

    public VirtualFileDescriptor[] getResources()
    {
        // The stored array, not a copy; getVirtualFileDescriptors returns the same one.
        return resources;
    }

    public VirtualFileDescriptor[] getVirtualFileDescriptors()
    {
        return resources;
    }

    public void setResources(VirtualFileDescriptor[] resources)
    {
        this.resources = resources != null ? resources : new VirtualFileDescriptor[0];
    }

    public DomainAdministration getAdministration()
    {
        return administration;
    }

    public void setAdministration(DomainAdministration administration)
    {
        this.administration = administration;
    }

    public boolean isAllowGroupAssignment()
    {
        // False when no administration is set.
        return administration != null && administration.isAllowGroupAssignment();
    }

    public boolean isShareQuotas()
    {
        return administration != null && administration.isShareQuotas();
    }

    public Set<String> getGroups()
    {
        // The live set, which addGroup and removeGroup change.
        return groups;
    }

    public void setGroups(Set<String> groups)
    {
        // A copy, so later changes to the caller's set do not reach the account.
        this.groups = new LinkedHashSet<String>(groups);
    }

    public void addGroup(String group)
    {
        groups.add(group);
    }

    public void removeGroup(String group)
    {
        groups.remove(group);
    }

    public boolean isMemberOfGroup(String group)
    {
        return groups.contains(group);
    }

    public boolean isMemberOfAnyGroup()
    {
        return !groups.isEmpty();
    }

    public String getEmailAddress()
    {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress)
    {
        this.emailAddress = emailAddress;
    }

    public Company getCompany()
    {
        return company;
    }

    public void setCompany(Company company)
    {
        this.company = company;
    }

    public Phone getPhone()
    {
        return phone;
    }

    public void setPhone(Phone phone)
    {
        this.phone = phone;
    }

    public String getOwner()
    {
        return owner;
    }

    public void setOwner(String owner)
    {
        this.owner = owner;
    }

    /**
     * @return true if this account owns the given account.
     */
    public boolean isOwnerOf(Account account)
    {
        // Compares this login with the other account's owner, and is false while this login is
        // null.
        return login != null && login.equals(account.getOwner());
    }

    public String[] getBindedKeys()
    {
        return bindedKeys;
    }

    public void setBindedKeys(String[] bindedKeys)
    {
        this.bindedKeys = bindedKeys != null ? bindedKeys : new String[0];
    }

    public LoginRedirection getLoginRedirection()
    {
        return loginRedirection;
    }

    public void setLoginRedirection(LoginRedirection loginRedirection)
    {
        this.loginRedirection = loginRedirection;
    }

    public IPAccessVerifier getIpAccessVerifier()
    {
        return ipAccessVerifier;
    }

    public void setIpAccessVerifier(IPAccessVerifier ipAccessVerifier)
    {
        this.ipAccessVerifier = ipAccessVerifier;
    }

    /**
     * Checks that the account may connect from the given address.
     *
     * @param address the address of the client.
     * @throws IPAccessVerifier.AccessDeniedException if the address is refused.
     */
    public void verifyAddress(InetAddress address) throws IPAccessVerifier.AccessDeniedException
    {
        // Without a verifier, every address is accepted.
        if (ipAccessVerifier != null) {
            ipAccessVerifier.verify(address);
        }
    }

    public Quota getUploadsQuota()
    {
        return uploadsQuota;
    }

    public void setUploadsQuota(Quota uploadsQuota)
    {
        this.uploadsQuota = uploadsQuota;
    }

    public Quota getDownloadsQuota()
    {
        return downloadsQuota;
    }

    public void setDownloadsQuota(Quota downloadsQuota)
    {
        this.downloadsQuota = downloadsQuota;
    }

    public Quota getTransfersQuota()
    {
        return transfersQuota;
    }

    public void setTransfersQuota(Quota transfersQuota)
    {
        this.transfersQuota = transfersQuota;
    }

    public Integer getMaxUploadsPerSession()
    {
        return maxUploadsPerSession;
    }

    public void setMaxUploadsPerSession(Integer maxUploadsPerSession)
    {
        this.maxUploadsPerSession = maxUploadsPerSession;
    }

    public Integer getMaxDownloadsPerSession()
    {
        return maxDownloadsPerSession;
    }

    public void setMaxDownloadsPerSession(Integer maxDownloadsPerSession)
    {
        this.maxDownloadsPerSession = maxDownloadsPerSession;
    }

    public Date getExpirationDate()
    {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate)
    {
        this.expirationDate = expirationDate;
    }

    /**
     * @return true if the expiration date of the account has passed.
     */
    public boolean isExpired()
    {
        // Counts as expired from the expiration instant on, so an expiration equal to now already
        // counts. Without a date, the account never expires.
        return expirationDate != null && expirationDate.getTime() <= System.currentTimeMillis();
    }

    public Date getLastLoginDate()
    {
        return lastLoginDate;
    }

    public void setLastLoginDate(Date lastLoginDate)
    {
        this.lastLoginDate = lastLoginDate;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isSecured()
    {
        return secured;
    }

    public void setSecured(boolean secured)
    {
        this.secured = secured;
    }

    public boolean isEmailFileTransferAllowed()
    {
        return emailFileTransferAllowed;
    }

    public void setEmailFileTransferAllowed(boolean emailFileTransferAllowed)
    {
        this.emailFileTransferAllowed = emailFileTransferAllowed;
    }

    public boolean getPasswordChangingAllowed()
    {
        return passwordChangingAllowed;
    }

    public void setPasswordChangingAllowed(boolean passwordChangingAllowed)
    {
        this.passwordChangingAllowed = passwordChangingAllowed;
    }

    public boolean isIgnorePasswordAgingRules()
    {
        return ignorePasswordAgingRules;
    }

    public void setIgnorePasswordAgingRules(boolean ignorePasswordAgingRules)
    {
        this.ignorePasswordAgingRules = ignorePasswordAgingRules;
    }

    public boolean isUsePhoneAuthentication()
    {
        return usePhoneAuthentication;
    }

    public void setUsePhoneAuthentication(boolean usePhoneAuthentication)
    {
        this.usePhoneAuthentication = usePhoneAuthentication;
    }

    public boolean isPasswordResetRequired()
    {
        return passwordResetRequired;
    }

    public void setPasswordResetRequired(boolean passwordResetRequired)
    {
        this.passwordResetRequired = passwordResetRequired;
    }

    public Map<String, Object> getOptions()
    {
        // The live map, so callers put options straight into it.
        return options;
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        // A null login makes every other object unequal, even another account whose login is null.
        if (!(o instanceof Account) || login == null) {
            return false;
        }
        // A subclass instance and a plain Account with the same login are not equal.
        return getClass() == o.getClass() && login.equals(((Account)o).login);
    }

    public int hashCode()
    {
        // Follows the login, so setLogin changes the hash of an account already kept in a hash set
        // or map.
        return login != null ? login.hashCode() : 0;
    }

    public String toString()
    {
        // Null when no login is set.
        return login;
    }
}
