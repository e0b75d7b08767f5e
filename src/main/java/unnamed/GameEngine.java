/*
 * Runs one game session, owning the map, the player, the chaser group, the pickup, coin, goal and
 * effect groups, the HUD and the game-over and level-clear overlays. update ticks the groups and
 * feeds keys to the player. render syncs every sprite, scrolls the view window to the player and
 * paints. Helper objects built in createListener and buildScene get this engine and reach its
 * private state through the static accessors at the end. restartLevel or loadState must run before
 * render or update, because only they create the map and the groups.
 */
package unnamed;

import com.ei.bp.Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.LayerManager;

public final class GameEngine {

	/**
	 * Built from the screen size and passed to every object the engine creates.
	 */
	private TileSet config;
	private boolean active = true;
	private int stage = 0;
	private int lives;
	private int elapsed;
	private int points = 0;
	private int bestPoints = 0;
	/**
	 * Chaser spawns still owed this level. Each chaser handled by handleEntity uses one, and the
	 * count also feeds the HUD target total.
	 */
	private int spawnCount;
	private TileMap map;
	private Spinner player;
	private ChaserGroup enemies;
	private Hud hud;
	private GameOverState gameOverState;
	private LevelClearState levelClearState;
	private LayerManager layers;
	private int viewX;
	private int viewY;
	private int screenWidth;
	private int screenHeight;
	private EntityGroup goals;
	private EntityGroup effects;
	private Spawner pickups;
	private EntityGroup coins;

	public GameEngine(int width, int height) {
		this.config = new TileSet(width, height);
		this.setViewport(width, height);
		this.hud = new Hud(this.config);
		this.gameOverState = new GameOverState(this.config);
		this.levelClearState = new LevelClearState(this.config);
	}

	/**
	 * Every group syncs its sprites before the view is computed, so the layers paint current
	 * positions.
	 */
	public final void render(Graphics graphics) {
		this.map.refresh();
		this.goals.render();
		this.effects.render();
		this.pickups.render();
		this.coins.render();
		this.player.updateSprite();
		this.enemies.render();
		int playerX = this.player.centerX();
		int playerY = this.player.centerY();
		// Center the view on the player, clamped to the map; smaller maps are centered on screen
		int maxViewX = this.map.width - this.screenWidth;
		this.viewX = maxViewX > 0 ? Math.max(Math.min(playerX - this.screenWidth / 2, maxViewX), 0) : maxViewX / 2;
		int maxViewY = this.map.height - this.screenHeight;
		this.viewY = maxViewY > 0 ? Math.max(Math.min(playerY - this.screenHeight / 2, maxViewY), 0) : maxViewY / 2;
		// For a narrower map the window is the map width minus the negative offset. Example: a
		// 200-wide map on a 240 screen gives viewX -20 and a window width of 220.
		this.layers.setViewWindow(
				this.viewX, this.viewY, maxViewX > 0 ? this.screenWidth : this.map.width - this.viewX,
				maxViewY > 0 ? this.screenHeight : this.map.height - this.viewY);
		graphics.setColor(0);
		graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		this.layers.paint(graphics, 0, 0);
		this.gameOverState.paint(graphics, this.screenWidth, this.screenHeight);
		this.levelClearState.paint(graphics, this.screenWidth, this.screenHeight);
		this.hud.paint(graphics, this.screenWidth, this.screenHeight);
	}

	public final void update(int keys) {
		this.goals.tick();
		this.pickups.tick();
		this.coins.tick();
		this.player.updateWithInput(keys);
		this.enemies.tick();
	}

	/**
	 * Resets the counters to stage 1 and three lives. bestPoints is kept, so the game-over score
	 * holds the best run.
	 */
	public final void restartLevel() {
		this.gameOverState.reset();
		this.levelClearState.reset();
		this.stage = 1;
		this.lives = 3;
		this.elapsed = 0;
		this.points = 0;
		this.loadLevel();
	}

	/**
	 * Keeps points and elapsed, and adds one life before loading.
	 */
	public final void nextLevel() {
		this.levelClearState.reset();
		this.stage++;
		this.lives++;
		this.loadLevel();
	}

	// The player loses a life (or the game ends); an enemy takes the next spawn level while spawns remain
	private void handleEntity(Walker entity) {
		// lives is checked before it is decremented. A death at 1 life leaves the player playing
		// on 0, and only the next death ends the game.
		if (entity == this.player) {
			if (this.lives == 0) {
				this.gameOver();
				return;
			}

			this.player.reset();
			--this.lives;
			this.hud.lives = this.lives;
		} else {
			if (this.spawnCount == 0) {
				return;
			}

			// enemyLevel gets the remaining count before the decrement, so spawns pass n, n-1 and
			// so on down to 1.
			Chaser chaser = (Chaser) entity;
			chaser.setLevel(GridMath.enemyLevel(this.stage, this.spawnCount));
			--this.spawnCount;
		}

	}

	/**
	 * spawnCount must be set before the chasers are dispatched below. The map must exist before
	 * the player, the enemies and the scene are built from it.
	 */
	private void loadLevel() {
		this.spawnCount = GridMath.spawnCount(this.stage);
		this.map = TileMap.generate(this.stage, this.config);
		this.createPlayer();
		this.createEnemies();
		this.buildScene(this.stage);
		this.hud.points = this.points;
		this.hud.level = this.stage;
		this.hud.targets = this.totalCount();
		this.hud.cash = this.coins.countAlive();
		this.hud.mode = 0;
		// Placing the player goes through handleEntity, which spends a life. Example:
		// restartLevel's 3 shows as 2, and nextLevel's increment offsets the life spent here.
		this.handleEntity(this.player);
		Chaser[] chasers = this.enemies.getChasers();

		// Each initial chaser also draws from spawnCount while any spawns remain.
		for (int i = 0; i < chasers.length; ++i) {
			this.handleEntity(chasers[i]);
		}

	}

	/**
	 * HUD target total: spawns not yet used plus the chasers countMoving reports.
	 */
	private int totalCount() {
		return this.spawnCount + this.enemies.countMoving();
	}

	public final boolean isGameOver() {
		return this.gameOverState.isFinished();
	}

	public final boolean isLevelClear() {
		return this.levelClearState.isFinished();
	}

	/**
	 * The finished check stops a repeated call from restarting the overlay or recording the score
	 * again. Resetting level clear means only the game-over overlay shows, and mode 2 labels the
	 * left soft key "New Game".
	 */
	private void gameOver() {
		this.levelClearState.reset();
		this.hud.mode = 2;
		this.pickups.stop();
		if (!this.gameOverState.isFinished()) {
			this.bestPoints = Math.max(this.points, this.bestPoints);
			this.gameOverState.score = this.bestPoints;
			this.gameOverState.start(this.points, this.stage);
		}

	}

	/**
	 * Mode 1 makes the HUD label the left soft key "Next".
	 */
	private void levelClear() {
		this.pickups.stop();
		this.hud.mode = 1;
		if (!this.levelClearState.isFinished()) {
			this.levelClearState.start(this.points, this.stage);
		}

	}

	private void createPlayer() {
		this.player = new Spinner(this.map, this.config, this.createListener());
	}

	private void createEnemies() {
		this.enemies =
				new ChaserGroup(this.map, GridMath.enemyCount(this.stage), this.config, this.createListener());
	}

	private MoveListener createListener() {
		return new CollisionHandler(this);
	}

	/**
	 * Must run after createPlayer and createEnemies, because it appends their sprites. Goals and
	 * effects get two slots for each enemy plus two; example: 3 enemies give 8.
	 */
	private void buildScene(int stage) {
		int groupSize = 1 + this.map.getEnemyCount();
		this.goals = new EntityGroup(groupSize * 2, this.config, new StateCallback(this));
		this.effects = new EntityGroup(groupSize * 2, this.config);
		this.pickups = new Spawner(this.map, this.config, new ActionRouter(this));
		this.coins = new EntityGroup(this.map, this.config, new ScoreListener(this));
		this.layers = new LayerManager();
		// LayerManager paints earlier layers on top, so coins are drawn above everything else
		// and the ground is drawn last, at the bottom.
		this.coins.addLayers(this.layers);
		this.coins.render();
		this.pickups.addLayers(this.layers);
		this.effects.addLayers(this.layers);
		this.layers.append(this.player.getSprite());
		this.enemies.addLayers(this.layers);
		this.goals.addLayers(this.layers);
		this.layers.append(this.map.getBlockLayer());
		this.layers.append(this.map.getGroundLayer());
	}

	public final void setViewport(int w, int h) {
		this.screenWidth = w;
		this.screenHeight = h;
	}

	/**
	 * The write order here is the format loadState reads back, starting with the Main option flag.
	 * An IOException returns an empty array.
	 */
	public final byte[] saveState() {
		ByteArrayOutputStream buffer = null;

		try {
			buffer = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buffer);
			out.writeBoolean(Main.isOptionEnabled());
			out.writeInt(this.stage);
			out.writeInt(this.lives);
			out.writeInt(this.elapsed);
			out.writeInt(this.points);
			out.writeInt(this.bestPoints);
			out.writeInt(this.spawnCount);
			this.map.write(out);
			this.player.save(out);
			this.enemies.saveState(out);
			this.pickups.saveState(out);
			this.coins.saveState(out);
			out.writeBoolean(this.gameOverState.isFinished());
			out.writeBoolean(this.levelClearState.isFinished());
			out.writeBoolean(this.active);
			return buffer.toByteArray();
		} catch (IOException e) {
			return new byte[0];
		} finally {
			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e) {
				;
			}

		}
	}

	/**
	 * null returns false with nothing changed. A truncated array throws EOFException partway
	 * through and returns false, after the earlier fields have already been replaced.
	 */
	public final boolean loadState(byte[] data) {
		if (data == null) {
			return false;
		} else {
			try {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				Main.setOptionEnabled(in.readBoolean());
				this.stage = in.readInt();
				this.lives = in.readInt();
				this.elapsed = in.readInt();
				this.points = in.readInt();
				this.bestPoints = in.readInt();
				this.spawnCount = in.readInt();
				// Objects are created in the same order buildScene needs; pickups and coins
				// load only after buildScene creates them.
				this.map = TileMap.read(in, this.config);
				this.createPlayer();
				this.player.load(in);
				this.createEnemies();
				this.enemies.loadState(in);
				this.buildScene(this.stage);
				this.pickups.loadState(in);
				this.coins.loadState(in);
				this.coins.render();
				// The saved overlay flags are replayed through gameOver and levelClear, which also
				// stop pickups and set the HUD mode.
				if (in.readBoolean()) {
					this.gameOver();
				}

				if (in.readBoolean()) {
					this.levelClear();
				}

				this.active = in.readBoolean();
				this.hud.lives = this.lives;
				this.hud.points = this.points;
				this.hud.level = this.stage;
				this.hud.targets = this.totalCount();
				this.hud.cash = this.coins.countAlive();
				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}

	/**
	 * These static entry points let callback classes in the package reach private engine state.
	 */
	static void dispatchEntity(GameEngine engine, Walker entity) {
		engine.handleEntity(entity);
	}

	static TileMap mapOf(GameEngine engine) {
		return engine.map;
	}

	static Spinner playerOf(GameEngine engine) {
		return engine.player;
	}

	static ChaserGroup enemiesOf(GameEngine engine) {
		return engine.enemies;
	}

	// Scores a destroyed chaser; with no coin left, it also ends the level with a lives bonus
	static void collectChaser(GameEngine engine, Chaser chaser) {
		// finishPhase gates everything; a chaser that does not finish gives no explosion and no
		// points.
		if (chaser.finishPhase()) {
			engine.effects.explodeAt(chaser);
			engine.hud.targets = engine.totalCount();
			// Points count only while the game-over overlay is not finished.
			if (!engine.gameOverState.isFinished()) {
				engine.points += chaser.getScore();
				// Example: with cash 0 and 2 lives, a chaser scoring 50 adds 50 and then a 200
				// bonus, and the level ends.
				if (engine.hud.cash == 0) {
					engine.points += engine.lives * 100;
					engine.levelClear();
				}

				engine.hud.points = engine.points;
			}
		}
	}

	/**
	 * Returns the count before the increment; ActionRouter ignores it and reads livesOf
	 * afterwards.
	 */
	static int incrementLives(GameEngine engine) {
		return engine.lives++;
	}

	static Hud hudOf(GameEngine engine) {
		return engine.hud;
	}

	static int livesOf(GameEngine engine) {
		return engine.lives;
	}

	/**
	 * Returns the new total but leaves the HUD points unchanged.
	 */
	static int addPoints(GameEngine engine, int amount) {
		return engine.points += amount;
	}

	static void triggerLevelClear(GameEngine engine) {
		engine.levelClear();
	}
}
