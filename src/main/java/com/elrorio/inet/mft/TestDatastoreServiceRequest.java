/*
 * Request that hands the ServiceDescriptor of a datastore service to a
 * TestDatastoreServiceRequestHandler. The handler's own boolean result decides whether the request
 * counts as handled. A request that no handler takes throws RequestNotHandledException. toString
 * prefixes the descriptor with a constant that prepare and decode compute once at class load.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TestDatastoreServiceRequest implements Request<TestDatastoreServiceRequestHandler> {

    /**
     * Never null after construction, because the constructor checks it with Assert.notNull, though
     * the field is not final.
     */
    private ServiceDescriptor serviceDescriptor;
    private static final String STRING = decode(prepare(""));

    public TestDatastoreServiceRequest(ServiceDescriptor serviceDescriptor) {
        Assert.notNull(serviceDescriptor);
        this.serviceDescriptor = serviceDescriptor;
    }

    @Override
    public boolean accept(TestDatastoreServiceRequestHandler handler, EventContext context) throws RequestException {
        // The handler can return false to decline, unlike requests whose accept always returns
        // true.
        return handler.handle(this, context);
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public ServiceDescriptor getServiceDescriptor() {
        return serviceDescriptor;
    }

    @Override
    public String toString() {
        // Prints the class-load constant, the descriptor's own toString and a closing brace.
        return STRING + serviceDescriptor + '}';
    }

    // Decodes the obfuscated string constant.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        // Only an input shorter than two characters gets its first element XORed with 0x53 before
        // the keyed pass.
        if (cs.length < 2) {
            cs[0] ^= 0x53;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        // The key cycles with index modulo 5. Index 0 uses 108, and index 6 gives 6 % 5 = 1 and so
        // 57. Index 4 falls to the default, 83.
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 83;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        // The array passed in has been overwritten in place; intern then shares the resulting
        // string through the pool.
        return new String(cs).intern();
    }
}
