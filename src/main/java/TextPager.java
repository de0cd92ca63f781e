/*
 * Word-wraps a string into lines that fit a pixel width and draws them one page at a time.
 * wrapText must run first: it stores the text, area and line height in static fields, splits the
 * text at spaces or after '!', '.' and '?', and works out how many lines fit on a page. drawPage
 * then draws the lines from pageStart in the instance's font, adding markers when more lines lie
 * below or above. nextPage and previousPage scroll by one line, not by a whole page. Because the
 * state is static, all TextPager instances share one text.
 */
import javax.microedition.lcdui.Graphics;

public final class TextPager
{

    AlphabetFont font;
    static String text;
    static String[] lines;
    static byte pageStart;
    static short areaHeight, x, y, lineHeight, areaWidth;
    static byte linesPerPage;
    static boolean multiPage;

    /**
     * Clears the shared state; lines stays null until wrapText runs, so drawPage must not be
     * called before it.
     */
    public TextPager(AlphabetFont font)
    {
        this.font = font;
        this.text = "";
        this.lines = null;
        this.pageStart = 0;
        this.areaHeight = 0;
        this.x = 0;
        this.y = 0;
        this.areaWidth = 0;
    }

    /**
     * Widths follow drawText: each character costs glyphWidth plus 1, which is 6, and a space that
     * fits costs spaceWidth plus 1, which is 4. A break is checked only at a space, '!', '.' or
     * '?'. If the width there exceeds width, the line ends at the last recorded break point, or at
     * this character if no break point was recorded on the line. Example: width 30 and "ab cd ef."
     * reach 49 at '.', so the line ends at the space before "ef", giving the lines "ab cd" and
     * "ef.". lineHeight must not be 0.
     */
    static final void wrapText( String text, short x, short y, short lineHeight, short width, short height )
    {
        pageStart = 0;
        TextPager.text = text;
        areaHeight = height;
        TextPager.x = x;
        TextPager.y = y;
        TextPager.lineHeight = lineHeight;
        areaWidth = width;
        // wrapped lines, each one terminated by '&'
        StringBuffer wrappedText = new StringBuffer( "" );
        boolean returnEnd = false;
        int linesN = 0;
        int end = 0;
        int lastLineEndPosNextLine = 0; // where the next line starts at the last break point
        int lastLineEndPos = 0; // where the current line ends at the last break point
        int lineStart = 0;
        int lineWidth = 0; // width of the current line in pixels
        int lettersN = text.length();
        int droppedSpaces = 0; // number of spaces dropped at line breaks
        int glyphWidth = AlphabetFont.getGlyphWidth();
        int spaceWidth = AlphabetFont.getSpaceWidth();

        while ( !returnEnd )
        {
            while ( end < lettersN )
            {
                boolean lineEnd = false;
                boolean isSpace = false;
                lineWidth += glyphWidth;
                switch ( text.charAt( end ) )
                {
                    case ' ':
                        isSpace = true;
                        // A space adds no glyph width, and its own width is added only if the line
                        // still fits. Falling through to the next cases makes the space a break
                        // point.
                        lineWidth -= glyphWidth;
                    case '!':
                    case '.':
                    case '?':
                        if ( lineWidth > width )
                        {
                            if ( lineStart == lastLineEndPosNextLine )
                            {
                                // no earlier break point on this line: break here
                                lastLineEndPosNextLine = end + 1;
                                if ( isSpace )
                                {
                                    lastLineEndPos = end;
                                }
                                else
                                {
                                    lastLineEndPos = end + 1;
                                }
                            }
                            // Counts breaks that drop a space, because that space belongs to
                            // neither line; the split below needs this count to know the joined
                            // length.
                            droppedSpaces += ( lastLineEndPosNextLine != lastLineEndPos ) ? 1 : 0;
                            // '&' marks line ends in the joined buffer, so an '&' in the text
                            // itself is also taken as a line end when splitting.
                            wrappedText.append( TextPager.text.substring( lineStart, lastLineEndPos ) ).append( "&" );
                            linesN++;
                            // Scanning restarts at the first character of the next line, so
                            // characters after the break point are measured again for the new
                            // line.
                            end = lastLineEndPosNextLine;
                            lineEnd = true;
                            lineStart = end;
                        }
                        else
                        {
                            lastLineEndPosNextLine = end + 1;
                            if ( isSpace )
                            {
                                lineWidth += spaceWidth;
                                lastLineEndPos = end;
                            }
                            else
                            {
                                lastLineEndPos = end + 1;
                            }
                        }
                        break;
                    case '/':
                    {
                        // '/' starts a two-character code; accents over a, e, i, o take no width
                        lineWidth -= glyphWidth;
                        // Subtracting glyphWidth and 1 cancels the glyphWidth added above and the
                        // increment below, so the '/' itself costs 0. A '/' must not be the last
                        // character.
                        lineWidth--;
                        char next = text.charAt( end + 1 );
                        if ( next != 'a' && next != 'e' && next != 'i' && next != 'o' )
                        {
                            break;
                        }
                        end++;
                        break;
                    }
                    default:
                        break;
                }
                lineWidth++;
                end++;
                if ( lineEnd )
                {
                    // the new line is measured from its first character
                    end = lineStart;
                    lineWidth = 0;
                    break;
                }
            }

            if ( end >= lettersN )
            {
                returnEnd = true;
                // Whatever remains after the last break becomes the final line, so lines always
                // has linesN + 1 entries.
                wrappedText.append( TextPager.text.substring( lineStart, end ) ).append( "&" );
            }
        }

        boolean splitEnd = false;
        lines = new String[linesN + 1];
        // The joined text holds every character, plus one '&' per line, minus each dropped space;
        // in the example that is 9 + 2 - 1 = 10, the length of "ab cd&ef.&".
        int lengthTotal = ( lettersN + ( linesN + 1 ) ) - droppedSpaces;
        int j = 0;
        int lineFrom = 0;
        int lineIndex = 0;
        while ( !splitEnd )
        {
            // Each '&' closes one line, and lines are filled in order.
            for ( ; j < lengthTotal; j++ )
            {
                if ( wrappedText.charAt( j ) == '&' )
                {
                    lines[lineIndex] = wrappedText.toString().substring( lineFrom, j );
                    lineFrom = j + 1;
                    lineIndex++;
                }
            }
            if ( j >= lengthTotal )
            {
                splitEnd = true;
            }
        }
        // Example: height 100 with lineHeight 10 fits 10 lines, so a 3-line text is not multiPage
        // and areaHeight becomes 30.
        linesPerPage = (byte) ( areaHeight / TextPager.lineHeight );
        multiPage = linesPerPage < lines.length;
        // a text that fits on one page shrinks the area to its lines
        if ( !multiPage )
        {
            areaHeight = (short) ( TextPager.lineHeight * lines.length );
        }
    }

    /**
     * y is the vertical centre of the area: row k is drawn at y + k * lineHeight - areaHeight / 2,
     * so with areaHeight 30 the first row sits at y - 15. Alignment 0 centres each line in the
     * area, 1 aligns it to the right edge and 2 to x; other values draw no lines. Always returns
     * 0.
     */
    public final byte drawPage(Graphics g, byte alignment )
    {
        int linesShowed = 0;
        int currentLine = this.pageStart;
        while ( linesShowed < this.linesPerPage && currentLine < this.lines.length )
        {
            switch ( alignment )
            {
                case 0:
                    this.font.drawAligned( g, this.x + ( this.areaWidth >> 1 ), this.y + linesShowed * this.lineHeight - ( areaHeight >> 1 ), this.lines[currentLine], alignment );
                    break;
                case 1:
                    this.font.drawAligned( g, this.x + this.areaWidth, this.y + linesShowed * this.lineHeight - ( areaHeight >> 1 ), this.lines[currentLine], alignment );
                    break;
                case 2:
                    this.font.drawAligned( g, this.x, this.y + linesShowed * this.lineHeight - ( areaHeight >> 1 ), this.lines[currentLine], alignment );
                    break;
            }
            currentLine++;
            linesShowed++;
        }
        // After this extra increment, the test below is true only when lines remain past this
        // page. Example with 5 lines and 3 per page: from pageStart 0, currentLine becomes 4 and
        // the lower marker shows; from pageStart 2, it becomes 6 and no marker shows.
        currentLine++;
        // arrows show that more lines follow below or above
        if ( currentLine <= this.lines.length )
        {
            // The lower marker goes in the row just after the last line of the page.
            this.font.drawAligned( g, this.x + ( this.areaWidth >> 1 ), this.y + this.lineHeight * this.linesPerPage - ( areaHeight >> 1 ), "/5", (byte) 0 );
        }
        if ( this.pageStart > 0 )
        {
            // The upper marker goes one row above the first line.
            this.font.drawAligned( g, this.x + ( this.areaWidth >> 1 ), this.y - this.lineHeight - ( this.areaHeight >> 1 ), "/4", (byte) 0 );
        }
        return 0;
    }

    /**
     * Scrolls down one line and undoes the step when the page would run past the end; with 5 lines
     * and 3 per page, pageStart stops at 2. Does nothing for a single-page text.
     */
    static final void nextPage()
    {
        if ( multiPage )
        {
            pageStart++;
            if ( pageStart + linesPerPage > lines.length )
            {
                pageStart--;
            }
        }
    }

    /**
     * Scrolls up one line and never goes below 0; does nothing for a single-page text.
     */
    static final void previousPage()
    {
        if ( multiPage )
        {
            pageStart--;
            if ( pageStart < 0 )
            {
                pageStart = 0;
            }
        }
    }
}
