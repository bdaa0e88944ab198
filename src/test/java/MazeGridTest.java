/*
 * Drives the maze editor as a user would. Each test runs MazeGrid.main, waits for its static
 * canvas mc to show, and takes the static menu bar by reflection. close disposes the static frame.
 * choose clicks menu items later on the event thread, answerFileChooser fills the editor's file
 * chooser, and dialogs are found by title. Pixel checks compare Robot colours at canvas offsets
 * against the editor's colours for rooms, walls, start and goal.
 */
import Structures.FooParser;
import Structures.FooParserException;
import Structures.Maze;
import Structures.Room;
import Structures.Wall;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The maze editor, started by its main and used through its menus, dialogs and canvas. */
class MazeGridTest
{
	/**
	 * The colours the editor is expected to draw for rooms, shown walls, the start room and the
	 * goal room.
	 */
	static final Color ROOM = Color.pink, WALL = Color.red, START = Color.orange, GOAL = Color.blue;

	/**
	 * JUnit gives each test a fresh directory, so saved files never carry over between tests.
	 */
	@TempDir
	File dir;

	Robot robot;
	JMenuBar menubar;

	@BeforeEach
	void start() throws Exception
	{
		robot = new Robot();
		MazeGrid.main(new String[0]);
		// main returns before the window is up, so the test polls until the canvas shows.
		TestSupport.waitFor("the editor", () -> MazeGrid.mc.isShowing());
		robot.waitForIdle();
		menubar = (JMenuBar) TestSupport.get(MazeGrid.class, "menubar");
	}

	@AfterEach
	void close() throws Exception
	{
		((Frame) TestSupport.get(MazeGrid.class, "f")).dispose();
	}

	/** The colour on screen at a point of the canvas, once the drawing has settled. */
	Color at(int x, int y)
	{
		// The extra 200 ms lets a repaint finish after the event queue goes idle.
		robot.waitForIdle();
		robot.delay(200);
		Point p = MazeGrid.mc.getLocationOnScreen();
		return robot.getPixelColor(p.x + x, p.y + y);
	}

	void click(int x, int y, int button)
	{
		Point p = MazeGrid.mc.getLocationOnScreen();
		robot.mouseMove(p.x + x, p.y + y);
		robot.mousePress(button);
		robot.mouseRelease(button);
		robot.waitForIdle();
	}

	void choose(String item) throws Exception
	{
		// Items are gathered from every menu, and each item with matching text is clicked.
		List<JMenuItem> items = new ArrayList<>();
		for (int i = 0; i < menubar.getMenuCount(); i++)
			for (int j = 0; j < menubar.getMenu(i).getItemCount(); j++)
				items.add(menubar.getMenu(i).getItem(j));
		for (JMenuItem i : items)
			if (i.getText().equals(item))
				SwingUtilities.invokeLater(i::doClick);
	}

	void answerFileChooser(File file) throws Exception
	{
		JFileChooser fc = (JFileChooser) TestSupport.get(MazeGrid.class, "fc");
		// The chooser must be showing before approveSelection, as if a user had picked the file.
		TestSupport.waitFor("the file chooser", fc::isShowing);
		SwingUtilities.invokeAndWait(() -> {
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
	}

	@Test
	void startShowsTheMenusAndTheDefaultMaze() throws Exception
	{
		assertEquals("File", menubar.getMenu(0).getText());
		assertEquals("Options", menubar.getMenu(1).getText());
		Maze m = MazeGrid.mc.getMaze();
		// With room side 30 and separation 9, rooms repeat every 39 pixels. So x 15 falls in room
		// 0, the default goal, x 34 in the wall after it, and x 54 in room 1.
		assertEquals(new Dimension(20, 10), m.getDimension());
		assertEquals(30, m.getRoomSide());
		assertEquals(9, m.getRoomSeparation());
		assertEquals(GOAL, at(15, 15));
		assertEquals(ROOM, at(54, 15));
		assertEquals(WALL, at(34, 15));
	}

	@Test
	void clicksToggleWallsAndSetStartAndGoal() throws Exception
	{
		Maze m = MazeGrid.mc.getMaze();
		// A left click on a wall toggles it, so the second click brings it back.
		click(34, 15, InputEvent.BUTTON1_DOWN_MASK);
		assertFalse(m.getWall(new int[] {0, 0}, Wall.VERTICAL).isShown());
		assertEquals(ROOM, at(34, 15));
		click(34, 15, InputEvent.BUTTON1_DOWN_MASK);
		assertEquals(WALL, at(34, 15));
		// A click in the first pixels of room (1,1) still picks that room.
		click(41, 41, InputEvent.BUTTON1_DOWN_MASK);
		assertTrue(m.isStart(new int[] {1, 1}));
		assertEquals(START, at(45, 45));
		// A right click sets the goal. x and y 100 fall in room 2, which spans 78 to 108.
		click(100, 100, InputEvent.BUTTON3_DOWN_MASK);
		assertTrue(m.isGoal(new int[] {2, 2}));
		assertEquals(GOAL, at(100, 100));
	}

	@Test
	void saveWritesTheMazeText() throws Exception
	{
		File file = new File(dir, "saved.mz");
		choose("Save");
		answerFileChooser(file);
		TestSupport.waitFor("the saved file", () -> file.length() > 0);
		assertEquals(MazeGrid.mc.getMaze().toString(), Files.readString(file.toPath()));
		// A file that can't be written is reported, not taken for saved.
		choose("Save");
		// The missing folder makes the write fail, and the test waits for the failure dialog, then
		// closes it.
		answerFileChooser(new File(dir, "missing/saved.mz"));
		SwingUtilities.invokeAndWait(TestSupport.dialog("Save failed")::dispose);
	}

	@Test
	void loadShowsTheLoadedMazeAndKeepsTheMazeOnABadFile() throws Exception
	{
		Maze saved = Maze.createMaze(new Dimension(10, 5), 30, 9);
		File file = new File(dir, "good.mz"), bad = new File(dir, "bad.mz");
		try (FileWriter w = new FileWriter(file)) { w.write(saved.toString()); }
		// The bad file closes the maze tag while its dimensions tag is still open.
		try (FileWriter w = new FileWriter(bad)) { w.write("<maze><dimensions><x>3</x></maze>"); }
		choose("Load");
		answerFileChooser(file);
		TestSupport.waitFor("the loaded maze", () -> MazeGrid.mc.getMaze().getWidth() == 10);
		assertEquals(saved.toString(), MazeGrid.mc.getMaze().toString());
		// Room (0,0), the default goal, is now only the start, away from where the dialog stood.
		assertEquals(START, at(15, 15));
		Maze loaded = MazeGrid.mc.getMaze();
		choose("Load");
		answerFileChooser(bad);
		robot.waitForIdle();
		// The same object proves that a failed load leaves the current maze in place.
		assertSame(loaded, MazeGrid.mc.getMaze());
	}

	JDialog dimensions(int width, int height, int separation, int side) throws Exception
	{
		choose("Change Maze Dimensions");
		JDialog d = TestSupport.dialog("Change Maze Dimensions");
		List<JSlider> sliders = new ArrayList<>();
		// The sliders are taken in component order and set to width, height, separation and side,
		// so the test relies on the dialog laying them out in that order.
		collect(d, JSlider.class, sliders);
		int[] values = {width, height, separation, side};
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < 4; i++)
				sliders.get(i).setValue(values[i]);
		});
		return d;
	}

	/**
	 * Searches depth first through nested containers, so components in inner panels are found too.
	 */
	static <T> void collect(java.awt.Container c, Class<T> type, List<T> found)
	{
		for (java.awt.Component child : c.getComponents())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof java.awt.Container)
				collect((java.awt.Container) child, type, found);
		}
	}

	void press(JDialog d, String text) throws Exception
	{
		List<JButton> buttons = new ArrayList<>();
		collect(d, JButton.class, buttons);
		// Clicks each button whose text matches, and waits for each click to finish.
		for (JButton b : buttons)
			if (b.getText().equals(text))
				SwingUtilities.invokeAndWait(b::doClick);
	}

	@Test
	void changeDimensionsBuildsTheChosenMazeOnOkAndKeepsItOnCancel() throws Exception
	{
		press(dimensions(8, 6, 5, 25), "OK");
		TestSupport.waitFor("the new maze", () -> MazeGrid.mc.getMaze().getWidth() == 8);
		Maze m = MazeGrid.mc.getMaze();
		assertEquals(new Dimension(8, 6), m.getDimension());
		assertEquals(25, m.getRoomSide());
		assertEquals(5, m.getRoomSeparation());
		// Nothing of the larger maze stays beside the smaller one.
		assertEquals(Color.white, at(700, 15));
		// CANCEL must leave the very same maze object in place.
		press(dimensions(12, 12, 10, 40), "CANCEL");
		robot.waitForIdle();
		assertSame(m, MazeGrid.mc.getMaze());
	}

	@Test
	void randomMazeReachesEveryRoomWithStartAndGoalSet() throws Exception
	{
		Maze old = MazeGrid.mc.getMaze();
		choose("Random Maze");
		TestSupport.waitFor("a new maze", () -> MazeGrid.mc.getMaze() != old);
		Maze m = MazeGrid.mc.getMaze();
		assertEquals(old.getDimension(), m.getDimension());
		assertEquals(old.getRoomSide(), m.getRoomSide());
		assertEquals(old.getRoomSeparation(), m.getRoomSeparation());
		// 200 is the 20 by 10 default, so every room must be reachable from the start.
		assertEquals(200, TestSupport.count(TestSupport.reached(m)));
		assertNotSame(m.getStart(), m.getGoal());
		assertEquals(START, at(15, 15));
	}

	@Test
	void theMazeTextReadsBackToTheSameMaze() throws Exception
	{
		Maze m = Maze.createMaze(new Dimension(7, 4), 20, 5);
		m.setStart(new int[] {3, 1});
		m.toggleWall(new int[] {5, 3}, Wall.VERTICAL);
		// Writing the maze and parsing it back must keep the text, the start, the goal and each
		// inner wall.
		Maze back = Maze.parseMaze(m.toString());
		assertEquals(m.toString(), back.toString());
		assertTrue(back.isStart(new int[] {3, 1}));
		assertTrue(back.isGoal(m.getGoal().getPosition()));
		for (int i = 0; i < 7; i++)
			for (int j = 0; j < 4; j++)
			{
				int[] p = {i, j};
				// The last column's vertical walls and the last row's horizontal walls are
				// skipped, since they are border walls.
				if (i < 6)
					assertEquals(m.getWall(p, Wall.VERTICAL).isShown(), back.getWall(p, Wall.VERTICAL).isShown());
				if (j < 3)
					assertEquals(m.getWall(p, Wall.HORIZONTAL).isShown(), back.getWall(p, Wall.HORIZONTAL).isShown());
			}
	}

	@Test
	void fooParserFindsTheTextBetweenTagsAndThrowsForAMissingTag() throws Exception
	{
		// Content is the text between the first opening tag and the closing tag after it. The
		// remainder is everything after that closing tag.
		FooParser fp = new FooParser("a<x>12</x>rest<x>3</x>", "<x>", "</x>");
		assertEquals("12", fp.getContent());
		assertEquals("rest<x>3</x>", fp.getRemainder());
		// Each of these must throw: a missing opening tag, a missing closing tag, and text that
		// ends partway through a tag.
		assertThrows(FooParserException.class, () -> new FooParser("<y>1</y>", "<x>", "</x>"));
		assertThrows(FooParserException.class, () -> new FooParser("<x>1</y>", "<x>", "</x>"));
		// A text that ends in the first part of a tag
		assertThrows(FooParserException.class, () -> new FooParser("1</y><x", "<x>", "</x>"));
		assertThrows(FooParserException.class, () -> new FooParser("<x>1</", "<x>", "</x>"));
	}

	@Test
	void theLastColumnAndRowKeepTheirBorderAndASizeOnlyMazeHasRooms()
	{
		// Room (2,1) is in both the last column and the last row. Removing its vertical and
		// horizontal walls leaves only NORTH and WEST set.
		Maze m = new Maze(new Dimension(3, 2), 20, 5);
		int[] corner = {2, 1};
		m.removeWall(corner, Wall.VERTICAL);
		m.removeWall(corner, Wall.HORIZONTAL);
		assertEquals(Room.NORTH | Room.WEST, m.getRoom(corner).getWalls());
		m.buildWall(corner, Wall.VERTICAL);
		m.buildWall(corner, Wall.HORIZONTAL);
		// Building both walls back gives 15.
		assertEquals(15, m.getRoom(corner).getWalls());
		m.toggleWall(corner, Wall.VERTICAL);
		m.toggleWall(corner, Wall.HORIZONTAL);
		assertEquals(Room.NORTH | Room.WEST, m.getRoom(corner).getWalls());
		// Changes to the corner must leave its neighbours' own walls shown.
		assertTrue(m.getWall(new int[] {1, 1}, Wall.VERTICAL).isShown());
		assertTrue(m.getWall(new int[] {2, 0}, Wall.HORIZONTAL).isShown());
		// A maze built from a dimension alone still has rooms that know their positions.
		assertArrayEquals(corner, new Maze(new Dimension(3, 2)).getRoom(corner).getPosition());
	}
}
