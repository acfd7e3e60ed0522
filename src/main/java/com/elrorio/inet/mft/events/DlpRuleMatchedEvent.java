/*
 * Carries the details of one DLP rule match on a file transfer to the handlers registered for this
 * event type: server and client endpoints, account, virtual file, rule name and whether access was
 * allowed. The constructor checks each reference argument with Assert.notNull and stores it in a
 * final field. The getters then derive host, port, user and path strings from those fields on each
 * call. Delivery uses double dispatch: accept hands the event to Handler.handle along with the
 * EventContext.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.StateFile;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class DlpRuleMatchedEvent extends DomainEventBase implements Event<DlpRuleMatchedEvent.Handler> {
    private final TransportAddress serverAddress;
    private final TransportAddress clientAddress;
    private final Account account;
    private final VirtualFile file;
    private final String ruleName;
    private final boolean accessAllowed;

    /**
     * Static, so help text can be fetched without an event instance; it wraps the first entry of
     * the string table in a Resources object.
     */
    public static Resources getHelp() {
        return new Resources(encodedStrings[0]);
    }

    /**
     * The domain name goes to DomainEventBase; ruleName and the four object arguments each pass
     * Assert.notNull before being stored, while accessAllowed is copied as is.
     */
    public DlpRuleMatchedEvent(String domainName, TransportAddress serverAddress, TransportAddress clientAddress, Account account, VirtualFile file, String ruleName, boolean accessAllowed) {
        super(domainName);
        Assert.notNull(serverAddress);
        this.serverAddress = serverAddress;
        Assert.notNull(clientAddress);
        this.clientAddress = clientAddress;
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(ruleName);
        this.ruleName = ruleName;
        this.accessAllowed = accessAllowed;
    }

    public String getServerHost() {
        return serverAddress.getHost();
    }

    public int getServerPort() {
        return serverAddress.getPort();
    }

    public String getClientHost() {
        return clientAddress.getHost();
    }

    public int getClientPort() {
        return clientAddress.getPort();
    }

    /**
     * Each of the three user getters falls back to an empty string when account is null instead of
     * dereferencing it.
     */
    public String getUsername() {
        return account != null ? account.getLogin() : "";
    }

    public String getUsernameEmail() {
        return account != null ? account.getEmailAddress() : "";
    }

    public String getUsernameName() {
        return account != null ? account.getUsername() : "";
    }

    public String getName() {
        return file.getName();
    }

    /**
     * Virtual parent directory with a trailing separator, built by parent below.
     */
    public String getCurrentDir() {
        return parent(file);
    }

    public String getLocalPath() {
        return localPath(file);
    }

    /**
     * Returns the parent of the local path via java.io.File, or an empty string when there is no
     * local path; a local path of /srv/in/a.txt yields /srv/in, while a bare a.txt makes
     * File.getParent return null.
     */
    public String getLocalDir() {
        return isLocal() ? new File(getLocalPath()).getParent() : "";
    }

    /**
     * True only when file is a StateFile with a non-empty local path, because localPath returns an
     * empty string for every other VirtualFile.
     */
    public boolean isLocal() {
        return !getLocalPath().isEmpty();
    }

    public String getRuleName() {
        return ruleName;
    }

    public boolean isAccessAllowed() {
        return accessAllowed;
    }

    /**
     * Double dispatch: the event picks the handler method typed for itself, so the dispatcher
     * needs no cast.
     */
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        // Labels are taken from the string table out of index order (1, 2, 3, 4, 6, 7, then 5), so
        // any change to the table must keep these indices in step; the text ends with the base
        // class's toString.
        return encodedStrings[1] + serverAddress
                + encodedStrings[2] + clientAddress
                + encodedStrings[3] + account
                + encodedStrings[4] + file
                + encodedStrings[6] + ruleName + '\''
                + encodedStrings[7] + accessAllowed +
                encodedStrings[5] + super.toString();
    }

    /**
     * Appends PathUtils.separatorString to the parent path, so the result always ends in a
     * separator.
     */
    private String parent(VirtualFile virtualFile) {
        return PathUtils.parentPath(virtualFile.getPath()) + PathUtils.separatorString();
    }

    /**
     * Only StateFile instances expose a local path; backslashes are turned into forward slashes
     * before the path is returned.
     */
    private String localPath(VirtualFile virtualFile) {
        return virtualFile instanceof StateFile ? ((StateFile) virtualFile).getLocalPath().replace('\\', '/') : "";
    }

    public interface Handler extends Event.EventHandler {
        void handle(DlpRuleMatchedEvent event, EventContext context);
    }

    /**
     * Built once at class load; entries feed the help resource and the toString labels.
     */
    private static final String[] encodedStrings = {
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars(""))
    };

    // XOR-decoding of the string constants above
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character literal also gets its first char XORed with 0x72, which is 114, the same
        // key decodeStrings uses at positions 4, 9, 14 and so on.
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Keys repeat every five chars: position 7 gives 7 % 5 = 2, so that char is XORed with
            // 4.
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes every decoded copy of the same text share one String instance.
        return new String(chars).intern();
    }
}
