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
        assertTrue("items on the way are taken", canvas.world.enemyCount < 50);
        canvas.keyReleased(Canvas.KEY_NUM6);
        Emulator.frames(2);
        assertEquals(9, GameWorld.player.state);
    }
}
