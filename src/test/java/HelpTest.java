/*
 * Opens Help and measures drawn rows to check the paging. DOWN moves the first line from lines[0]
 * to lines[1] and shows the upper mark, UP moves it back, and Fire returns to the main menu.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class HelpTest extends Harness
{
    // the text area's first line, and the marks above and below it
    static final int FIRST_LINE = 50, MARK_ABOVE = 40, MARK_BELOW = 170;

    @Test
    public void helpPagesDownAndUpAndFireReturns()
    {
        startMidlet();
        // From New Game (row 1), three moves reach Help (row 4).
        for ( int i = 0; i < 3; i++ )
        {
            press( DOWN );
        }
        press( FIRE );
        assertEquals( 3, GameAssets.screen );
        int[] shown = screenshot();
        assertEquals( AlphabetFont.measureWidth( TextPager.lines[0] ), rowWidth( shown, FIRST_LINE ) );
        assertEquals( 0, rowWidth( shown, MARK_ABOVE ) );
        // On the first page only the mark below is drawn.
        assertTrue( rowWidth( shown, MARK_BELOW ) > 0 );
        press( DOWN );
        shown = screenshot();
        assertEquals( AlphabetFont.measureWidth( TextPager.lines[1] ), rowWidth( shown, FIRST_LINE ) );
        assertTrue( rowWidth( shown, MARK_ABOVE ) > 0 );
        press( UP );
        assertEquals( AlphabetFont.measureWidth( TextPager.lines[0] ), rowWidth( screenshot(), FIRST_LINE ) );
        press( FIRE );
        assertEquals( 1, GameAssets.screen );
    }
}
