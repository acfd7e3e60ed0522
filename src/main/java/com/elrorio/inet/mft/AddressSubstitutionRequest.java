/*
 * A request whose fields are all final, bundling a transport address, timeout, label, description,
 * IPSubstitutor and enabled flag for a JobRequestHandler. accept forwards the request to
 * handleAddressSubstitution and returns true. onNotHandled throws RequestNotHandledException when
 * no handler takes it. The constructor requires address and substitutor to be non-null, while
 * label and description may be null. toString joins the fields with label strings built once in
 * the static initializer through toKeyedChars and decodeString.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.TransportAddress;

public class AddressSubstitutionRequest implements Request<JobRequestHandler> {

  public final TransportAddress address;
  public final long timeout;
  public final String label;
  public final String description;
  public final IPSubstitutor substitutor;
  public final boolean enabled;

    private static final String[] labels;
  
    static {
        // Built once at class load. toString reads these entries out of order (1, 4, 2, 5, 3, 0),
        // so reordering the array changes its output.
        labels = new String[]{decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))};    }


  public AddressSubstitutionRequest(TransportAddress address, long timeout, String label, String description, IPSubstitutor substitutor, boolean enabled) {
    Assert.notNull(address);
    this.address = address;
    this.timeout = timeout;
    this.label = label;
    this.description = description;
    
    Assert.notNull(substitutor);
    this.substitutor = substitutor;
    
    this.enabled = enabled;
  }

  /**
   * Any RequestException raised by the handler propagates to the caller before true is returned.
   */
  public boolean accept(JobRequestHandler jobRequestHandler, EventContext context)  throws Request.RequestException {
    jobRequestHandler.handleAddressSubstitution(this, context);

    return true;
  }

  public void onNotHandled() throws RequestException {
    throw new Request.RequestNotHandledException(this);
  }

  public String toString() {
    StringBuilder buf = new StringBuilder();

    buf.append(labels[1]);
    buf.append(this.address);
    buf.append(labels[4]);
    buf.append(this.timeout);
    buf.append(labels[2]);
    buf.append(this.label);
    buf.append('\'');
    buf.append(labels[5]);
    buf.append(labels[3]);
    buf.append(this.substitutor);
    buf.append(labels[0]);
    buf.append(this.enabled);
    buf.append('}');

    return buf.toString();
  }
  
    /**
     * Returns the chars of s, and XORs the first char with 24 when s has fewer than 2 chars.
     */
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        if (len < 2) {
            chars[0] ^= 24;
        }
        return chars;
    }
 
    /**
     * XORs each char in place with a key chosen by its position modulo 5. For example, index 7
     * gives 7 % 5 = 2 and key 18. The result is interned, so equal results share one String
     * instance.
     */
    private static String decodeString(char[] chars) {
        int i = 0;
        for (int len = chars.length; len > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 104;
                    break;
 
                case 1:
                    chars[i] ^= 61;
                    break;
 
                case 2:
                    chars[i] ^= 18;
                    break;
 
                case 3:
                    chars[i] ^= 42;
                    break;
 
                case 4:
                    chars[i] ^= 24;
                    break;
 
            }
        }
        return new String(chars).intern();
    }
}
