/*
 * Takes an item in phase 1, goes through the door to bonus room 7 and back by tapping 2 twice, and
 * expects the item still taken and the count unchanged.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BonusRoomTest {
    @Test
    public void anItemTakenBeforeTheBonusRoomIsGoneAfterIt() throws Exception {
        GameCanvas canvas = Emulator.playPhase(1);
        int item = 16;
        assertEquals(969, GameWorld.sprites[item].startX);
        // 965 is 4 px left of the item's start at 969, near enough for three frames to take it:
        // animState becomes 7 and itemsLeft 49.
        GameWorld.player.x = 965;
        Emulator.frames(3);
        assertEquals(7, GameWorld.sprites[item].animState);
        assertEquals(49, canvas.world.itemsLeft);

        // Through the door to room 7 and back.
        GameWorld.player.x = 1921;
        GameWorld.player.y = 242;
        Emulator.frames(2);
        // A load runs eight onEvent steps, loadStep 0 to 7, one a frame, so the 12 frames after
        // each tap cover it: phase 7 first, then 1.
        for (int phase : new int[] {7, 1}) {
            Emulator.tap(Canvas.KEY_NUM2, 12);
            assertEquals(phase, GameWorld.phase);
        }
        assertEquals(1921, GameWorld.player.x);
        Emulator.frames(5);
        assertEquals("still taken", 7, GameWorld.sprites[item].animState);
        assertEquals(49, canvas.world.itemsLeft);
    }
}
