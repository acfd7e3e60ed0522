package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServiceDescriptorRequest implements Request<ServiceDescriptorRequestHandler2> {

    private final SelfRegistrationServiceDescriptor descriptor;

    public ServiceDescriptorRequest(SelfRegistrationServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public SelfRegistrationServiceDescriptor getDescriptor() {
        return this.descriptor;
    }

    public boolean accept(ServiceDescriptorRequestHandler2 handler, EventContext context) throws RequestException {
        handler.onDescriptorUpdate(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
    
    private static final String message=decodeString(
toCharArray(""			//$NON-NLS-1$
                ));
	private static char[] toCharArray(String localstring){
				char[] arrayOfChar = localstring.toCharArray();
				if (arrayOfChar.length<2)
					arrayOfChar[0]=(char) (arrayOfChar[0] ^ 6);
				return arrayOfChar;
				
	}
	private static String decodeString(char[] array) {
int i;
		char[] arrayOfChar;
		for (int n = (arrayOfChar = array).length,
				j=0;j<(i=n);j++) {int tmp30_29 = j;char[] tmp30_28 = arrayOfChar;tmp30_28[tmp30_29] = (char)(tmp30_28[tmp30_29] ^ ("\u0004\u000B!k\u0006"
                        .toCharArray()[(j%"\u0004\u000B!k\u0006"
                        .length())]));}
return new String(array).intern();
	}

	public String toString() {
        return message +
                this.descriptor +
                '}';
    }

}
