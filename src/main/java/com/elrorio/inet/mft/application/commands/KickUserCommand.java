/*
 * Disconnects one user of a domain from the command line. main parses the domain, username and
 * help options into the shared commandLine. createCommand reads the domain and username values and
 * builds the command, and execute runs process, which checks that the account exists before asking
 * the manager to kick the user. An IllegalArgumentException prints usage, and any other exception
 * prints messages[7] with its message; both end with exit status 1. A run without the help option
 * that finishes execute exits with 0.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.subsystems.management.service.Manager.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class KickUserCommand extends AbstractCommand
{
    private static final Option
            domainOption = new PairOption(
                    decodeString(encodeChars("")),
	                decodeString(encodeChars("")),
                    false,
                    Integer.MAX_VALUE
            ),
            usernameOption = new PairOption(
	                decodeString(encodeChars("")),
	                decodeString(encodeChars("")),
                    false,
                    Integer.MAX_VALUE
            ),
            helpOption = new SingleOption(
    	            decodeString(encodeChars("")),
                    false,
                    Integer.MAX_VALUE
            );

    /**
     * The same instance is filled by setArguments in main and read by createCommand, so main must
     * set the arguments before building the command.
     */
    private static final CommandLine commandLine = new CommandLine( domainOption, usernameOption, helpOption );

    public static void main( String[] args )
    {
        try
        {
            commandLine.setArguments( args );

            if ( commandLine.isSet( helpOption ) )
            {
                printUsage();

                if ( controlFlag != 0 )
                {
                    createCommand().execute();

                    System.exit( 0 );
                }
            }
            else
            {
                createCommand().execute();

                System.exit( 0 );
            }
        }
        catch ( IllegalArgumentException iae )
        {
            printUsage();
        }
        catch ( final Exception e )
        {
            System.out.println( messages[7] + e.getMessage() );
        }

        System.exit( 1 );
    }

    private static void printUsage()
    {
        System.out.println( messages[2] );
        System.out.println();
        System.out.println( messages[3] );
        System.out.println();
        System.out.println( messages[0] );
        System.out.println( messages[1] );
        System.out.println( messages[4] );
    }

    /**
     * The domain is read before the username, each through getStringValue with its own message.
     * getConfigurationFile supplies the path passed on to AbstractCommand.
     */
    private static KickUserCommand createCommand() throws Exception
    {
        String domain = getStringValue( commandLine, domainOption, messages[5] );
        String username = getStringValue( commandLine, usernameOption, messages[6] );

        return new KickUserCommand( getConfigurationFile(), domain, username );
    }

    /**
     * These are final and set only in the constructor, so each instance targets exactly one domain
     * and username pair.
     */
    private final String domain;
    private final String username;

    public KickUserCommand( String configurationFile, String domain, String username ) throws ManagerException
    {
        super( configurationFile );
        this.domain   = domain;
        this.username = username;
    }

    @Override
    protected void process() throws Exception
    {
        // The lookup guards kickUser: an unknown domain and username pair raises messages[9]
        // before any kick is attempted.
        if ( manager.findAccount( domain, username ) == null )
        {
            throw new Exception( messages[9] );
        }

        // The third argument is passed as false. After the call returns, the username is
        // substituted into the messages[8] format string.
        manager.kickUser( domain, username, false );

        System.out.printf( messages[8], username );
    }

    private static char[] encodeChars( String s )
    {
        char[] chars = s.toCharArray();
        if ( chars.length < 2 )
        {
            chars[0] ^= 126;
        }
        return chars;
    }

    // Removes the repeating XOR mask from an obfuscated string constant.
    private static String decodeString( char[] chars )
    {
        for ( int i = 0, charsLength = chars.length; i < charsLength; i++ )
        {
            switch ( i % 5 )
            {
                case 0:
                    chars[i] ^= 102;
                    break;
                case 1:
                    chars[i] ^= 121;
                    break;
                case 2:
                    chars[i] ^= 8;
                    break;
                case 3:
                    chars[i] ^= 115;
                    break;
                default:
                    chars[i] ^= 126;
                    break;
            }
        }
        return new String( chars ).intern();
    }

    /**
     * Built in declaration order after the option fields. main and the other methods read it only
     * at run time, after class initialization has filled all ten entries.
     */
    private static final String[] messages = {
                                              decodeString( encodeChars( "" ) ),
                                              decodeString( encodeChars( "" ) ),
                                              decodeString( encodeChars( "" ) ),
                                              decodeString( encodeChars( "" ) ), decodeString( encodeChars( "" ) ),
                                              decodeString( encodeChars( "" ) ),
                                              decodeString( encodeChars( "" ) ), decodeString( encodeChars( "" ) ),
                                              decodeString( encodeChars( "" ) ),
                                              decodeString( encodeChars( "" ) )
    };

}
