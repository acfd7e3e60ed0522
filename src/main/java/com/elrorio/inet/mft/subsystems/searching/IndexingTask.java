/*
 * Periodically asks the SearchingService to reindex everything. Each instance owns a daemon Timer
 * and schedules itself on it from the constructor, so creating one starts the schedule. Each tick
 * only submits a ReindexAllTask and returns, so the indexing runs wherever submit sends it, not on
 * the timer thread. cancel stops both this task and its timer thread.
 */
package com.elrorio.inet.mft.subsystems.searching;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

public class IndexingTask extends TimerTask
{

    /**
     * Field initializers run before the constructor body, so the timer exists when schedule is
     * called; the daemon flag keeps the timer thread from holding the JVM open.
     */
    private final Timer timer = new Timer(strings[1], true);

    final SearchingService searchingService;



    public IndexingTask(SearchingService searchingService, long period)
    {
        this.searchingService = searchingService;
        // The first run comes after one period, then one every period milliseconds: 60000 gives
        // runs at 60 s, 120 s and so on; Timer.schedule rejects a period of zero or less with
        // IllegalArgumentException.
        timer.schedule(this, period, period);
    }

    @Override
    public void run()
    {
        logStart();
        try
        {            
            // The catch matters because an exception escaping run would end the Timer thread and
            // with it every later run.
            searchingService.submit(new ReindexAllTask(searchingService));
        }
        catch (Throwable e)
        {
            logError(e);
        }
    }


    @Override
    public boolean cancel()
    {
        // super.cancel stops future runs of this task, then timer.cancel ends the thread; the
        // result reports only the task's own cancel.
        boolean result = super.cancel();
        timer.cancel();
        return result;
    }

    private void logStart()
    {
        if (searchingService.log.isLoggable(Level.FINE))
        {
            searchingService.log.log(Level.FINE, strings[2]);
        }
    }

    private void logError(Throwable e)
    {
        if (searchingService.log.isLoggable(Level.WARNING))
        {
            searchingService.log.log(Level.WARNING, strings[0], e);
        }
    }
        // XOR-decodes an embedded string constant
        private static String decode(char[] encoded)
    {
        char[] decoded = encoded;
        for (int offset = 0, len = decoded.length; offset < len; offset++)
        {
            final int key;
            switch (offset % 5)
            {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 91;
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
            out[0] ^= 91;
        }
        return out;
    }
	private static final String[] strings = new String[]{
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
