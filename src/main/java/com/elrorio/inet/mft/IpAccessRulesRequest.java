package com.elrorio.inet.mft;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class IpAccessRulesRequest implements Request<IpAccessRulesResponse> {

	private final String name;
	private IPAccessRule[] rules;

	public IpAccessRulesRequest(String name) {
		Assert.notNull(name);
		this.name = name;
	}

	public boolean accept(IpAccessRulesResponse handler, EventContext context) 
			throws RequestException {
		handler.handle(this, context);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public String getName() {
		return this.name;
	}

	public IPAccessRule[] getRules() {
		return this.rules;
	}

	public void setRules(IPAccessRule[] rules) {
		Assert.notNull(rules);
		this.rules = rules;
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
		sb.append(messages[1]).append(this.name);
		sb.append('\'').append(messages[0]).append(ArrayTools.toString(this.rules));
		sb.append('}');
		return sb.toString();
	}
	private static char[] toCharArray(String localstring){
		char[] arrayOfChar = localstring.toCharArray();
		if (arrayOfChar.length<2)
			arrayOfChar[0]=(char) (arrayOfChar[0] ^ 4);
		return arrayOfChar;
		
	}

	private static String decodeString(char[] array) {
int i;
		char[] arrayOfChar;
		for (int n = (arrayOfChar = array).length,
				j=0;j<(i=n);j++) {int tmp30_29 = j;char[] tmp30_28 = arrayOfChar;tmp30_28[tmp30_29] = (char)(tmp30_28[tmp30_29] ^ ("f\u0015 W\u0004"
                        .toCharArray()[(j%"f\u0015 W\u0004"
                        .length())]));}
return new String(array).intern();		
        
	}

}
