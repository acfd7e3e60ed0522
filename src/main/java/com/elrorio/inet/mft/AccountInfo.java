package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Parameters;
import com.elrorio.util.SuppressObfuscation;

/**
 * Persistable class that represents information about the account including company info.
 */
@SuppressObfuscation
public class AccountInfo {

    private String name;  //name of the user account
    private String login; //username to login
    private String owner; //a description of the user
    private String company; //company/organization to which the user belongs
    private boolean administrator; //whether the account has administration rights or not
    private static final String labels[];

    static {
        labels = new String[] { decodeToString(toObfuscatedChars("")),
            decodeToString(toObfuscatedChars("")), decodeToString(toObfuscatedChars("")),
            decodeToString(toObfuscatedChars("")), decodeToString(toObfuscatedChars("")) };
    }

    public AccountInfo(String name, String login, String owner, String company, boolean administrator) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(login);
        this.login = login;
        this.owner = owner;
        this.company = company;
        this.administrator = administrator;
    }

    public AccountInfo(Account account) {
        this(account.getUsername(), account.getLogin(), account.getOwner(),
                 (account.getCompany() != null) ? account.getCompany().getName() : "", account.getAdministration() != null);
    }

    /**
     * Default C'tor of an empty account.
     */
    public AccountInfo() {
    }

    /**
     * Returns the name of the user's account
     *
     * @return the name of the user
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the user's account
     *
     * @param name user's account name
     */
    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    /**
     * Returns user's login
     *
     * @return user's login
     */
    public String getLogin() {
        return login;
    }

    /**
     * Sets user's login.
     *
     * @param login the login to be used
     */
    public void setLogin(String login) {
        Parameters.assertNotNull(login);
        this.login = login;
    }

    /**
     * Returns the description of the user
     *
     * @return the description of the user
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Sets the description, typically the account owner
     *
     * @param owner the description about the owner
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Returns the company where the user's account is associated with
     *
     * @return the name of the company
     */
    public String getCompany() {
        return company;
    }

    /**
     * Sets the company to which the account is associated with.
     *
     * @param company the name of the company.
     */
    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Returns whether the account has administration rights or not.
     *
     * @return true iff the account can be used to administrate the server. false otherwise
     */
    public boolean isAdministrator() {
        return administrator;
    }

    /**
     * Sets the administration on the given account.
     *
     * @param administrator true to grant administration rights to the given account; false otherwise
     */
    public void setAdministrator(boolean administrator) {
        this.administrator = administrator;
    }

    @Override
    public String toString() {
        return labels[2] + name + '\'' + labels[4] + login + '\'' + labels[3] +
            owner + '\'' + labels[1] + company + '\'' + labels[0] +
            administrator + '}';
    }

    private static char[] toObfuscatedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
          // obfuscate single-character strings
          chars[0] ^= '\"';
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        for (int j = 0, charsLen = chars.length; j < charsLen; j++) {
            char obfuscatedChar = chars[j];
            char key;
            switch (j % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = '4';
                    break;
                case 2:
                    key = ';';
                    break;
                case 3:
                    key = 'G';
                    break;
                default:
                    key = '\"';
                    break;
            }
            chars[j] = (char) (obfuscatedChar ^ key);
        }
        return new String(chars).intern();
    }
}
