/*
 * In phase 3, taking row 15 as the last item empties itemsLeft and puts the player in state 53;
 * within 30 frames phase 4 loads with 40 items and an idle player.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StageClearTest {
    @Test
    public void takingTheLastItemLoadsTheNextPhase() throws Exception {
        GameCanvas canvas = Emulator.playPhase(3);
        // A count of 1 makes row 15 the last item without taking the others.
        canvas.world.itemsLeft = 1;
        Hero item = GameWorld.sprites[15];
        assertEquals(18, item.type);
        GameWorld.player.x = item.x;
        Emulator.frames(2);
        assertEquals(0, canvas.world.itemsLeft);
        assertEquals(53, GameWorld.player.state);
        Emulator.frames(30);
        assertEquals(4, GameWorld.phase);
        assertEquals(7, GameCanvas.gameState);
        assertEquals(40, canvas.world.itemsLeft);
        assertEquals("the new phase starts idle", 9, GameWorld.player.state);
    }
}
