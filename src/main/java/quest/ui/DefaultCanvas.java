/*
 * Adds nothing to GameCanvasBase; Sprite reaches the static drawSprite through this name.
 */
package quest.ui;

public class DefaultCanvas extends GameCanvasBase {
}
