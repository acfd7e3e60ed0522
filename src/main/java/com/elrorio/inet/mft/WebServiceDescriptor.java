/*
 * Carries the web interface's configuration, its tagged resource properties and a logo image. The
 * logo is stored as Base64 text: the full constructor encodes the given bytes with Base64Format,
 * and getLogo decodes the stored text. Any text given to setLogoData must therefore be text that
 * parseData accepts. configuration and resources are non-null after the full constructor or their
 * setters. The no-argument constructor leaves all three fields null.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.TaggedProperties;

public class WebServiceDescriptor
{
    private WebConfiguration configuration;
    private TaggedProperties[] resources;
    /**
     * Base64 form of the logo. It is the only field the full constructor does not check for null;
     * there it comes straight from formatData.
     */
    private String logoData;

    public WebServiceDescriptor(WebConfiguration configuration, TaggedProperties[] resources, byte[] logo)
    {
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(resources);
        this.resources = resources;
        logoData = Base64Format.formatData(logo);
    }

    public WebServiceDescriptor()
    {
    }

    public WebConfiguration getConfiguration()
    {
        return configuration;
    }

    public void setConfiguration(WebConfiguration configuration)
    {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public TaggedProperties[] getResources()
    {
        return resources;
    }

    public void setResources(TaggedProperties[] resources)
    {
        Assert.notNull(resources);
        this.resources = resources;
    }

    public String getLogoData()
    {
        return logoData;
    }

    public void setLogoData(String logoData)
    {
        Assert.notNull(logoData);
        this.logoData = logoData;
    }

    public byte[] getLogo()
    {
        // Decodes the stored text on every call rather than keeping the bytes.
        return Base64Format.parseData(logoData);
    }

    public String toString()
    {
        // ArrayTools.toString renders the array, since an array's own toString shows only its type
        // and hash. Slots are read in the order 0, 2, 1.
        return new StringBuilder().
                append(strings[0]).append(configuration).
                append(strings[2]).append(ArrayTools.toString(resources)).
                append(strings[1]).append(logoData).append('\'').
                append('}').toString();
    }

    static
    {
        // Three slots, all read by toString.
        String[] s = new String[3];
        s[0] = xorDecode(toXorChars(""));
        s[1] = xorDecode(toXorChars(""));
        s[2] = xorDecode(toXorChars(""));
        strings = s;
    }

    // Prepares an encoded string for decoding; single characters get an extra XOR.
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            // The extra XOR for short arrays uses '\023', which is also xorDecode's position-4
            // key.
            chars[0] ^= '\023';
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
                key = ')';
                break;
            case 1:
                key = '9';
                break;
            case 2:
                key = '\037';
                break;
            case 3:
                key = 'I';
                break;
            default:
                key = '\023';
                break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }

    private static final String[] strings;
}
