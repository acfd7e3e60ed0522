package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NamedValueRequest implements Request<DlpRuleListResponse> {

	private final String name;
	private final String value;

	public NamedValueRequest(String name, String value) {
		Assert.notNull(name);
		this.name = name;
		Assert.isValidString(value);
		this.value = value;
	}

	public boolean accept(DlpRuleListResponse handler, EventContext context) 
			throws RequestException {
		handler.handle(this, context);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
	
	private static final String messages[] = 
	{
	decodeString(
     toCharArray(""			//$NON-NLS-1$
                     )), decodeString(
     toCharArray(""			//$NON-NLS-1$
                     ))
	};
	public String toString() {
		return new StringBuilder().append(this.messages[1]).append(this.name).append('\'').append(this.messages[0]).append(this.value).append('\'').append('}')
                .toString();
	}
	private static char[] toCharArray(String localstring){
		char[] arrayOfChar = localstring.toCharArray();
		if (arrayOfChar.length<2)
			arrayOfChar[0]=(char) (arrayOfChar[0] ^ 50);
		return arrayOfChar;
		
	}

	private static String decodeString(char[] array) {
int i;
		char[] arrayOfChar;
		for (int n = (arrayOfChar = array).length,
				j=0;j<(i=n);j++) {int tmp30_29 = j;char[] tmp30_28 = arrayOfChar;tmp30_28[tmp30_29] = (char)(tmp30_28[tmp30_29] ^ ("1u\u0005r2"
                        .toCharArray()[(j%"1u\u0005r2"
                        .length())]));}
return new String(array).intern();		
        
	}
}
