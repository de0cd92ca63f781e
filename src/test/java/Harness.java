import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

// Starts the real GameMIDlet in MicroEmulator without a window and drives it as a player would.
public abstract class Harness
{
    /**
     * The emulator's key codes. SOFT (-6) is one that keyPressed treats as a soft key.
     */
    static final int BACKGROUND = 0x000033, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT = -6;

    static void startMidlet()
    {
        // The "memory" record store outlives restartMidlet within this JVM. The daemon thread lets
        // the JVM exit after the tests.
        Thread emulator = new Thread( () -> Headless.main( new String[] { "--usesystemclassloader", "--rms", "memory", "GameMIDlet" } ) );
        emulator.setDaemon( true );
        emulator.start();
        // Waits for loading to end on the main menu.
        waitFor( () -> GameMIDlet.game != null && GameAssets.screen == 1 );
    }

    // New Game from the main menu, past its ready pause
    static void newGame()
    {
        // Holding the canvas's lock keeps the game thread from ticking. The canvas's own
        // synchronized methods re-enter the lock.
        synchronized ( GameMIDlet.game )
        {
            GameAssets.show( (byte) 1 );
            // Row 1 is New Game, whether or not a stage is saved.
            Menu.selectedIndex = 1;
            press( FIRE );
            ticks( Game.READY_TICKS );
        }
    }

    // ticks of the play, run here while the game's own thread waits; call inside synchronized ( GameMIDlet.game )
    static void ticks( int count )
    {
        for ( int i = 0; i < count; i++ )
        {
            Game.tick();
        }
    }

    // a character to the centre of a tile, facing a direction
    static void place( Character c, int tileX, int tileY, int direction )
    {
        // Tiles are 16 pixels, so tile 3 has its centre at 3 * 16 + 8 = 56.
        c.posX = (short) ( ( tileX << 4 ) + 8 );
        c.posY = (short) ( ( tileY << 4 ) + 8 );
        c.direction = (byte) direction;
        c.updateTile();
    }

    // Quit from the main menu, then the emulator starts the MIDlet anew, on the same record store
    static void restartMidlet() throws Exception
    {
        GameAssets old = GameMIDlet.game;
        GameMIDlet.game.show( (byte) 1 );
        Menu.selectedIndex = 7;
        press( -5 );
        // The emulator's singleton starts the MIDlet again, and the test waits for a new
        // GameAssets.
        java.lang.reflect.Field common = org.microemu.app.Common.class.getDeclaredField( "instance" );
        common.setAccessible( true );
        ( (org.microemu.app.Common) common.get( null ) ).initMIDlet( true );
        waitFor( () -> GameMIDlet.game != old && GameAssets.screen == 1 );
    }

    // the width of what the font drew on the row of 7 pixels from y, right of the cursor
    static int rowWidth( int[] pixels, int y )
    {
        // Left starts past the edge, so a row with nothing drawn gives 0.
        int left = 176, right = -1;
        for ( int x = 8; x < 176; x++ )
        {
            for ( int row = y; row < y + 7; row++ )
            {
                if ( pixel( pixels, x, row ) != BACKGROUND )
                {
                    left = Math.min( left, x );
                    right = Math.max( right, x );
                }
            }
        }
        return right < 0 ? 0 : right - left + 1;
    }

    static void waitFor( BooleanSupplier condition )
    {
        long end = System.currentTimeMillis() + 15000;
        while ( !condition.getAsBoolean() )
        {
            assertTrue( "timed out", System.currentTimeMillis() < end );
            try
            {
                Thread.sleep( 20 );
            }
            catch ( InterruptedException e ) {}
        }
    }

    static void press( int keyCode )
    {
        GameMIDlet.game.keyPressed( keyCode );
        GameMIDlet.game.keyReleased( keyCode );
    }

    // what the game's canvas shows, as 176x220 RGB pixels
    static int[] screenshot()
    {
        Image image = Image.createImage( 176, 220 );
        // Paints into an image instead of the display. This also points GameAssets.graphics at it.
        GameMIDlet.game.paint( image.getGraphics() );
        int[] pixels = new int[176 * 220];
        image.getRGB( pixels, 0, 176, 0, 0, 176, 220 );
        return pixels;
    }

    static int pixel( int[] pixels, int x, int y )
    {
        // Drops the alpha byte.
        return pixels[y * 176 + x] & 0xFFFFFF;
    }
}
