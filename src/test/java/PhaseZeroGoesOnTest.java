/*
 * Walking right from x 2570 carries the player past 2600 in eight frames. Holding on, the player
 * stops at x 2620 against blocks while phase 0 and play continue.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PhaseZeroGoesOnTest {
    @Test
    public void walkingPastX2600KeepsPhaseZeroRunning() throws Exception {
        GameCanvas canvas = Emulator.newGame();
        GameWorld.player.x = 2570;
        canvas.keyPressed(Canvas.KEY_NUM6);
        Emulator.frames(8);
        assertTrue(GameWorld.player.x > 2600);
        Emulator.frames(20);
        canvas.keyReleased(Canvas.KEY_NUM6);
        assertEquals(0, GameWorld.phase);
        assertEquals(7, GameCanvas.gameState);
        assertEquals("the blocks stop the player", 2620, GameWorld.player.x);
    }
}
