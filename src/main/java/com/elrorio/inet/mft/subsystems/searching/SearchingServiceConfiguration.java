/*
 * Mutable settings bean for the searching service: an indexing period, four flags choosing which
 * events update the index, and a thread limit. The full constructor and setMaxThreadCount both
 * reject a thread count of zero or less through Assert.greater. The no-argument constructor leaves
 * the period null, all flags false and the thread count at 10. toString builds a one-line
 * description from decoded labels and can, as a side effect, toggle the static
 * SearchingService.singleMatch flag.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;

@SuppressObfuscation
public class SearchingServiceConfiguration
{

    /**
     * Boxed so that it can be null; the no-argument constructor leaves it null.
     */
    private Long indexingPeriod;

    private boolean updateFileIndexUponUpload;

    private boolean updateFileIndexUponRename;

    private boolean updateAccountIndexUponUpdating;

    private boolean updateGroupIndexUponUpdating;

    /**
     * Every write path either checks that the value is above zero or sets 10.
     */
    private int maxThreadCount;


    public SearchingServiceConfiguration(Long indexingPeriod, boolean updateFileIndexUponUpload, boolean updateFileIndexUponRename, boolean updateAccountIndexUponUpdating, boolean updateGroupIndexUponUpdating, int maxThreadCount)
    {
        this.indexingPeriod = indexingPeriod;
        this.updateFileIndexUponUpload = updateFileIndexUponUpload;
        this.updateFileIndexUponRename = updateFileIndexUponRename;
        this.updateAccountIndexUponUpdating = updateAccountIndexUponUpdating;
        this.updateGroupIndexUponUpdating = updateGroupIndexUponUpdating;
        // The int is widened to long to compare against 0L: 0 or -3 fail, 1 passes; strings[0] is
        // the failure message.
        Assert.greater(maxThreadCount, 0L, strings[0]);
        this.maxThreadCount = maxThreadCount;
    }

    public SearchingServiceConfiguration()
    {
        // The boolean flags keep their default false and indexingPeriod stays null.
        this.maxThreadCount = 10;
    }

    
    public Long getIndexingPeriod()
    {
        return indexingPeriod;
    }

    /**
     * No check: any Long, including null, is accepted.
     */
    public void setIndexingPeriod(Long indexingPeriod)
    {
        this.indexingPeriod = indexingPeriod;
    }

    public boolean isUpdateFileIndexUponUpload()
    {
        return updateFileIndexUponUpload;
    }

    public void setUpdateFileIndexUponUpload(boolean updateFileIndexUponUpload)
    {
        this.updateFileIndexUponUpload = updateFileIndexUponUpload;
    }

    public boolean isUpdateFileIndexUponRename()
    {
        return updateFileIndexUponRename;
    }

    public void setUpdateFileIndexUponRename(boolean updateFileIndexUponRename)
    {
        this.updateFileIndexUponRename = updateFileIndexUponRename;
    }

    public boolean isUpdateAccountIndexUponUpdating()
    {
        return updateAccountIndexUponUpdating;
    }

    public void setUpdateAccountIndexUponUpdating(boolean updateAccountIndexUponUpdating)
    {
        this.updateAccountIndexUponUpdating = updateAccountIndexUponUpdating;
    }

    public boolean isUpdateGroupIndexUponUpdating()
    {
        return updateGroupIndexUponUpdating;
    }

    public void setUpdateGroupIndexUponUpdating(boolean updateGroupIndexUponUpdating)
    {
        this.updateGroupIndexUponUpdating = updateGroupIndexUponUpdating;
    }

    public int getMaxThreadCount()
    {
        return maxThreadCount;
    }

    public void setMaxThreadCount(int maxThreadCount)
    {
        // Same check as the constructor, so the field never drops to zero or below through this
        // setter.
        Assert.greater(maxThreadCount, 0L, strings[0]);
        this.maxThreadCount = maxThreadCount;
    }


    @Override
    public String toString()
    {
        // The flag is read before the string is built; when AbstractEvent.mode is nonzero it is
        // set to its negation, so each such call toggles it, and with mode zero toString has no
        // side effect.
        boolean flag = SearchingService.singleMatch;
        // Label order is strings[2], 6, 5, 4, 1 and 3, each placed before the field it names.
        String result = strings[2] + indexingPeriod + strings[6] + updateFileIndexUponUpload + strings[5] + updateFileIndexUponRename + strings[4] + updateAccountIndexUponUpdating + strings[1] + updateGroupIndexUponUpdating + strings[3] + maxThreadCount + '}';
        if (AbstractEvent.mode != 0)
        {
            SearchingService.singleMatch = !flag;
        }
        return result;
    }
        // XOR-decodes an embedded string constant
        private static String decode(char[] encoded)
    {
        // Rewrites the given array in place.
        char[] decoded = encoded;
        for (int offset = 0, len = decoded.length; offset < len; offset++)
        {
            final int key;
            // Offsets 0 and 5 use key 77, and offset 2 uses key 4.
            switch (offset % 5)
            {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 27;
                    break;
            }
            decoded[offset] = (char) (decoded[offset] ^ key);
        }
        return new String(decoded).intern();
    }

    private static char[] toChars(String str)
    {
        char[] out = str.toCharArray();
        if (out.length < 2)
        {
            // A one-character input is XORed with 0x1b (27) here before decode XORs it with 77.
            out[0] ^= 0x1b;
        }
        return out;
    }
	/**
	 * Seven labels decoded once during class initialization; index 0 is the thread-count failure
	 * message.
	 */
	private static final String[] strings = new String[]{
			decode(toChars(
					""
			)),
			decode(toChars(
					""
			)),
			decode(toChars(
					""
			)),
			decode(toChars(
					""
			)),
			decode(toChars(
					""
			)),
			decode(toChars(
					""
			)),
			decode(toChars(
					""
			))
	};

}
