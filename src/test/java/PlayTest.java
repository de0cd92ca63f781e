/*
 * Starts a new game, holds RIGHT until the player reaches the next tile, then checks that it stops
 * at the tile's centre and is drawn there.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class PlayTest extends Harness
{
    static final int PLAYER = 0x33CC33, FLOOR = 0x204020;

    @Test
    public void newGameAndRightHeldWalksThePlayerToTheNextTile()
    {
        startMidlet();
        // Fire on the default selection, New Game.
        press( FIRE );
        assertEquals( 4, GameAssets.screen );
        Character player = Game.characters[0];
        assertEquals( 1, player.tileX );
        GameMIDlet.game.keyPressed( RIGHT );
        waitFor( () -> player.tileX == 2 );
        GameMIDlet.game.keyReleased( RIGHT );
        // no key held: it stops at the tile's centre, and is drawn there
        waitFor( () -> player.isNearTileCenter() );
        int[] shown = screenshot();
        assertEquals( 2 * 16 + 8, player.posX );
        // Pixel (40, 24) is the centre of tile (2, 1), and (24, 24) is tile (1, 1), which it has
        // left.
        assertEquals( PLAYER, pixel( shown, 40, 24 ) );
        assertEquals( FLOOR, pixel( shown, 24, 24 ) );
    }
}
