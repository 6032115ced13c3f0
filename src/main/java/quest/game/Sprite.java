/*
 * Holds one on-screen object: its position, its size read from the frame table, a frame animation,
 * and collision tests against map tiles and other sprites. On each tick, advanceAnimation either
 * steps a scripted action from GameState.actionTable, which sets the frame and moves the sprite,
 * or cycles plain frames. draw then picks the frame through getActionFrame, which can follow a
 * GameState flag instead. saveMotion records a position and clears the hit rows, and restoreMotion
 * returns to that position, so a move can be tried and taken back.
 */
package quest.game;

import javax.microedition.lcdui.Graphics;

import quest.GameState;
import quest.ui.DefaultCanvas;

public class Sprite {
   public byte spriteType = 0;
   protected byte frameCount = 1;
   private byte drawOrder = 9;
   protected byte frameDuration = 1;
   protected int posX = 0;
   protected int posY = 0;
   public int width = 0;
   public int height = 0;
   public int halfWidth = 0;
   public int halfHeight = 0;
   protected byte currentFrame = 0;
   protected byte frameTimer = 0;
   public TileMap map;
   /**
    * Holds at most six rows of six values; addHitRow past that throws
    * ArrayIndexOutOfBoundsException.
    */
   private int[][] hitGrid = new int[6][6];
   private int hitRowCount = 0;
   private int groupId = 0;
   private int savedX;
   private int savedY;
   protected boolean done = false;
   /**
    * -1 means no scripted action is running, so plain frames cycle instead.
    */
   private int animId = -1;
   private int animLength = -1;
   private int animStep = 0;
   private boolean paused = false;
   /**
    * At the end of a scripted action, -1 loops it and any other value ends it. It starts at 0, so
    * setAnimation alone plays an action once unless an earlier call set -1.
    */
   private int animParam = 0;
   /**
    * -1 draws currentFrame; any other value makes getActionFrame follow GameState.flags at that
    * index.
    */
   private int actionType = -1;

   public Sprite(byte spriteType, byte frameCount, byte drawOrder, byte frameDuration, int posX, int posY, TileMap map) {
      // Stored one lower than passed, so the type given to the constructor counts from 1 while
      // frameRects is indexed from 0.
      this.spriteType = (byte)(spriteType - 1);
      this.frameCount = frameCount;
      this.drawOrder = drawOrder;
      this.frameDuration = frameDuration;
      this.posX = posX;
      this.posY = posY;
      this.map = map;
      this.updateSize();
   }

   public void updateSize() {
      try {
         // Entries 4 and 5 of the frame row hold the frame width and height. If the lookup fails,
         // the old size is kept, which is 0 at first.
         this.width = GameState.frameRects[this.spriteType][4];
         this.height = GameState.frameRects[this.spriteType][5];
      } catch (Exception e) {
      }

      this.halfWidth = this.width / 2;
      this.halfHeight = this.height / 2;
   }

   public int getSpriteType() {
      return this.spriteType;
   }

   public int getPosX() {
      return this.posX;
   }

   public int getPosY() {
      return this.posY;
   }

   public int getHalfWidth() {
      return this.halfWidth;
   }

   public int getHalfHeight() {
      return this.halfHeight;
   }

   public byte getDrawOrder() {
      return this.drawOrder;
   }

   public boolean isOnScreen() {
      // Overlap test on centres against the screen window at viewX, viewY: boxes overlap only when
      // both axis gaps are below the summed half sizes; touching edges do not count.
      int distance = GameState.viewX + GameState.centerX - (this.posX + this.halfWidth);
      if (distance < 0) {
         distance *= -1;
      }

      if (GameState.centerX + this.halfWidth <= distance) {
         return false;
      } else {
         distance = GameState.viewY + GameState.centerY - (this.posY + this.halfHeight);
         if (distance < 0) {
            distance *= -1;
         }

         if (GameState.centerY + this.halfHeight <= distance) {
            return false;
         } else {
            return true;
         }
      }
   }

   public void advanceAnimation() {
      if (this.hasAnimation()) {
         // The step counter is reset before the action is cleared, so the next action to be set
         // starts at its first step.
         if (this.animStep >= this.animLength) {
            this.animStep = 0;
            if (this.animParam != -1) {
               this.animId = -1;
               return;
            }
         }

         // Each step row holds the frame to show and the x and y offsets added to the position.
         this.currentFrame = GameState.actionTable[this.animId][this.animStep][0];
         this.posX += GameState.actionTable[this.animId][this.animStep][1];
         this.posY += GameState.actionTable[this.animId][this.animStep][2];
         ++this.animStep;
      } else if (!this.paused) {
         ++this.frameTimer;
         // With frameDuration 3 and frameCount 4, the frame moves on every third tick and runs 0,
         // 1, 2, 3, then back to 0.
         if (this.frameTimer >= this.frameDuration) {
            ++this.currentFrame;
            this.frameTimer = 0;
         }

         if (this.currentFrame >= this.frameCount) {
            this.currentFrame = 0;
         }
      }

   }

   public byte getActionFrame() {
      if (this.actionType == -1) {
         return this.currentFrame;
      } else if (this.actionType == 14) {
         return GameState.flags[this.actionType] != 0 ? (byte)(GameState.flags[this.actionType] - 1) : 100;
      } else if (this.actionType != 1 && this.actionType != 18 && this.actionType != 19) {
         return GameState.flags[this.actionType] == 0 ? GameState.flags[this.actionType] : 100;
      } else {
         return GameState.flags[this.actionType] == 0 ? 100 : (byte)(GameState.flags[this.actionType] - 1);
      }
   }

   public void addHitRow(int[] hitRow) {
      for(int i = 0; i < hitRow.length; ++i) {
         this.hitGrid[this.hitRowCount][i] = hitRow[i];
      }

      ++this.hitRowCount;
   }

   public void resetHitRows() {
      this.hitRowCount = 0;
   }

   public int[] getHitBox() {
      return null;
   }

   public boolean isDone() {
      return this.done;
   }

   public void markDone() {
      this.done = true;
   }

   public boolean isBlocking() {
      return false;
   }

   public boolean collidesWith(Sprite other) {
      // Uses the same centre test as isOnScreen, applied between two sprites. For example, x 0
      // with half width 10 against x 20 with half width 10 puts the centres 20 apart, which equals
      // the summed half widths, so there is no hit.
      int distance = this.getPosX() + this.getHalfWidth() - (other.getPosX() + other.getHalfWidth());
      if (distance < 0) {
         distance *= -1;
      }

      if (this.getHalfWidth() + other.getHalfWidth() <= distance) {
         return false;
      } else {
         distance = this.getPosY() + this.getHalfHeight() - (other.getPosY() + other.getHalfHeight());
         if (distance < 0) {
            distance *= -1;
         }

         if (this.getHalfHeight() + other.getHalfHeight() <= distance) {
            return false;
         } else {
            return true;
         }
      }
   }

   public void saveState() {
      this.saveMotion();
   }

   public int getHitCount() {
      return this.hitRowCount;
   }

   public int[] getHitRow(int index) {
      return this.hitGrid[index];
   }

   public void saveMotion() {
      this.savedX = this.posX;
      this.savedY = this.posY;
      // The hit rows are cleared here as well, so rows gathered for the last move are dropped when
      // a new position is saved.
      this.hitRowCount = 0;
   }

   public void restoreMotion() {
      this.posX = this.savedX;
      this.posY = this.savedY;
   }

   public int getTile(int x, int y) {
      // Pixel coordinates map to 20-pixel tiles, and any exception from the lookup reads as type
      // 0.
      try {
         int[] tile = this.toTileCoords(x, y);
         return this.map.getTileType(tile[0], tile[1]);
      } catch (Exception e) {
         return 0;
      }
   }

   private int[] toTileCoords(int x, int y) {
      int tileX = x / 20;
      int tileY = y / 20;
      return new int[]{tileX, tileY};
   }

   public boolean collidesAt(int x, int y) {
      // Only the four corner pixels of the box placed at x, y are tested; type 1 at any corner
      // counts as a hit.
      if (this.getTile(x, y) == 1) {
         return true;
      } else if (this.getTile(x + this.width - 1, y) == 1) {
         return true;
      } else if (this.getTile(x, y + this.height - 1) == 1) {
         return true;
      } else {
         return this.getTile(x + this.width - 1, y + this.height - 1) == 1;
      }
   }

   public void setGroup(int groupId) {
      this.groupId = groupId;
   }

   public void draw(Graphics g, int screenX, int screenY) {
      if (this.getActionFrame() != 100) {
         DefaultCanvas.drawSprite(g, this.spriteType, this.getActionFrame(), screenX, screenY);
      }

   }

   public void setAnimation(byte animId) {
      // A running action is not replaced here; setAnimationWithParam does replace it and restarts
      // at step 0.
      if (!this.hasAnimation()) {
         this.animId = animId;
         this.animLength = GameState.actionTable[animId].length;
      }
   }

   public void setAnimationWithParam(byte animId, int animParam) {
      this.animId = animId;
      this.animLength = GameState.actionTable[animId].length;
      this.animStep = 0;
      this.animParam = animParam;
   }

   public boolean hasAnimation() {
      return this.animId != -1;
   }

   public void setPaused(boolean paused) {
      this.paused = paused;
   }

   public void setActionType(int actionType) {
      this.actionType = actionType;
   }
}
