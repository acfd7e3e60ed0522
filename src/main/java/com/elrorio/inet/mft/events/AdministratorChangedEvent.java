/*
 * Records an administrator change as a pair of old and new Administrator snapshots, together with
 * the server and client addresses and the acting username. The is...Changed methods compare the
 * two snapshots field by field, so handlers can see what changed without diffing the objects
 * themselves. accept hands the event and its context to a Handler, and toString draws its text
 * from a static table built at class initialization.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

public class AdministratorChangedEvent extends DomainEventBase implements Event<AdministratorChangedEvent.Handler> {

    private final TransportAddress serverAddress;
    private final TransportAddress clientAddress;
    private final String username;
    private final Administrator oldAdministrator;
    private final Administrator newAdministrator;

    /**
     * Filled once at class initialization. toString and getHelp read entries by fixed index, so
     * the order of the array decides which text appears at each position.
     */
    private static final String[] STRINGS = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public static Resources getHelp() {
        return new Resources(STRINGS[0]);
    }

    public AdministratorChangedEvent(TransportAddress serverAddress, TransportAddress clientAddress, String username, Administrator oldAdministrator, Administrator newAdministrator) {
        super("");

        Assert.notNull(serverAddress);
        this.serverAddress = serverAddress;

        Assert.notNull(clientAddress);
        this.clientAddress = clientAddress;

        Assert.notNull(username);
        this.username = username;

        // Both snapshots must be non-null, because every comparison below dereferences old and new
        // alike.
        Assert.notNull(oldAdministrator);
        this.oldAdministrator = oldAdministrator;

        Assert.notNull(newAdministrator);
        this.newAdministrator = newAdministrator;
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

    public Administrator getOldAdministrator() {
        return oldAdministrator;
    }

    public Administrator getNewAdministrator() {
        return newAdministrator;
    }

    public String getOldAdministratorName() {
        return oldAdministrator.getName();
    }

    public String getNewAdministratorName() {
        return newAdministrator.getName();
    }

    public boolean isAdministratorNameChanged() {
        // Compares names with equals on the old name, so names that differ only in case count as
        // changed; for example, "Ann" versus "ann" gives true.
        return ! oldAdministrator.getName().equals(newAdministrator.getName());
    }

    /**
     * Taken from the old snapshot only, so if the username itself differs between the two
     * snapshots, this method reports the username from before the change.
     */
    public String getAdministratorUsername() {
        return oldAdministrator.getUsername();
    }

    public boolean isAdministratorPasswordChanged() {
        // Compares stored hashes rather than passwords, so the result is true only when the hash
        // values differ.
        return ! oldAdministrator.getPasswordHash().equals(newAdministrator.getPasswordHash());
    }

    public boolean isOldAdministratorEnabled() {
        return oldAdministrator.isEnabled();
    }

    public boolean isNewAdministratorEnabled() {
        return newAdministrator.isEnabled();
    }

    public boolean isAdministratorEnabledChanged() {
        // True only when the flag flips; for example, old true and new false gives true, while
        // true and true gives false.
        return oldAdministrator.isEnabled() != newAdministrator.isEnabled();
    }

    public void accept(AdministratorChangedEvent.Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        return STRINGS[4] + serverAddress + STRINGS[6] + clientAddress + STRINGS[5] + username + '\'' + STRINGS[2] + oldAdministrator + STRINGS[3] + newAdministrator + STRINGS[1] + super.toString();
    }

    private static char[] toXorChars(String string) {
        char[] s = string.toCharArray();
        if (s.length < 2) {
            s[0] ^= 116;
        }
        return s;
    }

    private static String xorDecode(char[] xorString) {
        for (int x = 0, xorStringLength = xorString.length; x < xorStringLength; x++) {
            // XORs each char in place with one of five values picked by its index modulo 5; for
            // example, index 5 wraps back to the first value. The result is then interned.
            xorString[x] ^= (x % 5 == 0 ? 106 : x % 5 == 1 ? 110 : x % 5 == 2 ? 97 : x % 5 == 3 ? 64 : 116);
        }
        return new String(xorString).intern();
    }


    public interface Handler extends Event.EventHandler {

        void handle(AdministratorChangedEvent event, EventContext context);
    }
}
