/*
 * Changes sound, language and name in the options, then checks that they survive a restart of the
 * MIDlet on the same record store.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import static org.junit.Assert.*;

public class OptionsTest extends Harness
{
    @Test
    public void settingsChangeAndOutliveARestart() throws Exception
    {
        startMidlet();
        // From New Game (row 1), DOWN reaches Options.
        press( DOWN );
        press( FIRE );
        assertEquals( 2, GameAssets.screen );
        // one row at a time: Sound, with its state
        assertEquals( AlphabetFont.measureWidth( "SOUND: ON" ), rowWidth( screenshot(), 106 ) );
        press( FIRE );
        assertEquals( AlphabetFont.measureWidth( "SOUND: OFF" ), rowWidth( screenshot(), 106 ) );
        press( DOWN );
        press( FIRE );
        // The language goes from 1 to 2, so the row reads in language 2.
        assertEquals( AlphabetFont.measureWidth( "LANGUE: Fran/cais" ), rowWidth( screenshot(), 106 ) );
        press( DOWN );
        press( FIRE );
        waitFor( () -> GameMIDlet.display.getCurrent() instanceof TextBox );
        TextBox box = (TextBox) GameMIDlet.display.getCurrent();
        box.setString( "ANA" );
        // Called directly with an OK command, as the box's OK key would call it.
        GameMIDlet.game.commandAction( new Command( "OK", Command.OK, 1 ), box );
        // registering the name with the score server (none here) ends with the options shown again
        waitFor( () -> GameMIDlet.display.getCurrent() == GameMIDlet.game && GameAssets.screen == 2 );
        // Row 3 returns to the main menu, now in language 2.
        press( DOWN );
        press( FIRE );
        assertEquals( 1, GameAssets.screen );
        assertMainMenuIn( 2 );

        // The emulator's in-memory store outlives the restart, so the settings come back from the
        // saved record.
        restartMidlet();
        assertFalse( GameAssets.config.musicOn );
        assertEquals( "ANA", GameAssets.playerName );
        assertMainMenuIn( 2 );
    }

    static void assertMainMenuIn( int language )
    {
        int[] shown = screenshot();
        for ( int row = 0; row < 8; row++ )
        {
            assertEquals( AlphabetFont.measureWidth( Menu.MENU_ITEMS[language][0][row] ), rowWidth( shown, 40 + 15 * row ) );
        }
    }
}
