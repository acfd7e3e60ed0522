package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Base class for {@link View} implementations. Holds the objects that make up the model of the view
 * and can expose them to the servlet request as attributes, deferring selected values to the session.
 *
 * @see View
 */
public abstract class AbstractView implements View {

    protected final Logger logger;
    private Map<String, Object> model;
    private String contentType;
    private boolean exposeDeferObjects;
    public static boolean debugFlag = false;

    private static final String[] encodedStrings = {
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars(""))
    };

    /**
     * Constructs a view with an empty model.
     */
    protected AbstractView() {
        this(new HashMap<String, Object>());
    }

    /**
     * Constructs a view with the specified model.
     *
     * @param model - the model for the view
     */
    protected AbstractView(Map<String, Object> model) {
        setModel(model);
        setContentType(encodedStrings[2]);
        logger = Logger.getLogger(encodedStrings[1]);
    }

    /**
     * Adds the specified value to the view model using the key to ensure unique identification. This
     * method will replace any object with the same key that has already been added to the model.
     *
     * @param key   - the unique key for the value to be added to the view's model
     * @param value - the value to be added to the view model
     * @return this view instance
     */
    public View addObject(String key, Object value) {
        model.put(key, value);
        return this;
    }

    /**
     * Adds the specified value to the view's model using the the type of object as the key. This method
     * makes the assumption that only a single unique of each typed object will be added to the model. If
     * more than one of the same type is required then the {@link #addObject(String, Object)} should be
     * used to avoid clobbering an existing object that has been added to the model.
     *
     * @param value - the value to be added to the view's model
     * @return this view instance
     */
    public View addObject(Object value) {
        Assert.notNull(value);

        if (!(value instanceof Collection) || !((Collection) value).isEmpty()) {
            // Arrays are added directly, empty collections are ignored
            addObject(getValueKey(value), value);
        }

        //consuming classes may want to chain these methods
        return this;
    }

    /**
     * Adds the values contains within the specified map to the view's model. This is useful when more
     * than one value has been determined to be assigned to the model.
     *
     * @param model - a map of values to be copied to the view's model
     * @return this view instance
     */
    public View addModel(Map<String, Object> model) {
        this.model.putAll(model);

        return this; //consuming class may want to chain this call
    }

    /**
     * {@inheritDoc}
     */
    public Map<String, Object> getModel() {
        return model;
    }

    /**
     * {@inheritDoc}
     */
    public void setModel(Map<String, Object> model) {
        Assert.notNull(model);
        this.model = model;
    }

    /**
     * {@inheritDoc}
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * {@inheritDoc}
     */
    public void setContentType(String contentType) {
        Assert.isValidString(contentType);
        this.contentType = contentType;
    }

    /**
     * Method exposes a setting to allow for persisting model values that may not survive context fowarding
     * or including (mostly forwarding).
     */
    public void setExposeDeferObjects() {
        exposeDeferObjects = true;
    }

    /**
     * Exposes the model values to the underlying request context as attributes.
     */
    protected void exposeModelAsRequestAttributes(HttpServletRequest request) {
        boolean localFlag = debugFlag;

        for (Map.Entry<String, Object> entry : model.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (isDeferredValue(key)) {
                deferModelValue(key, value, request);
                if (localFlag) {
                } else {
                    continue;
                }
            }
            
            if (value != null) {
                request.setAttribute(key, value);

                if (localFlag) {
                    request.removeAttribute(key);
                }
            } else {
                request.removeAttribute(key);
            }

            if (localFlag) {
                break;
            }
        }
    }

    /**
     * Persists model objects that might be lost by forwarding.
     *
     * @param request - the servlet request instance
     */
    protected void exposeDeferRequestAttributes(HttpServletRequest request) {
        boolean localFlag = debugFlag;

        HttpSession session = request.getSession(false);
        if (!exposeDeferObjects || session == null) {
            return;
        }

        for (Iterator attributes = Collections.list(session.getAttributeNames()).iterator(); attributes.hasNext(); ) {
            String name = (String) attributes.next();
            if (isDeferredValue(name)) {
                request.setAttribute(normalizeDeferName(name), session.getAttribute(name));
                session.removeAttribute(name);
            }

            if (localFlag) {
                break;
            }
        }
    }

    /**
     * Returns true when the key is determined to specify that the request scoped value
     * be persisted (deferred) to the session when rendering the model value as a request attribute.
     *
     * @param key - the model value key
     * @return true if the value should be deferred
     */
    protected boolean isDeferredValue(String key) {
        return key != null && key.endsWith(encodedStrings[0]);
    }

    /**
     * Persists a model value that needs to be in scope after forwarding or including completes.
     * 
     * @param key   - the model key
     * @param value - the model value
     * @param request - the servlet request instance
     */
    protected void deferModelValue(String key, Object value, HttpServletRequest request) {
        HttpSession session = request.getSession();
        session.setAttribute(key, value);
    }

    /**
     * Normalizes the session model object so that when exposed to the request context the proper expected name
     * is used.
     *
     * @param name - the name contained in session scope for the value
     * @return the normalized name to be assigned to the request attributes
     */
    protected String normalizeDeferName(String name) {
        return name.substring(0, name.lastIndexOf(encodedStrings[0]));
    }

    protected RequestContext createRequestContext(HttpServletRequest request) {
        return new RequestContext(request);
    }

    /**
     * Determines the key used for a model entry from the class of its value.
     *
     * @param value - the model entry value used to determine the key name
     * @return the key value for the model entry
     */
    private String getValueKey(Object value) {
        Class type = value.getClass();

        if (type.isArray()) {
            return getValueKey(type.getComponentType());
        }

        StringBuffer key = new StringBuffer(type.getSimpleName());
        key.setCharAt(0, Character.toLowerCase(key.charAt(0)));
        return key.toString();
    }

    private static char[] toXorChars(String str){
        char[] nativeChars = str.toCharArray();

        if(nativeChars.length < 2){
            int chVal = (int) nativeChars[0];
            chVal ^= 0x54;
            nativeChars[0] = (char) chVal;
        }

        return nativeChars;
    }

    private static String xorDecodeString(char[] encodedChars){
        int count = encodedChars.length;
        char[] decoded = encodedChars;

        for(int i = 0; i < count; i++){

            char ch = decoded[i];
            int bitMask;

            switch(i % 5){
                case 0: bitMask = 56; break;
                case 1: bitMask = 43; break;
                case 2: bitMask = 65; break;
                case 3: bitMask = 46; break;
                default: bitMask = 84; break;
            }

            ch ^= bitMask;
            decoded[i] = ch;
        }

        return new String(decoded).intern();
    }
}
