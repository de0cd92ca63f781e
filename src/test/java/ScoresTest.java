/*
 * Runs a stub score server in a separate JVM, clears a stage with score 7, and checks that the
 * score is sent and comes back first in Scores. With the server stopped, Scores yields "ERROR".
 */
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.*;

public class ScoresTest extends Harness
{
    @Test
    public void aClearedStagesScoreComesBackInScoresAndAFailureShowsTheError() throws Exception
    {
        int port;
        // Binding port 0 picks a free port, which is released for the stub.
        try ( ServerSocket free = new ServerSocket( 0 ) )
        {
            port = free.getLocalPort();
        }
        Process server = new ProcessBuilder( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(),
                "stubs/ScoreServer.java", "" + port ).inheritIO().start();
        try
        {
            // Waits until the stub accepts connections, so the first request can't fail.
            waitFor( () -> {
                try ( Socket probe = new Socket( "127.0.0.1", port ) )
                {
                    return true;
                }
                catch ( Exception e )
                {
                    return false;
                }
            } );
            // The emulator is given the stub's port through http.proxyPort.
            System.setProperty( "http.proxyPort", "" + port );
            startMidlet();
            newGame();
            synchronized ( GameMIDlet.game )
            {
                Game.score = 7;
                for ( int i = 1; i < Game.characters.length; i++ )
                {
                    Game.characters[i].state = 8;
                }
                // One tick clears the stage; CLEARED_TICKS more send the score.
                ticks( 1 + Game.CLEARED_TICKS );
            }
            // The game waits on screen 7 until the answer comes, then starts stage 1.
            assertEquals( 7, GameAssets.screen );
            waitFor( () -> GameAssets.screen == 4 );
            assertEquals( 1, Game.stage );

            scores();
            // The default name, with the score sent.
            assertEquals( "PLAYER 7.", TextPager.lines[0] );
        }
        finally
        {
            server.destroy();
        }
        // Waits for the stub to end, so the next request finds no server.
        server.waitFor();
        scores();
        assertEquals( "ERROR", GameAssets.lastResult );
    }

    // Scores from the main menu: NetworkCanvas shows its message, then the page with the answer
    static void scores()
    {
        GameAssets.show( (byte) 1 );
        Menu.selectedIndex = 3;
        press( FIRE );
        waitFor( () -> GameMIDlet.display.getCurrent() instanceof NetworkCanvas );
        NetworkCanvas canvas = (NetworkCanvas) GameMIDlet.display.getCurrent();
        // Waits until result leaves its starting value.
        waitFor( () -> !canvas.result.equals( "VACIO" ) );
        String message = canvas.result.equals( "ERROR" ) ? GameAssets.messages[2] : GameAssets.messages[1];
        // the emulator paints it over and over, on the same static Graphics: tried until a paint of ours is whole
        waitFor( () -> {
            Image image = Image.createImage( 176, 220 );
            canvas.paint( image.getGraphics() );
            int[] pixels = new int[176 * 220];
            image.getRGB( pixels, 0, 176, 0, 0, 176, 220 );
            // A whole paint has the background in its corner and the full message width on row
            // 110.
            return pixel( pixels, 0, 0 ) == BACKGROUND && rowWidth( pixels, 110 ) == AlphabetFont.measureWidth( message );
        } );
        waitFor( () -> GameAssets.screen == 3 && GameMIDlet.display.getCurrent() == GameMIDlet.game );
    }
}
