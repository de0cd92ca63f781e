/*
 * Draws text from a bitmap sheet of 5x7 glyphs and measures its width. loadSheet must run before
 * drawText, because drawing clips to one 5x7 cell and shifts the loaded sheet so that the wanted
 * glyph falls into that cell. drawText maps each character to a glyph index: letters in either
 * case, digits, punctuation, and two-character '/' codes for extra glyphs. Some of those codes are
 * marks drawn above or below the next letter, and they take no width. measureWidth applies the
 * same advance rules without drawing, which lets drawAligned centre or right-align a string, and
 * the two width getters give TextPager its per-character metrics.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AlphabetFont
{

    /**
     * Chooses which sheet file loadSheet opens; only 0 and 1 have a file.
     */
    int sheetIndex;
    /**
     * Stays null until loadSheet succeeds; drawText draws from it without checking.
     */
    Image sheet;
    

    public AlphabetFont(int sheetIndex)
    {
        this.sheet = null;
        this.sheetIndex = sheetIndex;
    }

    /**
     * Loads the sheet only once; later calls return 1 without reloading it. Returns 0 only when
     * creating the image throws, and the sheet then stays null. An index other than 0 or 1 also
     * returns 1, but the sheet stays null.
     */
    public final int loadSheet()
    {
        try
        {
            if ( this.sheet == null )
            {
                switch ( sheetIndex )
                {
                    case 0:
                        this.sheet = Image.createImage( "/alfabeto_0.png" );
                        break;
                    case 1:
                        this.sheet = Image.createImage( "/alfabeto_1.png" );
                        break;
                    default:
                        break;
                }
            }
            return 1;
        }
        catch ( Exception e )
        {
            return 0;
        }

    }

   /**
    * Draws text with the top-left of its first glyph at (x, y), one character at a time. The pen
    * moves 6 pixels per glyph (5 wide plus a 1-pixel gap) and 4 per space. Every '/' must be
    * followed by one more character, or charAt throws. A character that matches no branch is used
    * unchanged as a glyph index. When the method returns, the clip is still set to the cell of the
    * last glyph drawn.
    */
   final void drawText(Graphics g,int x,int y,String text){
        int character;
        int length;
        int index;
        int column;
        int line;
        int drawY;
        boolean space;
        boolean markAbove;
        boolean markBelow;
            space = false;
            markBelow = false;
            markAbove = false;
            length = text.length();
            index = 0;
            do
            {
                if ( index >= length )
                {
                    return;
                }
                character = text.charAt(index);
                // The flags are reset for each character, so a mark affects only its own glyph.
                space = false;
                markBelow = false;
                markAbove = false;
                if ( character == 32 )
                {
                    space = true;
                }
                else if ( character >= 97 && character <= 122 )
                {
                    // Lower and upper case share glyphs 0 to 25; for example 'c' (99) and 'C' (67)
                    // both become 2.
                    character -= 97;
                }
                else if ( character >= 65 && character <= 90 )
                {
                    character -= 65;
                }
                else if ( character >= 48 && character <= 57 )
                {
                    // Digits map to glyphs 28 to 37: '0' (48) becomes 28 and '9' (57) becomes 37.
                    character -= 20;
                }
                else if ( character == 47 )
                {
                    // '/' introduces a two-character code for a special glyph
                    index++;
                    // The character after '/' selects the glyph and is consumed; index moves past
                    // it at the end of the loop.
                    character = text.charAt(index);
                    if ( character == 48 )
                    {
                        character = 27;
                    }
                    else if ( character == 49 )
                    {
                        character = 38;
                    }
                    else if ( character == 50 )
                    {
                        character = 40;
                    }
                    else if ( character == 51 )
                    {
                        character = 26;
                    }
                    else if ( character == 52 )
                    {
                        character = 50;
                    }
                    else if ( character == 53 )
                    {
                        character = 51;
                    }
                    else if ( character == 54 )
                    {
                        character = 52;
                    }
                    else if ( character == 55 )
                    {
                        character = 53;
                    }
                    else if ( character == 56 )
                    {
                        character = 56;
                    }
                    else if ( character == 57 )
                    {
                        character = 57;
                    }
                    else if ( character == 99 )
                    {
                        character = 58;
                    }
                    else if ( character == 47 )
                    {
                        character = 59;
                    }
                    else if ( character == 39 )
                    {
                        character = 60;
                    }
                    else if ( character == 65 )
                    {
                        character = 68;
                    }
                    else if ( character == 79 )
                    {
                        character = 67;
                    }
                    else if ( character == 89 )
                    {
                        character = 66;
                    }
                    else if ( character == 89 )
                    {
                        character = 65;
                    }
                    else if ( character == 97 )
                    {
                        // The codes a, e, i, o, n, v, b and g set markAbove. The mark is drawn 3
                        // pixels higher and the pen does not move, so the next character lands in
                        // the same cell.
                        markAbove = true;
                        character = 61;
                    }
                    else if ( character == 101 )
                    {
                        markAbove = true;
                        character = 62;
                    }
                    else if ( character == 105 )
                    {
                        markAbove = true;
                        character = 63;
                    }
                    else if ( character == 111 )
                    {
                        markAbove = true;
                        character = 64;
                    }
                    else if ( character == 88 )
                    {
                        character = 69;
                    }
                    else if ( character == 110 )
                    {
                        markAbove = true;
                        character = 70;
                    }
                    else if ( character == 118 )
                    {
                        markAbove = true;
                        character = 71;
                    }
                    else if ( character == 98 )
                    {
                        markAbove = true;
                        character = 72;
                    }
                    else if ( character == 103 )
                    {
                        markAbove = true;
                        character = 73;
                    }
                    else if ( character == 122 )
                    {
                        // The code z sets markBelow instead, so the mark is drawn 2 pixels lower;
                        // the pen again stays still.
                        markBelow = true;
                        character = 74;
                    }
                    else if ( character == 108 )
                    {
                        character = 75;
                    }
                }
                else if ( character == 39 )
                {
                    character = 44;
                }
                else if ( character == 33 )
                {
                    character = 39;
                }
                else if ( character == 63 )
                {
                    character = 41;
                }
                else if ( character == 46 )
                {
                    character = 42;
                }
                else if ( character == 44 )
                {
                    character = 43;
                }
                else if ( character == 58 )
                {
                    character = 45;
                }
                else if ( character == 45 )
                {
                    character = 46;
                }
                else if ( character == 43 )
                {
                    character = 47;
                }
                else if ( character == 40 || character == 91 || character == 123 )
                {
                    // Round, square and curly opening brackets share one glyph; the three closing
                    // brackets share the next one.
                    character = 48;
                }
                else if ( character == 41 || character == 93 || character == 125 )
                {
                    character = 49;
                }
                else if ( character == 42 )
                {
                    character = 54;
                }
                else if ( character == 35 )
                {
                    character = 55;
                }
                // the sheet holds 14 glyphs of 5x7 pixels per row
                column = ( character % 14 ) * 5;
                // For glyph 28 ('0'): column is (28 % 14) * 5 = 0 and line is (28 / 14) * 7 = 14,
                // which is the third row of the sheet.
                line = ( character / 14 ) * 7;
                if ( space )
                {
                    x += 4;
                }
                else
                {
                    drawY = y;
                    if ( markAbove )
                    {
                        // The raised or lowered y applies only to this cell; later glyphs still
                        // use the unchanged y.
                        drawY = y - 3;
                    }
                    if ( markBelow )
                    {
                        drawY = y + 2;
                    }
                        // The clip limits drawing to one 5x7 cell at the pen. Drawing the whole
                        // sheet shifted back by (column, line) puts the wanted glyph inside that
                        // cell. MIDP treats anchor 0 as top-left.
                        g.setClip(x, drawY, 5, 7);
                        g.drawImage(this.sheet,x - column,drawY - line, 0);
                    // marks drawn above or below the next glyph do not advance the pen
                    if ( !markAbove && !markBelow )
                    {
                        x += 6;
                    }
                }
                index++;
            }
            while (true );

    }
/*
alignment: 0 centred, 1 align right, 2 align left
*/
    final void drawAligned(Graphics g, int x, int y, String text, byte alignment){
        // Alignment values other than 0, 1 and 2 draw nothing. For example, "HELP" measures 4 * 6
        // - 1 = 23 pixels, so centring it at x 88 starts drawing at 88 - 11 = 77.
        if ( alignment == 0 )
        {
            this.drawText(g, x - (measureWidth(text) >> 1), y, text);
        }
        else if ( alignment == 1 )
        {
            this.drawText(g, x - measureWidth(text), y, text);
        }
        else if ( alignment == 2 )
        {
            this.drawText(g, x, y, text);
        }
    }

    /**
     * Returns the pixel width that drawText would cover: 6 per drawn glyph and 4 per space, minus
     * the 1-pixel gap after the last glyph. An empty string gives -1. A '/' code counts as one
     * glyph, or as none when its second character is a mark that does not move the pen. For
     * example, "Cr/aeditos" has 10 characters; the /a code removes 2, leaving 8 glyphs and 8 * 6 -
     * 1 = 47. As in drawText, '/' must not be the last character.
     */
    public static final int measureWidth( String s )
    {
        int codeCount;
        int length;
        int next;
        int spaceCount;
        int position;
        int letter;

        codeCount = 0;
        spaceCount = 0;
        length = s.length();
        position = 0;
        do
        {
            if (position >= length )
            {
                return (length - codeCount - spaceCount) * 6 + spaceCount * 4 - 1;
            }
            letter = s.charAt(position);
            if ( letter == 32 )
            {
                ++spaceCount;
            }
            else if ( letter == 47 )
            {
                ++codeCount;
                position++;
                next = s.charAt(position);
                // These are the codes that set a mark in drawText; 'l' is not among them because
                // /l draws an ordinary glyph.
                if ( next == 97 || next == 101 || next == 105 || next == 111 || next == 110 || next == 118 || next == 98 || next == 103 || next == 122 )
                {
                    ++codeCount;
                }
            }
            position++;
        }
        while ( true );
    }
    /**
     * 5 is the glyph cell width; TextPager adds 1 per character itself, which gives drawText's
     * advance of 6.
     */
    public static final int getGlyphWidth()
    {
        return 5;
    }

    /**
     * With TextPager's extra pixel this gives drawText's 4-pixel space advance.
     */
    public static final int getSpaceWidth()
    {
        return 3;
    }
}
