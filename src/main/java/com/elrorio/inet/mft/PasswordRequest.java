package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class PasswordRequest implements Request<PasswordRequestHandler> {

	private final String username;
	private final char[] password;

	public PasswordRequest(String username, char[] password) {
		Assert.notNull(username);
		this.username = username;
		Assert.notNull(password);
		this.password = password;
	}

	public boolean accept(PasswordRequestHandler handler, EventContext context) 
			throws RequestException {
		handler.handle(this, context);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}
	
	public String getUsername() {
		return this.username;
	}
	
	public char[] getPassword() {
		return this.password;
	}
	
	private static final String[] messages =
		{
		 decodeString(
toCharArray(""			//$NON-NLS-1$
                        )), decodeString(
toCharArray(""			//$NON-NLS-1$
                        )) 
		};
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(messages[0]).append(this.username);
		sb.append(messages[1]).append('}');
		return sb.toString();
	}
	private static char[] toCharArray(String localstring){
		char[] arrayOfChar = localstring.toCharArray();
		if (arrayOfChar.length<2)
			arrayOfChar[0]=(char) (arrayOfChar[0] ^ 15);
		return arrayOfChar;
		
	}
		private static String decodeString(char[] array) {
        int i;
		char[] arrayOfChar;
		for (int n = (arrayOfChar = array).length,
				j=0;j<(i=n);j++) {int tmp30_29 = j;char[] tmp30_28 = arrayOfChar;tmp30_28[tmp30_29] = (char)(tmp30_28[tmp30_29] ^ ("6A@P\u000F".toCharArray()[(j%"6A@P\u000F".length())]));}
return new String(array).intern();
		}

}
