import javax.microedition.lcdui.Image;

public final class Game
{

    // tiles are 16 px
    static short tileCenter = 8;
    static Image wideSprites, wideSpriteParts, carryParts, playerSprites, npcSprites, effectSprite;
    // 0 stopped, 1 playing, 3 stage cleared
    static byte gameState;

    // the clip back to the whole screen, on the Graphics the characters draw with
    static final void resetClip()
    {
        Character.graphics.setClip( 0, 0, 176, 220 );
    }
}
