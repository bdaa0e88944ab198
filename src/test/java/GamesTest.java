/*
 * Drives each maze game through a real window on screen, once per row of games(). start opens the
 * named applet through AppletViewer and waits for its scene image, and must run first, because
 * get, shot, character and the other helpers read the robot, game and canvas it sets. Tests read
 * and set the game's private fields through TestSupport and check pixels from Robot screen
 * captures against the placeholder colours. close clears the game's animate field before it
 * disposes the window.
 */
import Structures.Maze;
import Structures.Wall;
import ValteLix.Sprite;
import ValteLix.Wall2;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The five games, each started by the applet host stand-in and played through its own listeners. */
class GamesTest
{
	/** The placeholder images' colours: character, click prompt (two frames), wall, goal, winning. */
	static final int CHARACTER = 0x0000ff, PROMPT = 0xffd700, PROMPT2 = 0xffa500, WALL = 0x8b4513, GOAL = 0x32cd32,
			TANK_GOAL = 0x008000, WINNING = 0xff00ff;

	/**
	 * Each row holds the game's name, its window height, the size part of its maze file names and
	 * how many mazes its Laberintos menu offers. For example, file("CowMaze", 1, "15x17_30x9")
	 * reads Resources/mazes/CowMaze01_15x17_30x9.mz.
	 */
	static Stream<Arguments> games()
	{
		return Stream.of(Arguments.of("CowMaze", 700, "15x17_30x9", 3),
				Arguments.of("SnowMaze", 330, "12x6_38x8", 3),
				Arguments.of("TankMaze", 330, "12x6_42x5", 3),
				Arguments.of("TruckMaze", 330, "12x6_40x5", 3),
				Arguments.of("WoodMaze", 330, "12x6_40x7", 6));
	}

	/**
	 * Set by start and used by every helper that captures, moves or reads the game.
	 */
	Robot robot;
	Applet game;
	Canvas canvas;

	/**
	 * Waits until offImage is set, so later captures find a drawn scene. Only then does it take
	 * the canvas from the mc field.
	 */
	void start(String name, int height) throws Exception
	{
		robot = new Robot();
		game = AppletViewer.start(name, 600, height);
		TestSupport.waitFor("the scene", () -> {
			// A failed field read counts as not yet ready, so the wait keeps polling rather than
			// ending the test.
			try { return get("offImage") != null; }
			catch (Exception e) { return false; }
		});
		canvas = get("mc");
		robot.waitForIdle();
	}

	@AfterEach
	void close() throws Exception
	{
		TestSupport.set(game, "animate", null);
		SwingUtilities.getWindowAncestor(game).dispose();
	}

	/**
	 * The cast is unchecked, so a wrong expected type shows up only as a ClassCastException where
	 * the caller uses the value.
	 */
	@SuppressWarnings("unchecked")
	<T> T get(String field) throws Exception
	{
		return (T) TestSupport.get(game, field);
	}

	/**
	 * The number is written after a literal 0, so maze 2 of SnowMaze becomes
	 * SnowMaze02_12x6_38x8.mz.
	 */
	static Maze file(String name, int number, String size) throws Exception
	{
		return Maze.readMaze(new BufferedReader(new InputStreamReader(GamesTest.class.getResourceAsStream(
				"Resources/mazes/" + name + "0" + number + "_" + size + ".mz"))));
	}

	/**
	 * Waiting for idle first lets pending paints reach the screen. The capture covers exactly the
	 * canvas, so image coordinates are canvas coordinates.
	 */
	BufferedImage shot()
	{
		robot.waitForIdle();
		return robot.createScreenCapture(new Rectangle(canvas.getLocationOnScreen(), canvas.getSize()));
	}

	static int rgb(BufferedImage shot, int x, int y)
	{
		// Masking off the alpha byte lets pixels match the 24-bit colour constants.
		return shot.getRGB(x, y) & 0xffffff;
	}

	/**
	 * Scans column by column and stops at the first matching pixel, so a false answer costs a full
	 * scan of the capture.
	 */
	boolean shows(int colour)
	{
		BufferedImage shot = shot();
		for (int x = 0; x < shot.getWidth(); x++)
			for (int y = 0; y < shot.getHeight(); y++)
				if (rgb(shot, x, y) == colour)
					return true;
		return false;
	}

	Point character() throws Exception
	{
		return ((Sprite) get("charaSprite")).getPosition().getLocation();
	}

	JMenuItem item(String text)
	{
		// Only the direct children of the menu bar are searched, so this finds items placed on the
		// bar itself, not items inside a menu. It returns null when no text matches.
		JMenuBar bar = (JMenuBar) game.getComponent(0);
		for (java.awt.Component c : bar.getComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text))
				return (JMenuItem) c;
		return null;
	}

	/** Puts the character where its test point is just below the goal room, or just inside it. */
	Point nearGoal(boolean inside) throws Exception
	{
		// The goal bounds are in maze coordinates, and the sprite is moved straight there without
		// walking.
		Maze m = get("maze");
		Rectangle g = m.getGoal().getBounds();
		// The two points are one pixel apart. With a goal at y 100 and height 30, inside gives y
		// 114 and outside gives y 115. The test below relies on the game's goal check drawing the
		// line between them.
		Point p = new Point(g.x, g.y + g.height - (inside ? 16 : 15));
		((Sprite) get("charaSprite")).setPosition(p);
		// Gives the game's loop time to see the new position.
		robot.delay(100);
		return p;
	}

	/**
	 * Reads false when the field can't be read.
	 */
	boolean victory()
	{
		try { return (Boolean) get("victory"); }
		catch (Exception e) { return false; }
	}

	void win() throws Exception
	{
		// Each poll puts the character back inside the goal room, so the game only needs to notice
		// it once within the wait's time limit.
		TestSupport.waitFor("the victory", () -> {
			try { nearGoal(true); }
			catch (Exception e) { return false; }
			return victory();
		});
	}

	/** The start room where the canvas draws it, shifted by the outer wall. */
	Rectangle startRoom() throws Exception
	{
		// Copies the bounds so the maze's own rectangle is not shifted. For start bounds
		// (0,0,30,30) with separation 9, the drawn room is (9,9,30,30).
		Maze m = get("maze");
		Rectangle s = new Rectangle(m.getStart().getBounds());
		s.translate(m.getRoomSeparation(), m.getRoomSeparation());
		return s;
	}

	/**
	 * The 200 ms pause after release lets the last movement settle before the position is read.
	 */
	void hold(int key, int millis)
	{
		robot.keyPress(key);
		robot.delay(millis);
		robot.keyRelease(key);
		robot.delay(200);
	}

	@ParameterizedTest
	@MethodSource("games")
	void startDrawsMazeOneWithTheCharacterAndThePrompt(String name, int height, String size, int mazes) throws Exception
	{
		start(name, height);
		// statusID with false only reports on images already requested, and COMPLETE means every
		// image in group 0 has loaded.
		assertEquals(MediaTracker.COMPLETE, ((MediaTracker) get("tracker")).statusID(0, false));
		Maze m = get("maze");
		// The loaded maze is compared as text with maze file 1.
		assertEquals(file(name, 1, size).toString(), m.toString());
		Point at = character();
		assertTrue(startRoom().contains(at));
		Point prompt = ((Sprite) get("dboxS")).getPosition().getLocation();
		// CowMaze leaves its prompt's images out of the tracker, so they may come a moment later.
		TestSupport.waitFor("the click prompt", () -> {
			// The prompt changes between two frames, so either colour is accepted at the sampled
			// point 20 right and 8 down from its corner.
			int p = rgb(shot(), prompt.x + 20, prompt.y + 8);
			return p == PROMPT || p == PROMPT2;
		});
		BufferedImage shot = shot();
		assertEquals(CHARACTER, rgb(shot, at.x + 5, at.y + 5));
		int sep = m.getRoomSeparation();
		// A point 2 pixels in from the left edge, level with the first row of rooms, must show the
		// outer wall colour.
		assertEquals(WALL, rgb(shot, 2, sep + 5));
		Rectangle g = m.getGoal().getBounds();
		// The sample point is 2 pixels inside the goal room's drawn corner. Drawn positions add
		// the separation on both axes.
		int goal = rgb(shot, g.x + sep + 2, g.y + sep + 2);
		assertTrue(goal == GOAL || goal == TANK_GOAL, "the goal marker in the goal room");

		// The host's stop ends the animation loop; its start runs it again on the same scene.
		Object scene = get("manager");
		// The thread is taken before stop so that join waits on the loop that was actually
		// running.
		Thread loop = get("animate");
		game.stop();
		loop.join(2000);
		assertFalse(loop.isAlive(), "stop ends the loop");
		game.start();
		robot.delay(300);
		assertTrue(((Thread) get("animate")).isAlive(), "start runs it again");
		// The same manager object after restart shows that start resumes the scene rather than
		// rebuilding it.
		assertSame(scene, get("manager"));
	}

	@ParameterizedTest
	@MethodSource("games")
	void aClickGivesTheKeysAndTheArrowsWalkUntilAWall(String name, int height, String size, int mazes) throws Exception
	{
		start(name, height);
		Point c = canvas.getLocationOnScreen();
		// A click at the canvas centre should remove the prompt sprite from the manager and give
		// the canvas keyboard focus. Both are awaited before any key is pressed.
		robot.mouseMove(c.x + canvas.getWidth() / 2, c.y + canvas.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		TestSupport.waitFor("the prompt gone", () -> {
			try { return !((List<?>) get("manager")).contains(get("dboxS")); }
			catch (Exception e) { return false; }
		});
		TestSupport.waitFor("the keys", canvas::isFocusOwner);

		Maze m = get("maze");
		int[] s = m.getStart().getPosition();
		int[][] step = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}};
		int[] keys = {KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_UP};
		// The entries stand for right, down, left and up. A room's VERTICAL wall is its east side
		// and its HORIZONTAL wall its south side, so left and up read the neighbour's wall, and
		// edge rooms count as closed on their outer side.
		boolean[] open = {s[0] < m.getWidth() - 1 && !m.getWall(s, Wall.VERTICAL).isShown(),
				s[1] < m.getHeight() - 1 && !m.getWall(s, Wall.HORIZONTAL).isShown(),
				s[0] > 0 && !m.getWall(new int[] {s[0] - 1, s[1]}, Wall.VERTICAL).isShown(),
				s[1] > 0 && !m.getWall(new int[] {s[0], s[1] - 1}, Wall.HORIZONTAL).isShown()};
		// closed is the first blocked side and free the first open one. The scans assume the start
		// room has at least one of each, or they run past index 3 and throw.
		int closed = 0, free = 0;
		while (open[closed])
			closed++;
		while (!open[free])
			free++;
		Sprite chara = get("charaSprite");
		hold(keys[closed], 800);
		// Checks only the axis of the step, so sideways drift does not matter.
		assertTrue(within(chara.getPosition(), startRoom(), step[closed]), "stopped in the start room");
		hold(keys[free], 800);
		assertFalse(within(chara.getPosition(), startRoom(), step[free]), "walked out of the start room");
	}

	/** Whether the character lies within the room along the axis of a step. */
	static boolean within(Rectangle c, Rectangle room, int[] step)
	{
		// Horizontal steps compare left and right edges, and vertical steps compare top and bottom
		// edges.
		return step[0] != 0 ? c.x >= room.x && c.getMaxX() <= room.getMaxX()
				: c.y >= room.y && c.getMaxY() <= room.getMaxY();
	}

	@ParameterizedTest
	@MethodSource("games")
	void reachingTheGoalRoomShowsTheWinningAnimation(String name, int height, String size, int mazes) throws Exception
	{
		start(name, height);
		Point outside = nearGoal(false);
		robot.delay(300);
		// The character still stands where it was put, so nothing moved it during the 300 ms wait.
		assertEquals(outside, character());
		assertFalse(victory());
		assertFalse(shows(WINNING));
		win();
		TestSupport.waitFor("the winning animation", () -> shows(WINNING));
		// Counts the layers once the winning images show, and again half a second later. An
		// unchanged count means the victory did not keep adding sprites.
		int[] won = layers();
		robot.delay(500);
		assertArrayEquals(won, layers(), "a victory adds its winning images once");
	}

	/** How many sprites, foregrounds and super sprites the scene holds. */
	int[] layers() throws Exception
	{
		// The manager is itself the list of sprites, and its foregrounds and superSprites lists
		// are read by reflection.
		Object m = get("manager");
		return new int[] {((List<?>) m).size(), ((List<?>) TestSupport.get(m, "foregrounds")).size(),
				((List<?>) TestSupport.get(m, "superSprites")).size()};
	}

	@ParameterizedTest
	@MethodSource("games")
	void eachLaberintosItemLoadsItsMazeAndDrawsItsWalls(String name, int height, String size, int mazes) throws Exception
	{
		start(name, height);
		JMenu menu = ((JMenuBar) game.getComponent(0)).getMenu(0);
		assertEquals("Laberintos", menu.getText());
		// Item k of the menu must load maze file k, so the item count must equal the number of
		// mazes in the games row.
		assertEquals(mazes, menu.getItemCount());
		for (int k = 1; k <= mazes; k++)
		{
			Object before = get("manager");
			// invokeAndWait returns only after the item's action has run, so the maze and manager
			// read next are the new ones.
			SwingUtilities.invokeAndWait(menu.getItem(k - 1)::doClick);
			Maze m = get("maze");
			assertEquals(file(name, k, size).toString(), m.toString());
			// Each load must build a new manager, not refill the old one.
			assertNotSame(before, get("manager"));
			int sep = m.getRoomSeparation();
			Set<Point> walls = new HashSet<>();
			for (Object o : (List<?>) get("manager"))
				if (o instanceof Wall2)
					walls.add(((Wall2) o).getPosition().getLocation());
			for (int i = 0; i < m.getWidth(); i++)
				for (int j = 0; j < m.getHeight(); j++)
					for (int o = 0; o < 2; o++)
						if (o == Wall.VERTICAL ? i < m.getWidth() - 1 : j < m.getHeight() - 1)
						{
							Wall w = m.getWall(new int[] {i, j}, o);
							// A wall's drawn point is its maze bounds shifted by the separation.
							// The assertion holds both ways: each shown wall has a sprite, and
							// each hidden one has none.
							Point at = new Point(w.getBounds().x + sep, w.getBounds().y + sep);
							assertEquals(w.isShown(), walls.contains(at), "wall " + i + "," + j + "," + o);
						}
		}
	}

	@ParameterizedTest
	@MethodSource("games")
	void volverAComenzarReloadsTheCurrentMazeAndClearsTheVictory(String name, int height, String size, int mazes) throws Exception
	{
		start(name, height);
		JMenu menu = ((JMenuBar) game.getComponent(0)).getMenu(0);
		// Index 1 picks maze 2, so the restart below must reload maze 2 rather than the first
		// maze.
		SwingUtilities.invokeAndWait(menu.getItem(1)::doClick);
		win();
		Maze won = get("maze");
		SwingUtilities.invokeAndWait(item("Volver a Comenzar")::doClick);
		// A new Maze object proves the maze was read again rather than reset in place.
		assertNotSame(won, get("maze"));
		assertEquals(file(name, 2, size).toString(), get("maze").toString());
		robot.delay(300);
		assertFalse(victory());
		assertFalse(shows(WINNING));
		assertTrue(startRoom().contains(character()));
	}

	@ParameterizedTest
	@MethodSource("games")
	void acercaDeShowsTheAboutDialog(String name, int height, String size, int mazes) throws Exception
	{
		start(name, height);
		// invokeLater keeps the test thread free in case the click blocks while the dialog is
		// open. TestSupport.dialog then finds it by title.
		SwingUtilities.invokeLater(item("Acerca De...")::doClick);
		JDialog about = TestSupport.dialog("Acerca De...");
		SwingUtilities.invokeAndWait(about::dispose);
	}
}
