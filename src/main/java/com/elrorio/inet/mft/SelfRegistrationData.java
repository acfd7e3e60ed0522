/*
 * A mutable holder of one registration's fields, each with a plain getter and setter and no
 * checks. The password is held only as a hash, either set directly or computed by Password in
 * setPassword.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Password;

/**
 * A registration submitted by a new user, kept until the user confirms it through the challenge sent by email.
 */
public class SelfRegistrationData {

    private String domain;
    private String login;
    private String username;
    private String emailAddress;
    /**
     * Stored and returned as the same array, with no copy here, so changing that array elsewhere
     * changes this record.
     */
    private byte[] passwordHash;
    private long creationTime;
    /**
     * Null until setChallenge is called; nothing else in this class sets it.
     */
    private String challenge;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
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

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public byte[] getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(byte[] passwordHash) {
        this.passwordHash = passwordHash;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    /**
     * Keeps the hash of the password only.
     */
    public void setPassword(char[] password) {
        // Overwrites any hash given through setPasswordHash, since both setters write the one
        // field.
        this.passwordHash = new Password(password).getHash();
    }
}
