/*
 * Wraps one WebRequest for login handling, keeping its request and response contexts as they are
 * at construction. The credential, domain, UI type and URL getters each read one named request
 * parameter through the RequestContext. The parameter names are static constants, and the servlet
 * request, response and ResponseResult are reached through the two stored contexts.
 */
package com.elrorio.inet.mft.transport.web.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginRequest {

	private static final String DOMAIN_PARAM = decryptString(stringToChars(""));
	private static final String LOGIN_PARAM = decryptString(stringToChars(""));
	private static final String PASSWORD_PARAM = decryptString(stringToChars(""));
	private static final String UI_PARAM;
	private static final String APPLET_UI = decryptString(stringToChars(""));

	private static final String URL_PARAM;
	
	static {
		UI_PARAM = decryptString(stringToChars(""));
		URL_PARAM = decryptString(stringToChars(""));
	}


	private final RequestContext requestContext;
	private final ResponseContext responseContext;

	/**
	 * Both contexts are read once here, and later getters never go back to the WebRequest.
	 */
	public LoginRequest(WebRequest request) {
		requestContext = request.getRequestContext();
		responseContext = request.getResponseContext();
	}

	public RequestContext getRequestContext() {
		return requestContext;
	}

	public HttpServletRequest getRequest() {
		return requestContext.getRequest();
	}

	public ResponseContext getResponseContext() {
		return responseContext;
	}

	public HttpServletResponse getResponse() {
		return responseContext.getResponse();
	}

	public ResponseResult getResponseResult() {
		return responseContext.getResult();
	}

	public String getDomain() {
		return requestContext.getParameter(DOMAIN_PARAM);
	}

	public String getLogin() {
		return requestContext.getParameter(LOGIN_PARAM);
	}

	/**
	 * Unlike the other parameter getters, a missing password becomes the empty string, so callers
	 * never receive null here.
	 */
	public String getPassword() {
		String password = requestContext.getParameter(PASSWORD_PARAM);
		return (password != null) ? password : "";
	}

	public String getUiType() {
		return requestContext.getParameter(UI_PARAM);
	}

	/**
	 * Calling equals on the constant means a missing UI parameter gives false rather than an
	 * exception.
	 */
	public boolean isAppletUi() {
		return APPLET_UI.equals(getUiType());
	}

	public String getUrl() {
	    return requestContext.getParameter(URL_PARAM);
	}


	private static char[] stringToChars(String str){
		char[] key = str.toCharArray();
		if(key.length < 2){
			key[0] = (char)(key[0] ^ (char)111);
		}
		return key;
	}

	private static String decryptString(char[] k)
	{

		for(int i = 0, m = k.length; i < m; i++)
		{
			int key = 0;
			switch(i%5){
				case 0:
					key = (int)'\u0017';
					break;
				case 1:
					key = (int)'d';
					break;
				case 2:
					key = (int)'(';
					break;
				case 3:
					key = (int)'\u0012';
					break;
				default:
					key = (int)'o';
					break;
			}
			k[i] = (char)(k[i] ^ key);
		}
		return new String(k).intern();
	}

}
