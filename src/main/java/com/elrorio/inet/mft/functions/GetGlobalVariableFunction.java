/*
 * Template function that looks up a named variable. evaluate wraps the text of its first argument
 * in a VariableRequest, posts it to the EventContext given at construction, and returns the value
 * carried by the reply. Name, template map and help resource are read from the static strings
 * table, which is built once when the class loads. Any exception during the lookup is swallowed,
 * and the call then returns an empty string.
 */
package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.VariableRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;

import java.util.Map;

@SuppressObfuscation
public class GetGlobalVariableFunction extends Function {

    /**
     * Every lookup is posted to this channel. It is set once and checked non-null by the public
     * constructor.
     */
    private final EventContext context;


    public GetGlobalVariableFunction(EventContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    /**
     * Delegates to the checked constructor with a new CommonEventContext, so context is never
     * null.
     */
    private GetGlobalVariableFunction() {
        this(new CommonEventContext(""));
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[2], strings[3]));
    }

    @Override
    public Resources getHelp() {
        return new Resources(strings[1]);
    }

    @Override
    public Object evaluate(Object[] arguments) {
        // An empty argument array, a null first argument or a failing post all throw, and the
        // catch below keeps them from reaching the caller.
        try {
            return context.post(new VariableRequest(arguments[0].toString())).getValue();
        } catch (Exception e) {
            
        }
        return "";
    }

    @Override
    public String toString() {
        return getName();
    }

    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String str) {
        char[] value = str.toCharArray();
        if (value.length < 2)
            value[0] ^= 66;
        return value;
    }

    // Decodes an obfuscated string constant with a repeating five-byte XOR key.
    private static String decodeString(char[] value) {

        int N = value.length;
        // Slot i % 5 picks the XOR value, so index 7 gives 7 % 5 = 2 and uses the case 2 value.
        for (int i = 0; i < N; i++) switch (i % 5) {
            case 0:
                value[i] ^= 80;//P
                break;
            case 1:
                value[i] ^= 104;//h
                break;
            case 2:
                value[i] ^= 28;
                break;
            case 3:
                value[i] ^= 29;
                break;
            default:
                value[i] ^= 66;//B
        }

        // Interning makes equal results share one String instance.
        return new String(value).intern();
    }
}
