/*
 * Builds an editable copy of an account's profile fields from an Account through valueOf, and
 * carries them with plain getters and setters. The password is never taken from the account: it
 * starts as an empty char array and only setPassword changes it.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.Phone;

/**
 * The fields of an account that its user sees and edits on the web pages.
 */
public class AccountVO {
    private String login;
    private String username;
    private char[] password = new char[0];
    private String emailAddress;
    private String companyName;
    private String phoneCode;
    private String phoneNumber;
    private String phoneExtension;

    /**
     * Copies login, user name and e-mail address as they are; the company name stays null when the
     * account has no company, and all three phone fields stay null when it has no phone.
     */
    public static AccountVO valueOf(Account account) {
        AccountVO vo = new AccountVO();
        vo.setLogin(account.getLogin());
        vo.setUsername(account.getUsername());
        vo.setEmailAddress(account.getEmailAddress());
        Company company = account.getCompany();
        vo.setCompanyName(company != null ? company.getName() : null);
        Phone phone = account.getPhone();
        if (phone != null) {
            vo.setPhoneCode(phone.getCode());
            vo.setPhoneNumber(phone.getNumber());
            vo.setPhoneExtension(phone.getExtension());
        }
        return vo;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the stored array itself, so a caller that changes its chars changes this object's
     * password.
     */
    public char[] getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // Null becomes an empty array, and the field is set nowhere else, so getPassword never
        // returns null.
        this.password = (password != null) ? password.toCharArray() : new char[0];
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneExtension() {
        return phoneExtension;
    }

    public void setPhoneExtension(String phoneExtension) {
        this.phoneExtension = phoneExtension;
    }
}
