/*
 * Exercises GameEngine on a 176 by 220 screen by calling update with key bits, as GameView's ticks
 * do, and by rendering into off-screen images. The helpers reach the engine's internals through
 * its static accessors and, where there is none, by reflection on private field names, so renaming
 * those fields breaks the tests. The emulator is started once for the class because images and
 * fonts need the device, and each test then builds its own new game.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ei.bp.Main;

/**
 * The engine's jobs, each driven through GameEngine as the game drives it.
 */
public class GameEngineTest {

	/**
	 * Pixels per tile, matching TileSet.tileSize.
	 */
	static final int TILE = 16;

	@BeforeClass
	public static void device() {
		Emulator.start();
	}

	static GameEngine newGame() {
		GameEngine engine = new GameEngine(176, 220);
		// restartLevel is what Main's New Game item calls, so this gives the same level-one start.
		engine.restartLevel();
		return engine;
	}

	static void tick(GameEngine engine, int ticks, int keys) {
		for (int i = 0; i < ticks; i++) {
			engine.update(keys);
		}
	}

	static Object field(GameEngine engine, String name) throws Exception {
		Field f = GameEngine.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(engine);
	}

	static int points(GameEngine engine) {
		// Adding zero reads the total without changing it.
		return GameEngine.addPoints(engine, 0);
	}

	/** Places the car on every coin left, one tick each. */
	static void collectAllCoins(GameEngine engine) {
		Spinner player = GameEngine.playerOf(engine);
		TileMap map = GameEngine.mapOf(engine);
		for (int i = 0; i < map.getPickupCount(); i++) {
			// Half a tile is subtracted so that the pickup point falls at the middle of the
			// 16-pixel car; each update lets the engine register that coin before the car is moved
			// on.
			player.position.posX = map.getPickupX(i) - TILE / 2;
			player.position.posY = map.getPickupY(i) - TILE / 2;
			engine.update(0);
		}
	}

	/** White pixels, the overlays' text colour, between the HUD bars. */
	static int overlayPixels(GameEngine engine) {
		Image screen = Image.createImage(176, 220);
		engine.render(screen.getGraphics());
		// Rows 20 to 199: the 220-pixel height less 20 at the top and 20 at the bottom.
		int[] rgb = new int[176 * 180];
		screen.getRGB(rgb, 0, 176, 0, 20, 176, 180);
		int count = 0;
		for (int i = 0; i < rgb.length; i++) {
			// The alpha byte is masked off so that only the colour is compared.
			if ((rgb[i] & 0xffffff) == 0xffffff) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void newGameLoadsLevelOne() {
		GameEngine engine = newGame();
		TileMap map = GameEngine.mapOf(engine);
		assertEquals(21 * TILE, map.width);
		Spinner player = GameEngine.playerOf(engine);
		assertEquals(10 * TILE, player.position.posX);
		assertEquals(10 * TILE, player.position.posY);
		Chaser[] chasers = GameEngine.enemiesOf(engine).getChasers();
		assertEquals(4, chasers.length);
		assertEquals(map.getEnemyX(3), chasers[3].position.posX);
		assertEquals(map.getEnemyY(3), chasers[3].position.posY);
		Hud hud = GameEngine.hudOf(engine);
		// Three lives, less the one the level's start spends.
		assertEquals(2, hud.lives);
		assertEquals(1, hud.level);
		assertEquals(10, hud.cash);
		assertEquals(0, hud.mode);
		// On a screen wider than the bar image, the bottom bar still reaches the bottom edge.
		Image wide = Image.createImage(640, 360);
		hud.paint(wide.getGraphics(), 640, 360);
		int[] corner = new int[1];
		wide.getRGB(corner, 0, 1, 0, 359, 1, 1);
		// Reads the single pixel at x 0 on the last row, y 359.
		assertEquals(0x203060, corner[0] & 0xffffff);
	}

	@Test
	public void drivingTurnsThenMovesAndIsStoppedByWallsAndCars() {
		GameEngine engine = newGame();
		Spinner player = GameEngine.playerOf(engine);
		int x = player.position.posX;
		int y = player.position.posY;
		// Ticks 1 to 49 are the spawning state; the keyless 50th tick below ends it, so the UP
		// after it is the first input the car could act on.
		tick(engine, 49, GameCanvas.RIGHT_PRESSED);
		assertEquals("a spawning car does not drive", x, player.position.posX);
		engine.update(0);
		engine.update(GameCanvas.UP_PRESSED);
		assertEquals("a wall is above", y, player.position.posY);
		engine.update(GameCanvas.RIGHT_PRESSED);
		assertEquals(1, player.direction);
		assertEquals("the first tick only turns", x, player.position.posX);
		engine.update(GameCanvas.RIGHT_PRESSED);
		// One step is TileSet.stepSize, 2 pixels.
		assertEquals(x + 2, player.position.posX);
		Chaser chaser = GameEngine.enemiesOf(engine).getChasers()[0];
		// The enemy is placed one tile ahead of the car's new position, flush against it, so a
		// further step would overlap it.
		chaser.position.posX = x + 2 + TILE;
		chaser.position.posY = y;
		engine.update(GameCanvas.RIGHT_PRESSED);
		assertEquals("an enemy car is in the way", x + 2, player.position.posX);
	}

	@Test
	public void enemyCarsSpawnInTurnAndRoamAtTheirLevelsSpeed() {
		GameEngine engine = newGame();
		Chaser[] chasers = GameEngine.enemiesOf(engine).getChasers();
		// Levels 0, 0, 0 and 1 for the first four spawns of stage 1.
		int[] scores = new int[chasers.length];
		for (int i = 0; i < chasers.length; i++) {
			scores[i] = chasers[i].getScore();
		}
		assertArrayEquals(new int[] { 100, 100, 100, 150 }, scores);
		// After 50 updates every enemy is active, and this stays checked on each of the 300 ticks
		// that follow.
		tick(engine, 49, 0);
		for (int i = 0; i < chasers.length; i++) {
			assertFalse(chasers[i].isActive());
			assertFalse(chasers[i].finishPhase());
		}
		engine.update(0);
		int[] fastest = new int[chasers.length];
		// The largest move per tick is kept for each car, skipping ticks where its direction
		// changed, since a turning tick need not move a full step; 2 and 4 are one and two steps
		// of 2 pixels.
		for (int t = 0; t < 300; t++) {
			int[] before = new int[chasers.length * 3];
			for (int i = 0; i < chasers.length; i++) {
				assertTrue(chasers[i].isActive());
				before[3 * i] = chasers[i].position.posX;
				before[3 * i + 1] = chasers[i].position.posY;
				before[3 * i + 2] = chasers[i].direction;
			}
			engine.update(0);
			for (int i = 0; i < chasers.length; i++) {
				if (chasers[i].direction == before[3 * i + 2]) {
					int moved = Math.abs(chasers[i].position.posX - before[3 * i])
							+ Math.abs(chasers[i].position.posY - before[3 * i + 1]);
					fastest[i] = Math.max(fastest[i], moved);
				}
			}
		}
		assertArrayEquals(new int[] { 2, 2, 2, 4 }, fastest);
	}

	@Test
	public void coinsCountDownAndTheLastClearsTheLevel() {
		GameEngine engine = newGame();
		Hud hud = GameEngine.hudOf(engine);
		tick(engine, 50, 0);
		// The coin three tiles right of the start.
		tick(engine, 20, GameCanvas.RIGHT_PRESSED);
		assertEquals(9, hud.cash);
		// A single coin gives no points; once all are taken the total is 100.
		assertEquals(0, points(engine));
		assertFalse(engine.isLevelClear());
		assertEquals(0, overlayPixels(engine));
		collectAllCoins(engine);
		assertEquals(0, hud.cash);
		assertEquals(100, points(engine));
		assertTrue(engine.isLevelClear());
		assertEquals(1, hud.mode);
		assertTrue(overlayPixels(engine) > 0);

		int lives = GameEngine.livesOf(engine);
		engine.nextLevel();
		// One more life, less the one the level's start spends.
		assertEquals(lives, GameEngine.livesOf(engine));
		assertEquals(2, hud.level);
		// Level 2 starts with 12 coins against level 1's 10.
		assertEquals(12, hud.cash);
		assertFalse(engine.isLevelClear());
		assertEquals(0, overlayPixels(engine));
		// Four more calls take the stage from 2 to 6.
		for (int stage = 3; stage <= 6; stage++) {
			engine.nextLevel();
		}
		assertEquals(6, hud.level);
		assertEquals("stage 6 reuses level 1", 10, hud.cash);
		assertEquals(21 * TILE, GameEngine.mapOf(engine).width);
	}

	@Test
	public void cratesOpenInTurnAndApplyTheirKind() throws Exception {
		GameEngine engine = newGame();
		Spawner spawner = (Spawner) field(engine, "pickups");
		Image screen = Image.createImage(176, 220);
		boolean opened = false;
		// 12000 ticks are ten minutes at GameView's 50 ms per tick, and render runs on every tick
		// as it does in the game.
		for (int t = 1; t <= 12000; t++) {
			engine.update(0);
			engine.render(screen.getGraphics());
			for (int i = 0; i < spawner.sprites.length; i++) {
				Crate crate = (Crate) spawner.sprites[i];
				if (crate.getSprite().isVisible()) {
					assertTrue("no crate before tick 301", t > 300);
					// Main.isLimited is true in this build, so the spawner opens only kinds 0 to
					// 2; the test then opens kinds 3 to 5 itself.
					assertTrue("this build is limited to kinds 0 to 2", crate.getFrame() <= 2);
					opened = true;
				}
			}
		}
		assertTrue(opened);

		Spinner player = GameEngine.playerOf(engine);
		Crate crate = (Crate) spawner.sprites[0];
		int lives = GameEngine.livesOf(engine);
		// Opening a crate on the car's position and ticking once applies its kind: kind 3 raises
		// the lives by one in both the engine and the HUD.
		crate.open(3, player.position.posX, player.position.posY);
		engine.update(0);
		assertEquals(lives + 1, GameEngine.livesOf(engine));
		assertEquals(lives + 1, GameEngine.hudOf(engine).lives);

		Chaser[] chasers = GameEngine.enemiesOf(engine).getChasers();
		crate.open(1, player.position.posX, player.position.posY);
		engine.update(0);
		int x = chasers[0].position.posX;
		int y = chasers[0].position.posY;
		tick(engine, 100, 0);
		assertEquals("frozen", x, chasers[0].position.posX);
		assertEquals("frozen", y, chasers[0].position.posY);

		int points = points(engine);
		crate.open(4, player.position.posX, player.position.posY);
		engine.update(0);
		engine.render(screen.getGraphics());
		for (int i = 0; i < chasers.length; i++) {
			assertFalse(chasers[i].isVisibleState());
		}
		// Kind 4 hides every enemy, and with enemies worth 100, 100, 100 and 150 it adds 100 + 100
		// + 100 + 150 = 450 points; its explosion is the first effect sprite.
		assertEquals(points + 450, points(engine));
		EntityGroup effects = (EntityGroup) field(engine, "effects");
		assertTrue(effects.sprites[0].getSprite().isVisible());

		crate.open(5, player.position.posX, player.position.posY);
		engine.update(0);
		x = player.position.posX;
		engine.update(GameCanvas.RIGHT_PRESSED);
		engine.update(GameCanvas.RIGHT_PRESSED);
		assertEquals("boosted", x + 4, player.position.posX);
	}

	@Test
	public void gameOverShowsTheOverlayAndNewGameKeepsTheBest() throws Exception {
		GameEngine engine = newGame();
		// The overlay is read by reflection to see the best score it shows.
		GameOverState overlay = (GameOverState) field(engine, "gameOverState");
		GameEngine.addPoints(engine, 250);
		finishCarUntilGameOver(engine);
		assertEquals(2, GameEngine.hudOf(engine).mode);
		assertEquals(250, overlay.score);
		assertTrue(overlayPixels(engine) > 0);

		engine.restartLevel();
		assertFalse(engine.isGameOver());
		assertEquals(0, overlayPixels(engine));
		assertEquals(1, GameEngine.hudOf(engine).level);
		assertEquals(2, GameEngine.livesOf(engine));
		assertEquals(0, points(engine));
		GameEngine.addPoints(engine, 100);
		finishCarUntilGameOver(engine);
		// The second game scored only 100, below 250, so the best stays at 250.
		assertEquals("the best score is kept", 250, overlay.score);
	}

	private static void finishCarUntilGameOver(GameEngine engine) {
		Spinner player = GameEngine.playerOf(engine);
		// Three lives are spent: 2, 1 and 0 remain before each finish, and losing the car with
		// none left ends the game.
		for (int lives = 2; lives >= 0; lives--) {
			assertEquals(lives, GameEngine.livesOf(engine));
			assertFalse(engine.isGameOver());
			// Spawning and state 1 pass; only then can the car be finished.
			tick(engine, 150, 0);
			// 150 idle ticks carry the car past spawning and state 1, so finishPhase succeeds; the
			// next 10 ticks let the engine act on the finished car.
			assertTrue(player.finishPhase());
			tick(engine, 10, 0);
		}
		assertTrue(engine.isGameOver());
	}

	@Test
	public void saveAndLoadGiveBackTheGame() throws Exception {
		GameEngine engine = newGame();
		tick(engine, 50, 0);
		tick(engine, 30, GameCanvas.RIGHT_PRESSED);
		collectAllCoins(engine);
		// The option flag is true only while saveState runs and is cleared before loading, so
		// reading it as true afterwards proves it came from the saved bytes.
		Main.setOptionEnabled(true);
		byte[] saved = engine.saveState();
		Main.setOptionEnabled(false);

		GameEngine loaded = new GameEngine(176, 220);
		assertTrue(loaded.loadState(saved));
		assertTrue(Main.isOptionEnabled());
		// Saving the loaded engine yields the same bytes, so every saved field survives the round
		// trip.
		assertArrayEquals(saved, loaded.saveState());
		assertTrue(loaded.isLevelClear());
		assertFalse(loaded.isGameOver());
		assertEquals(1, GameEngine.hudOf(loaded).level);
		assertEquals("collected coins stay collected", 0, GameEngine.hudOf(loaded).cash);
		assertEquals(GameEngine.livesOf(engine), GameEngine.hudOf(loaded).lives);
		assertEquals(100, points(loaded));
		assertEquals(GameEngine.playerOf(engine).position.posX, GameEngine.playerOf(loaded).position.posX);
		assertTrue(overlayPixels(loaded) > 0);
		EntityGroup coins = (EntityGroup) field(loaded, "coins");
		assertFalse(coins.sprites[0].getSprite().isVisible());

		// A car hidden in state 3 shows again when an active state is loaded into it.
		tick(engine, 150, 0);
		Chaser chaser = GameEngine.enemiesOf(engine).getChasers()[0];
		// The chaser's state is captured while it is active, before finishPhase puts it into state
		// 3.
		ByteArrayOutputStream active = new ByteArrayOutputStream();
		chaser.save(new DataOutputStream(active));
		assertTrue(chaser.finishPhase());
		engine.render(Image.createImage(176, 220).getGraphics());
		assertFalse(chaser.getSprite().isVisible());
		chaser.load(new DataInputStream(new ByteArrayInputStream(active.toByteArray())));
		engine.render(Image.createImage(176, 220).getGraphics());
		assertTrue(chaser.getSprite().isVisible());

		// Both null and a record cut in half make loadState return false rather than throw, and
		// Main's Resume stays on the menu whenever it returns false.
		assertFalse(loaded.loadState(null));
		byte[] cut = new byte[saved.length / 2];
		System.arraycopy(saved, 0, cut, 0, cut.length);
		assertFalse(loaded.loadState(cut));
	}
}
