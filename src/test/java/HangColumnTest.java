/*
 * In phase 0, 2 at the foot of the hang column hangs the player in state 19, snapped to x 2880.
 * Holding 2 climbs in state 20, taking seven items on the way up. At the top, 8 starts the way
 * down in state 49.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HangColumnTest {
    @Test
    public void twoHangsAndClimbsTheColumnTakingItsItemsAndEightClimbsDown() throws Exception {
        GameCanvas canvas = Emulator.newGame();
        GameWorld.player.x = 2858;
        Level.camX = 2800;
        Emulator.frames(2);
        Emulator.tap(Canvas.KEY_NUM2, 2);
        assertEquals("2 at the foot hangs", 19, GameWorld.player.state);
        assertEquals(2880, GameWorld.player.x);

        // The key stays pressed through 64 frames so the climb keeps going; releasing it leaves
        // the player hanging at the top.
        canvas.keyPressed(Canvas.KEY_NUM2);
        Emulator.frames(4);
        assertEquals(20, GameWorld.player.state);
        Emulator.frames(60);
        canvas.keyReleased(Canvas.KEY_NUM2);
        assertEquals("hangs at the top", 19, GameWorld.player.state);
        assertTrue(GameWorld.player.y < 230);
        assertEquals("the seven items on the way", 43, canvas.world.itemsLeft);

        int y = GameWorld.player.y;
        Emulator.tap(Canvas.KEY_NUM8, 4);
        assertEquals(49, GameWorld.player.state);
        assertTrue(GameWorld.player.y > y);
    }
}
