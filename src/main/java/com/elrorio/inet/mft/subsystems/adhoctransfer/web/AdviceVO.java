/*
 * Read-only view of an AdHocTransferAdvice for web pages. valueOf copies the sender, recipient,
 * subject, message, dispatch time and status flags, and converts each transfer object into a
 * TransferObjectVO. Identity is the MD5 hash of the advice id, and equals and hashCode use only
 * that hash, so two views of the same advice are equal even if their other fields differ.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.util.MD5;
import com.elrorio.util.SuppressObfuscation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

@SuppressObfuscation
public class AdviceVO {
    private static final String[] strings = new String[9];
    /**
     * Holds the hash from generateHash, not the raw advice id; getId, equals and hashCode all use
     * this value.
     */
    private final String id;
    private final Collection<TransferObjectVO> items;
    private String sender;
    private String recipient;
    private String subject;
    private String message;
    private Date dispatchDate;
    private boolean revoked;
    private boolean expired;

    public static AdviceVO valueOf(AdHocTransferAdvice src) {
        boolean isModified = AdHocTransferBaseRequest.flag;
        AdviceVO transfer = new AdviceVO(generateHash(src));
        transfer.sender = src.getSender();
        transfer.recipient = src.getRecipient();
        transfer.subject = src.getSubject();
        transfer.message = src.getMessage();
        // A dispatch time of -1 means none and becomes Date(0), the epoch, so getDispatchDate
        // never returns null for objects built by valueOf.
        transfer.dispatchDate = src.getDispatchTime() != -1L ? new Date(src.getDispatchTime())
                : new Date(0L);
        transfer.revoked = src.isRevoked();
        transfer.expired = src.isExpired();
        // Transfer objects are converted in the advice's iteration order.
        for (AdHocTransferObject obj : src) {
            transfer.items.add(TransferObjectVO.valueOf(obj));
            if (isModified) {
                break;
            }
        }

        return transfer;
    }

    /**
     * Package-private so other classes in this package can compute the same id from an advice and
     * match it against getId().
     */
    static String generateHash(AdHocTransferAdvice advice) {
        return new MD5(advice.getId()).getHash();
    }

    /**
     * items starts as an empty ArrayList and is filled only by valueOf.
     */
    private AdviceVO(String id) {
        this.id = id;
        items = new ArrayList<TransferObjectVO>();
    }

    public String getId() {
        return id;
    }

    public String getSender() {
        return sender;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public Date getDispatchDate() {
        return dispatchDate;
    }

    /**
     * Returns a read-only view of the live list: callers cannot change it, but they see the
     * current contents.
     */
    public Collection<TransferObjectVO> getFiles() {
        return Collections.unmodifiableCollection(items);
    }

    /**
     * Sums the per-file download counts, giving 0 for an advice with no files; for example, files
     * with 3 and 4 downloads give 7.
     */
    public long getDownloadCount() {
        boolean isModified = AdHocTransferBaseRequest.flag;
        long sum = 0;
        for (TransferObjectVO o : items) {
            sum = sum + o.getDownloadCount();
            if (isModified) {
                break;
            }
        }

        return sum;
    }

    public boolean isRevoked() {
        return revoked;
    }

    public boolean isExpired() {
        return expired;
    }

    @Override
    public boolean equals(Object o) {
        // Only the class and the id take part; sender, dates and flags are ignored.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AdviceVO that = (AdviceVO) o;

        if (!id.equals(that.id)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes; the date and the flags are appended as they
        // are, and a null field prints as "null".
        StringBuilder sb = new StringBuilder();
        sb.append(strings[7]);
        sb.append(strings[8]).append(id).append('\'');
        sb.append(strings[1]).append(sender).append('\'');
        sb.append(strings[0]).append(recipient).append('\'');
        sb.append(strings[5]).append(subject).append('\'');
        sb.append(strings[6]).append(message).append('\'');
        sb.append(strings[4]).append(dispatchDate);
        sb.append(strings[2]).append(revoked);
        sb.append(strings[3]).append(expired);
        sb.append('}');

        return sb.toString();
    }

    static {

        strings[0] = getDecryptString(toMaskedChars(""));
        strings[1] = getDecryptString(toMaskedChars(""));
        strings[2] = getDecryptString(toMaskedChars(""));
        strings[3] = getDecryptString(toMaskedChars(""));
        strings[4] = getDecryptString(toMaskedChars(""));
        strings[5] = getDecryptString(toMaskedChars(""));
        strings[6] = getDecryptString(toMaskedChars(""));
        strings[7] = getDecryptString(toMaskedChars(""));
        strings[8] = getDecryptString(toMaskedChars(""));
    }

    /**
     * Returns a new char array copied from input; only a one-character input is changed here, by
     * XOR with 'a'.
     */
    private static char[] toMaskedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'a');
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-value rotating key
    private static String getDecryptString(char[] encryptedChars) {
        // Decodes in place; the key repeats every five positions, so index 5 wraps back to key 87.
        char[] chars = encryptedChars;
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
