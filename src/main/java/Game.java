/*
 * runs a tile-maze game on a 176x220 screen. start builds the characters from a stage's text rows,
 * tick moves them and settles what happens when the player meets an NPC, and draw or drawMap paint
 * the field. The player walks while a direction key is held and lays arrows that turn NPCs. An NPC
 * that sees the player catches it, which rolls every character back to its saved state. The player
 * picks an NPC up by stepping onto its tile and scores by carrying it to the exit. All state is
 * static, so start must run before tick, draw, drawMap, nextCamera or layArrow.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

public final class Game
{

    // tiles are 16 px
    static short tileCenter = 8;
    static Image wideSprites, wideSpriteParts, carryParts, playerSprites, npcSprites, effectSprite;
    // 0 stopped, 1 playing, 3 stage cleared
    static byte gameState;
    // '#' wall, '.' floor, 'E' exit, 'P' the player, 'N' an NPC
    static final String[][] STAGES =
    {
        {
            "################",
            "#P.....#.......#",
            "#.####.#.####..#",
            "#.#..........#.#",
            "#.#.###..###.#.#",
            "#...#N.....#...#",
            "#.#.#......#.#.#",
            "#.#.###..###.#.#",
            "#.#..........#.#",
            "#.####.##.####.#",
            "#......N.......#",
            "#.####....####.#",
            "#.....E........#",
            "################"
        },
        {
            "############",
            "#P...#.....#",
            "#.##.#.###.#",
            "#.#..N...#.#",
            "#.#.####.#.#",
            "#...#..#...#",
            "###.#..#.###",
            "#.....N....#",
            "#.###..###.#",
            "#.#......#.#",
            "#.#.####.#.#",
            "#...#E.#...#",
            "#.#.#..#.#.#",
            "#.....N....#",
            "#.##....##.#",
            "#....##....#",
            "############"
        }
    };
    // the font's codes for arrows pointing right, left, down and up
    static final String[] ARROWS =
    {
        "/6", "/7", "/5", "/4"
    };
    /**
     * tick counts: the freeze at each (re)start, an NPC's pause after turning on an arrow, and the
     * countdown after a stage is cleared
     */
    static final byte READY_TICKS = 10, STOP_TICKS = 5, CLEARED_TICKS = 20;
    static String[] field;
    // the arrows laid: 0 none, else the direction + 1
    static byte[][] arrows;
    // the player first, then the NPCs
    static Character[] characters;
    /**
     * index into characters of the one draw centres on; 0 is the player
     */
    static byte camera;
    static byte stage;
    static short score;
    /**
     * counts down from CLEARED_TICKS while gameState is 3
     */
    static byte timer;
    // the game action of the direction key held, 0 none
    static int heldAction;
    // the play screen is drawn off-screen
    static Image view = Image.createImage( 176, 220 );
    static Graphics graphics = view.getGraphics();

    // the clip back to the whole screen, on the Graphics the characters draw with
    static final void resetClip()
    {
        Character.graphics.setClip( 0, 0, 176, 220 );
    }

    // a character at each 'P' and 'N' of the stage, then the ready pause
    static final void start( byte newStage, short points )
    {
        // stage numbers keep rising, and the modulo loops them over the maps: stage 2 plays
        // STAGES[0] again
        stage = newStage;
        score = points;
        field = STAGES[stage % STAGES.length];
        // arrows are reset only here, so arrows laid before a capture stay after the stage
        // restarts
        clearArrows();
        int count = 0;
        for ( short y = 0; y < field.length; y++ )
        {
            for ( short x = 0; x < field[y].length(); x++ )
            {
                if ( field[y].charAt( x ) == 'P' || field[y].charAt( x ) == 'N' )
                {
                    count++;
                }
            }
        }
        characters = new Character[count];
        // NPCs fill from index 1 in reading order while the 'P' always takes index 0. Stage 0 has
        // one 'P' and two 'N's, giving three characters
        count = 1;
        for ( short y = 0; y < field.length; y++ )
        {
            for ( short x = 0; x < field[y].length(); x++ )
            {
                char tile = field[y].charAt( x );
                if ( tile == 'P' || tile == 'N' )
                {
                    // tile (x, y) has its centre pixel at x*16+8, so the player at column 1 starts
                    // at x = 24
                    Character c = new Character( graphics, (short) ( ( x << 4 ) + tileCenter ), (short) ( ( y << 4 ) + tileCenter ), x, y, (byte) 0, tile == 'P' );
                    // the snapshot that restoreState goes back to when the player is caught
                    c.saveState();
                    characters[tile == 'P' ? 0 : count++] = c;
                }
            }
        }
        camera = 0;
        gameState = 1;
        ready();
    }

    static final void ready()
    {
        for ( int i = 0; i < characters.length; i++ )
        {
            characters[i].freeze( READY_TICKS );
        }
    }

    static final boolean isWall( int x, int y )
    {
        // anything outside the map counts as wall; the bounds tests come first so charAt never
        // sees a row or column that isn't there
        return y < 0 || y >= field.length || x < 0 || x >= field[y].length() || field[y].charAt( x ) == '#';
    }

    static final byte direction( int action )
    {
        // the two halves of each pair differ only in the lowest bit, so direction ^ 1 is the
        // reverse: 0 and 1, 2 and 3
        switch ( action )
        {
            case Canvas.RIGHT:
                return 0;
            case Canvas.LEFT:
                return 1;
            case Canvas.DOWN:
                return 2;
            case Canvas.UP:
                return 3;
            default:
                return -1;
        }
    }

    static final void tick()
    {
        Character player = characters[0];
        if ( gameState == 1 )
        {
            // the capture sets the player to 7 in meet; once it reads 8, everyone goes back to the
            // saved state and the ready pause starts again
            if ( player.state == 8 )
            {
                // caught: the stage starts again
                for ( int i = 0; i < characters.length; i++ )
                {
                    characters[i].restoreState();
                    characters[i].updateTile();
                }
                ready();
            }
            for ( int i = 0; i < characters.length; i++ )
            {
                Character c = characters[i];
                if ( !c.frozen && c.state < 7 )
                {
                    move( c );
                    c.updateTile();
                }
            }
            // no catching or picking up while the player is in the caught state
            if ( player.state != 7 )
            {
                meet( player );
            }
        }
        else if ( gameState == 3 && --timer == 0 )
        {
            stage++;
            GameAssets.config.stage = stage;
            GameAssets.saveConfig();
            // the score goes to the server, then the next stage starts
            GameAssets.request( (byte) 1, new String[][] { { "name", GameAssets.playerName }, { "score", "" + score } } );
        }
        // animation runs in every game state, including during the cleared countdown
        for ( int i = 0; i < characters.length; i++ )
        {
            characters[i].animate();
        }
    }

    static final void move( Character c )
    {
        // turns and wall checks happen only at a tile centre; between centres a character keeps
        // going straight
        if ( c.isNearTileCenter() )
        {
            if ( c.isPlayer )
            {
                byte turn = direction( heldAction );
                c.animating = turn >= 0;
                // the player stops when no direction key is held
                if ( turn < 0 )
                {
                    return;
                }
                c.direction = turn;
            }
            else
            {
                // stored values are direction + 1, so an empty tile gives -1 here
                byte arrow = (byte) ( arrows[c.tileY][c.tileX] - 1 );
                // a turn costs the NPC this tick and STOP_TICKS more; an arrow matching its
                // direction is ignored, so it does not pause again
                if ( arrow >= 0 && arrow != c.direction )
                {
                    c.direction = arrow;
                    c.updateAhead();
                    c.freeze( STOP_TICKS );
                    return;
                }
                if ( isWall( c.aheadX[0], c.aheadY[0] ) )
                {
                    // an NPC facing a wall turns back. If that way is blocked too, the check below
                    // parks it at the centre
                    c.direction = (byte) ( c.direction ^ 1 );
                }
            }
            c.updateAhead();
            if ( isWall( c.aheadX[0], c.aheadY[0] ) )
            {
                // a wall ahead: stop at the centre
                c.posX = (short) ( ( c.tileX << 4 ) + tileCenter );
                c.posY = (short) ( ( c.tileY << 4 ) + tileCenter );
                return;
            }
        }
        // one step of speed pixels along the direction: 0 right, 1 left, 2 down, 3 up
        if ( c.direction == 0 )
        {
            c.posX += c.speed;
        }
        else if ( c.direction == 1 )
        {
            c.posX -= c.speed;
        }
        else if ( c.direction == 2 )
        {
            c.posY += c.speed;
        }
        else
        {
            c.posY -= c.speed;
        }
    }

    // the player against the NPCs: caught, carrying one, bringing it to the exit, the stage cleared
    static final void meet( Character player )
    {
        for ( int i = 1; i < characters.length; i++ )
        {
            Character npc = characters[i];
            // only NPCs still on the field and not frozen can catch; k runs over the three tiles
            // stored in aheadX and aheadY
            for ( int k = 0; k < 3 && npc.state != 8 && !npc.frozen; k++ )
            {
                if ( npc.aheadX[k] == player.tileX && npc.aheadY[k] == player.tileY )
                {
                    // setting the frame to the last dying frame hands the rest of the capture to
                    // animate
                    player.state = 7;
                    player.frame = (byte) ( Character.dyingFrames.length - 1 );
                    return;
                }
            }
        }
        boolean left = false;
        for ( int i = 1; i < characters.length; i++ )
        {
            Character npc = characters[i];
            if ( npc.state != 8 )
            {
                // only an empty-handed player (state 0) picks up, and then only one NPC per tick:
                // later ones on the same tile count as left
                if ( player.state == 0 && npc.tileX == player.tileX && npc.tileY == player.tileY )
                {
                    npc.state = 8;
                    player.state = 2;
                }
                else
                {
                    left = true;
                }
            }
        }
        // delivering works only while carrying (state 2) on an 'E' tile
        if ( player.state == 2 && field[player.tileY].charAt( player.tileX ) == 'E' )
        {
            score++;
            if ( GameAssets.config.musicOn )
            {
                try
                {
                    // MIDI note 76 for 150 ms; a failure to play is ignored
                    Manager.playTone( 76, 150, GameAssets.config.volume );
                }
                catch ( Exception e ) {}
            }
            player.state = 0;
            // the NPCs brought out stay gone when the stage starts again
            for ( int i = 1; i < characters.length; i++ )
            {
                if ( characters[i].state == 8 )
                {
                    characters[i].saveState();
                }
            }
        }
        // the stage is cleared when no NPC is left and the player isn't carrying one. With two
        // NPCs, picking up the second leaves none, but the clear waits until it is delivered
        if ( !left && player.state != 2 )
        {
            gameState = 3;
            timer = CLEARED_TICKS;
        }
    }

    static final void clearArrows()
    {
        // one cell per tile, sized from the first row; every stage row is the same length
        arrows = new byte[field.length][field[0].length()];
    }

    // the camera to the next character still on the field
    static final void nextCamera()
    {
        do
        {
            // wraps round: with three characters, camera 2 goes to 0. NPCs in state 8 are skipped
            camera = (byte) ( ( camera + 1 ) % characters.length );
        }
        while ( characters[camera].state == 8 );
    }

    static final void layArrow()
    {
        Character player = characters[0];
        // overwrites any arrow already on the player's tile; NPCs read it when they reach that
        // tile's centre
        arrows[player.tileY][player.tileX] = (byte) ( player.direction + 1 );
        player.startEffect();
    }

    // the field around the camera's character, into the off-screen view
    static final void draw()
    {
        Character shown = characters[camera];
        // centres the view on the character, clamped to the field. Stage 0 is 256 px wide, so
        // cameraX runs from 0 to 80; a player at x = 24 gives -64, clamped to 0
        int cameraX = Math.max( 0, Math.min( shown.posX - 88, ( field[0].length() << 4 ) - 176 ) );
        int cameraY = Math.max( 0, Math.min( shown.posY - 110, ( field.length << 4 ) - 220 ) );
        graphics.setClip( 0, 0, 176, 220 );
        graphics.setColor( 0x204020 );
        graphics.fillRect( 0, 0, 176, 220 );
        for ( int y = 0; y < field.length; y++ )
        {
            for ( int x = 0; x < field[y].length(); x++ )
            {
                char tile = field[y].charAt( x );
                if ( tile == '#' || tile == 'E' )
                {
                    graphics.setColor( tile == '#' ? 0x808080 : 0x3366FF );
                    graphics.fillRect( ( x << 4 ) - cameraX, ( y << 4 ) - cameraY, 16, 16 );
                }
                if ( arrows[y][x] > 0 )
                {
                    // the arrow glyph sits 4 px below the tile's top edge, centred across the tile
                    GameAssets.font0.drawAligned( graphics, ( x << 4 ) - cameraX + tileCenter, ( y << 4 ) - cameraY + 4, ARROWS[arrows[y][x] - 1], (byte) 0 );
                    graphics.setClip( 0, 0, 176, 220 );
                }
            }
        }
        for ( int i = 0; i < characters.length; i++ )
        {
            // the last argument is true while the stage-cleared countdown runs
            characters[i].draw( characters[i].posX - cameraX, characters[i].posY - cameraY, gameState == 3 );
        }
        GameAssets.font0.drawAligned( graphics, 4, 4, "SCORE " + score, (byte) 2 );
        // the stage number is shown counting from 1
        GameAssets.font0.drawAligned( graphics, 172, 4, "STAGE " + ( stage + 1 ), (byte) 1 );
    }

    // the whole field at 4 px a tile: walls, exit, arrows, and the characters as dots
    static final void drawMap( Graphics g )
    {
        // 4 px per tile puts the map at the centre of 176x220. Sixteen columns take 64 px, so left
        // = 88 - 32 = 56
        int left = 88 - ( field[0].length() << 1 );
        int top = 110 - ( field.length << 1 );
        for ( int y = 0; y < field.length; y++ )
        {
            for ( int x = 0; x < field[y].length(); x++ )
            {
                char tile = field[y].charAt( x );
                // arrows show as white squares, but walls and the exit take their own colour on
                // the same tile
                if ( tile == '#' || tile == 'E' || arrows[y][x] > 0 )
                {
                    g.setColor( tile == '#' ? 0x808080 : tile == 'E' ? 0x3366FF : 0xFFFFFF );
                    g.fillRect( left + ( x << 2 ), top + ( y << 2 ), 4, 4 );
                }
            }
        }
        for ( int i = 0; i < characters.length; i++ )
        {
            if ( characters[i].state != 8 )
            {
                g.setColor( characters[i].isPlayer ? 0x33CC33 : 0xCC3333 );
                // a position divided by 4 scales 16 px tiles to 4 px, and the 3x3 dot starts 1 px
                // up and left so it centres on the character
                g.fillRect( left + ( characters[i].posX >> 2 ) - 1, top + ( characters[i].posY >> 2 ) - 1, 3, 3 );
            }
        }
    }
}
