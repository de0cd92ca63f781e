/*
 * Drives the pause menu: pausing and resuming by soft key and by the phone, stepping the camera,
 * deleting arrows, and exiting while the saved stage is kept for Load Game.
 */
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class PauseTest extends Harness
{
    /**
     * One MIDlet serves every test here; each test starts over with newGame.
     */
    @BeforeClass
    public static void start()
    {
        startMidlet();
    }

    // the pause menu's row, chosen with Fire
    static void choose( int row )
    {
        // Set directly instead of moving the cursor row by row.
        Menu.selectedIndex = row;
        press( FIRE );
    }

    @Test
    public void aSoftKeyPausesThePlayAndContinueResumesIt() throws Exception
    {
        newGame();
        press( SOFT );
        assertEquals( 5, GameAssets.screen );
        assertEquals( 0, Game.gameState );
        Character npc = Game.characters[1];
        short x = npc.posX;
        byte frame = npc.frame;
        // Several 100 ms loop periods pass, and the NPC must not move or animate.
        Thread.sleep( 500 );
        assertEquals( x, npc.posX );
        assertEquals( frame, npc.frame );
        choose( 0 );
        assertEquals( 4, GameAssets.screen );
        assertEquals( 1, Game.gameState );
        waitFor( () -> npc.posX != x );
        // the phone pausing and resuming the MIDlet comes back to the pause menu
        MIDletBridge.getMIDletAccess( GameMIDlet.instance ).pauseApp();
        MIDletBridge.getMIDletAccess( GameMIDlet.instance ).startApp();
        assertEquals( 5, GameAssets.screen );
        assertEquals( 0, Game.gameState );
    }

    @Test
    public void chooseCameraStepsPastGoneCharactersAndDeleteArrowsLeavesNone()
    {
        newGame();
        synchronized ( GameMIDlet.game )
        {
            // State 8 makes character 1 one the camera passes over: it goes from 0 to 2, then back
            // to 0.
            Game.characters[1].state = 8;
            press( SOFT );
            choose( 1 );
            assertEquals( 2, Game.camera );
            press( SOFT );
            choose( 1 );
            assertEquals( 0, Game.camera );

            // The player starts on tile (1, 1), facing right, and lays its arrow there; arrows is
            // indexed [y][x].
            press( FIRE );
            assertTrue( Game.arrows[1][1] > 0 );
            press( SOFT );
            choose( 3 );
            assertEquals( 4, GameAssets.screen );
            for ( byte[] row : Game.arrows )
            {
                assertArrayEquals( new byte[row.length], row );
            }
        }
    }

    @Test
    public void exitKeepsTheSavedStageForLoadGame()
    {
        // Saved before play, so leaving play must not lose it.
        GameAssets.config.stage = 1;
        GameAssets.saveConfig();
        newGame();
        press( SOFT );
        choose( 6 );
        assertEquals( 1, GameAssets.screen );
        // With a saved stage, Load Game (row 0) is selected.
        assertEquals( 0, Menu.selectedIndex );
        press( FIRE );
        assertEquals( 1, Game.stage );
    }
}
