/*
 * A map sprite that marks a spot the player can act on. saveState looks for hit rows with 1 at
 * index 1, the layout ChoiceMenu.getHitBox returns. For those it records kind in
 * GameState.pendingSprite for PlayScreen.checkTriggers, or, for kind 11, picks an action frame by
 * whether the row's y is below this sprite.
 */
package quest.game;

import javax.microedition.lcdui.Graphics;

import quest.GameState;

public class Trigger extends Sprite {
    
    private byte kind;
    
    private int param;
    
    private byte actionFrame;

    public Trigger(byte spriteType, byte frameCount, byte drawOrder, byte frameDuration, int posX, int posY, TileMap map, byte kind, int param) {
        super(spriteType, frameCount, drawOrder, frameDuration, posX, posY, map);
        this.kind = kind;
        this.param = param;
    }

    public boolean isBlocking() {
        return !done;
    }

    public void saveState() {
        for (int row = 0; row < getHitCount(); row++) {
            int[] hitRow = getHitRow(row);
            if (hitRow != null && hitRow[1] == 1) {
                if (kind == 11) {
                    if (hitRow[3] > posY) {
                        actionFrame = 9;
                    } else {
                        actionFrame = 2;
                    }
                } else {
                    GameState.pendingSprite = kind;
                }
            }
        }
    }

    public int[] getHitBox() {
        // kind and param are carried in the hit box after the sprite type.
        return new int[]{this.spriteType, this.kind, this.param};
    }

    public byte getActionFrame() {
        if (kind == 11) {
            return actionFrame;
        }
        return super.getActionFrame();
    }

    public void draw(Graphics graphics, int x, int y) {
        // Only kind 11 is drawn; other kinds stay invisible.
        if (kind == 11) {
            super.draw(graphics, x, y);
        }
    }
}
