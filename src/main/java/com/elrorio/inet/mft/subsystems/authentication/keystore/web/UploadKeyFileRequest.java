/*
 * Request object for a key-file upload form. It reads the chosen key format and the uploaded
 * multipart file from the request, dispatches itself to an UploadKeyFileHandler, and is checked
 * with its validator's key-import rules. Its parameter, field and form names come from a
 * three-entry string table built once at class load.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.util.event.EventHandler;

import javax.servlet.http.HttpServletRequest;

public class UploadKeyFileRequest
		extends AbstractKeystoreRequest<KeystoreFormValidator<UploadKeyFileRequest>>
		implements BaseForm
{
	/**
	 * Entry 0 names the key-format parameter, entry 1 the multipart file field, and entry 2 the
	 * form name that getName returns.
	 */
	private static final String[] strings = new String[] {
			decodeString(decodeChars("")), //NOSONAR
			decodeString(decodeChars("")), //NOSONAR
			decodeString(decodeChars(""))}; //NOSONAR
	//----------------------------------------------------------------------------
	//	Instance Constructors
	//----------------------------------------------------------------------------

	public UploadKeyFileRequest(RequestContext requestContext, ResponseContext responseContext)
	{
		super(requestContext, responseContext);
	}

	//----------------------------------------------------------------------------
	//	FormRequest Implementation
	//----------------------------------------------------------------------------

	@Override
	public String getName()
	{
		return strings[2];
	}

	@Override
	public String getParametersString()
	{
		return "";
	}

	//----------------------------------------------------------------------------
	//	Public Instance Methods
	//----------------------------------------------------------------------------

	public String getFormValue()
	{
		return requestContext.getParameter("", "");
	}


	public KeyAlgorithm getKeyFormat()
	{
		// Parses the parameter as a KeyAlgorithm constant and uses null as the default when the
		// parameter is absent, so callers must handle a null format.
		return requestContext.getParameterEnum(strings[0], KeyAlgorithm.class, null);
	}


	public MultipartFile getUploadedFile()
	{
		HttpServletRequest request = requestContext.getRequest();
		// Only a multipart request can carry a file. For any other request type this returns null,
		// so callers must check the result before reading it.
		return request instanceof MultipartHttpServletRequest
				? ((MultipartHttpServletRequest)request).getFile(strings[1])
				: null;
	}

	//----------------------------------------------------------------------------
	//	AbstractKeystoreRequest Overrides
	//----------------------------------------------------------------------------

	@Override
	protected void accept(EventHandler handler)
	{
		((UploadKeyFileHandler)handler).handle(this);
	}


	@Override
	protected void applyValidator(KeystoreFormValidator<UploadKeyFileRequest> requestKeystoreFormValidator, ResponseResult errorBuilder)
	{
		// An upload is validated with the same rules as an imported key file.
		requestKeystoreFormValidator.validateKeyImportForm(this, errorBuilder);
	}


	//----------------------------------------------------------------------------
	//	Class Methods
	//----------------------------------------------------------------------------

	private static char[] decodeChars(String str) { //NOSONAR
		char[] earray = str.toCharArray();
		// A one-character input is XORed here with the fifth key, then again in decodeString with
		// the position-0 key.
		if (earray.length < 2) {
			earray[0] = (char) (earray[0] ^ 'M');
		}
		return earray;
	}

	private static String decodeString(char[] earray) { // NOSONAR
		// Each char is XORed in place with the key chosen by i % 5; for example, index 9 uses the
		// fifth key. The result is interned.
		for (int i = 0, len = earray.length; i < len; i++) { //NOSONAR
			char bkey; //NOSONAR
			switch (i % 5) { //NOSONAR
				case 0:
					bkey = '['; //NOSONAR
					break; //NOSONAR
				case 1:
					bkey = ';'; //NOSONAR
					break; //NOSONAR
				case 2:
					bkey = 'n'; //NOSONAR
					break; //NOSONAR
				case 3:
					bkey = 'H'; //NOSONAR
					break; //NOSONAR
				default:
					bkey = 'M'; //NOSONAR
					break; //NOSONAR
			}
			char pkey = earray[i]; //NOSONAR
			pkey = (char)(pkey ^ bkey); //NOSONAR
			earray[i] = pkey; //NOSONAR
		}
		return new String(earray).intern(); //NOSONAR
	}
}
