/*
 * Reads a bean property by name through reflection, by calling the public no-argument accessor
 * whose name is accessorPrefix followed by the property name with its first letter in upper case.
 * getPropertyValue resolves the accessor through getMethod, which looks up each class and property
 * pair once and caches it in a static map of maps. It then opens access when the declaring class
 * is not public and invokes the accessor on the object.
 */
package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

public class BeanTools
{

    public static Object getPropertyValue(String attributeName, Object o) throws Exception
    {
        // Saves WebTools.strictMode; if AbstractEvent.counter is nonzero after the call, the flag
        // is set to the opposite of this saved value.
        boolean throwable = WebTools.strictMode;
        Method method = getMethod(attributeName, o.getClass());
        // A public method declared in a non-public class still throws IllegalAccessException on
        // invoke unless setAccessible is called first.
        if(!Modifier.isPublic(method.getDeclaringClass().getModifiers()))
        {
            method.setAccessible(true);
        }
        // Anything the accessor throws reaches the caller wrapped in InvocationTargetException; a
        // null o fails earlier, at o.getClass().
        Object result = method.invoke(o);
        if(AbstractEvent.counter != 0)
        {
            WebTools.strictMode = !throwable;
        }
        return result;
    }

    private static Method getMethod(String attributeName, Class clazz) throws Exception
    {
        // getters are cached per class and per property name
        Map<String, Method> methods = cache.get(clazz);
        // The first lookup for a class creates and registers its inner map, so later lookups reuse
        // it.
        if(methods == null)
        {
            methods = CollectionTools.newMap();
            cache.put(clazz, methods);
        }
        Method method = methods.get(attributeName);
        if(method == null)
        {
            // For the property name "size" this appends "Size" to the prefix; an empty name fails
            // at charAt(0).
            String accessorName = new StringBuilder().append(accessorPrefix).append(Character.toUpperCase(attributeName.charAt(0))).append(attributeName.substring(1)).toString();
            // Throws NoSuchMethodException when no such public method exists; nothing is cached in
            // that case, so the next call repeats the lookup.
            method = clazz.getMethod(accessorName);
            methods.put(attributeName, method);
        }
        return method;
    }

    /**
     * Only static members, so instances are never created.
     */
    private BeanTools()
    {
    }

    /**
     * Outer key is the class and inner key is the property name; entries are never removed, so the
     * map grows with every distinct pair looked up.
     */
    private static Map<Class, Map<String, Method>> cache;
    private static final String accessorPrefix;

    private static char[] decode(String string)
    {
        char chars[] = string.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    private static String decode(char chars[])
    {
        for(int i = 0; i < chars.length; i++)
        {
            switch(i % 5)
            {
                case 0: // '\0'
                    chars[i] ^= 'r';
                    break;

                case 1: // '\001'
                    chars[i] ^= '\007';
                    break;

                case 2: // '\002'
                    chars[i] ^= 'a';
                    break;

                case 3: // '\003'
                    chars[i] ^= '\034';
                    break;

                default:
                    chars[i] ^= 'h';
                    break;
            }
        }

        return (new String(chars)).intern();
    }

    /**
     * Creates the cache at class load, before any getMethod call can reach it.
     */
    static 
    {
        cache = CollectionTools.newMap();
        accessorPrefix = decode(decode(""));
    }
}
