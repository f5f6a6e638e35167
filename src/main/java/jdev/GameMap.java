package jdev;

import java.util.Vector;

/** The map: its size in cells, where items appear beside the player, and the items waiting to appear. */
final class GameMap {

    static final int WIDTH = 16;
    static final int HEIGHT = 16;

    // {dx, dy} from the player
    final short[][] spawnOffsets = { { 1, 0 } };
    // short[5] records {id, x, y, 6, 10}
    final Vector pendingItems = new Vector();
}
