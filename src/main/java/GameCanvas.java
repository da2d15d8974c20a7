import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;

/**
 * The full-screen canvas that GameMIDlet repaints every frameDelay ms. Each paint runs one frame of
 * the current gameState: 1 is the menu, 6 loads GameWorld.phase one onEvent step a frame, and 7
 * plays it, after carrying out the phase changes and the requests (nextState) the world made.
 */
public final class GameCanvas extends Canvas {
    static GameCanvas instance;
    static byte gameState;
    static int frameCounter;
    static int stageCounter;
    static int stageTimer;
    static int transitionStep;
    static int transitionTime;
    static boolean introShown;
    byte nextState;
    GameWorld world;
    int menuIndex = 0;
    int loadStep;
    byte loadedPhase;
    static final String[] menuItems = {"New game", "Continue", "Sound on", "Exit"};

    public GameCanvas() {
        setFullScreenMode(true);
        instance = this;
        new MidiPlayer();
        this.world = new GameWorld();
        gameState = 1;
    }

    /**
     * A short tone for the effect id, silent while MidiPlayer.soundOff is nonzero.
     */
    public static void playSound(byte id) {
        if (MidiPlayer.soundOff == 0) {
            try {
                Manager.playTone(60 + id, 120, 80);
            } catch (Exception ex) {
            }
        }
    }

    // Starts the staged load of GameWorld.phase on the next paint.
    void loadPhase() {
        this.loadStep = 0;
        stageTimer = 0;
        transitionTime = 0;
        this.world.stageCleared = false;
        gameState = 6;
    }

    protected void paint(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        switch (gameState) {
            case 1:
                for (int i = 0; i < menuItems.length; ++i) {
                    g.setColor(i == this.menuIndex ? 0xffff00 : 0xffffff);
                    g.drawString(i == 2 && MidiPlayer.soundOff != 0 ? "Sound off" : menuItems[i],
                            getWidth() / 2, 60 + i * 24, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            case 6:
                this.world.onEvent(this.loadStep);
                if (++this.loadStep > 7) {
                    this.loadedPhase = GameWorld.phase;
                    // setupState leaves the player's state request from the last phase pending. One
                    // tick then puts worldX and worldY, which checkCollisions reads before the
                    // player moves, at the start instead of 0, where unmoved sprites also are.
                    GameWorld.player.resetState((byte) 9);
                    GameWorld.player.update();
                    try {
                        this.world.saveGame();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    introShown = true;
                    gameState = 7;
                    MidiPlayer.play(0);
                }
                break;
            case 7:
                // What the world asked for is carried out before it runs again, since a door
                // changes the phase from a key press between frames. Requests 1 and 2 leave play
                // running under the world's own pointer; above 2, the boss ending, the game ends.
                if (transitionTime > 0 && ++transitionStep >= transitionTime) {
                    transitionTime = 0;
                    if (this.nextState > 2) {
                        gameState = 1;
                        break;
                    }
                }
                if (GameWorld.phase != this.loadedPhase
                        || GameWorld.player.state == 7 && GameWorld.player.timer == 0) {
                    // A phase change, or a death whose nine-tick cycle has just wrapped.
                    loadPhase();
                } else {
                    this.world.update();
                    this.world.render(g, true);
                    drawQueue(g);
                }
                break;
        }
    }

    /**
     * Draws the queued slots by ascending itemLayer, keeping queue order within a layer, then
     * empties the queue.
     */
    static void drawQueue(Graphics g) {
        int[] order = SpriteRenderer.itemOrder;
        for (int i = 1; i < SpriteRenderer.itemOrderCursor; ++i) {
            int slot = order[i];
            int j = i - 1;
            while (j >= 0 && SpriteRenderer.itemLayer[order[j]] > SpriteRenderer.itemLayer[slot]) {
                order[j + 1] = order[j];
                --j;
            }
            order[j + 1] = slot;
        }
        for (int i = 0; i < SpriteRenderer.itemOrderCursor; ++i) {
            SpriteRenderer.drawItem(g, order[i]);
        }
        SpriteRenderer.itemOrderCursor = 0;
    }

    protected void keyPressed(int keyCode) {
        if (gameState == 7) {
            this.world.onAction(keyCode);
        } else if (gameState == 1) {
            // The number keys work as well, since not every device gives them a game action.
            int action = getGameAction(keyCode);
            if (action == UP || keyCode == KEY_NUM2) {
                this.menuIndex = (this.menuIndex + menuItems.length - 1) % menuItems.length;
            } else if (action == DOWN || keyCode == KEY_NUM8) {
                this.menuIndex = (this.menuIndex + 1) % menuItems.length;
            } else if (action == FIRE || keyCode == KEY_NUM5) {
                chooseMenuItem();
            }
        }
    }

    protected void keyReleased(int keyCode) {
        if (gameState == 7) {
            this.world.onRelease();
        }
    }

    void chooseMenuItem() {
        switch (this.menuIndex) {
            case 0:
                GameWorld.phase = 0;
                loadPhase();
                break;
            case 1:
                // Without a save the menu stays.
                if (this.world.loadGame()) {
                    loadPhase();
                }
                break;
            case 2:
                MidiPlayer.soundOff = MidiPlayer.soundOff == 0 ? 1 : 0;
                if (MidiPlayer.soundOff != 0) {
                    MidiPlayer.stopAll();
                } else {
                    MidiPlayer.play(0);
                }
                break;
            case 3:
                MidiPlayer.closeAll();
                GameMIDlet.quit();
                break;
        }
    }
}
