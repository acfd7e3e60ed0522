package com.elrorio.inet.mft;

import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class SessionCloseRequest implements Request<CloseSessionRequestHandler> {

	public final String host;
	public final String user;
	public final int port;
	public final String path;
	public final int timeout;
	public final String label;
	public final CloseSessionSelector selector;

	public SessionCloseRequest(String host, String user,
			int port, String path, int timeout, String label, CloseSessionSelector selector) {
		Parameters.assertNotNull(host);
		this.host = host;
		Parameters.assertNotNull(user);
		this.user = user;
		this.port = port;
		Parameters.assertNotNull(path);
		this.path = path;
		this.timeout = timeout;
		this.label = label;
		Parameters.assertNotNull(selector);
		this.selector = selector;
	}

	public boolean accept(CloseSessionRequestHandler handler, EventContext context) throws RequestException {
		handler.handleCloseSession(this, context);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}
	
	private static final String[] messages =
	{
	 decodeString(
toCharArray(""			//$NON-NLS-1$
                )), decodeString(
toCharArray(""			//$NON-NLS-1$
                )), decodeString(
toCharArray(""			//$NON-NLS-1$
                )), decodeString(
toCharArray(""			//$NON-NLS-1$
                )), decodeString(
toCharArray(""			//$NON-NLS-1$
                )), decodeString(
toCharArray(""			//$NON-NLS-1$
                )), decodeString(
toCharArray(""			//$NON-NLS-1$
                ))
	};

public String toString() {
boolean enabled = AccountRequest.enabled;
String result = new StringBuilder().append(messages[5]).append(this.host).append('\'').append(messages[0]).append(this.user).append('\'')
       .append(messages[6]).append(this.port).append(messages[4]).append(this.path).append('\'')
       .append(messages[2]).append(this.timeout).append(messages[1]).append(this.label).append('\'')
       .append(messages[3]).append(this.selector).append('}')
       .toString();
if (AbstractEvent.mode != 0) {
	AccountRequest.enabled = !enabled;
}
return result;
	}

	private static char[] toCharArray(String localstring){
				char[] arrayOfChar = localstring.toCharArray();
				if (arrayOfChar.length<2)
					arrayOfChar[0]=(char) (arrayOfChar[0] ^ 116);
				return arrayOfChar;
				
	}
	private static String decodeString(char[] array) {
int i;
		char[] arrayOfChar;
		for (int n = (arrayOfChar = array).length,
				j=0;j<(i=n);j++) {int tmp30_29 = j;char[] tmp30_28 = arrayOfChar;tmp30_28[tmp30_29] = (char)(tmp30_28[tmp30_29] ^ ("8F\u0006It".toCharArray()[(j%"8F\u0006It".length())]));}
return new String(array).intern();
	}

}
