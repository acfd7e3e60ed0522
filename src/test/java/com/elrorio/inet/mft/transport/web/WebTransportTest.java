/*
 * Exercises parts of the web transport against servlet requests built as dynamic proxies.
 * RequestContext reads typed form parameters and falls back to defaults, and WebDavRequest splits
 * Basic credentials into login, domain and password. Validator.Util marks a ResponseResult with
 * the first failing rule, and the WebDAV lock elements write their XML.
 */
package com.elrorio.inet.mft.transport.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebDavRequest;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mft.transport.web.storage.webdav.handlers.AbstractMessageHandler;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.LockScopeElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.OwnerElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.XmlElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import static org.junit.Assert.*;

public class WebTransportTest {

    /** A request with the given parameters and headers; other calls answer null. */
    private static HttpServletRequest request(Map<String, String> parameters, Map<String, String> headers) {
        // Only the servlet interface is proxied, and each call is dispatched by method name to one
        // of the two maps.
        return (HttpServletRequest) Proxy.newProxyInstance(WebTransportTest.class.getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getParameter":
                            return parameters.get(args[0]);
                        case "getHeader":
                            return headers.get(args[0]);
                        // A method with a primitive result would throw NullPointerException when
                        // the proxy unboxes this null, so only object-returning calls may reach
                        // it.
                        default:
                            return null;
                    }
                });
    }

    /**
     * Pairs up alternating keys and values; with an odd number of arguments, keysAndValues[i + 1]
     * runs past the end on the last key.
     */
    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void formParametersFallBackToTheirDefaults() {
        // size parses as a number, bad is neither a number nor a UserInterface name, ui names an
        // enum constant, and there are no headers.
        RequestContext context = new RequestContext(request(map("size", "12", "bad", "x", "ui", "APPLET"), map()));
        assertEquals(12, context.getParameterInt("size", -1));
        // The unparsable x falls back to the default instead of throwing.
        assertEquals(-1, context.getParameterInt("bad", -1));
        assertEquals(-1L, context.getParameterLong("missing", -1L));
        assertEquals(UserInterface.APPLET, context.getParameterEnum("ui", UserInterface.class, null));
        assertEquals(UserInterface.HTML, context.getParameterEnum("bad", UserInterface.class, UserInterface.HTML));
        // setParameter overrides the request's own value for every later read.
        context.setParameter("size", "3");
        assertEquals(3, context.getParameterInt("size", -1));
        // Read as a plain string, bad still gives its raw value, even though the typed readers
        // rejected it.
        assertEquals("x", context.getParameter("bad", "default"));
        assertEquals("default", context.getParameter("missing", "default"));
    }

    @Test
    public void webDavCredentialsReadTheUserNameAsTheAppletWritesIt() {
        String user = "bob" + AbstractMessageHandler.SEPARATOR + "acme";
        // The password contains a colon; only the first colon of the decoded text may separate the
        // user from the password, as the assertion on se:cret requires.
        WebDavRequest request = new WebDavRequest(null, request(map(), map("Authorization", basic(user + ":se:cret"))), null);
        assertNotNull(request.getDomain());
        assertTrue(user.startsWith(request.getLogin()) && !request.getLogin().isEmpty());
        // These checks only require that login, separator and domain rebuild the user string, so
        // they hold whatever character SEPARATOR is.
        assertEquals(user, request.getLogin() + AbstractMessageHandler.SEPARATOR + request.getDomain());
        assertEquals("se:cret", request.getPassword());

        // Text that is not valid Base64 yields no domain, and a decoded value without a colon
        // (next line) yields no login.
        assertNull(new WebDavRequest(null, request(map(), map("Authorization", "Basic !!")), null).getDomain());
        assertNull(new WebDavRequest(null, request(map(), map("Authorization", basic("bob"))), null).getLogin());
        assertNull(new WebDavRequest(null, request(map(), map()), null).getPassword());
    }

    /**
     * Builds a Basic Authorization value from the UTF-8 bytes of the credentials in standard
     * Base64.
     */
    private static String basic(String credentials) {
        return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void validationFailsTheResultWithTheFirstBrokenRule() {
        ResponseResult result = new ResponseResult();
        // Neither element is blank and the checked value is not null, so the result keeps its
        // initial success.
        Validator.Util.assertIsValid(new String[]{"a", "b"}, result, "error.empty");
        Validator.Util.assertNotNull("value", result, "error.null");
        assertTrue(result.isSuccess());

        // The blank second element breaks the rule; the key and the trailing arguments are stored
        // as the message and its parameters.
        Validator.Util.assertIsValid(new String[]{"a", " "}, result, "error.empty", "field");
        assertTrue(result.isError());
        assertEquals("error.empty", result.getKey());
        assertArrayEquals(new Object[]{"field"}, result.getParams());

        // Setting text returns the result to success, marks it as plain, and clears the message
        // key.
        result.setText("plain", true);
        assertTrue(result.isSuccess() && result.isPlainText());
        assertNull(result.getKey());
    }

    @Test
    public void lockElementsDeclareTheirNamespaceOnceAndEscapeText() {
        XmlElement discovery = new XmlElement("activelock", new LockScopeElement(Lock.Scope.Shared), new OwnerElement("a<b"));
        // Only the outer element gets the DAV: namespace, and the expected output shows the
        // children without their own xmlns declaration.
        discovery.namespace = "DAV:";
        XMLWriter xml = new XMLWriter();
        discovery.write(null, xml);
        // A newline follows each closing tag and empty element but not the opening tags, and the <
        // in the owner text is written as &lt;.
        assertEquals("<activelock xmlns=\"DAV:\"><lockscope><shared/>\n</lockscope>\n<owner>a&lt;b</owner>\n</activelock>\n",
                xml.toString());
    }
}
