/*
 * Draws a maze as a grid of rooms separated by wall strips and corner squares, and edits it with
 * the mouse. The canvas holds one Maze, replaced through setMaze. update paints rooms, then
 * vertical walls, then horizontal walls, then corners, taking every bound from the Maze so the
 * sizes follow its room side and separation. mousePressed maps a click to a cell, then toggles the
 * wall under the pointer or sets the start or goal room there, and repaints.
 */
import Structures.Maze;
import Structures.Wall;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class MazeCanvas extends Canvas implements MouseListener, MouseMotionListener
{	
	/**
	 * Twenty columns by ten rows; the wall height is passed as the room side and the wall width as
	 * the separation, which is how MazeGrid reads them back into its sliders.
	 */
	private static final Dimension DEFAULT_SIZE = new Dimension(20,10);
	public static final int DEFAULT_WALL_WIDTH = 9;
	public static final int DEFAULT_WALL_HEIGHT = 30;
	/**
	 * Slider ranges used by MazeGrid: WWIDTH bounds the separation, WHEIGHT the room side, MWIDTH
	 * the columns and MHEIGHT the rows.
	 */
	public static final int MAX_WWIDTH = 20;
	public static final int MIN_WWIDTH = 3;
	public static final int MAX_WHEIGHT = 50;
	public static final int MIN_WHEIGHT = 20;
	public static final int MAX_MWIDTH = 40;
	public static final int MIN_MWIDTH = 5;
	public static final int MAX_MHEIGHT = 40;
	public static final int MIN_MHEIGHT = 5;
	private static Color VWALL_COLOR = Color.red;
	private static Color IWALL_COLOR = Color.pink;
	private static Color GOAL_COLOR = Color.blue;
	private static Color START_COLOR = Color.orange;
	private static Color ROOM_COLOR = Color.pink;
	private Maze maze;
	
	public MazeCanvas()
	{
		super();
		maze = new Maze(DEFAULT_SIZE, DEFAULT_WALL_HEIGHT, DEFAULT_WALL_WIDTH);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.setBackground(Color.white);
		this.setForeground(Color.black);
	}
	
	/**
	 * Drawing lives in update, which repaint() calls directly; update clears the canvas itself, so
	 * nothing of a larger earlier maze stays, and draws every cell.
	 */
	public void paint(Graphics g)
	{
		update(g);
	}
	
	public void update(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		g2.clearRect(0, 0, getWidth(), getHeight());
		
		// draw the rooms
		g2.setPaint(ROOM_COLOR);
		for(int i = 0; i < maze.getWidth(); i++)
		{
			for(int j = 0; j < maze.getHeight(); j++)
			{
				int[] position = {i,j};
				// Goal is tested before start, so a cell that is both is painted in the goal
				// color; the paint goes back to the room color after every cell.
				if(maze.isGoal(position))
				{
					g2.setPaint(GOAL_COLOR);
				}
				else if(maze.isStart(position))
				{
					g2.setPaint(START_COLOR);
				}
				g2.fill(maze.getRoom(position).getBounds());
				g2.setPaint(ROOM_COLOR);
			}
		}
			
		// draw the vertical walls, shown ones in the wall color
		g2.setPaint(IWALL_COLOR);
		// Vertical walls lie between columns, so each row has width - 1 of them; in the same way
		// each column has height - 1 horizontal walls.
		for(int i = 0; i < maze.getWidth() - 1; i++)
		{
			for(int j = 0; j < maze.getHeight(); j++)
			{
				int[] position = {i,j};
				if(maze.getWall(position, Wall.VERTICAL).isShown())
				{
					g2.setPaint(VWALL_COLOR);
				}
				g2.fill(maze.getWall(position, Wall.VERTICAL).getBounds());
				g2.setPaint(IWALL_COLOR);
			}
		}
		
		// draw the horizontal walls, shown ones in the wall color
		for(int i = 0; i < maze.getWidth(); i++)
		{
			for(int j = 0; j < maze.getHeight() - 1; j++)
			{
				int[] position = {i,j};
				if(maze.getWall(position, Wall.HORIZONTAL).isShown())
				{
					g2.setPaint(VWALL_COLOR);
				}
				g2.fill(maze.getWall(position, Wall.HORIZONTAL).getBounds());
				g2.setPaint(IWALL_COLOR);
			}
		}	
			
		// draw the corners
		g2.setPaint(VWALL_COLOR);
		// Corners fill the separation square where four cells meet, always in the wall color: with
		// side 30 and separation 9, i = j = 1 gives a 9 by 9 square at (30, 30), between room 0
		// and room 1, which starts at 39.
		for(int i = 1; i < maze.getWidth(); i++)
		{
			for(int j = 1; j < maze.getHeight(); j++)
			{
				Rectangle r = new Rectangle(i * maze.getRoomSide() + (i-1) * maze.getRoomSeparation(), j * maze.getRoomSide() + (j-1) * maze.getRoomSeparation(), maze.getRoomSeparation(), maze.getRoomSeparation());
				g2.fill(r);
			}
		}
	}
	
	/**
	 * Flips a wall between shown and hidden through Wall's show and hidde, then schedules a
	 * repaint.
	 */
	public void updateWall(Wall w)
	{
		if(w.isShown())
		{
			w.hidde();	
		}
		else
		{
			w.show();
		}
		
		repaint();
	}
	
	public void mousePressed(MouseEvent e)
	{	
		// Room i and the walls right of and below it span one pitch from i * (side + separation):
		// with side 30 and separation 9, x = 5 gives column 0 and x = 45 gives column 1.
		int x = (int) Math.floor(e.getX()/(maze.getRoomSeparation() + maze.getRoomSide() + 0.0f));
		int y = (int) Math.floor(e.getY()/(maze.getRoomSeparation() + maze.getRoomSide() + 0.0f));
		int[] position = {x, y};
		
		// Only the upper bounds are checked here; a position the Maze cannot resolve is left to
		// the catches below.
		if(!(x < maze.getWidth() && y < maze.getHeight()))
		return;
	
		// Each lookup has its own try, so an IndexOutOfBoundsException in one still lets the later
		// checks run; the horizontal wall, the vertical wall and the room are tested in that
		// order.
		try
		{
			if(maze.getWall(position, Wall.HORIZONTAL).getBounds().contains(e.getX(), e.getY()))
			{ 
				maze.toggleWall(position, Wall.HORIZONTAL);
				repaint();
			}
		}
		catch(IndexOutOfBoundsException ex){}
		try
		{
			if(maze.getWall(position, Wall.VERTICAL).getBounds().contains(e.getX(), e.getY()))
			{
				 maze.toggleWall(position, Wall.VERTICAL);
				 repaint();
			}
		}
		catch(IndexOutOfBoundsException ex){}
		try
		{
			if(maze.getRoom(position).getBounds().contains(e.getX(), e.getY()))
			{
				// The left button makes the room the start and the right button makes it the goal;
				// other buttons change nothing.
				if(e.getButton() == MouseEvent.BUTTON1)
				{
					maze.setStart(position);
					repaint();
				}
				else if(e.getButton() == MouseEvent.BUTTON3)	// right click
				{
					maze.setGoal(position);
					repaint();
				}					
			}
		}
		catch(IndexOutOfBoundsException ex){}
	}
		
	public void mouseDragged(MouseEvent e)
	{
		
	}
	public void mouseReleased(MouseEvent e)
	{
	}
	public void mouseMoved(MouseEvent e)
	{
	}
	public void mouseClicked(MouseEvent e)
	{
			
	}
	public void mouseExited(MouseEvent e)
	{
		
	}
	public void mouseEntered(MouseEvent e)
	{
		
	}
	
	/**
	 * Does not repaint; the callers in MazeGrid call repaint afterwards.
	 */
	public void setMaze(Maze m)
	{
		maze = m;
	}
	
	public Maze getMaze()
	{
		return maze;
	}
	
	
}
