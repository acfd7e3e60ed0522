/*
 * Keeps an in-memory registry of web themes keyed by name and answers two kinds of requests from
 * it: resolving one theme by name for a ServiceEvent and listing all themes. Themes come from the
 * constructor and can later be added or removed, and each change is announced by posting an update
 * or delete event on the event context. Request handlers are attached to the context only between
 * actualStart and actualStop, and the mutators need the context, so they assume the service has
 * been started.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ListThemesRequest;
import com.elrorio.inet.mft.ListThemesRequestHandler;
import com.elrorio.inet.mft.ServiceEvent;
import com.elrorio.inet.mft.ServiceEventHandler;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.events.WebThemeDeletedEvent;
import com.elrorio.inet.mft.events.WebThemeUpdatedEvent;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebThemeService extends AbstractService<EventContext> implements ServiceEventHandler, ListThemesRequestHandler
{

	/**
	 * Returns the characters of string; an array shorter than two characters has its first
	 * character flipped with a fixed XOR mask.
	 */
	private static final char[] toXorChars(String string) {
		char[] cs = string.toCharArray();
		if(cs.length<2) {
			cs[0] ^= 95;
		}
		return cs;
	}
	
	
	// Reverses the XOR masking of an encoded string.
	private static final String decodeString(char[] xc) {
		try {
			int length = xc.length;
			char[] xc2 = xc;
			// Each character is XORed in place with one of five fixed values chosen by index
			// modulo 5; the input array itself is overwritten and the result is interned.
			for (int i = 0; (length = length) > i; ++i) {
				int n = i % 5;
				char[] xc3 = xc2;
				char c = xc2[i];
				int value = 0;
				switch (n) {
				case 0: {
					value = 28;
					break;
				}
				case 1: {
					value = 97;
					break;
				}
				case 2: {
					value = 107;
					break;
				}
				case 3: {
					value = 72;
					break;
				}
				default: {
					value = 95;
					break;
				}
				}
				xc3[i] = (char)(c ^ value);
			}
			return new String(xc2).intern();
		} finally {
		}
	}
	
	
    /**
     * A later theme with the same name replaces an earlier one, both during indexing and in
     * addTheme.
     */
    private final Map<String, WebTheme> themesByName;

    private final Logger logger;

    /**
     * Logger is assigned after indexing, so indexThemes must not log.
     */
    public WebThemeService(WebTheme... themes) 
	{
    	try {
	        this.themesByName = indexThemes(themes);
	        this.logger = Logger.getLogger(decodeString(toXorChars("")));
	        logConfig();
    	} finally {
    	}
    }

    private Map<String, WebTheme> indexThemes(WebTheme[] themes) 
	{
		try {
			int booleanValue = SubsystemState.level;
	        Map themesByName = CollectionTools.newMap();
	        int length = themes.length;
	        int i = 0;
	        while (i < length) {
	        	WebTheme theme = themes[i];
	        	
	            // Themes are stored under getName(); a duplicate name overwrites the previous
	            // entry.
	            themesByName.put(theme.getName(), theme);
	            ++i;
	            if(booleanValue != 0) {
	            	break;
	            }
	        }
	        return themesByName;

		} finally {
		}
	}

    /**
     * Any failure, including an unknown name reported by requireTheme, is wrapped in a
     * RequestException tied to the event.
     */
    public synchronized void handleThemeRequest(ServiceEvent event, EventContext context) throws Request.RequestException 
	{
		try {
	        try {
	            String name = event.getThemeName();
	            WebTheme theme = themesByName.get(name);
	            requireTheme(theme, name);
	            event.setTheme(theme);
	        } catch(Exception e) {
	        	throw new Request.RequestException(event, e);
	        }
	    } finally {
	    }
	}

    private void requireTheme(WebTheme theme, String name) throws Exception 
	{
		try {
	        if (theme == null) 
			{
	            // The message is formatted with the requested name, so a null name is reported as
	            // the text "null".
	            throw new Exception(String.format(decodeString(toXorChars("")), name));
	        }

		} finally {
		}
	}

    public synchronized void handleThemeListRequest(ListThemesRequest request, EventContext context) throws Request.RequestException 
	{
		try {
	        // The unmodifiable collection is a live view over the map's values, so later addTheme
	        // or removeTheme calls show through it.
	        request.setThemes(Collections.unmodifiableCollection(this.themesByName.values()));

		} finally {
		}
	}

    public synchronized void addTheme(WebTheme theme) {
    	try {
	        this.themesByName.put(theme.getName(), theme);
	        // Posts the update event with the context's name even when the theme replaced an
	        // existing one.
	        context.post(new WebThemeUpdatedEvent(context.getName(), theme));
	
	    } finally {
	    }
    }

    public synchronized void removeTheme(String themeName) {
    	try {
	        this.themesByName.remove(themeName);
	        // The delete event is posted even if no theme had that name.
	        context.post(new WebThemeDeletedEvent(context.getName(), themeName));
	
	    } finally {
	    }
    }

    public WebTheme[] getThemes() 
	{
		try {
	        Collection themes = this.themesByName.values();
	        // Builds a WebTheme array from the current values.
	        return Algorithms.toArray(themes, WebTheme.class);

		} finally {
		}
    }

    @Override
    public String toString() {
    	try {
	        return decodeString(toXorChars("")) + this.themesByName + '}';
	
	    } finally {
	    }
    }

    @Override
    protected void actualStart() throws Exception 
	{
		try {
	        // Logs first, then attaches handlers, so requests are answered only after start
	        // completes.
	        loadLogStart();
	        registerHandlers();

		} finally {
		}
	}

    @Override
    protected void actualStop() 
	{
		try {
	        unregisterHandlers();
	        logStop();

		} finally {
		}
	}

    @Override
    protected void actualDispose() 
	{
		try {
	        logDispose();

		} finally {
		}
	}

    private void registerHandlers() 
	{
		try {
	        context.attach(this, ServiceEvent.class);
	        context.attach(this, ListThemesRequest.class);

		} finally {
		}
	}

    private void unregisterHandlers() 
	{
		try {
	        context.detach(this, ServiceEvent.class);
	        context.detach(this, ListThemesRequest.class);

		} finally {
		}
	}

    private void logConfig() 
	{
		try {
	        if (this.logger.isLoggable(Level.CONFIG)) 
	        {
	            this.logger.log(Level.CONFIG, decodeString(toXorChars("")));
	        }

		} finally {
		}
	}

    private void loadLogStart() 
	{
		try {
	        if (this.logger.isLoggable(Level.INFO)) 
	        {
	            String format = decodeString(toXorChars(""));
	            String contextName = context.getName();
	            // The start and stop messages are formatted with the context name.
	            this.logger.log(Level.INFO, String.format(format, contextName));
	        }

		} finally {
		}
	}

    private void logStop() 
	{
		try {
	        if (this.logger.isLoggable(Level.INFO)) 
	        {
	            String format = decodeString(toXorChars(""));
	            String contextName = context.getName();
	            logger.log(Level.INFO, String.format(format, contextName));
	        }

		} finally {
		}
	}

    private void logDispose() 
	{
		try {
	        if (this.logger.isLoggable(Level.INFO)) 
	        {
	            logger.log(Level.INFO, decodeString(toXorChars("")));
	        }

		} finally {
		}
	}

}
