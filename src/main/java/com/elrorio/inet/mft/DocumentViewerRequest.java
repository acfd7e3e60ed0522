package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DocumentViewerRequest implements Request<DocumentViewerRequestHandler> {

	private final DocumentViewerConfiguration configuration;

	public DocumentViewerRequest(DocumentViewerConfiguration configuration) {
		Assert.notNull(configuration);
		this.configuration = configuration;
	}

	public boolean accept(DocumentViewerRequestHandler handler, EventContext context)
			throws RequestException {
		handler.handle(this, context);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public DocumentViewerConfiguration getConfiguration() {
		return this.configuration;
	}
	
    private static final String message=decodeString(
toCharArray(""			//$NON-NLS-1$
                ));
	private static char[] toCharArray(String localstring){
				char[] arrayOfChar = localstring.toCharArray();
				if (arrayOfChar.length<2)
					arrayOfChar[0]=(char) (arrayOfChar[0] ^ 59);
				return arrayOfChar;
				
	}
	private static String decodeString(char[] array) {
int i;
		char[] arrayOfChar;
		for (int n = (arrayOfChar = array).length,
				j=0;j<(i=n);j++) {int tmp30_29 = j;char[] tmp30_28 = arrayOfChar;tmp30_28[tmp30_29] = (char)(tmp30_28[tmp30_29] ^ ("KG\u0002\\;"
                        .toCharArray()[(j%"KG\u0002\\;"
                        .length())]));}
return new String(array).intern();
	}

	public String toString() {
        return message +
                this.configuration +
                '}';
    }

}
