/*
 * Opens crates from a pool of three at random map positions on a countdown while running, then
 * lets the group tick its sprites. Save and load append the run flag and timer after the group's
 * own state, in the same order.
 */
package unnamed;

import com.ei.bp.Main;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public final class Spawner extends SpriteGroup {
    private final static Random random = new Random(System.currentTimeMillis());
    private final TileMap map;
    private boolean running = true;
    private int spawnTimer = 300;

    public Spawner(final TileMap map, final TileSet tileSet, final EventHandler e) {
        super(3);
        this.map = map;
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new Crate(tileSet, e);
        }
    }

    public final void tick() {
        if (running) {
            spawnTimer--;
            if (spawnTimer < 0) {
                // Types run from 0 to 5, and types 3 to 5 are used only when Main.isLimited() is
                // false; the timer resets whether or not a crate opens.
                final int type = random.nextInt(6);
                if (type <= 2 || !Main.isLimited()) {
                    // Keeps the crate inside the map, using the first crate's size; the map must
                    // be larger than the crate or nextInt throws.
                    final int x = random.nextInt(map.width - sprites[0].width);
                    final int y = random.nextInt(map.height - sprites[0].height);
                    ((Crate) nextSprite()).open(type, x, y);
                }
                // The next spawn comes after 301 to 600 ticks, because the timer must pass below
                // zero.
                spawnTimer = 300 + random.nextInt(300);
            }
        }
        super.tick();
    }

    public final void stop() {
        running = false;
    }

    public final void saveState(DataOutputStream out) throws IOException {
        super.saveState(out);
        out.writeBoolean(running);
        out.writeInt(spawnTimer);
    }

    public final void loadState(DataInputStream in) throws IOException {
        super.loadState(in);
        running = in.readBoolean();
        spawnTimer = in.readInt();
    }
}
