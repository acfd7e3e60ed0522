/*
 * Tracks one trigger run: its id, trigger and event names, timing, progress through its actions,
 * and a status code. A run starts QUEUED. running() stamps the start time and sets RUNNING, and
 * nextAction advances the action counter. completed, failed or cancel end the run, each calling
 * adjustTime to stamp endTime and compute runtime. endTime, runtime, currentAction,
 * currentActionClassName and status are volatile, so a reading thread sees the latest value
 * written. Equality and hashing use only the id.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;

public class TriggerState
{
    /**
     * Sole input to equals and hashCode. Changing it with setId while the object sits in a hash
     * set or map strands it there.
     */
    private long id;
    private String triggerName;
    private String eventClassName;
    /**
     * Epoch millis set by running(). It stays 0 while queued, and adjustTime reads 0 as never
     * started.
     */
    private long startTime;
    private volatile long endTime;
    private volatile long runtime;
    private int totalActions;
    /**
     * Starts at 0, and each nextAction call raises it by one. Nothing bounds it by totalActions.
     */
    private volatile int currentAction;
    private volatile String currentActionClassName;
    private volatile int status;

    /**
     * Codes held in status. setStatus accepts any int, not only these five.
     */
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_CANCELLED = 4;
    public static final int STATUS_QUEUED = 5;

    public TriggerState(long id, String triggerName, String eventClassName, int totalActions)
    {
        // A new run starts queued, with zero times, no current action and an empty action class
        // name.
        this(id, triggerName, eventClassName, 0L, 0L, 0L, totalActions, 0, "", STATUS_QUEUED);
    }

    public TriggerState()
    {
        // Empty strings rather than null pass the non-null checks in the full constructor.
        this(0L, "", "", 0L, 0L, 0L, 0, 0, "", STATUS_QUEUED);
    }

    /**
     * Both public constructors route through this one, so the three string fields are non-null
     * from construction on.
     */
    private TriggerState(long id,
            String triggerName,
            String eventClassName,
            long startTime,
            long endTime,
            long runtime,
            int totalActions,
            int currentAction,
            String currentActionClassName,
            int status)
    {
        this.id = id;
        Assert.notNull(triggerName);
        this.triggerName = triggerName;
        Assert.notNull(eventClassName);
        this.eventClassName = eventClassName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.runtime = runtime;
        this.totalActions = totalActions;
        this.currentAction = currentAction;
        Assert.notNull(currentActionClassName);
        this.currentActionClassName = currentActionClassName;
        this.status = status;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getTriggerName()
    {
        return triggerName;
    }

    public void setTriggerName(String triggerName)
    {
        Assert.notNull(triggerName);
        this.triggerName = triggerName;
    }

    public String getEventClassName()
    {
        return eventClassName;
    }

    public void setEventClassName(String eventClassName)
    {
        Assert.notNull(eventClassName);
        this.eventClassName = eventClassName;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public long getRuntime()
    {
        return runtime;
    }

    public void setRuntime(long runtime)
    {
        this.runtime = runtime;
    }

    public void updateRuntime()
    {
        // Gives elapsed millis for a run still in progress; for example, start 1000 and now 4500
        // give 3500. Before running(), startTime is 0 and the result is the full current epoch
        // time.
        runtime = System.currentTimeMillis() - startTime;
    }

    public int getTotalActions()
    {
        return totalActions;
    }

    public void setTotalActions(int totalActions)
    {
        this.totalActions = totalActions;
    }

    public int getCurrentAction()
    {
        return currentAction;
    }

    public void setCurrentAction(int currentAction)
    {
        this.currentAction = currentAction;
    }

    public void nextAction(String currentActionClassName)
    {
        // Increments before recording the name, so after the first call currentAction is 1
        // alongside that call's class name.
        currentAction++;
        setCurrentActionClassName(currentActionClassName);
    }

    public String getCurrentActionClassName()
    {
        return currentActionClassName;
    }

    public void setCurrentActionClassName(String currentActionClassName)
    {
        Assert.notNull(currentActionClassName);
        this.currentActionClassName = currentActionClassName;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public boolean isCancelable()
    {
        // Only RUNNING counts as cancelable; a QUEUED run does not.
        return status == STATUS_RUNNING;
    }

    public void cancel()
    {
        // cancel does not consult isCancelable. It stamps the times first and then sets CANCELLED.
        adjustTime();
        status = STATUS_CANCELLED;
    }

    public boolean isCancelled()
    {
        return status == STATUS_CANCELLED;
    }

    public void running()
    {
        startTime = System.currentTimeMillis();
        status = STATUS_RUNNING;
    }

    public void completed()
    {
        adjustTime();
        // Only completion clears the action class name. failed and cancel keep the last one.
        currentActionClassName = "";
        status = STATUS_COMPLETED;
    }

    public void failed()
    {
        adjustTime();
        status = STATUS_FAILED;
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        TriggerState state = (TriggerState) o;

        return id == state.id;
    }

    public int hashCode()
    {
        // Folds the high 32 bits into the low ones, as Long.hashCode does, so ids differing only
        // in the high word still spread.
        return (int) (id ^ id >>> 32);
    }

    public String toString()
    {
        // Label slots are read out of order (1, 2, 9, 0, 7, 3, 4, 5, 6, 8). The index, not the
        // position in the static block, decides where each label lands.
        return strings[1] + id + strings[2] +
               triggerName + '\'' + strings[9] +
               eventClassName + '\'' + strings[0] +
               startTime + strings[7] + endTime + strings[3] +
               runtime + strings[4] + totalActions + strings[5] + currentAction +
               strings[6] + currentActionClassName + '\'' + strings[8] + status + '}';
    }

    private void adjustTime()
    {
        endTime = System.currentTimeMillis();
        // A startTime of 0 means running() never ran, so runtime becomes 0 rather than the whole
        // epoch. Otherwise start 2000 and end 2750 give 750.
        runtime = startTime > 0 ? endTime - startTime : 0;
    }

    static
    {
        // Ten slots, all of which toString reads.
        String[] s = new String[10];
        s[0] = xorDecode(toXorChars(""));
        s[1] = xorDecode(toXorChars(""));
        s[2] = xorDecode(toXorChars(""));
        s[3] = xorDecode(toXorChars(""));
        s[4] = xorDecode(toXorChars(""));
        s[5] = xorDecode(toXorChars(""));
        s[6] = xorDecode(toXorChars(""));
        s[7] = xorDecode(toXorChars(""));
        s[8] = xorDecode(toXorChars(""));
        s[9] = xorDecode(toXorChars(""));
        strings = s;
    }

    // Prepares an encoded string for decoding; single characters get an extra XOR.
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            // Here the extra XOR uses '{', the same char as xorDecode's position-4 key.
            chars[0] ^= '{';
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
                key = 'j';
                break;
            case 1:
                key = 'w';
                break;
            case 2:
                key = '\026';
                break;
            case 3:
                key = 'R';
                break;
            default:
                key = '{';
                break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }

    private static final String[] strings;
}
