package com.elrorio.inet.imap;

import com.elrorio.inet.email.EmailMessage;

import java.io.Serializable;

/**
 * Is an immutable representation of a IMAP message.
 */
public class ImapMessage
    implements Serializable
{

    private EmailMessage message;
    private int sequenceNumber;
    private String flagText = null;

    /** Constructs an ImapMessage */
    public ImapMessage(EmailMessage message, int sequenceNumber, String flagText) {
        this.message = message;
        this.sequenceNumber = sequenceNumber;
        if(flagText != null)
            this.flagText = flagText.toLowerCase();
    }

    /** Checks whether the message is marked as seen */
    public boolean isSeen() {
        return (containsFlag(flagNames[1]));
    }

    /** Checks whether the message is marked as recent */
    public boolean isRecent() {
        return (containsFlag(flagNames[3]));
    }

    /** Checks whether the message is marked as draft */
    public boolean isDraft() {
        return (containsFlag(flagNames[0]));
    }

    /** Checks whether the message is marked as deleted */
    public boolean isDeleted() {
        return (containsFlag(flagNames[4]));
    }

    /** Checks whether the message is marked as answered */
    public boolean isAnswered() {
        return (containsFlag(flagNames[2]));
    }

    /** Get the underlying <CODE>EmailMessage</CODE> */
    public EmailMessage getMessage() {
        return message;
    }

    /** Get the underlying sequence number of this ImapMessage */
    public int getId() {
        return sequenceNumber;
    }

    private boolean containsFlag(String flag) {
        if (flagText == null)
            return (false);
        return (flagText.indexOf(flag) != -1);
    }

    private static final String flagNames[] ;

    static {
        flagNames = new String[] {
            decodeToString(toObfuscatedChars("")), decodeToString(toObfuscatedChars("")),
            decodeToString(toObfuscatedChars("")), decodeToString(toObfuscatedChars("")),
            decodeToString(toObfuscatedChars(""))};
    }

    private static char[] toObfuscatedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
          // obfuscate single-character strings
          chars[0] ^= '/';
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        for (int j = 0, charsLen = chars.length; j < charsLen; j++) {
            char obfuscatedChar = chars[j];
            char key;
            switch (j % 5) {
                case 0:
                    key = 'X';
                    break;
                case 1:
                    key = '_';
                    break;
                case 2:
                    key = 'T';
                    break;
                case 3:
                    key = '?';
                    break;
                default:
                    key = '/';
                    break;
            }
            chars[j] = (char) (obfuscatedChar ^ key);
        }
        return new String(chars).intern();
    }
}
