/*
 * Records that an administrator was deleted, holding the server and client addresses, the acting
 * username and the removed Administrator. Getters split the addresses into host and port and read
 * name, username and enabled state from the stored administrator. accept forwards the event and
 * its context to a Handler, and toString assembles its text from a static table built at class
 * initialization.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

public class AdministratorDeletedEvent extends DomainEventBase implements Event<AdministratorDeletedEvent.Handler> {

    private final TransportAddress serverAddress;
    private final TransportAddress clientAddress;
    private final String username;
    private final Administrator administrator;

    /**
     * Built once at class initialization. toString and getHelp read entries by fixed index, so
     * changing the array's order changes which text appears where.
     */
    private static final String[] STRINGS = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public static Resources getHelp() {
        return new Resources(STRINGS[0]);
    }

    public AdministratorDeletedEvent(TransportAddress serverAddress, TransportAddress clientAddress, String username, Administrator administrator) {
        super("");

        // All four fields are null-checked here, and the getters rely on that when they
        // dereference the addresses and the administrator.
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
     * The handler type comes from the generic Event parameter, so dispatch needs no cast, and the
     * context is passed through unchanged.
     */
    public void accept(AdministratorDeletedEvent.Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        return STRINGS[3] + serverAddress + STRINGS[5] + clientAddress + STRINGS[2] + username + '\'' + STRINGS[1] + administrator + STRINGS[4] + super.toString();
    }

    private static char[] toXorChars(String string) {
        char[] s = string.toCharArray();
        if (s.length < 2) {
            s[0] ^= 22;
        }
        return s;
    }

    private static String xorDecode(char[] xorString) {
        for (int x = 0, xorStringLength = xorString.length; x < xorStringLength; x++) {
            // Each char is XORed in place with one of five values chosen by its index modulo 5.
            // For example, index 9 gives 9 % 5 = 4 and uses the last value. intern makes equal
            // results share one instance.
            xorString[x] ^= (x % 5 == 0 ? 14 : x % 5 == 1 ? 72 : x % 5 == 2 ? 56 : x % 5 == 3 ? 21 : 22);
        }
        return new String(xorString).intern();
    }


    public interface Handler extends Event.EventHandler {

        void handle(AdministratorDeletedEvent event, EventContext context);
    }
}
