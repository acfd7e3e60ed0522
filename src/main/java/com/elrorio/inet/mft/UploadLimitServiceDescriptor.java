/*
 * Describes the upload-limit service as a set of file operation rules plus an on/off flag. Rules
 * arrive either as a ready set or as a list of regular-expression strings. Each pattern becomes a
 * RegularExpressionFileOperationRule with File scope. Both paths end in setRules, which rejects
 * null.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressObfuscation
public class UploadLimitServiceDescriptor implements ServiceDescriptor
{
    private Set<FileOperationRule> rules;
    private boolean enabled;

    public UploadLimitServiceDescriptor()
    {
        // The default uses Collections.emptySet, which cannot be modified. Rules must therefore be
        // replaced through setRules or setPatterns, not added to the returned set.
        this(Collections.<FileOperationRule>emptySet(), false);
    }

    public UploadLimitServiceDescriptor(Set<FileOperationRule> rules, boolean enabled)
    {
        // Goes through the setters so the non-null check on rules applies here as well.
        setRules(rules);
        setEnabled(enabled);
    }

    public Set<FileOperationRule> getRules()
    {
        return rules;
    }

    public void setRules(Set<FileOperationRule> rules)
    {
        Assert.notNull(rules);
        this.rules = rules;
    }

    public void setPatterns(List<String> patterns)
    {
        // A HashSet drops patterns whose rules compare equal, as far as the rule's equals decides.
        Set<FileOperationRule> patternRules = new HashSet<FileOperationRule>();
        for (Iterator<String> i = patterns.iterator(); i.hasNext();)
        {
            patternRules.add(fromPattern(i.next()));
        }

        // Replaces the whole rule set rather than merging, so an empty list leaves no rules.
        setRules(patternRules);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public String toString()
    {
        // Labels come from slots 0 and 1 of the static table.
        return strings[0] + rules + strings[1] + enabled + '}';
    }

    private FileOperationRule fromPattern(String pattern)
    {
        return new RegularExpressionFileOperationRule(pattern, FileOperationRule.Scope.File);
    }

    static
    {
        // Two slots, read by toString.
        String[] s = new String[2];
        s[0] = xorDecode(toXorChars(""));
        s[1] = xorDecode(toXorChars(""));
        strings = s;
    }

    // Prepares an encoded string for decoding; single characters get an extra XOR.
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            // The extra XOR for short arrays uses '!', which is also xorDecode's position-4 key.
            chars[0] ^= '!';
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
                key = '#';
                break;
            case 1:
                key = '\035';
                break;
            case 2:
                key = '\033';
                break;
            case 3:
                key = 'f';
                break;
            default:
                key = '!';
                break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }

    private static final String[] strings;
}
