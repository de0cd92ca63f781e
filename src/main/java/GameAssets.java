import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameAssets extends Canvas implements Runnable
{

    static RecordStore recordStore;
    static final String[] messages =
    {
        "PLEASE WAIT...", "DONE!", "CONNECTION ERROR"
    };
    static String lastResult;
    static Image cursor;
    static Graphics graphics;
    static AlphabetFont font0, font1;
    static Menu menu;
    static byte languageIndex;
    // 0 loading, 1 main menu
    static byte screen;
    static volatile boolean running;
    Thread thread;

    public GameAssets()
    {
        this.setFullScreenMode( true );
        this.screen = 0;
        this.languageIndex = 1;
    }

    public final void start()
    {
        GameMIDlet.paused = false;
        if ( this.thread == null )
        {
            this.running = true;
            this.thread = new Thread( this );
            this.thread.start();
        }
        GameMIDlet.display.setCurrent( this );
    }

    // the loading screen: each step fills a tenth of the bar
    final void load()
    {
        new ProgressBar( (short) 38, (short) 104, (short) 100, (short) 8, 0xFFFFFF, 0x00CC00, 0x333333 );
        try
        {
            this.font0 = new AlphabetFont( 0 );
            this.font0.loadSheet();
            this.step();
            this.font1 = new AlphabetFont( 1 );
            this.font1.loadSheet();
            this.step();
            this.cursor = Image.createImage( "/cursor.png" );
            this.step();
            Game.playerSprites = Image.createImage( "/player.png" );
            this.step();
            Game.npcSprites = Image.createImage( "/npc.png" );
            this.step();
            Game.wideSprites = Image.createImage( "/player_wide.png" );
            this.step();
            Game.wideSpriteParts = Image.createImage( "/player_parts.png" );
            this.step();
            Game.carryParts = Image.createImage( "/carry.png" );
            this.step();
            Game.effectSprite = Image.createImage( "/effect.png" );
            this.step();
            this.recordStore = RecordStore.openRecordStore( "settings", true );
            this.step();
        }
        catch ( Exception e ) {}
        this.menu = new Menu( this.font0, this.font1 );
        this.show( (byte) 1 );
    }

    final void step()
    {
        ProgressBar.addValue( (byte) 10 );
        this.repaint();
        this.serviceRepaints();
        try
        {
            Thread.sleep( 100 );
        }
        catch ( Exception e ) {}
    }

    // shows a screen, laying out its menu
    static final void show( byte newScreen )
    {
        screen = newScreen;
        if ( newScreen == 1 )
        {
            menu.setLayout( 88, 40, 0, 4, 0, (byte) 0, 1, languageIndex, (byte) 1 );
        }
    }

    public final void run()
    {
        this.load();
        while ( this.running )
        {
            if ( !GameMIDlet.paused )
            {
                this.repaint();
            }
            try
            {
                Thread.sleep( 100 );
            }
            catch ( Exception e ) {}
        }
    }

    protected final synchronized void paint( Graphics g )
    {
        this.graphics = g;
        g.setClip( 0, 0, 176, 220 );
        g.setColor( 0x000033 );
        g.fillRect( 0, 0, 176, 220 );
        if ( this.screen == 0 )
        {
            ProgressBar.draw( g, false, true, true );
        }
        else
        {
            this.menu.draw( g );
        }
    }

    protected final synchronized void keyPressed( int keyCode )
    {
        int action = ( keyCode == -6 || keyCode == -7 ) ? 0 : this.getGameAction( keyCode );
        if ( this.screen == 1 )
        {
            if ( action == UP )
            {
                this.menu.moveSelection( 1, 1 );
            }
            else if ( action == DOWN )
            {
                this.menu.moveSelection( 0, 1 );
            }
            else if ( action == FIRE )
            {
                this.choose();
            }
        }
        this.repaint();
    }

    // Fire on the selected row of the menu shown
    final void choose()
    {
        if ( Menu.selectedIndex == 7 )
        {
            this.running = false;
            GameMIDlet.instance.destroyApp( true );
        }
    }

    static final void drawAt( Image image, int y, int x )
    {
        graphics.setClip( 0, 0, 176, 220 );
        graphics.drawImage( image, x, y, Graphics.TOP | Graphics.LEFT );
    }
}
