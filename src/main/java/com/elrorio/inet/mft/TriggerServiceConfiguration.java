/*
 * Holds the trigger service's settings: an optional execution-parameters object with thread and
 * queue limits, and a map of global variables that must never be null. The outer class and the
 * nested parameters class each build their toString text from a private static table. That table
 * is filled once at class load by passing literals through toXorChars and then xorDecode. Each
 * checked constructor or setter call in the nested class requires both limits to be above zero.
 * Its no-argument constructor leaves both at 0 until the setters run.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.util.HashMap;
import java.util.Map;

@SuppressObfuscation
public class TriggerServiceConfiguration implements Configuration
{
    /**
     * May be null. The no-argument constructor leaves it unset, and toString then prints null in
     * its place.
     */
    private TriggersExecutionParameters executionParameters;
    /**
     * Kept non-null because both the constructor and the setter assert on it. The map is stored as
     * given, not copied, so later changes by the caller show through here.
     */
    private Map<String, String> globalVariables;

    public TriggerServiceConfiguration(TriggersExecutionParameters executionParameters, Map<String, String> globalVariables)
    {
        this.executionParameters = executionParameters;
        Assert.notNull(globalVariables);
        this.globalVariables = globalVariables;
    }

    public TriggerServiceConfiguration()
    {
        // Starts with no execution parameters and an empty mutable HashMap, so the non-null rule
        // on globalVariables holds from the start.
        this(null, new HashMap());
    }

    public TriggersExecutionParameters getExecutionParameters()
    {
        return executionParameters;
    }

    public void setExecutionParameters(TriggersExecutionParameters executionParameters)
    {
        this.executionParameters = executionParameters;
    }

    public Map<String, String> getGlobalVariables()
    {
        return globalVariables;
    }

    public void setGlobalVariables(Map<String, String> globalVariables)
    {
        Assert.notNull(globalVariables);
        this.globalVariables = globalVariables;
    }

    public String toString()
    {
        // Labels come from slots 0 and 1 of the table. The closing brace is appended literally.
        return strings[0] + executionParameters + strings[1] + globalVariables + '}';
    }

    static
    {
        // Runs once when the class loads. toString reads slots 0 and 1, so the array size must
        // cover those indices.
        String[] s = new String[2];
        s[0] = xorDecode(toXorChars(""));
        s[1] = xorDecode(toXorChars(""));
        strings = s;
    }

    // Prepares an encoded string for decoding; single characters get an extra XOR.
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only arrays shorter than two chars get the extra XOR with 'q', the same char xorDecode
        // applies at positions where i % 5 == 4. Longer arrays pass through unchanged.
        if (chars.length < 2)
        {
            chars[0] ^= 'q';
        }
        return chars;
    }

    // Decodes the string table with a repeating five-character XOR key.
    private static String xorDecode(char[] data)
    {
        int length = data.length;
        char key;
        for (int i = 0; length > i; i++)
        {
            // The key cycles by position. Index 7 gives 7 % 5 == 2, so that char is XORed with
            // 'y'. XOR is its own inverse, so applying the same key twice restores a char.
            switch (i % 5)
            {
            case 0:
                key = 'y';
                break;
            case 1:
                key = ' ';
                break;
            case 2:
                key = 'y';
                break;
            case 3:
                key = '"';
                break;
            default:
                key = 'q';
                break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        // intern makes each decoded label share the JVM's canonical instance of equal text.
        return new String(data).intern();
    }

    private static final String[] strings;

    @SuppressObfuscation
    public static class TriggersExecutionParameters
    {
        /**
         * Above zero whenever set through the checked constructor or setter. It is 0 only after
         * the no-argument constructor.
         */
        private int maxThreadCount;
        private int maxEventQueueSize;

        public TriggersExecutionParameters(int maxThreadCount, int maxEventQueueSize)
        {
            // Both limits are compared against 0 as longs, with labels taken from the nested
            // class's own table.
            Assert.greater(maxThreadCount, 0L, strings[0]);
            this.maxThreadCount = maxThreadCount;
            Assert.greater(maxEventQueueSize, 0L, strings[1]);
            this.maxEventQueueSize = maxEventQueueSize;
        }

        public TriggersExecutionParameters()
        {
        }

        public int getMaxThreadCount()
        {
            return maxThreadCount;
        }

        public void setMaxThreadCount(int maxThreadCount)
        {
            Assert.greater(maxThreadCount, 0L, strings[0]);
            this.maxThreadCount = maxThreadCount;
        }

        public int getMaxEventQueueSize()
        {
            return maxEventQueueSize;
        }

        public void setMaxEventQueueSize(int maxEventQueueSize)
        {
            Assert.greater(maxEventQueueSize, 0L, strings[1]);
            this.maxEventQueueSize = maxEventQueueSize;
        }

        public String toString()
        {
            // Slot 3 leads and slot 2 sits between the two values. This differs from the 0 and 1
            // slots the range checks pass.
            return strings[3] + maxThreadCount + strings[2] + maxEventQueueSize + '}';
        }

        static
        {
            // The nested class keeps its own table and key. Its strings array shadows the outer
            // class's array of the same name.
            String[] values = new String[4];
            values[0] = xorDecode(toXorChars(""));
            values[1] = xorDecode(toXorChars(""));
            values[2] = xorDecode(toXorChars(""));
            values[3] = xorDecode(toXorChars(""));
            strings = values;
        }

        // Prepares an encoded string for decoding; single characters get an extra XOR.
        private static char[] toXorChars(String s)
        {
            char[] chars = s.toCharArray();
            if (chars.length < 2)
            {
                // The key char here is '*', matching xorDecode's position-4 key in this class.
                chars[0] ^= '*';
            }
            return chars;
        }

        // Decodes the string table with a repeating five-character XOR key.
        private static String xorDecode(char[] data)
        {
            int length = data.length;
            char key;
            for (int i = 0; length > i; i++)
            {
                switch (i % 5)
                {
                case 0:
                    key = ']';
                    break;
                case 1:
                    key = 'r';
                    break;
                case 2:
                    key = '\027';
                    break;
                case 3:
                    key = 'V';
                    break;
                default:
                    key = '*';
                    break;
                }
                data[i] = (char) (data[i] ^ key);
            }
            return new String(data).intern();
        }

        private static final String[] strings;
    }
}
