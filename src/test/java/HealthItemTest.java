/*
 * Walking right from x 1230 to the health item at x 1290 raises health from 2 to 3, and ten more
 * frames standing on it give no more.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HealthItemTest {
    @Test
    public void aTakenHealthItemGivesHealthOnce() throws Exception {
        GameCanvas canvas = Emulator.newGame();
        GameWorld.player.x = 1230;
        GameWorld.player.health = 2;
        canvas.keyPressed(Canvas.KEY_NUM6);
        Emulator.frames(10);
        canvas.keyReleased(Canvas.KEY_NUM6);
        Emulator.frames(10);
        assertEquals("standing on the item", 1290, GameWorld.player.x);
        assertEquals(3, GameWorld.player.health);
    }
}
