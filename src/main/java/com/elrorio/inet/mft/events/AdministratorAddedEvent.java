/*
 * Records that an administrator was added, holding the server and client transport addresses, the
 * acting username and the new Administrator. Getters split the addresses into host and port and
 * expose the administrator's name, username and enabled flag. accept passes the event and the
 * dispatch context to a Handler. The text used by toString and getHelp comes from a static table
 * that is built when the class initializes.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

public class AdministratorAddedEvent extends DomainEventBase implements Event<AdministratorAddedEvent.Handler> {

    private final TransportAddress serverAddress;
    private final TransportAddress clientAddress;
    private final String username;
    private final Administrator administrator;

    /**
     * Built once at class initialization, before any instance exists, with each entry run through
     * toXorChars and then xorDecode. toString and getHelp pick entries by fixed index, so
     * reordering the array changes which text lands where.
     */
    private static final String[] STRINGS = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public static Resources getHelp() {
        return new Resources(STRINGS[5]);
    }

    public AdministratorAddedEvent(TransportAddress serverAddress, TransportAddress clientAddress, String username, Administrator administrator) {
        // The source is fixed here rather than taken from the caller, unlike the contact and rule
        // events.
        super("");

        // Every field is null-checked, and the getters below dereference the addresses and the
        // administrator without further checks.
        Assert.notNull(serverAddress);
        this.serverAddress = serverAddress;

        Assert.notNull(clientAddress);
        this.clientAddress = clientAddress;

        Assert.notNull(username);
        this.username = username;

        Assert.notNull(administrator);
        this.administrator = administrator;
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

    public String getUsername() {
        return username;
    }

    public Administrator getAdministrator() {
        return administrator;
    }

    public String getAdministratorName() {
        return administrator.getName();
    }

    public String getAdministratorUsername() {
        return administrator.getUsername();
    }

    public boolean isAdministratorEnabled() {
        return administrator.isEnabled();
    }

    /**
     * The generic Event parameter fixes the handler type, so no cast is needed, and the context
     * travels as an argument instead of being stored.
     */
    public void accept(AdministratorAddedEvent.Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        return STRINGS[2] + serverAddress + STRINGS[1] + clientAddress + STRINGS[0] + username + '\'' + STRINGS[3] + administrator + STRINGS[4] + super.toString();
    }

    private static char[] toXorChars(String string) {
        char[] s = string.toCharArray();
        if (s.length < 2) {
            s[0] ^= 62;
        }
        return s;
    }

    private static String xorDecode(char[] xorString) {
        for (int x = 0, xorStringLength = xorString.length; x < xorStringLength; x++) {
            // Each char is XORed in place with one of five values chosen by its index modulo 5.
            // For example, index 7 gives 7 % 5 = 2 and uses the third value. intern makes equal
            // results share one instance.
            xorString[x] ^= (x % 5 == 0 ? 40 : x % 5 == 1 ? 20 : x % 5 == 2 ? 63 : x % 5 == 3 ? 5 : 62);
        }
        return new String(xorString).intern();
    }


    public interface Handler extends Event.EventHandler {

        void handle(AdministratorAddedEvent event, EventContext context);
    }
}
