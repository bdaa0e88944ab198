/*
 * Loads each shipped maze file and checks the size part of its name against the parsed maze. It
 * then checks that start and goal are different rooms and that TestSupport.reached gets from the
 * start to the goal through open walls.
 */
import Structures.Maze;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MazeFilesTest
{
	@ParameterizedTest
	@ValueSource(strings = {"CowMaze01_15x17_30x9", "CowMaze02_15x17_30x9", "CowMaze03_15x17_30x9",
			"SnowMaze01_12x6_38x8", "SnowMaze02_12x6_38x8", "SnowMaze03_12x6_38x8",
			"TankMaze01_12x6_42x5", "TankMaze02_12x6_42x5", "TankMaze03_12x6_42x5",
			"TruckMaze01_12x6_40x5", "TruckMaze02_12x6_40x5", "TruckMaze03_12x6_40x5",
			"WoodMaze01_12x6_40x7", "WoodMaze02_12x6_40x7", "WoodMaze03_12x6_40x7",
			"WoodMaze04_12x6_40x7", "WoodMaze05_12x6_40x7", "WoodMaze06_12x6_40x7"})
	void eachGameMazeMatchesItsNameAndItsGoalCanBeReached(String name) throws Exception
	{
		Maze m = Maze.readMaze(new BufferedReader(new InputStreamReader(
				CowMaze.class.getResourceAsStream("Resources/mazes/" + name + ".mz"))));
		// For CowMaze01_15x17_30x9, the groups are 15 and 17 for width and height, 30 for room
		// side and 9 for room separation.
		Matcher size = Pattern.compile("_(\\d+)x(\\d+)_(\\d+)x(\\d+)").matcher(name);
		assertTrue(size.find());
		assertEquals(Integer.parseInt(size.group(1)), m.getWidth());
		assertEquals(Integer.parseInt(size.group(2)), m.getHeight());
		assertEquals(Integer.parseInt(size.group(3)), m.getRoomSide());
		assertEquals(Integer.parseInt(size.group(4)), m.getRoomSeparation());
		int[] goal = m.getGoal().getPosition();
		// Compares references, so the test needs two separate Room objects, not just two
		// positions.
		assertFalse(m.getStart() == m.getGoal());
		assertTrue(TestSupport.reached(m)[goal[0]][goal[1]]);
	}
}
