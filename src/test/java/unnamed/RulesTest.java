/*
 * RulesTest checks the rules the engine relies on: how a level layout becomes a map of walls,
 * spawn points and pickups, and that a layout missing its player spawn or base is refused. It also
 * checks which boxes the map reports as blocked, when two boxes overlap, how enemy counts and
 * levels are worked out, and that a stuck enemy car turns. The tile set is built once before any
 * test and shared by all of them. Tests that edit the static LevelOneLayout.tiles always restore
 * it in a finally block, so later tests still see the usual layout.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import javax.microedition.lcdui.game.TiledLayer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the engine's jobs rest on.
 */
public class RulesTest {

	static TileSet tileSet;

	@BeforeClass
	public static void device() {
		Emulator.start();
		tileSet = new TileSet(176, 220);
	}

	@Test
	public void generateKeepsWallsAndReadsMarkersAsRoad() throws Exception {
		TileMap map = TileMap.generate(1, tileSet);
		// The map is 21 tiles high at 16 pixels each, so 336 pixels.
		assertEquals(21 * 16, map.height);
		assertTrue(map.isBlocked(0, 0, 16, 16));
		assertTrue(map.isBlocked(10 * 16, 9 * 16, 16, 16));
		assertFalse(map.isBlocked(map.getPlayerX(), map.getPlayerY(), 16, 16));
		assertEquals(4, map.getEnemyCount());
		assertFalse(map.isBlocked(map.getEnemyX(0), map.getEnemyY(0), 16, 16));
		assertEquals(10, map.getPickupCount());
		// Pickups are the centres of their tiles.
		assertEquals(4 * 16 + 8, map.getPickupX(0));
		assertEquals(16 + 8, map.getPickupY(0));
		// Subtracting half a tile gives back the tile's corner.
		assertFalse(map.isBlocked(map.getPickupX(0) - 8, map.getPickupY(0) - 8, 16, 16));
		// Level 2's block in column 6, row 6 opens only to the left: shape 1, cell 2.
		TiledLayer blocks = (TiledLayer) TileMap.generate(2, tileSet).getBlockLayer();
		assertEquals(2, blocks.getCell(6, 6));
		// Level 1 with three wall columns more keeps its blocks through a save and a read.
		byte[][] narrow = LevelOneLayout.tiles.clone();
		try {
			for (int y = 0; y < narrow.length; y++) {
				LevelOneLayout.tiles[y] = new byte[24];
				System.arraycopy(narrow[y], 0, LevelOneLayout.tiles[y], 0, 21);
				// Columns 21 to 23 of each widened row are filled with 2.
				Arrays.fill(LevelOneLayout.tiles[y], 21, 24, (byte) 2);
			}
			TileMap wide = TileMap.generate(1, tileSet);
			blocks = (TiledLayer) wide.getBlockLayer();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			wide.write(new DataOutputStream(bytes));
			TiledLayer read = (TiledLayer) TileMap.read(
					new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), tileSet).getBlockLayer();
			assertEquals(13, read.getCell(7, 6));
			// Compares 8 columns of 7 rows; for example, i = 13 gives column 5, row 1.
			for (int i = 0; i < 8 * 7; i++) {
				assertEquals(blocks.getCell(i % 8, i / 8), read.getCell(i % 8, i / 8));
			}
		} finally {
			// Puts the original 21-column rows back for the other tests.
			System.arraycopy(narrow, 0, LevelOneLayout.tiles, 0, narrow.length);
		}
	}

	@Test
	public void generateRefusesALayoutWithoutPlayerSpawnOrBase() {
		assertRefusedWithout(10, 10, "no player spawn point");
		assertRefusedWithout(19, 10, "no base");
	}

	/** Level 1 without the marker at row y, column x, which is put back after. */
	private static void assertRefusedWithout(int y, int x, String message) {
		byte marker = LevelOneLayout.tiles[y][x];
		LevelOneLayout.tiles[y][x] = 0;
		try {
			TileMap.generate(1, tileSet);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals(message, e.getMessage());
		} finally {
			// Restored even when the assertion fails, since the layout array is shared.
			LevelOneLayout.tiles[y][x] = marker;
		}
	}

	@Test
	public void isBlockedOutsideTheMapAndOnlyOnTilesTheBoxCovers() throws Exception {
		// A 3 by 3 map of road with one wall, at tile x 1, y 0.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(3);
		out.writeInt(3);
		for (int i = 0; i < 9; i++) {
			// The nine cells are written column by column, so index 3 is x 1, y 0, as the asserts
			// below show.
			out.writeByte(i == 3 ? 1 : 0);
		}
		out.writeByte(12);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(2);
		out.writeInt(2);
		out.writeInt(2);
		out.writeInt(0);
		out.writeInt(0);
		TileMap map = TileMap.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), tileSet);
		// The box spans x 0 to 16 and touches the wall, which starts at 16, without entering it.
		assertFalse("ends on the wall's edge", map.isBlocked(0, 0, 16, 16));
		assertTrue(map.isBlocked(2, 0, 16, 16));
		// The box exactly fills tile (2, 2), whose far edges lie on the map's 48-pixel edge.
		assertFalse(map.isBlocked(32, 32, 16, 16));
		// Going one pixel past any edge of the map counts as blocked.
		assertTrue(map.isBlocked(-1, 32, 16, 16));
		assertTrue(map.isBlocked(0, -1, 16, 16));
		assertTrue(map.isBlocked(33, 32, 16, 16));
		assertTrue(map.isBlocked(32, 33, 16, 16));
	}

	@Test
	public void boxesThatOnlyTouchDoNotOverlap() {
		Crate a = new Crate(tileSet, null);
		Crate b = new Crate(tileSet, null);
		a.open(0, 0, 0);
		b.open(0, 32, 0);
		// The results imply 32-pixel crates: an edge at 32 only touches, while at 31 the boxes
		// overlap by one pixel.
		assertFalse(a.collidesWith(b));
		assertFalse(b.collidesWith(a));
		b.open(0, 31, 31);
		assertTrue(a.collidesWith(b));
		assertTrue(b.collidesWith(a));
		b.open(0, 0, 32);
		assertFalse(a.collidesWith(b));
	}

	@Test
	public void gridMathGivesEnemyCountsAndLevels() {
		assertEquals(4, GridMath.spawnCount(1));
		assertEquals(8, GridMath.enemyCount(3));
		// Stage 2 spawns 6 cars: levels 0, 0, 0, 1, 0, 2 as the count left falls.
		int[] levels = new int[6];
		// left counts down from 6 to 1, and its levels are stored from index 0.
		for (int left = 6; left >= 1; left--) {
			levels[6 - left] = GridMath.enemyLevel(2, left);
		}
		assertArrayEquals(new int[] { 0, 0, 0, 1, 0, 2 }, levels);
	}

	@Test
	public void aTurningEnemyCarNeverKeepsItsDirection() {
		GameEngine engine = GameEngineTest.newGame();
		GameEngineTest.tick(engine, 50, 0);
		Chaser chaser = GameEngine.enemiesOf(engine).getChasers()[0];
		// Inside the walls at tile (3, 2) every move fails, so every next tick turns.
		chaser.position.posX = 3 * 16;
		chaser.position.posY = 2 * 16;
		chaser.tick();
		for (int i = 0; i < 800; i++) {
			// Cycles through all four directions, 200 times each.
			int direction = i % 4;
			chaser.direction = direction;
			chaser.tick();
			assertTrue(chaser.direction != direction);
			// Every move fails, so the car never leaves its column.
			assertEquals(3 * 16, chaser.position.posX);
		}
	}
}
