/*
 * Draws one horizontal bar whose filled part is value percent of its width, with an optional empty
 * part and an optional border. Every field is static, so all instances share one bar. Each
 * constructor call replaces the position, size and colours and resets value to 0; addValue moves
 * the fill, and draw renders it.
 */
import javax.microedition.lcdui.Graphics;

public final class ProgressBar
{

    static short x, y, width, height;
    static byte value;
    static int borderColor, fillColor, emptyColor;

    public ProgressBar( short x, short y, short width, short height, int borderColor, int fillColor, int emptyColor )
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.value = 0;
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        this.emptyColor = emptyColor;
    }

    /**
     * Example: with width 100 and value 40, 39 pixels are filled from x + 1, and the empty part
     * covers the remaining 60 from x + 40 up to the border. At value 0 the fill width is -1, and
     * MIDP draws nothing for that. The clip is one pixel larger than the size because drawRect
     * covers width + 1 by height + 1 pixels.
     */
    static final void draw(Graphics graphics, boolean clip, boolean drawEmpty, boolean drawBorder)
    {
        if (clip)
            graphics.setClip(x, y, width + 1, height + 1);

        // DIBUJAR LA PARTE LLENA DE LA BARRA
        graphics.setColor(fillColor);
        graphics.fillRect(x + 1, y + 1, value * width / 100 - 1, height - 1);

        if (drawEmpty)
        {
            graphics.setColor(emptyColor);
            graphics.fillRect(x + 1 + (value * width / 100) -1,y + 1,width - (value * width / 100 - 1) -1,height - 1);
        }

        if (drawBorder)
        {
            // DIBUJAR LOS BORDES DE LA BARRA
            graphics.setColor(borderColor);
            graphics.drawRect(x, y, width, height);
        }
    }

    /**
     * Adds to value with no bounds check; byte arithmetic wraps, so 120 plus 10 gives -126.
     */
    static final void addValue(byte new_value)
    {
        value += new_value;
    }
}
