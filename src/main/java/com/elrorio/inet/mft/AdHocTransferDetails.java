/*
 * A mutable bean with a getter and setter for each field and no checks: every field starts at its
 * Java default (null, 0 or false), and the setters store strings and arrays as given. The getters
 * for files, recipients and password return the stored arrays themselves, so a caller that changes
 * an element changes this object too.
 */
package com.elrorio.inet.mft;

/**
 * The details of one ad-hoc transfer: its files, sender and recipients, and the rules of its downloads.
 */
public class AdHocTransferDetails {

    private String[] files;
    private String sender;
    private String[] recipients;
    private String subject;
    private String message;
    /**
     * Zero when never set; this class gives it no meaning and checks no range.
     */
    private int expireAfterDays;
    private boolean secure;
    /**
     * Zero when never set; a negative value is stored as well, since the setter does not check it.
     */
    private int maxDownloads;
    private boolean deleteAfterMaxDownloads;
    private String serverName;
    /**
     * A plain int with no range check; 0 until setServerPort is called.
     */
    private int serverPort;
    /**
     * Held as char[] rather than String, so its contents can be overwritten in place once no
     * longer needed; getPassword hands out this same array.
     */
    private char[] password;
    /**
     * Stored independently of password; the class does not reconcile the two when both are set.
     */
    private boolean generateRandomPassword;

    public String[] getFiles() {
        return files;
    }

    public void setFiles(String[] files) {
        this.files = files;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String[] getRecipients() {
        return recipients;
    }

    public void setRecipients(String[] recipients) {
        this.recipients = recipients;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getExpireAfterDays() {
        return expireAfterDays;
    }

    public void setExpireAfterDays(int expireAfterDays) {
        this.expireAfterDays = expireAfterDays;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public int getMaxDownloads() {
        return maxDownloads;
    }

    public void setMaxDownloads(int maxDownloads) {
        this.maxDownloads = maxDownloads;
    }

    public boolean isDeleteAfterMaxDownloads() {
        return deleteAfterMaxDownloads;
    }

    public void setDeleteAfterMaxDownloads(boolean deleteAfterMaxDownloads) {
        this.deleteAfterMaxDownloads = deleteAfterMaxDownloads;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    public boolean isGenerateRandomPassword() {
        return generateRandomPassword;
    }

    public void setGenerateRandomPassword(boolean generateRandomPassword) {
        this.generateRandomPassword = generateRandomPassword;
    }

}
