/*
 * Works out the path parts of an HttpServletRequest, taking each value first from a request
 * attribute named by attributeKeys and otherwise from the request's own getter. The application
 * path is the request URI minus the context path, and the path within the servlet mapping is that
 * path minus the servlet path. lookupPathForRequest returns the mapping path, or the application
 * path when the mapping path is empty. Request URIs are cut at their first ';'.
 */
package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.util.Assert;

import javax.servlet.http.HttpServletRequest;

public class UrlPathHelper
{

    /**
     * Wraps a single request; the request must not be null.
     */
    public UrlPathHelper(HttpServletRequest request)
    {
        Assert.notNull(request);
        this.request = request;
    }

    public String getRequestUri()
    {
        // An attribute under attributeKeys[2] overrides the request's own URI, and either value is
        // cut at its first ';'.
        String uri = (String) request.getAttribute(attributeKeys[2]);
        if(uri == null)
        {
            uri = request.getRequestURI();
        }
        return cleanUpUri(uri);
    }

    public String getOriginatingRequestUri()
    {
        // Only a URI taken from the attribute is cut at ';'; the fallback returns getRequestURI()
        // unchanged.
        String uri = (String) request.getAttribute(attributeKeys[3]);
        if(uri == null)
        {
            return request.getRequestURI();
        } else
        {
            return cleanUpUri(uri);
        }
    }

    public String getServletPath()
    {
        // Unlike the URI getters, neither source is trimmed here.
        String servletPath = (String) request.getAttribute(attributeKeys[1]);
        if(servletPath == null)
        {
            servletPath = request.getServletPath();
        }
        return servletPath;
    }

    public String getContextPath()
    {
        String contextPath = (String) request.getAttribute(attributeKeys[4]);
        if(contextPath == null)
        {
            contextPath = request.getContextPath();
        }
        if("".equals(contextPath))
        {
            contextPath = "";
        }
        return contextPath;
    }

    public String getPathInfo()
    {
        // An attribute under attributeKeys[0] takes precedence; otherwise the request's path info
        // is returned, which may be null.
        String pathInfo = (String) request.getAttribute(attributeKeys[0]);
        if(pathInfo != null)
        {
            return pathInfo;
        } else
        {
            return request.getPathInfo();
        }
    }

    public String getPathWithinServletMapping()
    {
        String pathWithinApp = getPathWithinApplication();
        String servletPath = getServletPath();
        // With application path "/svc/files/a" and servlet path "/svc" this gives "/files/a"; when
        // the servlet path is not a prefix, the servlet path itself is returned.
        if(pathWithinApp.startsWith(servletPath))
        {
            return pathWithinApp.substring(servletPath.length());
        } else
        {
            return servletPath;
        }
    }

    public String getPathWithinApplication()
    {
        String contextPath = getContextPath();
        String requestUri = getRequestUri();
        // The prefix test ignores case but the cut uses the context path's length, so context
        // "/App" and URI "/app/x" give "/x".
        if(requestUri.toLowerCase().startsWith(contextPath.toLowerCase()))
        {
            return requestUri.substring(contextPath.length());
        } else
        {
            return requestUri;
        }
    }

    public String lookupPathForRequest()
    {
        String pathWithinServletMapping = getPathWithinServletMapping();
        // With request URI "/ctx/svc", context "/ctx" and servlet path "/svc", the mapping path is
        // "", so "/svc" is returned.
        if("".equals(pathWithinServletMapping))
        {
            return getPathWithinApplication();
        } else
        {
            return pathWithinServletMapping;
        }
    }

    private String cleanUpUri(String uri)
    {
        // Drops everything from the first ';' onward, so "/a/b;x=1" becomes "/a/b"; a URI without
        // ';' is returned unchanged.
        int jsessionPos = uri.indexOf(';');
        if(jsessionPos != -1)
        {
            uri = uri.substring(0, jsessionPos);
        }
        return uri;
    }

    private HttpServletRequest request;
    /**
     * By use, the five keys are: index 0 path info, 1 servlet path, 2 request URI, 3 originating
     * URI, 4 context path.
     */
    private static final String attributeKeys[];

    private static char[] decode(String string)
    {
        char chars[] = string.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    /**
     * Each character is XORed with one of five key characters, chosen by its index mod 5, and the
     * resulting string is interned.
     */
    private static String decode(char chars[])
    {
        for(int i = 0; i < chars.length; i++)
        {
            switch(i % 5)
            {
                case 0: // '\0'
                    chars[i] ^= '|';
                    break;

                case 1: // '\001'
                    chars[i] ^= 'V';
                    break;

                case 2: // '\002'
                    chars[i] ^= 'e';
                    break;

                case 3: // '\003'
                    chars[i] ^= '[';
                    break;

                default:
                    chars[i] ^= 'w';
                    break;
            }
        }

        return (new String(chars)).intern();
    }

    /**
     * Builds all five attribute keys once, at class load, through both decode steps.
     */
    static 
    {
        attributeKeys = (new String[] {
            decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode(""))
        });
    }
}
