import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AlphabetFont
{

    int sheetIndex;
    Image sheet;
    

    public AlphabetFont(int sheetIndex)
    {
        this.sheet = null;
        this.sheetIndex = sheetIndex;
    }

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

   final void drawText(Graphics g,int pxPos1,int pxPos2,String text){
        int character;
        int text_length;
        int text_instance;
        int column;
        int line;
        int drawY;
        boolean space;
        boolean uncommon;
        boolean capital;
            space = false;
            capital = false;
            uncommon = false;
            text_length = text.length();
            text_instance = 0;
            do
            {
                if ( text_instance >= text_length )
                {
                    return;
                }
                character = text.charAt(text_instance);
                space = false;
                capital = false;
                uncommon = false;
                if ( character == 32 )
                {
                    space = true;
                }
                else if ( character >= 97 && character <= 122 )
                {
                    character -= 97;
                }
                else if ( character >= 65 && character <= 90 )
                {
                    character -= 65;
                }
                else if ( character >= 48 && character <= 57 )
                {
                    character -= 20;
                }
                else if ( character == 47 )
                {
                    // '/' introduces a two-character code for a special glyph
                    text_instance++;
                    character = text.charAt(text_instance);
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
                        uncommon = true;
                        character = 61;
                    }
                    else if ( character == 101 )
                    {
                        uncommon = true;
                        character = 62;
                    }
                    else if ( character == 105 )
                    {
                        uncommon = true;
                        character = 63;
                    }
                    else if ( character == 111 )
                    {
                        uncommon = true;
                        character = 64;
                    }
                    else if ( character == 88 )
                    {
                        character = 69;
                    }
                    else if ( character == 110 )
                    {
                        uncommon = true;
                        character = 70;
                    }
                    else if ( character == 118 )
                    {
                        uncommon = true;
                        character = 71;
                    }
                    else if ( character == 98 )
                    {
                        uncommon = true;
                        character = 72;
                    }
                    else if ( character == 103 )
                    {
                        uncommon = true;
                        character = 73;
                    }
                    else if ( character == 122 )
                    {
                        capital = true;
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
                line = ( character / 14 ) * 7;
                if ( space == (true) )
                {
                    pxPos1 += 4;
                }
                else
                {
                    drawY = pxPos2;
                    if ( uncommon == (true) )
                    {
                        drawY = pxPos2 - 3;
                    }
                    if ( capital == (true) )
                    {
                        drawY = pxPos2 + 2;
                    }
                        g.setClip(pxPos1, drawY, 5, 7);
                        g.drawImage(this.sheet,pxPos1 - column,drawY - line, 0);
                    // marks drawn above or below the next glyph do not advance the pen
                    if ( uncommon == false && capital == false )
                    {
                        pxPos1 += 6;
                    }
                }
                text_instance++;
            }
            while (true );

    }
/*
alignment: 0 centred, 1 align right, 2 align left
*/
    final void drawAligned(Graphics g, int pxpos1, int pxpos2, String text, byte alignment){
        if ( alignment == 0 )
        {
            this.drawText(g, pxpos1 - (measureWidth(text) >> 1), pxpos2, text);
        }
        else if ( alignment == 1 )
        {
            this.drawText(g, pxpos1 - measureWidth(text), pxpos2, text);
        }
        else if ( alignment == 2 )
        {
            this.drawText(g, pxpos1, pxpos2, text);
        }
    }

    public static final int measureWidth( String s )
    {
        int codeCount;
        int length;
        int next;
        int result;
        int position;
        int letter;

        codeCount = 0;
        result = 0;
        length = s.length();
        position = 0;
        do
        {
            if (position >= length )
            {
                return (length - codeCount - result) * 6 + result * 4 - 1;
            }
            letter = s.charAt(position);
            if ( letter == 32 )
            {
                ++result;
            }
            else if ( letter == 47 )
            {
                ++codeCount;
                position++;
                next = s.charAt(position);
                if ( next == 97 || next == 101 || next == 105 || next == 111 || next == 110 || next == 118 || next == 98 || next == 103 || next == 122 )
                {
                    ++codeCount;
                }
            }
            position++;
        }
        while ( true );
    }
    public static final int getGlyphWidth()
    {
        return 5;
    }

    public static final int getSpaceWidth()
    {
        return 3;
    }
}
