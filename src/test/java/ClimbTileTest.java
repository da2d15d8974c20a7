/*
 * Up on the climb tile at (2330, 218) in phase 5 swaps to bonus room 9 and back; the room keeps
 * phase 5's item count and the return puts the player at the tile's x.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ClimbTileTest {
    @Test
    public void upOnTheClimbTileSwapsPhaseFiveAndItsBonusRoom() throws Exception {
        GameCanvas canvas = Emulator.playPhase(5);
        GameWorld.player.x = 2330;
        GameWorld.player.y = 218;
        // Two frames bring the player to idle state 9 before 2 is pressed.
        Emulator.frames(2);
        assertEquals(9, GameWorld.player.state);
        Emulator.tap(Canvas.KEY_NUM2, 12);
        assertEquals(9, GameWorld.phase);
        assertEquals(7, GameCanvas.gameState);
        assertEquals("room 9 counts on from phase 5", 50, canvas.world.itemsLeft);
        assertEquals(72, GameWorld.player.x);

        Emulator.tap(Canvas.KEY_NUM2, 12);
        assertEquals(5, GameWorld.phase);
        assertEquals("back at the climb tile", 2330, GameWorld.player.x);
    }
}
