/*
 * New game loads phase 0 with 66 sprite rows and 50 items. Within three frames the player stands
 * idle at y 386, and loadGame finds phase 0 saved.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void newGameLoadsPhaseZeroAndSavesIt() throws Exception {
        GameCanvas canvas = Emulator.newGame();
        assertEquals(7, GameCanvas.gameState);
        assertEquals(0, GameWorld.phase);
        assertEquals(66, GameWorld.sprites.length);
        assertEquals(50, canvas.world.itemsLeft);
        Emulator.frames(3);
        assertEquals("standing on the ground under the start", 386, GameWorld.player.y);
        assertEquals(9, GameWorld.player.state);
        assertTrue("the save holds the phase", canvas.world.loadGame());
        assertEquals(0, GameWorld.phase);
    }
}
