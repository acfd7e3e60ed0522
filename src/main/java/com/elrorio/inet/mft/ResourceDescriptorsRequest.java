/*
 * Asks a ResourceDescriptorsRequestHandler for resource descriptors and holds the array it
 * supplies. accept passes the request and context to handle and reports true, and onNotHandled
 * throws RequestNotHandledException. setResources stores the result and rejects null. toString
 * prints a decoded prefix, the descriptors through ArrayTools.toString and a closing brace.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceDescriptorsRequest implements Request<ResourceDescriptorsRequestHandler> {

    private ResourceDescriptor[] resources;

    public boolean accept(ResourceDescriptorsRequestHandler h, EventContext c) throws RequestException {
        h.handle(this, c);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    /**
     * While nothing is set, a new empty array is returned on each call, so callers never see null.
     */
    public ResourceDescriptor[] getResources() {
        return resources != null ? resources : new ResourceDescriptor[0];
    }

    public void setResources(ResourceDescriptor[] resources) {
        Assert.notNull(resources);
        this.resources = resources;
    }

    /**
     * Passes the raw field, so the value is still null before setResources, unlike what
     * getResources returns.
     */
    public String toString() {
        return prefix + ArrayTools.toString(resources) + '}';
    }

    // XOR with a key that cycles every five characters
    private static String decode(char[] cs) {
        int key;
        for (int j = 0, n = (cs = cs).length; j < n; j++)
            cs[j] ^= (key = switch (j % 5) {
                case 0 -> 23;
                case 1 -> 28;
                case 2 -> 47;
                case 3 -> 127;
                default -> 32;
            });
        return new String(cs).intern();
    }

    private static char[] prepare(String src) {
        char[] cs = src.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 32;
        }
        return cs;
    }

    /**
     * Decoded once at class load so toString reuses it.
     */
    private static final String prefix = decode(prepare(""));
}
