/*
 * With the in-memory record store holding no save, Continue leaves the menu. Sound toggles
 * soundOff between 1 and 0, and Exit ends the MIDlet, clearing GameMIDlet.instance.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {
    @Test
    public void entriesContinueSoundAndExit() throws Exception {
        GameCanvas canvas = Emulator.start();
        Emulator.frames(1);
        assertEquals(1, GameCanvas.gameState);

        Emulator.choose(1);
        Emulator.frames(1);
        assertEquals("no save: the menu stays", 1, GameCanvas.gameState);

        Emulator.choose(2);
        assertEquals(1, MidiPlayer.soundOff);
        Emulator.choose(2);
        assertEquals(0, MidiPlayer.soundOff);

        Emulator.choose(3);
        assertNull(GameMIDlet.instance);
    }
}
