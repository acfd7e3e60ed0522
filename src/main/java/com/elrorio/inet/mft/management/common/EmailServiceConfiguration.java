/*
 * Holds mail server connection settings and ad-hoc transfer link options as a mutable bean. The
 * full constructor and the setters enforce the same rules: the required strings, the link range
 * and the domain list must be non-null, and the port must lie between 1 and 65535 inclusive. The
 * no-argument constructor sets defaults only for max downloads, password type and the domain list.
 * Host and the other required values stay null until their setters run. toString lists every field
 * except the password.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.util.Collections;
import java.util.List;

@SuppressObfuscation
public class EmailServiceConfiguration {

    /**
     * Intended values for passwordProtectionType. Neither the constructor nor the setter checks
     * the field against them, so any int is accepted.
     */
    public static final int RANDOM_PASSWORD = 1;
    public static final int CUSTOM_PASSWORD  = 2;

    private String host;
    /**
     * Lies in 1..65535 when set through the constructor or setPort. It is 0 after the no-argument
     * constructor.
     */
    private int port;
    private String connectionType;
    private String username;
    private String password;
    private String encryptionKeyAlias;
    private String signingKeyAlias;
    private String sender;
    /**
     * Optional and may be null, unlike most of the string fields.
     */
    private String debugFile;
    private boolean enableAdHocTransfer;
    private boolean enablePasswordProtection;
    private int passwordProtectionType;
    private LinkExpiresRange linkExpiresRange;
    /**
     * Defaults to 5 in the no-argument constructor and is never range-checked.
     */
    private int maxDownloadsDefault;
    private boolean publicContactRecipientsAllowed;
    private boolean topLevelDomainRecipientsAllowed;
    /**
     * The list passed in is stored as is, so later changes the caller makes to it show through
     * here.
     */
    private List<String> allowedTopLevelDomains;
    private boolean enabled;
 /**
  * Fixed text pieces. Index 0 is the message for the port range check, and the others label fields
  * in toString.
  */
 private static final String[] strings = new String[] { decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };

    public EmailServiceConfiguration(String host, int port, String connectionType, String username, String password,
                                     String encryptionKeyAlias, String signingKeyAlias, String sender, String debugFile,
                                     boolean enableAdHocTransfer, boolean enablePasswordProtection, int passwordProtectionType,
                                     LinkExpiresRange linkExpiresRange, int maxDownloadsDefault, boolean publicContactRecipientsAllowed,
                                     boolean topLevelDomainRecipientsAllowed, List<String> allowedTopLevelDomains, boolean enabled) {
        Assert.notNull(host);
        this.host = host;

        // Example: 25 and 65535 pass, while 0 or 70000 fail the assertion with strings[0] as the
        // message.
        Assert.inRangeInclusive(port, 1L, 65535L, strings[0]);
        this.port = port;

        Assert.notNull(connectionType);
        this.connectionType = connectionType;

        Assert.notNull(username);
        this.username = username;

        Assert.notNull(password);
        this.password = password;

        Assert.notNull(encryptionKeyAlias);
        this.encryptionKeyAlias = encryptionKeyAlias;

        Assert.notNull(signingKeyAlias);
        this.signingKeyAlias = signingKeyAlias;

        Assert.notNull(sender);
        this.sender = sender;
        
        // debugFile, the two flags, the password type and the max-downloads value are stored
        // without any check.
        this.debugFile = debugFile;
        this.enableAdHocTransfer = enableAdHocTransfer;
        this.enablePasswordProtection = enablePasswordProtection;
        this.passwordProtectionType = passwordProtectionType;

        Assert.notNull(linkExpiresRange);
        this.linkExpiresRange = linkExpiresRange;
        this.maxDownloadsDefault = maxDownloadsDefault;
        this.publicContactRecipientsAllowed = publicContactRecipientsAllowed;
        this.topLevelDomainRecipientsAllowed = topLevelDomainRecipientsAllowed;

        Assert.notNull(allowedTopLevelDomains);
        this.allowedTopLevelDomains = allowedTopLevelDomains;
        this.enabled = enabled;
    }

    /**
     * port stays 0 and enabled stays false. The domain list is the immutable empty list from
     * Collections, so callers cannot add to it in place.
     */
    public EmailServiceConfiguration() {
        maxDownloadsDefault = 5;
        passwordProtectionType = RANDOM_PASSWORD;
        allowedTopLevelDomains = Collections.emptyList();
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Assert.notNull(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        // Applies the same inclusive 1..65535 rule as the full constructor.
        Assert.inRangeInclusive(port, 1L, 65535L, strings[0]);
        this.port = port;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        Assert.notNull(connectionType);
        this.connectionType = connectionType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public String getEncryptionKeyAlias() {
        return encryptionKeyAlias;
    }

    public void setEncryptionKeyAlias(String encryptionKeyAlias) {
        Assert.notNull(encryptionKeyAlias);
        this.encryptionKeyAlias = encryptionKeyAlias;
    }

    public String getSigningKeyAlias() {
        return signingKeyAlias;
    }

    public void setSigningKeyAlias(String signingKeyAlias) {
        Assert.notNull(signingKeyAlias);
        this.signingKeyAlias = signingKeyAlias;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        Assert.notNull(sender);
        this.sender = sender;
    }

    public String getDebugFile() {
        return debugFile;
    }

    /**
     * Accepts null, which toString then prints as "null".
     */
    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    public boolean isEnableAdHocTransfer() {
        return enableAdHocTransfer;
    }

    public void setEnableAdHocTransfer(boolean enableAdHocTransfer) {
        this.enableAdHocTransfer = enableAdHocTransfer;
    }

    public boolean isEnablePasswordProtection() {
        return enablePasswordProtection;
    }

    public void setEnablePasswordProtection(boolean enablePasswordProtection) {
        this.enablePasswordProtection = enablePasswordProtection;
    }

    public int getPasswordProtectionType() {
        return passwordProtectionType;
    }

    /**
     * Does not check that the value equals RANDOM_PASSWORD or CUSTOM_PASSWORD.
     */
    public void setPasswordProtectionType(int passwordProtectionType) {
        this.passwordProtectionType = passwordProtectionType;
    }

    public LinkExpiresRange getLinkExpiresRange() {
        return linkExpiresRange;
    }

    public void setLinkExpiresRange(LinkExpiresRange linkExpiresRange) {
        Assert.notNull(linkExpiresRange);
        this.linkExpiresRange = linkExpiresRange;
    }

    public int getMaxDownloadsDefault() {
        return maxDownloadsDefault;
    }

    /**
     * Accepts any int, including zero or a negative value.
     */
    public void setMaxDownloadsDefault(int maxDownloadsDefault) {
        this.maxDownloadsDefault = maxDownloadsDefault;
    }

    public boolean isPublicContactRecipientsAllowed() {
        return publicContactRecipientsAllowed;
    }

    public void setPublicContactRecipientsAllowed(boolean publicContactRecipientsAllowed) {
        this.publicContactRecipientsAllowed = publicContactRecipientsAllowed;
    }

    public boolean isTopLevelDomainRecipientsAllowed() {
        return topLevelDomainRecipientsAllowed;
    }

    public void setTopLevelDomainRecipientsAllowed(boolean topLevelDomainRecipientsAllowed) {
        this.topLevelDomainRecipientsAllowed = topLevelDomainRecipientsAllowed;
    }

    /**
     * Returns the stored list itself. After the no-argument constructor, adding to it throws
     * UnsupportedOperationException.
     */
    public List<String> getAllowedTopLevelDomains() {
        return allowedTopLevelDomains;
    }

    /**
     * Uses the same non-null rule as the constructor, and replaces the list reference without
     * copying it.
     */
    public void setAllowedTopLevelDomains(List<String> allowedTopLevelDomains) {
        Assert.notNull(allowedTopLevelDomains);
        this.allowedTopLevelDomains = allowedTopLevelDomains;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The password is left out of the output. Null strings print as "null", and linkExpiresRange
     * and the domain list use their own toString.
     */
    public String toString() {
		return strings[6] + host + '\'' + 
strings[4] + port + strings[17] + connectionType + '\'' + 
strings[12] + username + '\'' + 
strings[7] + strings[13] + encryptionKeyAlias + '\'' + 
strings[8] + signingKeyAlias + '\'' + 
strings[18] + sender + '\'' + 
strings[11] + debugFile + '\'' + 
strings[5] + enableAdHocTransfer + 
strings[2] + enablePasswordProtection + 
strings[16] + passwordProtectionType + 
strings[15] + linkExpiresRange + 
strings[14] + maxDownloadsDefault + 
strings[9] + publicContactRecipientsAllowed + 
strings[1] + topLevelDomainRecipientsAllowed + 
strings[10] + allowedTopLevelDomains + 
strings[3] + enabled + '}';
	}
 private static char[] toXorChars(String s) {
char[] chars = s.toCharArray();
 if(chars.length < 2)
 chars[0] ^= 8;
 return chars;
 }
 private static String decode(char[] chars) {
 for(int i = 0, n = chars.length; i < n; i++) {
 char xored = chars[i];
 chars[i] = (char) (xored ^ 
 (i%5==0 ? 72 : i%5==1 ? 115 : i%5==2 ? 19 : i%5==3 ? 19 : 8));
 }
 String decoded = new String(chars);
 return decoded.intern();
 }
}
