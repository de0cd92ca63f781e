/*
 * Checks the rules of play on stage 0 by placing characters and running ticks under the game's
 * lock. Guards turn back at walls, and turn and stop on arrows. A guard that sees the player
 * catches it and the stage starts again. A guard taken from behind and carried to the exit scores
 * a point. A cleared stage is saved and Load Game starts it.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

// The rules of play, each through Game as the MIDlet's thread runs it, on stage 0
public class PlayRulesTest extends Harness
{
    /**
     * Direction codes; an arrow cell stores the code plus 1, so 0 means no arrow.
     */
    static final int RIGHT_WAY = 0, LEFT_WAY = 1, DOWN_WAY = 2, UP_WAY = 3;

    @BeforeClass
    public static void start()
    {
        startMidlet();
    }

    static Character player()
    {
        return Game.characters[0];
    }

    @Test
    public void npcsTurnBackAtWallsAndTurnAndStopOnArrows()
    {
        newGame();
        synchronized ( GameMIDlet.game )
        {
            Character npc = Game.characters[1];
            // a wall ahead at (11, 5): it turns back
            place( npc, 10, 5, RIGHT_WAY );
            ticks( 1 );
            assertEquals( LEFT_WAY, npc.direction );
            assertEquals( 10 * 16 + 8 - 4, npc.posX );
            // the player lays an arrow pointing down on (8, 5)
            place( player(), 8, 5, DOWN_WAY );
            // The arrow goes on the player's tile and points its way, DOWN_WAY, stored as 3.
            press( FIRE );
            assertEquals( DOWN_WAY + 1, Game.arrows[5][8] );
            // The player is moved out of the guard's path so it isn't seen.
            place( player(), 1, 1, RIGHT_WAY );
            // From x 152 to the centre of tile (8, 5) at 136 is 16 px, four ticks at 4 px each;
            // the fifth tick turns the guard and stops it.
            place( npc, 9, 5, LEFT_WAY );
            ticks( 5 );
            assertEquals( DOWN_WAY, npc.direction );
            assertTrue( npc.frozen );
            short y = npc.posY;
            // After STOP_TICKS - 1 more ticks it can move again; the next tick moves it 4 px down.
            ticks( Game.STOP_TICKS - 1 );
            assertFalse( npc.frozen );
            ticks( 1 );
            assertEquals( y + 4, npc.posY );
        }
    }

    @Test
    public void aPlayerSeenIsCaughtAndTheStageStartsAgain()
    {
        newGame();
        synchronized ( GameMIDlet.game )
        {
            Character npc = Game.characters[1];
            // The guard is two tiles right of the player, who is on (1, 1), and faces it.
            place( npc, 3, 1, LEFT_WAY );
            // frozen, it sees nothing
            npc.freeze( (byte) 3 );
            ticks( 1 );
            assertEquals( 0, player().state );
            ticks( 3 );
            // Once the freeze is over, the guard sees the player and state 7 begins the caught
            // animation.
            assertEquals( 7, player().state );
            ticks( Character.dyingFrames.length - 1 );
            assertEquals( 8, player().state );
            ticks( 1 );
            assertEquals( 0, player().state );
            // After the restart the guard is back at its start tile (5, 5), and the player starts
            // frozen.
            assertEquals( 5, npc.tileX );
            assertEquals( 5, npc.tileY );
            assertTrue( player().frozen );
        }
    }

    @Test
    public void anNpcTakenFromBehindAndCarriedToTheExitScoresAndStaysOut()
    {
        newGame();
        synchronized ( GameMIDlet.game )
        {
            Character npc = Game.characters[1];
            // Put on the player's tile facing away from it, the guard is taken from behind.
            place( npc, 1, 1, RIGHT_WAY );
            ticks( 1 );
            assertEquals( 2, player().state );
            assertEquals( 8, npc.state );
            assertEquals( 0, Game.score );
            // The player, carrying the guard, is moved onto (6, 12), where the point is scored.
            place( player(), 6, 12, RIGHT_WAY );
            ticks( 1 );
            assertEquals( 1, Game.score );
            assertEquals( 0, player().state );
            // caught later, the stage starts again without it
            place( Game.characters[2], 5, 12, RIGHT_WAY );
            ticks( 1 + Character.dyingFrames.length );
            assertEquals( 8, npc.state );
            assertEquals( 1, Game.score );
        }
    }

    @Test
    public void aClearedStageIsSavedAndLoadGameStartsIt() throws Exception
    {
        newGame();
        synchronized ( GameMIDlet.game )
        {
            for ( int i = 1; i < Game.characters.length; i++ )
            {
                // With every guard out, the next tick clears the stage (gameState 3).
                Game.characters[i].state = 8;
            }
            ticks( 1 );
            assertEquals( 3, Game.gameState );
            ticks( Game.CLEARED_TICKS );
        }
        // the score is sent (here to no server), then the next stage starts
        waitFor( () -> GameAssets.screen == 4 );
        assertEquals( 1, Game.gameState );
        assertEquals( 1, Game.stage );
        assertSame( Game.STAGES[1], Game.field );
        restartMidlet();
        // a saved stage: Load Game is selected, and starts it
        assertEquals( 0, Menu.selectedIndex );
        press( FIRE );
        assertEquals( 4, GameAssets.screen );
        assertSame( Game.STAGES[1], Game.field );
    }
}
