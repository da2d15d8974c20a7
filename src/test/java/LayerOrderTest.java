import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LayerOrderTest {
    @Test
    public void hudQueuedBeforeTheBackdropIsDrawnOverIt() throws Exception {
        Emulator.newGame();
        Emulator.frames(1);
        assertEquals("the queue is emptied each frame", 0, SpriteRenderer.itemOrderCursor);
        int[] hud = new int[1];
        int[] shown = new int[1];
        SpriteRenderer.getImage(46).getRGB(hud, 0, 1, 0, 20, 1, 1);
        Emulator.screen.getRGB(shown, 0, 1, 3, 3, 1, 1);
        assertEquals(hud[0] & 0xffffff, shown[0] & 0xffffff);
    }
}
