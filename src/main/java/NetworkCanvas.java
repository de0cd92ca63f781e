/*
 * Shows a full-screen status message while one HTTP GET is sent to one of three server scripts,
 * then returns to the game screen. The constructor picks the script and stores name and value
 * pairs. run, the Runnable body, builds the query string, fetches the reply, waits two seconds,
 * stores the reply in GameAssets.lastResult and makes GameMIDlet.game the current display.
 * Meanwhile paint keeps requesting repaints and picks one of three GameAssets messages from the
 * result field, which run updates.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class NetworkCanvas extends Canvas implements Runnable
{

    public GameMIDlet midlet;
    /**
     * Each entry holds a name at [0] and a value at [1]; only the values are URL-encoded.
     */
    private String[][] params;
    public static final String[] SCRIPT_NAMES =
    {
        "alta.php", "score.php", "view.php"
    };
    /**
     * This field is static, so creating another NetworkCanvas changes the URL for any run that has
     * not yet built its request.
     */
    public static String BASE_URL;
    /**
     * Holds "VACIO" until run finishes, then the reply text or "ERROR".
     */
    public String result;
    static int backgroundColor;
    static Graphics graphics;
    AlphabetFont font;
    /**
     * Set while paint draws; a paint call that starts while it is set draws nothing.
     */
    volatile boolean busy;

    public NetworkCanvas( GameMIDlet midlet, String[][] params, byte scriptIndex, int backgroundColor, AlphabetFont font )
    {
        this.setFullScreenMode( true );
        this.midlet = midlet;
        this.params = params;
        this.BASE_URL = "http://www.game-server.example/scores/" + SCRIPT_NAMES[scriptIndex];
        this.backgroundColor = backgroundColor;
        this.font = font;
        this.result = "VACIO";
    }

    /**
     * Clears the 176x220 screen and centres a message at (88, 110), which is half of that size. It
     * shows messages[0] while the result is still "VACIO", messages[1] for any reply, and
     * messages[2] for null or "ERROR". The repaint at the end keeps the screen redrawing until run
     * switches displays. While GameMIDlet.paused is set, paint returns before that repaint, so the
     * loop stops.
     */
    protected final void paint( Graphics g )
    {
        this.graphics = g;
        if ( busy || GameMIDlet.paused )
        {
            return;
        }

        String message = null;

        this.busy = true;
        this.graphics.setColor( backgroundColor );
        this.graphics.setClip( 0, 0, 176, 220 );
        this.graphics.fillRect( 0, 0, 176, 220 );

        if ( this.result != null && !this.result.equals( "ERROR" ) )
        {
            if ( this.result.equals( "VACIO" ) )
            {
                message = GameAssets.messages[0];
            }
            else
            {
                message = GameAssets.messages[1];
            }
        }
        else
        {
            message = GameAssets.messages[2];
        }

        this.font.drawAligned( this.graphics, 88, 110, message, (byte) 0 );
        this.busy = false;
        this.repaint();
    }

    /**
     * For example, params {{"s", "12 3"}} give the query "?s=12+3&dummy=0". Any exception, or a
     * null from httpGet, becomes "ERROR". The two-second sleep keeps the message on screen before
     * the game screen returns.
     */
    public final void run()
    {
        try
        {
            String httpParam = "?";
            for ( int i = 0; i < this.params.length; ++i )
            {
                httpParam = httpParam + params[i][0] + "=" + this.urlEncode( this.params[i][1] ) + "&";
            }
            httpParam = httpParam + "dummy=0";
            this.result = this.httpGet( BASE_URL + httpParam );
        }
        catch ( Exception e )
        {
            this.result = null;
        }
        if ( this.result == null )
        {
            this.result = "ERROR";
        }
        try
        {
            Thread.sleep( 2000 );
        }
        catch ( Exception e )
        {
        }
        GameAssets.lastResult = this.result;
        GameMIDlet.display.setCurrent( GameMIDlet.game );
    }

    /**
     * Encodes the bytes of s in the platform's default charset. A space becomes '+'; ASCII
     * letters, digits and -_.!~*'(), are kept; every other byte becomes '%' followed by two
     * lower-case hex digits, so '&' (0x26) gives "%26". Masking with 0xF0 and 0x0F keeps both
     * digits between 0 and 15 even for negative bytes above 0x7F.
     */
    public static final String urlEncode( String s )
    {
        StringBuffer buf = new StringBuffer();
        byte[] data = s.getBytes();
        for ( int i = 0; i < data.length; ++i )
        {
            byte b = data[i];
            if ( b == ' ' )
            {
                buf.append( '+' );
            }
            else if ( ( '0' <= b && b <= '9' ) || ( 'A' <= b && b <= 'Z' ) || ( 'a' <= b && b <= 'z' ) || "-_.!~*'(),".indexOf( b ) >= 0 )
            {
                buf.append( (char) b );
            }
            else
            {
                buf.append( '%' );
                int digit = ( b & 0xF0 ) >> 4;
                buf.append( (char) ( ( ( digit < 10 ) ? '0' : ( 'a' - 10 ) ) + digit ) );
                digit = b & 0x0F;
                buf.append( (char) ( ( ( digit < 10 ) ? '0' : ( 'a' - 10 ) ) + digit ) );
            }
        }
        return buf.toString();
    }

    /**
     * Returns the body as text with one char per byte, so only single-byte characters come back
     * unchanged. Returns null when opening or setting up the connection throws, when the status is
     * not 200, or when closing throws. An IOException from reading the status or the body goes to
     * the caller, and run turns it into "ERROR".
     */
    public final String httpGet( String url )
            throws IOException
    {
        HttpConnection c;
        StringBuffer stringBuffer;
        stringBuffer = new StringBuffer();
        c = null;
        InputStream inputStream = null;
        long length = 0L; // longitud de lo que se va a leer
        int i = 0;
        try
        {
            c = (HttpConnection) Connector.open( url );
            // The User-Agent header is set only when the microedition.platform system property is
            // missing.
            if ( System.getProperty( "microedition.platform" ) == null )
            {
                c.setRequestProperty( "User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0" );
            }
            c.setRequestProperty( "Accept", "*/*" );
            c.setRequestProperty( "Content-Type", "application/mjbinary" );
            c.setRequestProperty( "Content-Language", "en-US" );
            c.setRequestProperty( "Connection", "close" );
            c.setRequestMethod( "GET" );
        }
        catch ( Exception e )
        {
            return null;
        }

        if ( c.getResponseCode() != HttpConnection.HTTP_OK )
        {
            if ( c != null )
            {
                c.close();
            }
            return null;
        }
        inputStream = c.openInputStream();
        // -1 when the server sends no length
        length = c.getLength();
        // When the length is known, exactly that many reads are made, and reads that hit end of
        // stream add nothing. Otherwise reading stops at end of stream.
        if ( length != -1 )
        {
            i = 0;
            while ( i < length )
            {
                int j = inputStream.read();
                if ( j != -1 )
                {
                    stringBuffer.append( (char) j );
                }
                ++i;
            }

        }
        else
        {
            int k;
            while ( ( k = inputStream.read() ) != -1 )
            {
                stringBuffer.append( (char) k );
            }
        }
        try
        {
            if ( inputStream != null )
            {
                inputStream.close();
            }
            if ( c != null )
            {
                c.close();
            }
        }
        catch ( Exception e )
        {
            return null;
        }
        System.gc();
        return stringBuffer.toString();
    }
}
