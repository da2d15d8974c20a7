/*
 * Tests drawQueue and drawImageItem against image 46. After a frame the queue is empty and the
 * screen shows image 46's pixel at (3, 3). Drawing id 1046 at the camera's corner shows that same
 * pixel at screen (0, 0).
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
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
        // Only colors are compared: the alpha byte is masked off both pixels.
        SpriteRenderer.getImage(46).getRGB(hud, 0, 1, 0, 20, 1, 1);
        Emulator.screen.getRGB(shown, 0, 1, 3, 3, 1, 1);
        assertEquals(hud[0] & 0xffffff, shown[0] & 0xffffff);
    }

    @Test
    public void anImageFromTheMapImageCacheIsDrawn() throws Exception {
        Emulator.start();
        Image screen = Image.createImage(176, 208);
        Graphics g = screen.getGraphics();
        // Translating by minus the camera offset cancels the camX, camY position given to
        // drawImageItem, so the pixel lands at screen (0, 0).
        g.translate(-Level.camX, -Level.camY);
        SpriteRenderer.drawImageItem(g, 1046, Level.camX, Level.camY, 0, 20, 1, 1,
                SpriteRenderer.TOP_ANCHOR, SpriteRenderer.FACING_NONE);
        int[] image = new int[1];
        int[] shown = new int[1];
        SpriteRenderer.getImage(46).getRGB(image, 0, 1, 0, 20, 1, 1);
        screen.getRGB(shown, 0, 1, 0, 0, 1, 1);
        assertEquals(image[0] & 0xffffff, shown[0] & 0xffffff);
    }
}
