/*
 * Models one moving figure, player or not, on a grid of 16-pixel tiles. updateTile turns the pixel
 * position into tile coordinates, keeps the two prior tiles and refreshes the tiles ahead that the
 * checks isNearTileCenter and hasChangedTile work from. animate advances the frame once per tick
 * according to Game.gameState and the freeze, dying and effect timers, and draw renders that frame
 * by clipping single cells out of sprite sheets held by Game. Shared static fields, including the
 * Graphics target and the direction and tile constants, are set by every constructor call, so they
 * hold only after the first figure is built.
 */
import javax.microedition.lcdui.Graphics;

public final class Character {
   static byte tileShift;
   /**
    * Direction codes 0 right, 1 left, 2 down, 3 up; draw also uses them as sprite sheet row
    * indices.
    */
   static byte dirRight;
   static byte dirLeft;
   static byte dirDown;
   static byte dirUp;
   /**
    * Sprite row used while state is 7, below the four direction rows.
    */
   static byte dyingRow;
   /**
    * Pixel offset from a tile's top-left corner to its center, copied from Game by the
    * constructor.
    */
   static short tileCenter;
   /**
    * Overlay parts for the player's alternate pose, indexed [side][frame], each row {width,
    * height, sourceX, sourceY, offsetX, offsetY} into Game.wideSpriteParts; side 0 is read for
    * frames 0 to 2 and side 1 for frames 1 to 3, so the all-zero rows are never read.
    */
   static final byte[][][] wideParts = new byte[][][]{{{3, 3, 0, 0, 10, -6}, {4, 5, 3, 0, 10, -3}, {3, 3, 7, 0, 10, 0}, {0, 0, 0, 0, 0, 0}}, {{0, 0, 0, 0, 0, 0}, {3, 3, 0, 5, -22, -6}, {4, 5, 3, 5, -22, -3}, {3, 3, 7, 5, -22, 0}}};
   /**
    * Layout for state 2, indexed [part][frame]; part 0 only shifts the body cell by its last two
    * values, and parts 1 to 4 are {sourceX, sourceY, width, height, offsetX, offsetY} cut from
    * Game.carryParts, a different column order from wideParts.
    */
   static final short[][][] carryOffsets = new short[][][]{{{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 2, 1}, {0, 0, 0, 0, 0, 4}, {0, 0, 0, 0, 2, 2}}, {{0, 33, 40, 18, -22, -5}, {0, 33, 40, 18, -19, -6}, {0, 33, 40, 18, -22, -4}, {0, 33, 40, 18, -19, -3}}, {{0, 0, 37, 17, -22, 5}, {37, 0, 36, 17, -18, 5}, {0, 17, 35, 16, -20, 6}, {37, 17, 36, 16, -19, 6}}, {{40, 33, 5, 4, -26, 6}, {45, 33, 6, 4, -26, 6}, {51, 34, 6, 6, -31, 9}, {57, 39, 15, 6, -36, 17}}, {{40, 40, 7, 4, 19, 8}, {47, 40, 5, 4, 26, 10}, {57, 33, 15, 6, 20, 15}, {52, 40, 5, 3, 19, 13}}};
   /**
    * Effect cell offsets from the position, indexed [set][direction]; set 0 is read for the player
    * and set 1 otherwise, and only directions 0 to 2 are read.
    */
   static final short[][][] effectOffsets = new short[][][]{{{-1, -4}, {-4, -4}, {0, 0}}, {{-3, -3}, {-2, -3}, {0, 0}}};
   /**
    * Maps the dying countdown frame to a sheet column; animate walks the index downward, so
    * starting from frame 3 the shown columns are 0, 1, 2, 3.
    */
   static byte[] dyingFrames = new byte[]{3, 2, 1, 0, 1, 0, 1, 0};
   static Graphics graphics;
   boolean isPlayer;
   short posX;
   short posY;
   byte direction;
   byte spareByte;
   byte extraByte;
   short spareShort;
   short extraShort;
   short otherShort;
   byte state;
   int targetId;
   byte frame;
   short speed;
   short tileX;
   short tileY;
   /**
    * Tile from before the last updateTile call; the older fields hold the one before that.
    */
   short prevTileX;
   short prevTileY;
   short olderTileX;
   short olderTileY;
   /**
    * Tiles ahead in the current direction; they are not refreshed when direction alone changes,
    * only when updateAhead or updateTile runs.
    */
   short[] aheadX;
   short[] aheadY;
   /**
    * Distance from the position to the body cell's top-left corner: 10 for the player's 20-wide
    * cell, 9 for the 18-wide cell otherwise.
    */
   short spriteOffsetX;
   short spriteOffsetY;
   byte stepCounter;
   /**
    * Snapshot written by saveState and read back by restoreState; the constructor seeds it with
    * the starting values.
    */
   short savedX;
   short savedY;
   byte savedDirection;
   byte savedState;
   int savedTargetId;
   byte savedFrame;
   short centerTolerance;
   boolean animating;
   boolean stopped;
   boolean frozen;
   short freezeTimer;
   /**
    * Counts down once per animate call after startEffect; the effect cell is drawn only while it
    * is 1 to 3.
    */
   byte effectTimer;

   public Character(Graphics graphics, short x, short y, short tileX, short tileY, byte direction, boolean isPlayer) {
      // Overwrites the Graphics shared by all figures, so existing figures also draw to this
      // target afterwards.
      Character.graphics = graphics;
      this.isPlayer = isPlayer;
      this.posX = x;
      this.savedX = this.posX;
      this.posY = y;
      this.savedY = this.posY;
      this.tileX = tileX;
      this.tileY = tileY;
      this.prevTileX = this.tileX;
      this.prevTileY = this.tileY;
      this.olderTileX = this.prevTileX;
      this.olderTileY = this.prevTileY;
      this.aheadX = new short[3];
      this.aheadY = new short[3];
      this.direction = direction;
      // Runs before tileShift is set, which works because updateAhead reads only tile, direction
      // and array fields.
      this.updateAhead();
      this.savedDirection = this.direction;
      this.state = 0;
      this.savedState = this.state;
      this.frame = 0;
      this.speed = 4;
      // (4 >> 1) + 1 = 3, so the center window spans five pixels per axis.
      this.centerTolerance = (short)((this.speed >> 1) + 1);
      this.stepCounter = 0;
      this.targetId = -1;
      this.savedTargetId = this.targetId;
      this.animating = true;
      this.frozen = false;
      this.freezeTimer = 0;
      this.stopped = false;
      this.spriteOffsetX = this.isPlayer ? (short)10 : (short)9;
      this.spriteOffsetY = 8;
      tileShift = 4;
      tileCenter = Game.tileCenter;
      dirRight = 0;
      dirLeft = 1;
      dirDown = 2;
      dirUp = 3;
      dyingRow = 4;
   }

   // Converts the pixel position to tile coordinates, keeping the two previous tiles.
   final void updateTile() {
      // Shifting the history before writing the new tile is what lets hasChangedTile compare
      // against the previous one.
      this.olderTileX = this.prevTileX;
      this.prevTileX = this.tileX;
      // Example: posX 37 >> 4 gives tile 2.
      this.tileX = (short)(this.posX >> tileShift);
      this.olderTileY = this.prevTileY;
      this.prevTileY = this.tileY;
      this.tileY = (short)(this.posY >> tileShift);
      this.updateAhead();
   }

   // Fills the tiles lying ahead in the current direction.
   final void updateAhead() {
      // Codes outside 0 to 3 fall to the default case and leave the arrays unchanged.
      switch(this.direction) {
      case 0:
         this.aheadX[0] = (short)(this.tileX + 1);
         this.aheadX[1] = (short)(this.tileX + 2);
         this.aheadX[2] = (short)(this.tileX + 2);
         this.aheadY[0] = this.tileY;
         this.aheadY[1] = this.tileY;
         this.aheadY[2] = this.tileY;
         return;
      case 1:
         this.aheadX[0] = (short)(this.tileX - 1);
         this.aheadX[1] = (short)(this.tileX - 2);
         this.aheadX[2] = (short)(this.tileX - 3);
         this.aheadY[0] = this.tileY;
         this.aheadY[1] = this.tileY;
         this.aheadY[2] = this.tileY;
         return;
      case 2:
         this.aheadX[0] = this.tileX;
         this.aheadX[1] = this.tileX;
         this.aheadX[2] = this.tileX;
         this.aheadY[0] = (short)(this.tileY + 1);
         this.aheadY[1] = (short)(this.tileY + 2);
         this.aheadY[2] = (short)(this.tileY + 2);
         break;
      case 3:
         this.aheadX[0] = this.tileX;
         this.aheadX[1] = this.tileX;
         this.aheadX[2] = this.tileX;
         this.aheadY[0] = (short)(this.tileY - 1);
         this.aheadY[1] = (short)(this.tileY - 2);
         this.aheadY[2] = (short)(this.tileY - 2);
         return;
      default:
      }
   }

   /**
    * Requires the position strictly within centerTolerance of the tile center on both axes; for
    * tile 2 (origin 32) and tolerance 3, posX must be one of the five values from 32+tileCenter-2
    * to 32+tileCenter+2.
    */
   final boolean isNearTileCenter() {
      return this.posX > (this.tileX << tileShift) + tileCenter - this.centerTolerance && this.posX < (this.tileX << tileShift) + tileCenter + this.centerTolerance && this.posY > (this.tileY << tileShift) + tileCenter - this.centerTolerance && this.posY < (this.tileY << tileShift) + tileCenter + this.centerTolerance;
   }

   /**
    * True only while the last updateTile moved into a new tile; another updateTile without
    * crossing a boundary makes it false again.
    */
   final boolean hasChangedTile() {
      return this.tileX != this.prevTileX || this.tileY != this.prevTileY;
   }

   /**
    * Picks the sheet cell by frame column and direction row and draws it around (x, y); state 8
    * draws nothing.
    */
   final void draw(int x, int y, boolean altPose) {
      if(this.state != 8) {
         byte shownFrame = this.frame;
         byte shownRow = this.direction;
         if(this.state == 7) {
            shownFrame = dyingFrames[this.frame];
            shownRow = dyingRow;
         }

         int drawX;
         int drawY;
         if(this.isPlayer) {
            if(altPose) {
               // The alternate pose uses a 28x23 cell anchored 20 left and 17 above the position;
               // the sheet is shifted left by frame*28 so only that frame falls inside the clip.
               graphics.setClip(x - 14 - 6, y - 11 - 6, 28, 23);
               graphics.drawImage(Game.wideSprites, x - 14 - 6 - shownFrame * 28, y - 11 - 6, Graphics.TOP | Graphics.LEFT);
               if(shownFrame >= 0 && shownFrame < 3) {
                  // Example: frame 1 reads {4,5,3,0,10,-3}, giving a 4x5 clip at (x+10, y-3) with
                  // the parts image drawn at (x+7, y-3), so source pixels from column 3 land in
                  // the clip.
                  graphics.setClip(x + wideParts[0][shownFrame][4], y + wideParts[0][shownFrame][5], wideParts[0][shownFrame][0], wideParts[0][shownFrame][1]);
                  graphics.drawImage(Game.wideSpriteParts, x + wideParts[0][shownFrame][4] - wideParts[0][shownFrame][2], y + wideParts[0][shownFrame][5] - wideParts[0][shownFrame][3], Graphics.TOP | Graphics.LEFT);
               }

               if(shownFrame > 0 && shownFrame < 4) {
                  // Side 1 subtracts the width, so its offsetX marks the part's right edge.
                  graphics.setClip(x + wideParts[1][shownFrame][4] - wideParts[1][shownFrame][0], y + wideParts[1][shownFrame][5], wideParts[1][shownFrame][0], wideParts[1][shownFrame][1]);
                  graphics.drawImage(Game.wideSpriteParts, x + wideParts[1][shownFrame][4] - wideParts[1][shownFrame][0] - wideParts[1][shownFrame][2], y + wideParts[1][shownFrame][5] - wideParts[1][shownFrame][3], Graphics.TOP | Graphics.LEFT);
               }
            } else if(this.state == 2) {
               drawX = x;
               // The player's carrying layout sits 5 pixels higher than other figures'.
               drawY = y - 5;
               // Part 1 is drawn before the body and parts 2 to 4 after it; this order decides
               // which pieces cover the body.
               graphics.setClip(drawX + carryOffsets[1][shownFrame][4], drawY + carryOffsets[1][shownFrame][5], carryOffsets[1][shownFrame][2], carryOffsets[1][shownFrame][3]);
               graphics.drawImage(Game.carryParts, drawX + carryOffsets[1][shownFrame][4] - carryOffsets[1][shownFrame][0], drawY + carryOffsets[1][shownFrame][5] - carryOffsets[1][shownFrame][1], Graphics.TOP | Graphics.LEFT);
               // Same 20x16 body cell as plain drawing, moved by part 0's offsets; for frame 1
               // that is 2 right and 1 down.
               graphics.setClip(drawX - this.spriteOffsetX + carryOffsets[0][shownFrame][4], drawY - this.spriteOffsetY + carryOffsets[0][shownFrame][5], 20, 16);
               graphics.drawImage(Game.playerSprites, drawX - this.spriteOffsetX - shownFrame * 20 + carryOffsets[0][shownFrame][4], drawY - this.spriteOffsetY - shownRow * 16 + carryOffsets[0][shownFrame][5], Graphics.TOP | Graphics.LEFT);
               graphics.setClip(drawX + carryOffsets[2][shownFrame][4], drawY + carryOffsets[2][shownFrame][5], carryOffsets[2][shownFrame][2], carryOffsets[2][shownFrame][3]);
               graphics.drawImage(Game.carryParts, drawX + carryOffsets[2][shownFrame][4] - carryOffsets[2][shownFrame][0], drawY + carryOffsets[2][shownFrame][5] - carryOffsets[2][shownFrame][1], Graphics.TOP | Graphics.LEFT);
               graphics.setClip(drawX + carryOffsets[3][shownFrame][4], drawY + carryOffsets[3][shownFrame][5], carryOffsets[3][shownFrame][2], carryOffsets[3][shownFrame][3]);
               graphics.drawImage(Game.carryParts, drawX + carryOffsets[3][shownFrame][4] - carryOffsets[3][shownFrame][0], drawY + carryOffsets[3][shownFrame][5] - carryOffsets[3][shownFrame][1], Graphics.TOP | Graphics.LEFT);
               graphics.setClip(drawX + carryOffsets[4][shownFrame][4], drawY + carryOffsets[4][shownFrame][5], carryOffsets[4][shownFrame][2], carryOffsets[4][shownFrame][3]);
               graphics.drawImage(Game.carryParts, drawX + carryOffsets[4][shownFrame][4] - carryOffsets[4][shownFrame][0], drawY + carryOffsets[4][shownFrame][5] - carryOffsets[4][shownFrame][1], Graphics.TOP | Graphics.LEFT);
            } else {
               graphics.setClip(x - this.spriteOffsetX, y - this.spriteOffsetY, 20, 16);
               graphics.drawImage(Game.playerSprites, x - this.spriteOffsetX - shownFrame * 20, y - this.spriteOffsetY - shownRow * 16, Graphics.TOP | Graphics.LEFT);
               // The effect appears only in plain drawing, not in the alternate or carrying poses.
               if(this.effectTimer > 0 && this.effectTimer < 4) {
                  this.drawEffect(x, y, altPose, (byte)0);
               }
            }
         } else if(this.state == 2) {
            drawX = x;
            drawY = y;
            graphics.setClip(drawX + carryOffsets[1][shownFrame][4], drawY + carryOffsets[1][shownFrame][5], carryOffsets[1][shownFrame][2], carryOffsets[1][shownFrame][3]);
            graphics.drawImage(Game.carryParts, drawX + carryOffsets[1][shownFrame][4] - carryOffsets[1][shownFrame][0], drawY + carryOffsets[1][shownFrame][5] - carryOffsets[1][shownFrame][1], Graphics.TOP | Graphics.LEFT);
            graphics.setClip(drawX - this.spriteOffsetX + carryOffsets[0][shownFrame][4], drawY - this.spriteOffsetY + carryOffsets[0][shownFrame][5], 18, 17);
            graphics.drawImage(Game.npcSprites, drawX - this.spriteOffsetX - shownFrame * 18 + carryOffsets[0][shownFrame][4], drawY - this.spriteOffsetY - shownRow * 17 + carryOffsets[0][shownFrame][5], Graphics.TOP | Graphics.LEFT);
            graphics.setClip(drawX + carryOffsets[2][shownFrame][4], drawY + carryOffsets[2][shownFrame][5], carryOffsets[2][shownFrame][2], carryOffsets[2][shownFrame][3]);
            graphics.drawImage(Game.carryParts, drawX + carryOffsets[2][shownFrame][4] - carryOffsets[2][shownFrame][0], drawY + carryOffsets[2][shownFrame][5] - carryOffsets[2][shownFrame][1], Graphics.TOP | Graphics.LEFT);
            graphics.setClip(drawX + carryOffsets[3][shownFrame][4], drawY + carryOffsets[3][shownFrame][5], carryOffsets[3][shownFrame][2], carryOffsets[3][shownFrame][3]);
            graphics.drawImage(Game.carryParts, drawX + carryOffsets[3][shownFrame][4] - carryOffsets[3][shownFrame][0], drawY + carryOffsets[3][shownFrame][5] - carryOffsets[3][shownFrame][1], Graphics.TOP | Graphics.LEFT);
            graphics.setClip(drawX + carryOffsets[4][shownFrame][4], drawY + carryOffsets[4][shownFrame][5], carryOffsets[4][shownFrame][2], carryOffsets[4][shownFrame][3]);
            graphics.drawImage(Game.carryParts, drawX + carryOffsets[4][shownFrame][4] - carryOffsets[4][shownFrame][0], drawY + carryOffsets[4][shownFrame][5] - carryOffsets[4][shownFrame][1], Graphics.TOP | Graphics.LEFT);
         } else {
            // Other figures use 18x17 cells from npcSprites.
            graphics.setClip(x - this.spriteOffsetX, y - this.spriteOffsetY, 18, 17);
            graphics.drawImage(Game.npcSprites, x - this.spriteOffsetX - shownFrame * 18, y - this.spriteOffsetY - shownRow * 17, Graphics.TOP | Graphics.LEFT);
            if(this.effectTimer > 0 && this.effectTimer < 4) {
               this.drawEffect(x, y, altPose, (byte)1);
            }
         }

         // Reached after every branch that drew something; state 8 skips it.
         Game.resetClip();
      }
   }

   /**
    * Draws the top-left 20x16 of effectSprite at the offset for this set and direction; facing up
    * draws nothing.
    */
   final void drawEffect(int x, int y, boolean altPose, byte set) {
      if(this.direction < dirUp) {
         graphics.setClip(x + effectOffsets[set][this.direction][0], y + effectOffsets[set][this.direction][1], 20, 16);
         graphics.drawImage(Game.effectSprite, x + effectOffsets[set][this.direction][0], y + effectOffsets[set][this.direction][1], Graphics.TOP | Graphics.LEFT);
      }

   }

   /**
    * Starting at 8 means the effect appears only after five animate calls, while the timer reads
    * 3, 2 and 1.
    */
   final void startEffect() {
      this.effectTimer = 8;
   }

   /**
    * Example: freeze(5) holds the frame at 0 for five animate calls in game state 1, and the fifth
    * call clears frozen.
    */
   final void freeze(byte ticks) {
      this.frozen = true;
      this.freezeTimer = ticks;
   }

   final void unfreeze() {
      this.frozen = false;
      this.freezeTimer = 0;
   }

   /**
    * Game state 0 leaves the frame alone, state 1 applies freeze, dying or looping in that
    * priority, and state 3 loops 0 to 3 regardless of those flags.
    */
   final void animate() {
      if(Game.gameState != 0) {
         if(Game.gameState == 1) {
            if(this.frozen) {
               this.frame = 0;
               --this.freezeTimer;
               if(this.freezeTimer == 0) {
                  this.frozen = false;
               }
            } else if(this.state == 7) {
               --this.frame;
               if(this.frame < 0) {
                  // Switching to 8 in the same step keeps draw from indexing dyingFrames at -1,
                  // since state 8 is never drawn.
                  this.state = 8;
               }
            } else if(this.animating) {
               ++this.frame;
               if(this.frame == 4) {
                  this.frame = 0;
               }
            }
         } else if(Game.gameState == 3) {
            ++this.frame;
            if(this.frame == 4) {
               this.frame = 0;
            }
         }
      }

      // The effect timer counts down in every game state, including 0.
      if(this.effectTimer > 0) {
         --this.effectTimer;
      }

   }

   /**
    * Besides taking the snapshot it resets speed, step counter and the animating, frozen and
    * stopped flags, so it also ends any freeze.
    */
   final void saveState() {
      this.savedX = this.posX;
      this.savedY = this.posY;
      this.savedDirection = this.direction;
      this.savedFrame = this.frame;
      this.savedState = this.state;
      this.savedTargetId = this.targetId;
      this.speed = 4;
      this.stepCounter = 0;
      this.animating = true;
      this.frozen = false;
      this.freezeTimer = 0;
      this.stopped = false;
   }

   /**
    * Tile fields and ahead arrays are not recomputed here; they keep their old values until
    * updateTile runs.
    */
   final void restoreState() {
      this.posX = this.savedX;
      this.posY = this.savedY;
      this.direction = this.savedDirection;
      this.frame = this.savedFrame;
      this.state = this.savedState;
      this.targetId = this.savedTargetId;
      this.animating = true;
      this.speed = 4;
      this.stepCounter = 0;
      this.frozen = false;
      this.freezeTimer = 0;
      this.stopped = false;
   }
}
