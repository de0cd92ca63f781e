/*
 * Runs the game on a full-screen canvas with its own thread, and sends painting, keys and menu
 * choices by the static screen number. run calls load once, which fills a progress bar while it
 * loads images and opens the settings store. It then loops every 100 ms, ticking Game on screen 4,
 * or on screen 7 calling answered once lastResult is filled. The loop body, paint and the key
 * handlers are all synchronized on the canvas, so a tick never interleaves with drawing or input.
 * Settings live in one record that saveConfig rewrites on every change.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public final class GameAssets extends Canvas implements Runnable, CommandListener
{

    /**
     * Opened in load; if that fails it stays null, and loadConfig and saveConfig then throw inside
     * their try blocks, so the defaults apply and nothing is saved.
     */
    static RecordStore recordStore;
    /**
     * The score test expects index 1 drawn after a server answer and index 2 after an "ERROR"
     * result.
     */
    static final String[] messages =
    {
        "PLEASE WAIT...", "DONE!", "CONNECTION ERROR"
    };
    static final String HELP = "KEYS: UP, DOWN, LEFT AND RIGHT WALK. FIRE LAYS AN ARROW ON YOUR TILE, POINTING YOUR WAY. "
            + "A SOFT KEY OPENS THE PAUSE MENU. RULES: THE GUARDS PATROL THE HALLS AND TURN BACK AT WALLS. "
            + "A GUARD THAT REACHES AN ARROW TURNS ITS WAY AND STOPS A MOMENT. A GUARD SEES THE TILES AHEAD OF IT, "
            + "A STOPPED ONE SEES NOTHING. IF A GUARD SEES YOU, YOU ARE CAUGHT AND THE STAGE STARTS AGAIN. "
            + "WALK ONTO A GUARD FROM BEHIND TO CARRY IT, THEN TAKE IT TO THE EXIT FOR ONE POINT. "
            + "CARRY THEM ALL OUT TO CLEAR THE STAGE AND GO ON TO THE NEXT ONE.";
    static final String CREDITS = "CODE AND TEXTS: THE GAME TEAM. ART: PLACEHOLDER FLAT COLOURS. THANKS FOR PLAYING!";
    /**
     * Null while an answer is awaited; run polls it on screen 7, and for script 2 answered shows
     * it as the text page.
     */
    static String lastResult;
    // the script whose answer is awaited, -1 none
    static byte netScript = -1;
    static Image cursor;
    /**
     * Set by each paint, so drawAt draws on the Graphics of the latest paint.
     */
    static Graphics graphics;
    static AlphabetFont font0, font1;
    static Menu menu;
    static TextPager pager;
    // the screen the text page goes back to
    static byte textReturn;
    /**
     * Written to the record field by field, in the order saveConfig uses and loadConfig reads
     * back.
     */
    static Config config;
    /**
     * The constructor sets 1, and loadConfig changes it only when a record exists, so a first run
     * uses language 1.
     */
    static byte languageIndex;
    static String playerName;
    // 0 loading, 1 main menu, 2 options, 3 text page, 4 play, 5 pause menu, 6 map, 7 waiting for the score server
    static byte screen;
    /**
     * Volatile because choose clears it on the key thread while the game thread's loop reads it.
     */
    volatile boolean running;
    /**
     * Null until the first start; after that, start calls are resumes.
     */
    Thread thread;

    public GameAssets()
    {
        this.setFullScreenMode( true );
        this.screen = 0;
        this.languageIndex = 1;
    }

    public final void start()
    {
        // Clearing this lets the loop tick and repaint again.
        GameMIDlet.paused = false;
        if ( this.thread == null )
        {
            this.running = true;
            this.thread = new Thread( this );
            this.thread.start();
        }
        else if ( this.screen == 4 )
        {
            // resumed by the phone: the pause menu
            this.show( (byte) 5 );
        }
        // Set on every start, so the canvas is shown again after a resume.
        GameMIDlet.display.setCurrent( this );
    }

    // the loading screen: each step fills a tenth of the bar
    final void load()
    {
        // The instance is not kept: step adds to the bar through ProgressBar's static addValue,
        // and paint draws it with the static draw. Ten steps of 10 bring ProgressBar.value to 100,
        // as MainMenuTest checks.
        new ProgressBar( (short) 38, (short) 104, (short) 100, (short) 8, 0xFFFFFF, 0x00CC00, 0x333333 );
        // One failure skips every later load, the record store included, and the bar stops short;
        // the menus are still built and the main menu is still shown.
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
            // Created when missing, so a first run finds zero records.
            this.recordStore = RecordStore.openRecordStore( "settings", true );
            this.step();
        }
        catch ( Exception e ) {}
        // the settings, or their defaults when loading failed
        this.loadConfig();
        // Built before show( 1 ), which lays out this menu.
        this.menu = new Menu( this.font0, this.font1 );
        this.pager = new TextPager( this.font0 );
        this.show( (byte) 1 );
    }

    /**
     * load runs on the game thread before the loop starts, so serviceRepaints is needed to get the
     * bar drawn between steps; the sleeps make loading last at least a second.
     */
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

    // the settings record: Config, the language and the name; defaults with no record yet
    static final void loadConfig()
    {
        // Stage 0 means there is no saved game, so firstRow passes over Load Game.
        config = new Config( (byte) 0, true, (byte) 0, false, (byte) 0, true, (byte) 100 );
        playerName = "PLAYER";
        try
        {
            // saveConfig writes a single record, and as the first record in the store it gets ID
            // 1.
            if ( recordStore.getNumRecords() > 0 )
            {
                DataInputStream in = new DataInputStream( new ByteArrayInputStream( recordStore.getRecord( 1 ) ) );
                // The reads must match saveConfig's writes in order and type. If the record runs
                // short, the exception stops the reads, and only the values assigned before it
                // keep their new contents.
                config = new Config( in.readByte(), in.readBoolean(), in.readByte(), in.readBoolean(), in.readByte(), in.readBoolean(), in.readByte() );
                languageIndex = in.readByte();
                playerName = in.readUTF();
            }
        }
        catch ( Exception e ) {}
    }

    static final void saveConfig()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream( bytes );
            out.writeByte( config.stage );
            out.writeBoolean( config.musicOn );
            out.writeByte( config.difficulty );
            out.writeBoolean( config.vibrateOn );
            out.writeByte( config.level );
            out.writeBoolean( config.hintsOn );
            out.writeByte( config.volume );
            out.writeByte( languageIndex );
            out.writeUTF( playerName );
            byte[] data = bytes.toByteArray();
            // The first save adds the record; every later save overwrites record 1. A failed save
            // leaves the old record as it was.
            if ( recordStore.getNumRecords() == 0 )
            {
                recordStore.addRecord( data, 0, data.length );
            }
            else
            {
                recordStore.setRecord( 1, data, 0, data.length );
            }
        }
        catch ( Exception e ) {}
    }

    // bit 0: sound
    static final byte optionFlags()
    {
        // Menu draws the Sound row from this: musicOn true gives 1 and "SOUND: ON", false gives 0
        // and "SOUND: OFF".
        return (byte) ( config.musicOn ? 1 : 0 );
    }

    // the first row that can be chosen: Load Game only with a saved stage
    static final int firstRow()
    {
        // With stage 0 on the main menu this returns 1, so row 0 (Load Game) can't be selected,
        // and DOWN from row 7 wraps to row 1. On other screens it returns 0.
        return ( screen == 1 && config.stage == 0 ) ? 1 : 0;
    }

    // shows a screen, laying out its menu
    static final void show( byte newScreen )
    {
        // Screens other than 1, 2 and 5 only change the number; their drawing needs no layout.
        screen = newScreen;
        if ( newScreen == 1 )
        {
            menu.setLayout( 88, 40, 0, 4, 0, optionFlags(), firstRow(), languageIndex, (byte) 1 );
        }
        else if ( newScreen == 2 )
        {
            menu.setLayout( 88, 106, 0, 4, 2, optionFlags(), 0, languageIndex, (byte) 0 );
        }
        else if ( newScreen == 5 )
        {
            // Play halts while gameState is 0 (PauseTest sees no movement); choose sets it back to
            // 1 when play resumes.
            Game.gameState = 0;
            menu.setLayout( 88, 50, 0, 4, 1, optionFlags(), 0, languageIndex, (byte) 1 );
        }
    }

    /**
     * back should be a menu screen, because returning goes through show, which redoes that menu's
     * layout.
     */
    static final void showText( String text, byte back )
    {
        textReturn = back;
        TextPager.wrapText( text, (short) 8, (short) 110, (short) 10, (short) 160, (short) 120 );
        screen = 3;
    }

    // NetworkCanvas makes the request and hands the display back
    static final void request( byte script, String[][] params )
    {
        // Remembers which follow-up answered must run.
        netScript = script;
        // Cleared so the loop waits for this request's answer rather than an old one.
        lastResult = null;
        // The display shows the NetworkCanvas instead; when it gives the display back, paint's
        // last branch draws the menu for screen 7.
        screen = 7;
        NetworkCanvas canvas = new NetworkCanvas( GameMIDlet.instance, params, script, 0x000033, font0 );
        GameMIDlet.display.setCurrent( canvas );
        // The request runs on a thread of its own, so neither the key thread nor the game loop
        // waits on the network.
        new Thread( canvas ).start();
    }

    // what comes after the server's answer (or "ERROR")
    static final void answered()
    {
        // Script 2 is Scores from the main menu, and script 0 registers the name from the options.
        // Any other script starts Game.stage with Game.score and resumes play; ScoresTest sees
        // screen 7 after a stage is cleared.
        if ( netScript == 2 )
        {
            showText( lastResult, (byte) 1 );
        }
        else if ( netScript == 0 )
        {
            screen = 2;
        }
        else
        {
            Game.start( Game.stage, Game.score );
            screen = 4;
        }
        // Reset so a stray result can't run a follow-up twice.
        netScript = -1;
    }

    public final void run()
    {
        // Runs on this thread, so everything in load is in place before the first tick.
        this.load();
        while ( this.running )
        {
            if ( !GameMIDlet.paused )
            {
                // Tests take this lock to run ticks themselves while the loop waits.
                synchronized ( this )
                {
                    if ( this.screen == 4 )
                    {
                        Game.tick();
                    }
                    else if ( this.screen == 7 && this.lastResult != null )
                    {
                        this.answered();
                    }
                }
                // Requested outside the lock; paint takes the lock itself.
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
        // The clip is reset because drawAt sets its own clip on the shared Graphics.
        g.setClip( 0, 0, 176, 220 );
        g.setColor( 0x000033 );
        // Harness's BACKGROUND is this colour; it measures drawn text against it.
        g.fillRect( 0, 0, 176, 220 );
        if ( this.screen == 0 )
        {
            ProgressBar.draw( g, false, true, true );
        }
        else if ( this.screen == 3 )
        {
            this.pager.drawPage( g, (byte) 2 );
        }
        else if ( this.screen == 4 )
        {
            // graphics was stored above, so any drawAt done while the game draws lands on g.
            Game.draw();
            g.drawImage( Game.view, 0, 0, Graphics.TOP | Graphics.LEFT );
        }
        else if ( this.screen == 6 )
        {
            Game.drawMap( g );
        }
        else
        {
            this.menu.draw( g );
        }
    }

    protected final synchronized void keyPressed( int keyCode )
    {
        // Codes -6 and -7 are taken as the soft keys.
        boolean soft = keyCode == -6 || keyCode == -7;
        // Soft keys get action 0, so they never count as a direction or Fire as well.
        int action = soft ? 0 : this.getGameAction( keyCode );
        if ( this.screen == 3 )
        {
            if ( action == DOWN )
            {
                TextPager.nextPage();
            }
            else if ( action == UP )
            {
                TextPager.previousPage();
            }
            else if ( soft || action == FIRE )
            {
                this.show( this.textReturn );
            }
        }
        else if ( this.screen == 6 )
        {
            // Any key leaves the map for the pause menu.
            this.show( (byte) 5 );
        }
        else if ( this.screen == 4 )
        {
            if ( soft )
            {
                this.show( (byte) 5 );
            }
            else if ( action == FIRE )
            {
                Game.layArrow();
            }
            else
            {
                // Held until keyReleased; the player keeps walking while a direction is down.
                Game.heldAction = action;
            }
        }
        else if ( this.screen == 1 || this.screen == 2 || this.screen == 5 )
        {
            if ( action == UP )
            {
                // firstRow is passed so the move passes over Load Game when there is no saved
                // stage.
                this.menu.moveSelection( 1, this.firstRow() );
            }
            else if ( action == DOWN )
            {
                this.menu.moveSelection( 0, this.firstRow() );
            }
            else if ( action == FIRE )
            {
                this.choose();
            }
        }
        this.repaint();
    }

    protected final synchronized void keyReleased( int keyCode )
    {
        // Any release clears the held action, even a release of another key.
        Game.heldAction = 0;
    }

    // the phone hides the canvas during play: the pause menu
    protected final synchronized void hideNotify()
    {
        if ( this.screen == 4 )
        {
            this.show( (byte) 5 );
        }
    }

    // Fire on the selected row of the menu shown
    final void choose()
    {
        // Main menu rows: 0 Load Game, 1 New Game, 2 Options, 3 Scores, 4 Help, 5 Credits, 6
        // website, 7 Quit.
        int row = Menu.selectedIndex;
        if ( this.screen == 1 )
        {
            if ( row < 2 )
            {
                // Load Game: the saved stage; New Game: the first
                Game.start( row == 0 ? this.config.stage : 0, (short) 0 );
                this.show( (byte) 4 );
            }
            else if ( row == 2 )
            {
                this.show( (byte) 2 );
            }
            else if ( row == 3 )
            {
                // Script 2 takes no parameters; answered shows the reply as a text page that
                // returns to the main menu.
                this.request( (byte) 2, new String[0][0] );
            }
            else if ( row == 4 )
            {
                this.showText( HELP, (byte) 1 );
            }
            else if ( row == 5 )
            {
                this.showText( CREDITS, (byte) 1 );
            }
            else if ( row == 6 )
            {
                try
                {
                    // A failed request is ignored and the menu stays.
                    GameMIDlet.instance.platformRequest( "http://www.game-server.example/" );
                }
                catch ( Exception e ) {}
            }
            else if ( row == 7 )
            {
                // The loop ends after its current sleep; MainMenuTest finds the record store
                // closed afterwards.
                this.running = false;
                GameMIDlet.instance.destroyApp( true );
            }
        }
        else if ( this.screen == 5 && row != 4 )
        {
            // Pause rows: 0 Continue, 1 Choose camera, 2 map, 3 Delete arrows, 5 Help, 6 Exit. Row
            // 4 is Sound, handled by the shared toggle below.
            if ( row == 2 )
            {
                // The map needs no layout; any key goes back to the pause menu.
                this.screen = 6;
            }
            else if ( row == 5 )
            {
                this.showText( HELP, (byte) 5 );
            }
            else if ( row == 6 )
            {
                // The saved stage is kept, so Load Game can start it again.
                this.show( (byte) 1 );
            }
            else
            {
                // Continue, Choose camera, Delete arrows: back to play
                if ( row == 1 )
                {
                    Game.nextCamera();
                }
                else if ( row == 3 )
                {
                    Game.clearArrows();
                }
                // Restores the state that show( 5 ) set to 0.
                Game.gameState = 1;
                this.screen = 4;
            }
        }
        else if ( row == 0 || row == 4 )
        {
            // Sound, in the options and in the pause menu
            this.config.musicOn = !this.config.musicOn;
            // Updates the Sound row's text at once; the next branches save the same way.
            this.menu.setOptionFlags( this.optionFlags() );
            this.saveConfig();
        }
        else if ( row == 1 )
        {
            // Cycles through the languages; OptionsTest steps from 1 to 2.
            this.languageIndex = (byte) ( ( this.languageIndex + 1 ) % Menu.LANGUAGE_NAMES.length );
            this.menu.setLanguage( this.languageIndex );
            this.saveConfig();
        }
        else if ( row == 2 )
        {
            // The name can be up to 12 characters, and the canvas handles the box's OK.
            TextBox box = new TextBox( "NAME", this.playerName, 12, TextField.ANY );
            box.addCommand( new Command( "OK", Command.OK, 1 ) );
            box.setCommandListener( this );
            GameMIDlet.display.setCurrent( box );
        }
        else
        {
            // Options row 3 goes back to the main menu.
            this.show( (byte) 1 );
        }
    }

    // OK on the name box: saved, and registered with the score server
    public final void commandAction( Command command, Displayable box )
    {
        // Any command on the box saves its text; OK is the only command added.
        this.playerName = ( (TextBox) box ).getString();
        this.saveConfig();
        // Script 0 sends the name; answered then shows the options again.
        this.request( (byte) 0, new String[][] { { "name", this.playerName } } );
    }

    /**
     * Takes y before x. It uses the Graphics from the latest paint and resets the clip to the
     * whole screen before drawing.
     */
    static final void drawAt( Image image, int y, int x )
    {
        graphics.setClip( 0, 0, 176, 220 );
        graphics.drawImage( image, x, y, Graphics.TOP | Graphics.LEFT );
    }
}
