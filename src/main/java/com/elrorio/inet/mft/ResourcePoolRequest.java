/*
 * Asks a ServiceRequestHandler to supply a ResourcePool. The request starts empty, the handler
 * fills it through setPool, which rejects null, and the caller reads it back with getPool. accept
 * treats a normal return as handled, and onNotHandled throws RequestNotHandledException. toString
 * puts a static label, built once at class load, in front of the pool.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.resources.ResourcePool;

public class ResourcePoolRequest implements Request<ServiceRequestHandler> {

    /**
     * Not final because it is written after construction; it stays null until setPool runs.
     */
    private ResourcePool pool;

    @Override
    public boolean accept(final ServiceRequestHandler handler, final EventContext eventContext)
            throws RequestException {
        handler.handle(this, eventContext);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ResourcePool getPool() {
        return pool;
    }

    public void setPool(ResourcePool pool) {
        Assert.notNull(pool);
        this.pool = pool;
    }

    @Override
    public String toString() {
        return label + pool + '}';
    }

    private static final String label;

    static {
        label = decode(prepare(""));
    }

    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x39;
        return chars;
    }

    private static String decode(char[] chars) {
        // Each char is XORed with a key chosen by its index modulo five, and the string is then
        // interned.
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            int k = 0;
            switch (i % 5) {
                case 0:  k = 0x45; break;
                case 1:  k = 0x62; break;
                case 2:  k = 0x7A; break;
                case 3:  k = 0x41; break;
                default: k = 0x39;
            }
            c ^= k;
            chars[i] = c;
        }
        return new String(chars).intern();
    }

}
