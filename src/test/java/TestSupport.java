/*
 * Shared helpers for the tests. get and set reach private fields by reflection, looking through
 * superclasses. waitFor polls a condition until it holds or 10 seconds pass, and dialog uses it to
 * find a showing dialog by title. reached walks a maze breadth first from its start through walls
 * that are not shown, and count totals the rooms it reached.
 */
import Structures.Maze;
import Structures.Wall;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * What the tests share: reading the programs' private state, waiting for the screen, and walking
 * a maze through its open walls.
 */
class TestSupport
{
	static Object get(Object o, String name) throws Exception
	{
		// Passing a Class reads a static field of that class with no receiver. Any other object
		// reads its own field.
		return field(o instanceof Class ? (Class<?>) o : o.getClass(), name).get(o instanceof Class ? null : o);
	}

	static void set(Object o, String name, Object value) throws Exception
	{
		// Unlike get, this takes only an instance, never a Class.
		field(o.getClass(), name).set(o, value);
	}

	private static Field field(Class<?> c, String name) throws Exception
	{
		// Each class up the chain is tried in turn, so inherited private fields are found. Only
		// after Object does it throw.
		for (; c != null; c = c.getSuperclass())
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e) {}
		throw new NoSuchFieldException(name);
	}

	static void waitFor(String what, BooleanSupplier done) throws InterruptedException
	{
		// Checks every 50 ms, and fails the test if the condition is still false after 10 seconds.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
			if (done.getAsBoolean())
				return;
		fail("timed out waiting for " + what);
	}

	static JDialog dialog(String title) throws InterruptedException
	{
		JDialog[] found = new JDialog[1];
		// If several showing dialogs match, the last one listed is returned.
		waitFor("dialog " + title, () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					found[0] = (JDialog) w;
			return found[0] != null;
		});
		return found[0];
	}

	/** The rooms reached from the start through walls that are not shown. */
	static boolean[][] reached(Maze m)
	{
		boolean[][] seen = new boolean[m.getWidth()][m.getHeight()];
		// Rooms are marked seen before they are queued, so each is queued at most once and width
		// times height slots are always enough.
		int[][] queue = new int[m.getWidth() * m.getHeight()][];
		int n = 0;
		queue[n++] = m.getStart().getPosition();
		seen[queue[0][0]][queue[0][1]] = true;
		for (int k = 0; k < n; k++)
		{
			int x = queue[k][0], y = queue[k][1];
			int[][] next = {{x + 1, y}, {x - 1, y}, {x, y + 1}, {x, y - 1}};
			// Moving east or south reads the room's own wall, and moving west or north reads the
			// neighbour's. From (2,3), the step west checks the VERTICAL wall of (1,3).
			int[][] wall = {{x, y}, {x - 1, y}, {x, y}, {x, y - 1}};
			for (int d = 0; d < 4; d++)
			{
				int[] p = next[d];
				// Bounds are checked first, so getWall is never asked about a room outside the
				// maze.
				if (p[0] < 0 || p[1] < 0 || p[0] >= m.getWidth() || p[1] >= m.getHeight() || seen[p[0]][p[1]]
						|| m.getWall(wall[d], d < 2 ? Wall.VERTICAL : Wall.HORIZONTAL).isShown())
					continue;
				seen[p[0]][p[1]] = true;
				queue[n++] = p;
			}
		}
		return seen;
	}

	static int count(boolean[][] rooms)
	{
		int n = 0;
		for (boolean[] column : rooms)
			for (boolean room : column)
				n += room ? 1 : 0;
		return n;
	}
}
