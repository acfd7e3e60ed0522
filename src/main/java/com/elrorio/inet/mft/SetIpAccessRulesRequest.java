/*
 * Request that delivers a set of IP access rules for a named target to a
 * SetIpAccessRulesRequestHandler. The constructor rejects a null name or a null rule array through
 * Assert.notNull. toString builds a readable form from two label constants. A static initialiser
 * computes those labels once at class load, running toMaskedChars and then decodeString.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class SetIpAccessRulesRequest implements Request<SetIpAccessRulesRequestHandler> {

    private final String name;
    private final IPAccessRule[] rules;

    public SetIpAccessRulesRequest(String name, IPAccessRule[] rules) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(rules);
        // The array is stored as given, not copied, so later changes the caller makes to it show
        // through getRules.
        this.rules = rules;
    }

    public boolean accept(SetIpAccessRulesRequestHandler handler, EventContext eventContext) throws RequestException {
        handler.handle(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public IPAccessRule[] getRules() {
        // Returns the stored array itself, so a handler that edits it changes this request's
        // rules.
        return rules;
    }

    @Override
    public String toString() {
        // The order is labels[1], the name, the character with code 39, labels[0], the rule list
        // from ArrayTools.toString, and finally a closing brace.
        return "" + labels[1] + name + (char) 39 + labels[0] + ArrayTools.toString(rules) + '}';
    }

	private static final String[] labels;

	// Masks a single-character string before decoding.
	private static char[] toMaskedChars(String text) {
		char chars[] = text.toCharArray();
		// Only an input shorter than two characters gets this extra XOR on its first element, and
		// it comes before the per-position keys are applied.
		if (chars.length < 2)
			chars[0] ^= 0x2e;
		return chars;
	}
	
	// Reverses the XOR masking of an encoded string constant.
	private static String decodeString(char[] chars) {
		// res aliases the input array, so the caller's array is overwritten in place.
		char[] res = chars;
		// Each character is XORed with a key picked by its index modulo 5. For example, index 7
		// gives 7 % 5 = 2 and so key 103, while index 4 falls to the default, 46.
		for (int i = 0, length = chars.length; i < length; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 10;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 46;
					break;
			}
			res[i] ^= (char) key;
		}
		// intern makes equal results share one instance from the JVM string pool.
		return new String(res).intern();
	}
	
	static {
		// Runs once when the class initialises, so both labels exist before any toString call.
		labels = new String[] {
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars(""))
		};
	}
    
}
