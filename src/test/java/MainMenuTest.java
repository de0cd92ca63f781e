import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;

import static org.junit.Assert.*;

public class MainMenuTest extends Harness
{
    static final int CURSOR = 0xFFCC00;

    @Test
    public void menuMovesWrapsAndQuitEndsTheMidlet() throws Exception
    {
        startMidlet();
        assertEquals( 100, ProgressBar.value );
        // no saved game: New Game (row 1) is selected and carries the cursor
        assertEquals( CURSOR, pixel( screenshot(), 2, 40 + 15 + 2 ) );
        press( DOWN );
        int[] shown = screenshot();
        assertEquals( 2, Menu.selectedIndex );
        assertEquals( CURSOR, pixel( shown, 2, 40 + 30 + 2 ) );
        assertNotEquals( CURSOR, pixel( shown, 2, 40 + 15 + 2 ) );
        for ( int i = 0; i < 5; i++ )
        {
            press( DOWN );
        }
        assertEquals( 7, Menu.selectedIndex );
        press( DOWN );
        // past the last row the selection wraps to New Game, Load Game being passed over
        assertEquals( 1, Menu.selectedIndex );
        press( UP );
        assertEquals( 7, Menu.selectedIndex );
        // Row 7 is Quit.
        press( FIRE );
        assertFalse( GameMIDlet.game.running );
        assertNotSame( GameMIDlet.instance, org.microemu.MIDletBridge.getCurrentMIDlet() );
        // The record store is closed once the MIDlet is destroyed.
        assertThrows( RecordStoreNotOpenException.class, () -> GameAssets.recordStore.getNumRecords() );
    }
}
