import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

// Starts the real GameMIDlet in MicroEmulator without a window and drives it as a player would.
public abstract class Harness
{
    static void startMidlet()
    {
        Thread emulator = new Thread( () -> Headless.main( new String[] { "--usesystemclassloader", "--rms", "memory", "GameMIDlet" } ) );
        emulator.setDaemon( true );
        emulator.start();
        waitFor( () -> GameMIDlet.game != null && GameAssets.screen == 1 );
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
    }

    // what the game's canvas shows, as 176x220 RGB pixels
    static int[] screenshot()
    {
        Image image = Image.createImage( 176, 220 );
        GameMIDlet.game.paint( image.getGraphics() );
        int[] pixels = new int[176 * 220];
        image.getRGB( pixels, 0, 176, 0, 0, 176, 220 );
        return pixels;
    }

    static int pixel( int[] pixels, int x, int y )
    {
        return pixels[y * 176 + x] & 0xFFFFFF;
    }
}
