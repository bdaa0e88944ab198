/*
 * Tests the sprite library directly, with canvases that are never shown and blank images from
 * frames. update and draw are called by hand. The tests check wall collisions, frame switching,
 * the snow background's timing, velocity from direction, bounds clamping and super sprites. One
 * test captures System.out to check what the classes' main methods print.
 */
import ValteLix.AnimatedTiledBackground;
import ValteLix.Background;
import ValteLix.DirectedSprite;
import ValteLix.DirectedSprite2;
import ValteLix.Sprite;
import ValteLix.SpriteManager;
import ValteLix.Wall2;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The sprite library's rules that the games' play rests on, and the classes' own mains. */
class LibraryTest
{
	@Test
	void classMainsPrintWhatEachClassIs() throws Exception
	{
		// The old stream is restored in finally, so a failing main does not leave later output
		// going to the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			Structures.FooParser.main(new String[0]);
			Background.main(new String[0]);
			ValteLix.ColorBackground.main(new String[0]);
			Sprite.main(new String[0]);
			ValteLix.DirectedSprite.main(new String[0]);
			SpriteManager.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		// \R splits on any line break. The first line comes from FooParser's main, and the others
		// are found anywhere in the text.
		String[] lines = printed.toString().split("\\R");
		assertEquals("this shall be printed</ead> : ", lines[0]);
		for (String c : new String[] {"Background", "ColorBackground", "Sprite", "DirectedSprite", "SpriteManager"})
			assertTrue(printed.toString().contains("This is class " + c + ". \n"), c);
	}

	/**
	 * Each image is a separate object, so assertSame can tell which frame is showing.
	 */
	static Image[] frames(int n)
	{
		Image[] f = new Image[n];
		for (int i = 0; i < n; i++)
			f[i] = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
		return f;
	}

	/** Walks a character to the right for a second of frames, past x 60 where a wall may stand. */
	static int walkRight(boolean wall, boolean decoration) throws Exception
	{
		Canvas c = new Canvas();
		c.setSize(200, 60);
		MediaTracker t = new MediaTracker(c);
		// The wall images are loaded under tracker ID 0, and waitForID blocks until they finish,
		// before any Wall2 is built.
		Wall2.initResources(CowMaze.class, Toolkit.getDefaultToolkit(), t, 0, "Resources/walls/corralwall");
		t.waitForID(0);
		SpriteManager m = new SpriteManager(new Background(c));
		Image[] f = frames(3);
		DirectedSprite2 chara = new DirectedSprite2(c, new Image[][] {f, f, f, f}, new Image[][] {f, f}, 0, 1, 3,
				new Point(10, 10), new Point(3, 3), 1, 0, 2);
		m.add(chara);
		if (wall)
			m.add(new Wall2(c, new Point(60, 0), Wall2.VERTICAL));
		if (decoration)
			m.add(new Sprite(c, frames(1)[0], new Point(60, 10), Sprite.DEFAULT_VELOCITY, 45, 8));
		// Thirty-three updates, with nothing drawn, make up the walk.
		for (int i = 0; i < 33; i++)
			m.update();
		// Returns the character's right edge, x plus width.
		return chara.getPosition().x + chara.getPosition().width;
	}

	@Test
	void aShownWallStopsTheCharacterAndNothingElseDoes() throws Exception
	{
		int stopped = walkRight(true, false);
		// A wall at x 60 must hold the right edge at or before 60. The sprite at 60 with no wall
		// must not, so only a Wall2 blocks.
		assertTrue(stopped <= 60 && stopped > 50, "stopped with its right edge at " + stopped);
		assertTrue(walkRight(false, false) > 69);
		assertTrue(walkRight(false, true) > 69);
	}

	@Test
	void switchingFramesKeepsTheFrameIndexWithinTheNewFrames()
	{
		Canvas c = new Canvas();
		Image[] walk = frames(3);
		DirectedSprite2 chara = new DirectedSprite2(c, new Image[][] {walk, walk, walk, walk}, new Image[][] {frames(4)}, 0,
				1, 3, new Point(10, 10), new Point(0, 0), 1, 0, 2);
		// Frame 2 exists in the three-image walk, so switching keeps it.
		chara.setCurrentframe(2);
		chara.setFrames(walk);
		assertEquals(2, chara.getCurrentframe(), "a walk goes on through its frames");
		chara.setFrames(chara.getStillStances()[0]);
		// Index 3 exists in the four-image stance but not in the three-image walk, so switching
		// back resets it to 0. The draw then proves the index is usable.
		chara.setCurrentframe(3);
		chara.setFrames(walk);
		assertEquals(0, chara.getCurrentframe(), "walking away from the south-facing stance");
		chara.draw(new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB).getGraphics());
	}

	@Test
	void theSnowStepsThroughItsFramesEveryEighthDraw()
	{
		Canvas c = new Canvas();
		c.setSize(40, 40);
		Image[] snow = frames(6);
		// Frame delay 8 and first frame 0: the trigger counts down from 8 each draw and moves on
		// when it reaches 0. So draws 1 to 7 show frame 0, draw 8 shows frame 1, and draw 48 wraps
		// to 48/8 % 6 = 0.
		AnimatedTiledBackground back = new AnimatedTiledBackground(c, snow, 8, 0);
		java.awt.Graphics g = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB).getGraphics();
		for (int draw = 1; draw <= 6 * 8; draw++)
		{
			back.draw(g);
			assertSame(snow[draw / 8 % 6], back.getImage(), "after draw " + draw);
		}
	}

	@Test
	void aDirectedSpriteTurnsItsSpeedAndFramesWithItsDirection()
	{
		Canvas c = new Canvas();
		c.setSize(100, 100);
		Image[] one = frames(8);
		DirectedSprite single = new DirectedSprite(c, one, new Point(10, 10), new Point(0, 0), 0, 0, 2);
		// With one image per direction, direction 2 shows image 2.
		assertSame(one[2], single.getFrames()[0], "one image a direction");

		Image[][] rows = new Image[8][];
		for (int d = 0; d < 8; d++)
			rows[d] = frames(2);
		// The given velocity (3,3) is reshaped by direction 2 into (3,0). Directions 0 and 4 give
		// (0,-3) and (0,3).
		DirectedSprite s = new DirectedSprite(c, rows, 0, 1, 3, new Point(10, 0), new Point(3, 3), 0, Sprite.BA_BOUNCE, 2);
		assertEquals(new Point(3, 0), s.getVelocity());
		s.setDirection(0);
		assertEquals(new Point(0, -3), s.getVelocity());
		s.setDirection(2);
		assertEquals(new Point(3, 0), s.getVelocity());
		s.setDirection(4);
		assertEquals(new Point(0, 3), s.getVelocity());

		// Setting a velocity sets the direction from the vector: (1,0) gives 2, (0,2) gives 4 and
		// (0,-2) gives 0.
		s.setVelocity(new Point(1, 0));
		assertEquals(2, s.getDirection());
		s.setVelocity(new Point(0, 2));
		assertEquals(4, s.getDirection());
		s.setVelocity(new Point(0, -2));
		assertEquals(0, s.getDirection());

		// Moving up into the top edge, it turns left and shows the left-facing row.
		s.update();
		assertEquals(new Point(-2, 0), s.getVelocity());
		assertSame(rows[6], s.getFrames());
	}

	@Test
	void aSpriteWithoutVelocityStaysInItsBoundsAndFrameCountsDecideEquality()
	{
		Canvas c = new Canvas();
		c.setSize(100, 100);
		// The sprite starts at x -5 with the default velocity, and one update brings it back to x
		// 0.
		Sprite still = new Sprite(c, frames(1)[0], new Point(-5, 10), Sprite.DEFAULT_VELOCITY, 0, Sprite.BA_BOUNCE);
		still.update();
		assertEquals(new Point(0, 10), still.getPosition().getLocation());

		Image[] f = frames(3);
		// The two sprites differ only in their frame count.
		Sprite three = new Sprite(c, f, 0, 1, 3, new Point(0, 0), new Point(0, 0), 0, 0);
		Sprite one = new Sprite(c, new Image[] {f[0]}, 0, 1, 3, new Point(0, 0), new Point(0, 0), 0, 0);
		assertFalse(three.equals(one));
	}

	@Test
	void superSpritesAreRemovedAndCollideAsThemselves() throws Exception
	{
		Canvas c = new Canvas();
		c.setSize(200, 60);
		SpriteManager m = new SpriteManager(new Background(c));
		Sprite away = new Sprite(c, frames(1)[0], new Point(150, 0), new Point(0, 2), 0, 0);
		Sprite hit = new Sprite(c, frames(1)[0], new Point(30, 30), new Point(0, 0), 1, 0);
		m.add(away);
		m.add(hit);
		// gone starts at x 500, beyond the 200-wide canvas, with BA_DIE, and one update removes it
		// from the super sprites.
		Sprite gone = new Sprite(c, frames(1)[0], new Point(500, 0), new Point(0, 0), 0, Sprite.BA_DIE);
		// With 20-pixel images, mover at (20,30) moving right overlaps hit at (30,30). away at
		// (150,0) touches neither.
		Sprite mover = new Sprite(c, frames(1)[0], new Point(20, 30), new Point(1, 0), 0, 0);
		m.addSuper(gone);
		m.addSuper(mover);
		m.update();
		assertEquals(List.of(away, hit), m);
		assertEquals(List.of(mover), TestSupport.get(m, "superSprites"));
		assertEquals(new Point(1, 0), hit.getVelocity(), "the super sprite's velocity went to the one it hit");
		assertEquals(new Point(0, 2), away.getVelocity());
	}
}
