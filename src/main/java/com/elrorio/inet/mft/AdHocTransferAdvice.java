package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Persistable class that describes an ad hoc transfer and the objects it shares.
 */
@SuppressObfuscation
public class AdHocTransferAdvice implements Iterable<AdHocTransferObject> {

    private String id;
    private Collection<AdHocTransferObject> payload;
    private String account;
    private String author;
    private String sender;
    private String recipient;
    private long dispatchTime;
    private String subject, message;
    private boolean sendPasswordSeparately;

    /**
     * Constructor.
     */
    public AdHocTransferAdvice() {
        payload = new HashSet<AdHocTransferObject>();
        dispatchTime = -1;
    }

    /**
     * Constructor.
     *
     * @param id AdHocTransferAdvice identifier.
     * @param account name of account user who started AdHocTransfer.
     * @param list of AdHocTransferObjects associated with AdHocTransferAdvice.
     */
    public AdHocTransferAdvice(String id, String account, Collection<AdHocTransferObject> list) {
        setId(id);
        setAccount(account);
        setItems(list);
        dispatchTime = -1;
    }

    /**
     * Gets AdHocTransferAdvice identifier.
     * @return AdHocTransferAdvice identifier.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets AdHocTransferAdvice identifier.
     * @param id identifier to be set.
     */
    public void setId(String id) {
        Assert.isValidString(id);
        this.id = id;
    }

    /**
     * Gets name of account user who started AdHocTransfer.
     * @return name of account user who started AdHocTransfer.
     */
    public String getAccount() {
        return account;
    }

    /**
     * Sets name of account user who started AdHocTransfer.
     * @param account account name to be set.
     */
    public void setAccount(String account) {
        Assert.isValidString(account);
        this.account = account;
    }

    /**
     * Gets author of advice.
     * @return advice author
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Sets author of advice
     * @param author advice author
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Gets the sender of advice.
     * @return the sender of advice
     */
    public String getSender() {
        return sender;
    }

    /**
     * Sets the sender of advice.
     * @param sender the sender of advice
     */
    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * Gets recipient of advice
     * @return recipient
     */
    public String getRecipient() {
        return recipient;
    }

    /**
     * Sets recipient of advice.
     * @param recipient recipient of advice
     */
    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    /**
     * Gets date and time IN MILLISECONDS when advice was sent.
     * @return date and time IN MILLISECONDS.
     */
    public long getDispatchTime() {
        return dispatchTime;
    }

    /**
     * Sets date and time IN MILLISECONDS when advice was sent.
     * @param dispatchTime date and time IN MILLISECONDS.
     */
    public void setDispatchTime(long dispatchTime) {
        this.dispatchTime = dispatchTime;
    }

    /**
     * Gets message subject.
     * @return message subject.
     */
    public String getSubject() {
        return (subject != null) ? subject : "";
    }

    /**
     * Sets message subject.
     * @param subject message subject.
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Gets advice message.
     * @return advice message.
     */
    public String getMessage() {
        return (message != null) ? message : "";
    }

    /**
     * Sets advice message.
     * @param message advice message.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Gets flag which indicates if password should be sent separately.
     * @return flag value.
     */
    public boolean isSendPasswordSeparately() {
        return sendPasswordSeparately;
    }

    /**
     * Sets flag which indicates if password should be sent separately.
     * @param sendPasswordSeparately flag value.
     */
    public void setSendPasswordSeparately(boolean sendPasswordSeparately) {
        this.sendPasswordSeparately = sendPasswordSeparately;
    }

    /**
     * Gets collection of object items associated with given AdHocTransferAdvice.
     * @return collection of object items associated with given AdHocTransferAdvice.
     */
    public Collection<AdHocTransferObject> getItems() {
        return payload;
    }

    /**
     * Sets collection of object items associated with given AdHocTransferAdvice.
     * @param items collection of object items associated with given AdHocTransferAdvice.
     */
    public void setItems(Collection<AdHocTransferObject> items) {
        payload = new HashSet<AdHocTransferObject>(items);   // copy by value
    }

    /**
     * Gets iterator over payload items.
     * @return iterator over payload items.
     */
    public Iterator<AdHocTransferObject> iterator() {
        return payload.iterator();
    }

    /**
     * Signals whether all underlying {@link AdHocTransferObject}s are expired.
     * @return expired state.
     */
    public boolean isExpired() {
        int breakMode = Function.stopFlag;
        for (AdHocTransferObject object : this) {
            if (!object.isExpired()) {
                return false;
            }
            if (breakMode != 0) {
                break;
            }
        }
        return true;
    }

    /**
     * Signals whether all underlying {@link AdHocTransferObject}s has been revoked.
     * @return true if all underlying {@link AdHocTransferObject}s has been revoked.
     */
    public boolean isRevoked() {
        int breakMode = Function.stopFlag;
        for (AdHocTransferObject object : this) {
            if (!object.isRevoked()) {
                return false;
            }
            if (breakMode != 0) {
                break;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdHocTransferAdvice)) {
            return false;
        }
        AdHocTransferAdvice advice = (AdHocTransferAdvice) o;
        return id.equals(advice.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
