/*
 * Turns a level layout of byte codes into a walkable grid, spawn and pickup points, and one
 * wall-shape index per 3x3 block for drawing, then serves collision tests, spawn coordinates and
 * display layers from that data. generate builds a map from a built-in layout and read rebuilds
 * one from the stream that write produces, and both end in the private constructor. The grid is
 * stored as [x][y] and the shape table as [blockY][blockX]. Both layers are built lazily, and
 * refresh fills the ground layer, so getGroundLayer must run before refresh.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.TiledLayer;

public final class TileMap {
    /**
     * tiles is indexed [x][y] and, when built by generate, holds 1 for a wall and 0 otherwise;
     * blockShapes holds one shape index from 0 to 15 per 3x3 block, indexed [blockY][blockX].
     */
    private final byte[][] tiles, blockShapes;
    /**
     * rows counts the first index of tiles, so it is the width in tiles, and cols is the height in
     * tiles.
     */
    private int rows, cols;
    public final int width, height;
    private final Point2[] enemySpawns;
    private final Point2 playerSpawn, base;
    private final Point2[] pickups;
    private final TileSet tileSet;
    /**
     * Each layer is created on first request and kept for the life of the map.
     */
    private TiledLayer blockLayer = null, groundLayer = null;
    /**
     * Starts true so the first refresh fills the ground layer; only refresh writes it after
     * construction.
     */
    private volatile boolean dirty = true;

    /**
     * Expects tiles to have at least one column, since tiles[0] is read. Example: a grid of 30 by
     * 24 cells with a tile size of 8 gives width 240 and height 192 pixels.
     */
    private TileMap(byte[][] tiles, Point2[] enemySpawns, Point2 playerSpawn, Point2 base, Point2[] pickups, TileSet tileSet, byte[][] blockShapes) {
        this.tiles = tiles;
        this.blockShapes = blockShapes;
        rows = tiles.length;
        cols = tiles[0].length;
        this.enemySpawns = enemySpawns;
        this.playerSpawn = playerSpawn;
        this.base = base;
        this.pickups = pickups;
        width = rows * tileSet.tileSize;
        height = cols * tileSet.tileSize;
        this.tileSet = tileSet;
    }

    /**
     * Levels 1 to 5 pick their own layout, and any other level falls back to the level 1 layout.
     * The layout arrays are only read, so repeated calls share them unchanged.
     */
    public static TileMap generate(final int level, final TileSet tileSet) {
        byte[][] tiles;
        switch (level) {
            case 1:
                tiles = LevelOneLayout.tiles;
                break;
            case 2:
                tiles = LevelTwoLayout.tiles;
                break;
            case 3:
                tiles = LevelThreeLayout.tiles;
                break;
            case 4:
                tiles = LevelFourLayout.tiles;
                break;
            case 5:
                tiles = LevelFiveLayout.tiles;
                break;
            default:
                tiles = LevelOneLayout.tiles;
                break;
        }
        // The layout is indexed [y][x], so rows is its height and cols its width.
        final int rows = tiles.length;
        final int cols = tiles[0].length;
        // Transposed to [x][y]: a layout 24 high and 30 wide gives a grid of 30 by 24 and a shape
        // table of 8 by 10.
        final byte[][] grid = new byte[cols][rows];
        final byte[][] shapes = new byte[rows / 3][cols / 3];
        final Vector enemies = new Vector();
        Point2 playerSpawn = null;
        Point2 base = null;
        final Vector pickups = new Vector();
        // One flat index walks the layout row by row; with 30 columns, i = 31 gives x = 1 and y =
        // 1.
        for (int i = 0; i < rows * cols; i++) {
            int x = i % cols;
            int y = i / cols;
            byte b = 0;
            // Only code 2 becomes a wall, and spawn, base and pickup cells stay walkable. If code
            // 6 or 7 appears more than once, the last one in scan order wins.
            switch (tiles[y][x]) {
                case 2:
                    b = 1;
                    break;
                case 4:
                    enemies.addElement(new Point2(x, y));
                    break;
                case 6:
                    playerSpawn = new Point2(x, y);
                    break;
                case 7:
                    base = new Point2(x, y);
                    break;
                case 8:
                    pickups.addElement(new Point2(x, y));
                    break;
            }
            grid[x][y] = b;
        }

        // Classify the wall pattern of each 3x3 block of the layout into a block image index
        for (int x = 0; x < cols; x += 3) {
            // Both layout dimensions must be multiples of 3, because each block reads up to x + 2
            // and y + 2.
            for (int y = 0; y < rows; y += 3) {
                int blockX = x / 3;
                int blockY = y / 3;
                byte b;
                // Each pattern needs all four corners walled and the centre open, and the four
                // edge midpoints (top, left, right, bottom) then select one of 16 indices. For
                // example, only the top midpoint open gives 2, only the bottom gives 0, all four
                // open gives 13 and none gives 12.
                if (tiles[y][x] == 2
                        && tiles[y][x + 1] == 2
                        && tiles[y][x + 2] == 2
                        && tiles[y + 1][x] == 2
                        && tiles[y + 1][x + 1] != 2
                        && tiles[y + 1][x + 2] == 2
                        && tiles[y + 2][x] == 2
                        && tiles[y + 2][x + 1] != 2
                        && tiles[y + 2][x + 2] == 2) {
                    b = 0;
                } else if (tiles[y][x] == 2
                        && tiles[y][x + 1] == 2
                        && tiles[y][x + 2] == 2
                        && tiles[y + 1][x] != 2
                        && tiles[y + 1][x + 1] != 2
                        && tiles[y + 1][x + 2] == 2
                        && tiles[y + 2][x] == 2
                        && tiles[y + 2][x + 1] == 2
                        && tiles[y + 2][x + 2] == 2) {
                    b = 1;
                } else if (tiles[y][x] == 2
                        && tiles[y][x + 1] != 2
                        && tiles[y][x + 2] == 2
                        && tiles[y + 1][x] == 2
                        && tiles[y + 1][x + 1] != 2
                        && tiles[y + 1][x + 2] == 2
                        && tiles[y + 2][x] == 2
                        && tiles[y + 2][x + 1] == 2
                        && tiles[y + 2][x + 2] == 2) {
                    b = 2;
                } else if (tiles[y][x] == 2
                        && tiles[y][x + 1] == 2
                        && tiles[y][x + 2] == 2
                        && tiles[y + 1][x] == 2
                        && tiles[y + 1][x + 1] != 2
                        && tiles[y + 1][x + 2] != 2
                        && tiles[y + 2][x] == 2
                        && tiles[y + 2][x + 1] == 2
                        && tiles[y + 2][x + 2] == 2) {
                    b = 3;
                } else if (tiles[y][x] == 2
                        && tiles[y][x + 1] != 2
                        && tiles[y][x + 2] == 2
                        && tiles[y + 1][x] == 2
                        && tiles[y + 1][x + 1] != 2
                        && tiles[y + 1][x + 2] != 2
                        && tiles[y + 2][x] == 2
                        && tiles[y + 2][x + 1] == 2
                        && tiles[y + 2][x + 2] == 2) {
                    b = 4;
                } else if (tiles[y][x] == 2
                        && tiles[y][x + 1] == 2
                        && tiles[y][x + 2] == 2
                        && tiles[y + 1][x] == 2
                        && tiles[y + 1][x + 1] != 2
                        && tiles[y + 1][x + 2] != 2
                        && tiles[y + 2][x] == 2
                        && tiles[y + 2][x + 1] != 2
                        && tiles[y + 2][x + 2] == 2) {
                    b = 5;
                } else if (tiles[y][x] == 2
                        && tiles[y][x + 1] == 2
                        && tiles[y][x + 2] == 2
                        && tiles[y + 1][x] != 2
                        && tiles[y + 1][x + 1] != 2
                        && tiles[y + 1][x + 2] == 2
                        && tiles[y + 2][x] == 2
                        && tiles[y + 2][x + 1] != 2
                        && tiles[y + 2][x + 2] == 2) {
                    b = 6;
                } else if (tiles[y][x] == 2
                        && tiles[y][x + 1] != 2
                        && tiles[y][x + 2] == 2
                        && tiles[y + 1][x] != 2
                        && tiles[y + 1][x + 1] != 2
                        && tiles[y + 1][x + 2] == 2
                        && tiles[y + 2][x] == 2
                        && tiles[y + 2][x + 1] == 2
                        && tiles[y + 2][x + 2] == 2) {
                    b = 7;
                } else if (tiles[y][x] == 2
                        && tiles[y][x + 1] != 2
                        && tiles[y][x + 2] == 2
                        && tiles[y + 1][x] != 2
                        && tiles[y + 1][x + 1] != 2
                        && tiles[y + 1][x + 2] != 2
                        && tiles[y + 2][x] == 2
                        && tiles[y + 2][x + 1] == 2
                        && tiles[y + 2][x + 2] == 2) {
                    b = 8;
                } else if (tiles[y][x] == 2
                        && tiles[y][x + 1] != 2
                        && tiles[y][x + 2] == 2
                        && tiles[y + 1][x] == 2
                        && tiles[y + 1][x + 1] != 2
                        && tiles[y + 1][x + 2] != 2
                        && tiles[y + 2][x] == 2
                        && tiles[y + 2][x + 1] != 2
                        && tiles[y + 2][x + 2] == 2) {
                    b = 9;
                } else if (tiles[y][x] == 2
                        && tiles[y][x + 1] == 2
                        && tiles[y][x + 2] == 2
                        && tiles[y + 1][x] != 2
                        && tiles[y + 1][x + 1] != 2
                        && tiles[y + 1][x + 2] != 2
                        && tiles[y + 2][x] == 2
                        && tiles[y + 2][x + 1] != 2
                        && tiles[y + 2][x + 2] == 2) {
                    b = 10;
                } else if (tiles[y][x] == 2
                        && tiles[y][x + 1] != 2
                        && tiles[y][x + 2] == 2
                        && tiles[y + 1][x] != 2
                        && tiles[y + 1][x + 1] != 2
                        && tiles[y + 1][x + 2] == 2
                        && tiles[y + 2][x] == 2
                        && tiles[y + 2][x + 1] != 2
                        && tiles[y + 2][x + 2] == 2) {
                    b = 11;
                } else if (tiles[y][x] == 2
                        && tiles[y][x + 1] == 2
                        && tiles[y][x + 2] == 2
                        && tiles[y + 1][x] == 2
                        && tiles[y + 1][x + 1] != 2
                        && tiles[y + 1][x + 2] == 2
                        && tiles[y + 2][x] == 2
                        && tiles[y + 2][x + 1] == 2
                        && tiles[y + 2][x + 2] == 2) {
                    b = 12;
                } else if (tiles[y][x] == 2
                        && tiles[y][x + 1] != 2
                        && tiles[y][x + 2] == 2
                        && tiles[y + 1][x] != 2
                        && tiles[y + 1][x + 1] != 2
                        && tiles[y + 1][x + 2] != 2
                        && tiles[y + 2][x] == 2
                        && tiles[y + 2][x + 1] != 2
                        && tiles[y + 2][x + 2] == 2) {
                    b = 13;
                } else if (tiles[y][x] == 2
                        && tiles[y][x + 1] != 2
                        && tiles[y][x + 2] == 2
                        && tiles[y + 1][x] == 2
                        && tiles[y + 1][x + 1] != 2
                        && tiles[y + 1][x + 2] == 2
                        && tiles[y + 2][x] == 2
                        && tiles[y + 2][x + 1] != 2
                        && tiles[y + 2][x + 2] == 2) {
                    b = 14;
                } else if (tiles[y][x] == 2
                        && tiles[y][x + 1] == 2
                        && tiles[y][x + 2] == 2
                        && tiles[y + 1][x] != 2
                        && tiles[y + 1][x + 1] != 2
                        && tiles[y + 1][x + 2] != 2
                        && tiles[y + 2][x] == 2
                        && tiles[y + 2][x + 1] == 2
                        && tiles[y + 2][x + 2] == 2) {
                    b = 15;
                } else {
                    // Any block whose corners are not all walls, or whose centre is a wall, also
                    // gets 12, the same index as the fully walled ring.
                    b = 12;
                }
                // Stored as [blockY][blockX], the same orientation as the layout rather than the
                // grid.
                shapes[blockY][blockX] = b;
            }
        }

        // Vector keeps insertion order, so enemy and pickup points stay in row-by-row scan order.
        Point2[] enemyPoints = new Point2[enemies.size()];
        enemies.copyInto(enemyPoints);

        Point2[] pickupPoints = new Point2[pickups.size()];
        pickups.copyInto(pickupPoints);

        // Checked after the scan so every cell has been seen; a layout lacking code 6 or code 7 is
        // rejected.
        if (playerSpawn == null) {
            throw new IllegalArgumentException("no player spawn point");
        }
        if (base == null) {
            throw new IllegalArgumentException("no base");
        }
        return new TileMap(grid, enemyPoints, playerSpawn, base, pickupPoints, tileSet, shapes);
    }

    /**
     * The first block image is cut into a 4 by 4 sheet, one cell per shape index, and the layer's
     * size comes from the map's pixel size divided by the cell size.
     */
    public final Layer getBlockLayer() {
        if (blockLayer == null) {
            final Image im = tileSet.blockImages[0];
            final int cellWidth = im.getWidth() / 4;
            final int cellHeight = im.getHeight() / 4;
            final int columns = width / cellWidth;
            final int rows = height / cellHeight;
            blockLayer = new TiledLayer(columns, rows, im, cellWidth, cellHeight);
            for (int row = 0; row < blockShapes.length; row++) {
                for (int col = 0; col < blockShapes[0].length; col++) {
                    // TiledLayer tile indices start at 1 and 0 means empty, so shape 0 is stored
                    // as tile 1; blockShapes[row] is a block row, so col is passed as the column.
                    blockLayer.setCell(col, row, blockShapes[row][col] + 1);
                }
            }
        }
        return blockLayer;
    }

    public final Layer getGroundLayer() {
        if (groundLayer == null) {
            // rows is the map width in tiles, so it goes in as the column count; every cell starts
            // empty until refresh sets it.
            groundLayer = new TiledLayer(rows, cols, tileSet.groundImage, tileSet.tileSize, tileSet.tileSize);
        }
        return groundLayer;
    }

    /**
     * Requires getGroundLayer to have been called first, since groundLayer starts null.
     */
    public final void refresh() {
        if (dirty) {
            dirty = false;
            // x runs over the width in tiles and y over the height, matching tiles[x][y].
            for (int x = 0; x < rows; x++) {
                for (int y = 0; y < cols; y++) {
                    int tile;
                    switch (tiles[x][y]) {
                        case 1:
                            tile = 2;
                            break;
                        case 2:
                            // Picks tile 1 to 4 from the cell's x and y parity, so neighbouring
                            // cells alternate; for example, x = 3 and y = 2 gives 1 + 0 + 1 = 2.
                            tile = ((x % 2) + ((y % 2) << 1)) + 1;
                            break;
                        // Any other value, including 0, leaves the cell empty.
                        default:
                            tile = 0;
                    }
                    groundLayer.setCell(x, y, tile);
                }
            }
        }
    }

    /**
     * Turns a pixel coordinate into a tile index through the tile set and pulls it into the range
     * 0 to max - 1.
     */
    private int clampToGrid(final int v, final int max) {
        return clamp(tileSet.toTile(v), max);
    }

    /**
     * Example: with max 10, -2 becomes 0 and 12 becomes 9.
     */
    private static int clamp(final int v, final int max) {
        return Math.min(Math.max(v, 0), max - 1);
    }

    /**
     * Treats any part of the rectangle outside the map as blocked, then checks every tile the
     * rectangle covers for a wall.
     */
    public final boolean isBlocked(final int x, final int y, final int w, final int h) {
        if (x < 0 || y < 0 || x + w > width || y + h > height) {
            return true;
        }
        final int startTileX = clampToGrid(x, rows);
        final int startTileY = clampToGrid(y, cols);
        // Measured from the last pixel the box covers, x + w - 1, rather than the first pixel past
        // it.
        final int endTileX = clampToGrid(x + w - 1, rows);
        final int endTileY = clampToGrid(y + h - 1, cols);
        for (int tx = startTileX; tx <= endTileX; tx++) {
            for (int ty = startTileY; ty <= endTileY; ty++) {
                // Only value 1 blocks, and a single wall tile in the range is enough.
                if (tiles[tx][ty] == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * getPlayerX/Y and getSpawnX/Y return the same values, both derived from the player spawn
     * through the tile set.
     */
    public final int getPlayerX() {
        return tileSet.clampTile(playerSpawn.posX);
    }

    public final int getPlayerY() {
        return tileSet.clampTile(playerSpawn.posY);
    }

    public final int getEnemyCount() {
        return enemySpawns.length;
    }

    /**
     * i must be from 0 to getEnemyCount() - 1, in the scan order in which the points were
     * collected.
     */
    public final int getEnemyX(final int i) {
        return tileSet.clampTile(enemySpawns[i].posX);
    }

    public final int getEnemyY(final int i) {
        return tileSet.clampTile(enemySpawns[i].posY);
    }

    public final int getSpawnX() {
        return tileSet.clampTile(playerSpawn.posX);
    }

    public final int getSpawnY() {
        return tileSet.clampTile(playerSpawn.posY);
    }

    public final int getPickupCount() {
        return pickups.length;
    }

    /**
     * Offset by half a tile size on each axis, unlike the spawn getters.
     */
    public final int getPickupX(int i) {
        return tileSet.clampTile(pickups[i].posX) + (tileSet.tileSize / 2);
    }

    public final int getPickupY(int i) {
        return tileSet.clampTile(pickups[i].posY) + (tileSet.tileSize / 2);
    }

    /**
     * The field order is fixed and read must consume it identically: the two dimensions, every
     * tile in [x][y] order, the shape table, the enemy count and points, the player spawn, the
     * base, then the pickup count and points.
     */
    public final void write(DataOutputStream out) throws IOException {
        // rows is the width in tiles here, so read's tiles[rows][cols] keeps the [x][y] layout.
        out.writeInt(rows);
        out.writeInt(cols);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                out.writeByte(tiles[r][c]);
            }
        }
        // The shapes are indexed [y][x] like the layout, so their bounds are cols/3 by rows/3,
        // matching the array that read() allocates.
        for (int r = 0; r < cols / 3; r++) {
            for (int c = 0; c < rows / 3; c++) {
                out.writeByte(blockShapes[r][c]);
            }
        }
        out.writeInt(enemySpawns.length);
        for (int i = 0; i < enemySpawns.length; i++) {
            enemySpawns[i].writeTo(out);
        }
        playerSpawn.writeTo(out);
        base.writeTo(out);
        out.writeInt(pickups.length);
        for (int i = 0; i < pickups.length; i++) {
            pickups[i].writeTo(out);
        }
    }

    /**
     * Rebuilds the map as written, including the stored shape indices, without re-running the
     * pattern classification; the new map starts dirty with no layers built.
     */
    public static TileMap read(DataInputStream in, TileSet tileSet) throws IOException {
        final int rows = in.readInt();
        final int cols = in.readInt();
        final byte[][] tiles = new byte[rows][cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                tiles[r][c] = in.readByte();
            }
        }
        // Same [blockY][blockX] table as generate makes, since cols here is the height in tiles.
        final byte[][] blockShapes = new byte[cols / 3][rows / 3];
        for (int r = 0; r < cols / 3; r++) {
            for (int c = 0; c < rows / 3; c++) {
                blockShapes[r][c] = in.readByte();
            }
        }
        // The counts come from the stream and size the arrays directly.
        final Point2[] enemies = new Point2[in.readInt()];
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = Point2.readFrom(in);
        }
        final Point2 player = Point2.readFrom(in);
        final Point2 base = Point2.readFrom(in);
        final Point2[] pickups = new Point2[in.readInt()];
        for (int i = 0; i < pickups.length; i++) {
            pickups[i] = Point2.readFrom(in);
        }
        // The tiles are already in [x][y] order, so the constructor derives the same width and
        // height as the map that was written.
        return new TileMap(tiles, enemies, player, base, pickups, tileSet, blockShapes);
    }

}
