/*
 * Runs the application lifecycle and publishes shared objects through static fields: the MIDlet
 * itself, a new GameAssets and the Display, which other classes such as NetworkCanvas use to
 * switch screens. startApp hands control to the game, and destroyApp closes the GameAssets record
 * store, ignoring any error.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
    public static GameMIDlet instance;
    public static GameAssets game;
    public static Display display;
    /**
     * Starts as true and is set again by pauseApp; NetworkCanvas.paint draws nothing while it is
     * set.
     */
    public static volatile boolean paused = true;
    
    public GameMIDlet(){
        this.instance = this;
        this.game = new GameAssets();
        this.display = Display.getDisplay( this );
    }
    
    protected final void startApp(){
        if ( this.game != null )
        {
            this.game.start();
        }
    }
    
    protected final void pauseApp(){
        this.paused = true;
        this.notifyPaused();
    }
    
    protected final void destroyApp( boolean unconditional ){
        if ( GameAssets.recordStore != null )
        {
            try{
                GameAssets.recordStore.closeRecordStore();
            }
            catch ( Exception e ) {}
        }
        this.notifyDestroyed();
    }
}
