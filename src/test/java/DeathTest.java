/*
 * Health below zero puts the player in state 7; once the death cycle wraps, phase 0 reloads with
 * health 5 and the player near the start.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DeathTest {
    @Test
    public void aDeathReloadsThePhase() throws Exception {
        GameCanvas canvas = Emulator.newGame();
        Emulator.frames(2);
        GameWorld.player.x = 300;
        GameWorld.player.health = -1;
        Emulator.frames(1);
        assertEquals(7, GameWorld.player.state);
        // The ninth frame after the death sees state 7 with timer 0 and calls loadPhase, so
        // gameState becomes 6 until ten frames finish the load.
        Emulator.frames(8);
        assertEquals("the death cycle plays first", 7, GameCanvas.gameState);
        Emulator.frames(1);
        assertEquals(6, GameCanvas.gameState);
        Emulator.frames(10);
        assertEquals(7, GameCanvas.gameState);
        assertEquals(0, GameWorld.phase);
        assertEquals(5, GameWorld.player.health);
        assertTrue(GameWorld.player.x < 24);
    }
}
