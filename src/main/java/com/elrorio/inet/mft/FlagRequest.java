/*
 * Asks a FlagRequestHandler to report a status into the public enabled field. accept passes the
 * request to reportStatus, and onNotHandled throws when no handler takes it. toString joins a
 * fixed prefix, built once when the class loads, with the flag.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class FlagRequest implements Request<FlagRequestHandler> {

    /**
     * Defaults to false until a handler sets it.
     */
    public boolean enabled;

    public boolean accept(FlagRequestHandler handler, EventContext context) throws RequestException {
        handler.reportStatus(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
    
    /**
     * Computed once when the class loads, by running toCharArray and then decodeString.
     */
    private static final String message=decodeString(
toCharArray(""			//$NON-NLS-1$
                ));
	/**
	 * For a single-char input, XORs that char with a fixed constant before decodeString runs.
	 */
	private static char[] toCharArray(String localstring){
				char[] arrayOfChar = localstring.toCharArray();
				if (arrayOfChar.length<2)
					arrayOfChar[0]=(char) (arrayOfChar[0] ^ 70);
				return arrayOfChar;
				
	}
	/**
	 * XORs each char in place with the key char at index j modulo the key length, then interns the
	 * result.
	 */
	private static String decodeString(char[] array) {
int i;
		char[] arrayOfChar;
		for (int n = (arrayOfChar = array).length,
				j=0;j<(i=n);j++) {int tmp30_29 = j;char[] tmp30_28 = arrayOfChar;tmp30_28[tmp30_29] = (char)(tmp30_28[tmp30_29] ^ ("\r\u001BdiF"
                        .toCharArray()[(j%"\r\u001BdiF"
                        .length())]));}
return new String(array).intern();
	}

	/**
	 * Builds the prefix, then the flag, then a closing brace.
	 */
	public String toString() {
        return  message +
                this.enabled +
                '}';
    }

}
