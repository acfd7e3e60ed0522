/*
 * Records an administrator login attempt, holding the server and client addresses, the
 * Administrator involved and whether the attempt succeeded. Getters split the addresses into host
 * and port and read name, username and enabled state from the administrator. accept forwards the
 * event and its context to a Handler, and toString builds its text from a static table filled at
 * class initialization.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

public class AdministratorLoginEvent extends DomainEventBase implements Event<AdministratorLoginEvent.Handler> {

    private final TransportAddress serverAddress;
    private final TransportAddress clientAddress;
    private final Administrator administrator;
    private final boolean success;

    /**
     * Filled once at class initialization. toString and getHelp use fixed indices into the array,
     * so its order decides the text at each position.
     */
    private static final String[] STRINGS = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public static Resources getHelp() {
        return new Resources(STRINGS[0]);
    }

    public AdministratorLoginEvent(TransportAddress serverAddress, TransportAddress clientAddress, Administrator administrator, boolean success) {
        super("");

        Assert.notNull(serverAddress);
        this.serverAddress = serverAddress;

        Assert.notNull(clientAddress);
        this.clientAddress = clientAddress;

        // The addresses and the administrator are null-checked, while success is a primitive and
        // needs no check.
        Assert.notNull(administrator);
        this.administrator = administrator;

        // The event is built for failed attempts too, so isAdministratorEnabled can be true even
        // when isSuccess is false.
        this.success = success;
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

    public boolean isSuccess() {
        return success;
    }

    public void accept(AdministratorLoginEvent.Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        return STRINGS[1] + serverAddress + STRINGS[3] + clientAddress + STRINGS[2] + administrator + STRINGS[4] + success + STRINGS[5] + super.toString();
    }

    private static char[] toXorChars(String string) {
        char[] s = string.toCharArray();
        if (s.length < 2) {
            s[0] ^= 94;
        }
        return s;
    }

    private static String xorDecode(char[] xorString) {
        for (int x = 0, xorStringLength = xorString.length; x < xorStringLength; x++) {
            // XORs each char in place with one of five values chosen by its index modulo 5; for
            // example, index 3 uses the fourth value. The result is then interned.
            xorString[x] ^= (x % 5 == 0 ? 90 : x % 5 == 1 ? 95 : x % 5 == 2 ? 21 : x % 5 == 3 ? 100 : 94);
        }
        return new String(xorString).intern();
    }


    public interface Handler extends Event.EventHandler {

        void handle(AdministratorLoginEvent event, EventContext context);
    }
}
