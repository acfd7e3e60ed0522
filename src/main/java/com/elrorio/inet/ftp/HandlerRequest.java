/*
 * A request pairing a Direction with a path, dispatched through the event framework to
 * RequestEventHandler instances. accept passes the request straight to the handler and always
 * reports it as handled. onNotHandled turns an unhandled request into a RequestException. The
 * constructor leaves the state field null, and it can be set afterwards.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.handlers.Direction;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class HandlerRequest implements Request<RequestEventHandler> {

    private static final String[] strings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    public final Direction owner;

    public final String path;

    public TransferTask state;

    /**
     * Both arguments are checked with Assert.notNull before being stored, and owner and path are
     * final, so they never change after construction.
     */
    public HandlerRequest(Direction side, String path) {
        Assert.notNull(side);
        owner = side;
        Assert.notNull(path);
        this.path = path;
    }

    public boolean accept(RequestEventHandler requestHandler, EventContext eventContext) throws HandlingException {
        requestHandler.handle(this, eventContext);

        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestException(this);
    }

    /**
     * Ends with Object's default toString, so the class name and hash code follow the labelled
     * owner, the quoted path and the state.
     */
    public String toString() {
        return strings[1] + owner + strings[3] + path + '\'' + strings[2]
                + state + strings[0] + super.toString();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 2);

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for(int i = 0, x; chars.length > i; i++) {
            chars[i] = (char) (chars[i] ^ (x = (i % 5 == 0) ? 96 : (i % 5 == 1)
                    ? 34 : (i % 5 == 2) ? 118 : (i % 5 == 3) ? 97 : 2));
        }

        return new String(chars).intern();
    }
}
