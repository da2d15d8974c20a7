/*
 * Holding 6 in phase 0 moves the player right in state 1, at least 24 px in five frames. Held on,
 * the camera follows past x 500 and items are taken. Release returns to idle state 9, and a tapped
 * 2 jumps and lands at the same y.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class WalkTest {
    @Test
    public void walkingRightMovesThePlayerAndCollectsItems() throws Exception {
        GameCanvas canvas = Emulator.newGame();
        Emulator.frames(2);
        int x = GameWorld.player.x;
        canvas.keyPressed(Canvas.KEY_NUM6);
        Emulator.frames(5);
        assertEquals(1, GameWorld.player.state);
        assertTrue(GameWorld.player.x >= x + 24);
        Emulator.frames(130);
        assertTrue("the camera follows", Level.camX > 500);
        assertTrue("items on the way are taken", canvas.world.itemsLeft < 50);
        canvas.keyReleased(Canvas.KEY_NUM6);
        Emulator.frames(2);
        assertEquals(9, GameWorld.player.state);
        // A jump rises 72 px in state 5 and comes down the same 72 px in state 6.
        int y = GameWorld.player.y;
        // Five frames after the tap the player is already falling in state 6.
        Emulator.tap(Canvas.KEY_NUM2, 5);
        assertEquals(6, GameWorld.player.state);
        Emulator.frames(3);
        assertEquals(6, GameWorld.player.state);
        assertEquals(y, GameWorld.player.y);
        // Back at the starting y the player is still in state 6; one more frame turns it to idle
        // state 9.
        Emulator.frames(1);
        assertEquals(9, GameWorld.player.state);
    }
}
