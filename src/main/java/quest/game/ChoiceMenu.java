/*
 * Drives the player-controlled sprite from GameState.inputAction. Each advanceAnimation call
 * either keeps moving in the held direction, when state already equals the action, or picks a
 * turning animation and a new direction when the action differs. state holds the last accepted
 * action (1 to 4) and direction the facing (0 to 3); initFromDirection sets them in step at
 * construction, and every turn keeps them in step. After each step the position and facing are
 * copied into GameState.playerX, playerY and playerDir, which PlayScreen reads for the camera, for
 * saving and for trigger matching. draw adds a marker under the sprite, offset by direction.
 */
package quest.game;

import javax.microedition.lcdui.Graphics;

import quest.GameState;
import quest.ui.DefaultCanvas;

public class ChoiceMenu extends Sprite
{
    /**
     * Facing, 0 to 3. Action 2 leads to 0, action 1 to 1, action 4 to 2 and action 3 to 3. It also
     * indexes iconOffsets and goes into getHitBox.
     */
    private int direction = 1;
    /**
     * The last action turned to; advanceAnimation compares it with GameState.inputAction to tell a
     * held direction from a turn.
     */
    private int state = 1;
    private int offsetX = 0;
    private int spacing = 8;
    private int delay = 0;
    private int pendingCode = 0;
    private int tickCount = 0;
    private int pressCount = 0;
    /**
     * Set only while facing direction 1; draw then adds 5 to the action frame.
     */
    private boolean flipped = false;
    private int[] iconOffsets = {5,0,3,3};
    /**
     * Flips between 0 and 1 on each horizontal step, so walking alternates animations 0 and 1, or
     * 4 and 5.
     */
    private int toggle = 0;

    public ChoiceMenu(byte id, byte frameCount, byte drawOrder, byte frameDuration, int x, int y, TileMap map, int direction){
        super(id, frameCount, drawOrder, frameDuration, x, y, map);
        this.direction = direction;
        setPaused(true);
        initFromDirection();
    }

    public void advanceAnimation()
    {
        if(state == GameState.inputAction) 
        {
            // Holding a direction resets idleTicks, which keeps PlayScreen's idle message from
            // appearing while the player keeps moving.
            GameState.idleTicks = -1;
            state = GameState.inputAction;
            switch(GameState.inputAction)
            {
            case 1: 
                flipped = true;
                toggle = 1 - toggle;
                // A horizontal step is taken only when the tile at the leading edge, 6 pixels
                // above the bottom, is 1; when it isn't, toggle still flips but no animation is
                // set.
                if(getTile(posX, posY + height - 6) == 1)
                    setAnimation((byte)(4 + toggle));
                break;

            case 2:
                flipped = false;
                toggle = 1 - toggle;
                if(getTile(posX + width, posY + height - 6) == 1)
                    setAnimation((byte)(0 + toggle));
                break;

            case 3:
                flipped = false;
                // Vertical steps need tile 1 at three points across the width (the middle and 4 px
                // in from each side) so the whole sprite fits. Up checks 16 px above the bottom
                // and down checks 6 px below it.
                if(getTile(posX + halfWidth, posY + height - 16) == 1 && getTile(posX + 4, posY + height - 16) == 1 && getTile(posX + width - 4, posY + height - 16) == 1)
                    setAnimation((byte)2);
                break;

            case 4:
                flipped = false;
                if(getTile(posX + halfWidth, posY + height + 6) == 1 && getTile(posX + 4, posY + height + 6) == 1 && getTile(posX + width - 4, posY + height + 6) == 1)
                    setAnimation((byte)3);
                break;
            }
        } else 
        if(state == 2 && GameState.inputAction == 1)
        {
            // A new action turns the sprite instead of moving it: 6 reverses horizontally, 7 and 8
            // turn from horizontal to down or up, 9 turns from vertical to horizontal, and 10 and
            // 11 reverse vertically. Actions with no matching case leave state and direction
            // unchanged.
            flipped = true;
            setAnimation((byte)6);
            state = GameState.inputAction;
            direction = 1;
        } else 
        if(state == 1 && GameState.inputAction == 2)
        {
            flipped = false;
            setAnimation((byte)6);
            state = GameState.inputAction;
            direction = 0;
        } else 
        if((state == 1 || state == 2) && GameState.inputAction == 4)
        {
            flipped = false;
            setAnimation((byte)7);
            state = GameState.inputAction;
            direction = 2;
        } else 
        if((state == 1 || state == 2) && GameState.inputAction == 3)
        {
            flipped = false;
            setAnimation((byte)8);
            state = GameState.inputAction;
            direction = 3;
        } else 
        if((state == 3 || state == 4) && GameState.inputAction == 1)
        {
            flipped = true;
            setAnimation((byte)9);
            state = GameState.inputAction;
            direction = 1;
        } else 
        if((state == 3 || state == 4) && GameState.inputAction == 2)
        {
            flipped = false;
            setAnimation((byte)9);
            state = GameState.inputAction;
            direction = 0;
        } else 
        if(state == 3 && GameState.inputAction == 4)
        {
            flipped = false;
            setAnimation((byte)10);
            state = GameState.inputAction;
            direction = 2;
        } else
        if(state == 4 && GameState.inputAction == 3)
        {
            flipped = false;
            setAnimation((byte)11);
            state = GameState.inputAction;
            direction = 3;
        }
        // Published on every call, even with no input, before super advances the frame.
        GameState.playerX = posX;
        GameState.playerY = posY;
        GameState.playerDir = direction;
        super.advanceAnimation();
    }

    public boolean isBlocking()
    {
        return true;
    }

    public int[] getHitBox()
    {
        // Trigger.saveState reads hit rows in this layout: index 1 holds 1 and index 3 the y it
        // compares with its own posY.
        return (new int[] {spriteType, 1, direction, posY, height});
    }

    public void saveState()
    {
        for(int i=0; i<getHitCount(); i++)
        {
            int hit[] = getHitRow(i);
        }

        saveMotion();
    }

    public int getDirection()
    {
        return direction;
    }

    private void initFromDirection()
    {
        // Sets state to the action that leads to direction (see the direction field) and picks a
        // starting frame. A direction outside 0 to 3 leaves state at 1 and currentFrame untouched.
        flipped = false;
        if(direction == 0)
        {
            state = 2;
            currentFrame = 8;
        } else
        if(direction == 1)
        {
            flipped = true;
            state = 1;
            currentFrame = 8;
        } else
        if(direction == 2)
        {
            state = 4;
            currentFrame = 5;
        } else
        if(direction == 3)
        {
            state = 3;
            currentFrame = 1;
        }
    }

    public void draw(Graphics g, int x, int y)
    {
        // Facing direction 1 uses the frames 5 after the unflipped ones.
        int frame = getActionFrame();
        if(flipped)
            frame += 5;

        // iconOffsets is indexed by direction, so direction must stay within 0..3.
        DefaultCanvas.drawSprite(g, 90, 0, x + iconOffsets[direction], y + 34);
        DefaultCanvas.drawSprite(g, spriteType, frame, x, y);
    }
}
