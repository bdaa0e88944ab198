/*
 * A maze game applet: the player drives a truck sprite with the arrow keys from a maze's start
 * room to its goal room, and the maze is read from a resource file. init builds the menu bar,
 * registers every image under MediaTracker ID 0, loads the truck frames and the first maze, and
 * installs a MazeCanvas that receives keys and clicks. start runs MazeCanvas.run on a thread. That
 * thread waits for the images, builds the sprite scene with drawMaze when none exists, then calls
 * the SpriteManager's update and repaints every delay milliseconds. The key handlers write the
 * shared controls, walking and lastKey state, which update reads on each frame to pick the truck's
 * frames and velocity and to detect the goal.
 */
import ValteLix.DirectedSprite2;
import ValteLix.Sprite;
import ValteLix.SpriteManager;
import ValteLix.TiledBackground;
import ValteLix.Wall2;

import Structures.Maze;
import Structures.Wall;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Random;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Acts as the applet, the menu listener and the canvas's key and mouse listener, and holds all
 * game state that the nested MazeCanvas reads and writes.
 */
public class TruckMaze extends Applet
implements ActionListener, KeyListener, MouseListener{

		/**
		 * control es el estado de las teclas.
		 */
		static int controls[] = new int[256];
		
		// Four directions
		private static final int EAST_STOP  = 0;
		private static final int NORTH_STOP = EAST_STOP + 1;
		private static final int WEST_STOP  = NORTH_STOP + 1;
		private static final int SOUTH_STOP = WEST_STOP + 1;
		
		// Declaration of global variables.
		private Image offImage,
		back,
		excavacion,
		winningImage[],
		dbox[],
		movingCharacter[][],
		stillCharacter[][],
		plants[],
		goal[];
		/**
		 * Off-screen buffer and its Graphics, created on the first update at the canvas size and
		 * then reused for every frame.
		 */
		private Graphics offGrfx;
		/**
		 * run loops only while its own thread is this reference, so setting it to null or
		 * replacing it ends the running loop.
		 */
		private Thread animate;
		/**
		 * Every image uses ID 0, so a single waitForID(0) in run covers them all, and paint
		 * reports that group's status.
		 */
		private MediaTracker tracker;
		/**
		 * Null until the first drawMaze, which replaces it with a new manager on every maze load
		 * or restart.
		 */
		private SpriteManager manager;
		private Sprite dboxS;
		/**
		 * Frame period in milliseconds that run adds to its schedule on each pass.
		 */
		private int delay = 30;
		/**
		 * Seeded from the clock, so the coin flips that place plants in drawMaze give different
		 * decoration on each build.
		 */
		private Random coin = new Random(System.currentTimeMillis()); 
		private DirectedSprite2 charaSprite;
		private Dimension characterSize;
		/**
		 * Key code of the most recent press of any key, not only arrows; update uses it to choose
		 * the facing and the turn offsets.
		 */
		private int lastKey;
		/**
		 * walking is true while an arrow is held; victory is set by goalAchieved and cleared by
		 * drawMaze; firsttimeflag keeps goalAchieved to one call per load; rdy is set by a click
		 * and cleared by loadMaze.
		 */
		private boolean pressed = false,
		walking = false,
		victory = false,
		firsttimeflag = false, // No ha completado el laberinto, aun.
		rdy = false;
		private Maze maze;
		private Image[] walls = new Image[3];
		/**
		 * Path that the restart item reloads; each maze item overwrites it.
		 */
		private String currentMaze = "Resources/mazes/TruckMaze01_12x6_40x5.mz";
		private MazeCanvas mc;
		/**
		 * Speed used as the magnitude of each velocity component that update sets.
		 */
		private static final int velx = 2, // set for both axes.
		vely = 2;
		private static JMenuItem restart;
		/**
		 * The axis of the last move; update uses these to shift the truck 12 pixels when it turns
		 * between horizontal and vertical travel.
		 */
		private boolean wentEast = true,
		wentUpDown = false;
		private static JMenuItem about,
		maze0,
		maze1,
		maze2;
		
		public void init(){
			Toolkit tk=Toolkit.getDefaultToolkit();
			JMenuBar mb = new JMenuBar();
			JMenu m = new JMenu("Laberintos");
			JMenu o = new JMenu("Opciones");
			
			setLayout(new BorderLayout());
			// The tracker must exist before loadCharacter and Wall2.initResources, which register
			// their images with it.
			tracker=new MediaTracker(this);
			
			//-- Menu
	    	add("North",mb);
	    	// The bar sits in the North region; the canvas added later with add(mc) fills
	    	// BorderLayout's center.
	    	mb.add(m);
	    	
	    	maze0 = new JMenuItem("Laberinto 1 (12x6)");
	    		    	
			maze1 = new JMenuItem("Laberinto 2 (12x6)");
			
			maze2 = new JMenuItem("Laberinto 3 (12x6)");
			
			about = new JMenuItem("Acerca De...");
				        
	        restart = new JMenuItem("Volver a Comenzar");

	        
	        m.add(maze0);
	        m.add(maze1);
			m.add(maze2);
			// restart and about go straight onto the bar instead of into a menu.
			mb.add(restart);
			mb.add(about);

			maze0.addActionListener(this);
			maze1.addActionListener(this);
			maze2.addActionListener(this);
			about.addActionListener(this);
			restart.addActionListener(this);
			
			
			// Load and prepare the images.
			back = tk.getImage(TruckMaze.class.getResource( "Resources/backgrounds/truck_background.gif" ));
			tracker.addImage(back, 0);
			
			winningImage = new Image[2];
			winningImage[0] = tk.getImage(TruckMaze.class.getResource("Resources/misc/truck_winning0.gif"));
			winningImage[1] = tk.getImage(TruckMaze.class.getResource("Resources/misc/truck_winning1.gif"));
			tracker.addImage(winningImage[0],0);
			tracker.addImage(winningImage[1],0);
			
			excavacion = tk.getImage(TruckMaze.class.getResource("Resources/misc/excavacion-meta1.gif"));
			tracker.addImage(excavacion, 0);
			
			// plants images
			plants =  new Image[4];
			// Loads plant0 to plant3; drawMaze puts index 0 beside vertical walls, 1 beside
			// horizontal walls, and 3 and 2 at corners.
			for(int i=0; i<4; i++){
				plants[i] = tk.getImage(TruckMaze.class.getResource("Resources/misc/plant"+i+".gif"));
				tracker.addImage(plants[i], 0);
			}
			
			// Four moving frames per direction and two still sets (standing and unloading) for the
			// truck images.
			loadCharacter("Resources/truck/","Truck",4,2);
			
			Wall2.initResources(TruckMaze.class, tk, tracker, 0, "Resources/walls/ladrillos");
			
			// Only reads the maze here; the sprites are built later by run, after the images have
			// loaded.
			loadMaze(currentMaze);
			
			goal = new Image[2];
			goal[0] = tk.getImage(TruckMaze.class.getResource("Resources/misc/signal01.gif"));
			goal[1] = tk.getImage(TruckMaze.class.getResource("Resources/misc/signal10.gif"));
			tracker.addImage(goal[0], 0);
			tracker.addImage(goal[1], 0);
			
			dbox = new Image[2];
			dbox[0] = tk.getImage(TruckMaze.class.getResource("Resources/misc/clic0.png"));
			tracker.addImage(dbox[0],0);
			dbox[1] = tk.getImage(TruckMaze.class.getResource("Resources/misc/clic1.png"));
			tracker.addImage(dbox[1],0);
			
			//Canvas
			mc = new MazeCanvas(this);
			add(mc);
			
			// The listeners go on the canvas, so keys reach the game only while the canvas has the
			// keyboard focus.
			KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
			
			requestFocus();
			mc.addKeyListener(this);
			mc.addMouseListener(this);
		}
		
		/**
		 * Creates a thread only when none is registered; after stop, the old loop ends at its next
		 * check and a new thread takes over.
		 */
		public void start(){
		    if (animate == null){
				animate = new Thread(mc);
				animate.start();
		    }
		}
		
		public void stop(){
			animate = null;
		}
		
		/**
		 * Replaces maze and resets the goal and click flags, but does not rebuild the sprites;
		 * every caller follows it with drawMaze.
		 */
		public void loadMaze(String mazePath){
			try{
				// getResourceAsStream returns null for a missing path, so a missing file also ends
				// in the catch below.
				maze = Maze.readMaze(new BufferedReader(new InputStreamReader(TruckMaze.class.getResourceAsStream(mazePath))));
			}catch(Exception e){
				// On any read failure a 12 by 6 maze is built from the same figures that the
				// resource names carry, so the game still runs.
				maze = new Maze(new Dimension(12,6), 40, 5);
				System.out.println(e.getLocalizedMessage()+"!!");
			}
			this.firsttimeflag = false;
			this.rdy = false;
		}
		
		/**
		 * Builds movingCharacter[direction][frame] from paths such as chPath + "East/east" +
		 * chIName + i + ".gif", e.g. "Resources/truck/East/eastTruck0.gif".
		 */
		public void loadCharacter(String chPath, String chIName, int frameNum, int stillFrameNum){
			Toolkit tk = Toolkit.getDefaultToolkit();
			movingCharacter = new Image[4][frameNum];
			for(int i=0; i<frameNum; i++){
				movingCharacter[EAST_STOP][i] = tk.getImage(TruckMaze.class.getResource(chPath+"East/east"+chIName+""+i+".gif"));
				tracker.addImage(movingCharacter[EAST_STOP][i],0);
			}
			for(int i=0; i<frameNum; i++){
				movingCharacter[NORTH_STOP][i] = tk.getImage(TruckMaze.class.getResource(chPath+"North/north"+chIName+""+i+".gif"));
				tracker.addImage(movingCharacter[NORTH_STOP][i],0);
			}
			for(int i=0; i<frameNum; i++){
				movingCharacter[WEST_STOP][i] = tk.getImage(TruckMaze.class.getResource(chPath+"West/west"+chIName+""+i+".gif"));
				tracker.addImage(movingCharacter[WEST_STOP][i],0);
			}
			for(int i=0; i<frameNum; i++){
				movingCharacter[SOUTH_STOP][i] = tk.getImage(TruckMaze.class.getResource(chPath+"South/south"+chIName+""+i+".gif"));
				tracker.addImage(movingCharacter[SOUTH_STOP][i],0);
			}
			// loading the still images
			stillCharacter = new Image[stillFrameNum][4];
			// Row 0 reuses frame file 3 of each direction as the standing pose, and row 1 holds
			// four unload frames; both rows are always written, so stillFrameNum must be at least
			// 2.
			stillCharacter[0][EAST_STOP] = tk.getImage(TruckMaze.class.getResource(chPath+"East/east"+chIName+"3.gif"));
			tracker.addImage(stillCharacter[0][EAST_STOP],0);
			stillCharacter[0][NORTH_STOP] = tk.getImage(TruckMaze.class.getResource(chPath+"North/north"+chIName+"3.gif"));
			tracker.addImage(stillCharacter[0][NORTH_STOP],0);
			stillCharacter[0][WEST_STOP] = tk.getImage(TruckMaze.class.getResource(chPath+"West/west"+chIName+"3.gif"));
			tracker.addImage(stillCharacter[0][WEST_STOP],0);
			stillCharacter[0][SOUTH_STOP] = tk.getImage(TruckMaze.class.getResource(chPath+"South/south"+chIName+"3.gif"));
			tracker.addImage(stillCharacter[0][SOUTH_STOP],0);
			
			stillCharacter[1][0] = tk.getImage(TruckMaze.class.getResource(chPath+"unload/unload"+chIName+"0.gif"));
			tracker.addImage(stillCharacter[1][0],0);
			stillCharacter[1][1] = tk.getImage(TruckMaze.class.getResource(chPath+"unload/unload"+chIName+"1.gif"));
			tracker.addImage(stillCharacter[1][1],0);
			stillCharacter[1][2] = tk.getImage(TruckMaze.class.getResource(chPath+"unload/unload"+chIName+"2.gif"));
			tracker.addImage(stillCharacter[1][2],0);
			stillCharacter[1][3] = tk.getImage(TruckMaze.class.getResource(chPath+"unload/unload"+chIName+"3.gif"));
			tracker.addImage(stillCharacter[1][3],0);
		}
		
		/**
		 * Each maze item stores its path, then loads it and rebuilds the scene; checks use
		 * identity against the static menu items.
		 */
		public void actionPerformed(ActionEvent e) {
		
			if(e.getSource() == maze0){
				this.currentMaze = "Resources/mazes/TruckMaze01_12x6_40x5.mz";
				loadMaze(this.currentMaze);
				this.mc.drawMaze();
			}
			if(e.getSource() == maze1){
				this.currentMaze = "Resources/mazes/TruckMaze02_12x6_40x5.mz";
				loadMaze(this.currentMaze);
				this.mc.drawMaze();
			}
			if(e.getSource() == maze2){
				this.currentMaze = "Resources/mazes/TruckMaze03_12x6_40x5.mz";
				loadMaze(this.currentMaze);
				this.mc.drawMaze();
			}
			// Reloading the file and rebuilding creates a new manager, which puts the truck back
			// at the start and clears victory.
			if(e.getSource() == restart){
				loadMaze(this.currentMaze);
				this.mc.drawMaze();
			}
			if(e.getSource() == about){
				JOptionPane.showMessageDialog(this,
						"Laberintos v 0.1 -- febrero de 2004\n"+
						" Autor Ejemplo\n"+
						" autor@laberintos.example",
						"Acerca De...",JOptionPane.PLAIN_MESSAGE);
			}
			
		}
		
		public void keyTyped(KeyEvent e){
			
		}
		
		public void keyReleased(KeyEvent e){
			// Masking with 255 keeps the index inside the 256-slot array for any key code.
			controls[e.getKeyCode()&255] = 0;
			if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP){
				walking = false;
				// An arrow still held walks on, as if pressed last.
				for(int k = KeyEvent.VK_LEFT; k <= KeyEvent.VK_DOWN; k++)
					if(controls[k] == 1){ walking = true; lastKey = k; }
			}
		}
		
		/**
		 * Any key updates lastKey; a non-arrow press while stopped makes update fall through to
		 * the east-facing pose.
		 */
		public void keyPressed(KeyEvent e){
			controls[e.getKeyCode()&255] = 1;
			if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP){
				walking = true;
			}
			lastKey = e.getKeyCode();
		}
		
		/**
		 * The null check covers clicks that arrive before run's first drawMaze has created the
		 * manager.
		 */
		public void mouseClicked(MouseEvent e){
			this.rdy = true;
			if(this.manager != null)
				this.manager.remove(this.dboxS);
		}
		
		public void mouseReleased(MouseEvent e){
		}
		
		public void mouseEntered(MouseEvent e){
		}
		
		public void mouseExited(MouseEvent e){
		}
		
		public void mousePressed(MouseEvent e){
		}
		
		
		/**
		 * Static nested class that reaches the applet's private state through truckMaze; it is
		 * both the drawing surface and the animation Runnable.
		 */
		static class MazeCanvas extends Canvas implements Runnable{
			
				
				private final TruckMaze truckMaze;
	
				MazeCanvas(TruckMaze superObject) {
					truckMaze = superObject;
				}
				
			public void run(){
				try{
					// Blocks until every ID 0 image has finished or failed; an interrupt ends the
					// thread before anything is built.
					truckMaze.tracker.waitForID(0);
				}catch (InterruptedException e){
					return;
				}
				
				// A start after stop goes on with the scene there is.
				if(truckMaze.manager == null)
					drawMaze();
				
				// Fixed-rate schedule: t advances by delay each pass and the thread sleeps until
				// t. For example, with delay 30, a pass that took 10 ms sleeps 20 ms, and an
				// overrun sleeps 0 so later passes catch up.
				long t=System.currentTimeMillis();
				while(Thread.currentThread()==truckMaze.animate){
				    truckMaze.manager.update();
				    repaint();
				    try{
				    	t+=truckMaze.delay;
				    	Thread.sleep(Math.max(0,t-System.currentTimeMillis()));
				    }catch (InterruptedException e){
				    	break;
				    }
				}
			}
			
			/**
			 * Builds a new SpriteManager for the current maze: truck, goal sign, click prompt,
			 * excavation, the shown walls with random plants, inner joints, and the outer frame.
			 * Every maze coordinate is shifted by getRoomSeparation() to leave room for the frame,
			 * and one cell spans separation plus side pixels.
			 */
			public void drawMaze(){
				final int WALL_WIDTH = truckMaze.maze.getRoomSeparation(),
				WALL_HEIGHT = truckMaze.maze.getRoomSide(),
				MAZE_WIDTH,
				MAZE_HEIGHT;
				
				Dimension d = truckMaze.maze.getDimension();
				MAZE_WIDTH = (int)d.getWidth();
				MAZE_HEIGHT = (int)d.getHeight();
				
				truckMaze.victory = false;
				
				truckMaze.manager=new SpriteManager(new TiledBackground(this, truckMaze.back));
				
				
				// Obtaining images
				truckMaze.characterSize = new Dimension(truckMaze.movingCharacter[0][0].getWidth(this),truckMaze.movingCharacter[0][0].getHeight(this));
				
				
				// Bounding rectangles of the start and goal rooms anchor the truck, the prompt,
				// the sign and the excavation.
				Rectangle s1 = truckMaze.maze.getStart().getBounds(),
				g = truckMaze.maze.getGoal().getBounds();
				
				//Creation and Addition of the element to be traslated
				//--Character
				truckMaze.charaSprite = new DirectedSprite2(this,
						truckMaze.movingCharacter,
						truckMaze.stillCharacter,
																
						0,
						1,
						3,
																		
						new Point(WALL_WIDTH + (int)s1.getX(), WALL_WIDTH + (int)s1.getY()),
						new Point(truckMaze.velx, truckMaze.vely), 1, Sprite.BA_STOP, 2 );
				// The truck starts at the start room's corner, offset by the separation like every
				// maze coordinate.
				truckMaze.manager.add(truckMaze.charaSprite);
				//-- fin de la meta
				Sprite goSpr = new Sprite(this,
						truckMaze.goal,
						
						0,
						1,
						5,
						
						new Point(WALL_WIDTH + (int)g.getX()+49, WALL_WIDTH + (int)g.getY()),
						Sprite.DEFAULT_VELOCITY,
						0,
				Sprite.BA_TRAS);
				// The goal sign sits 49 pixels to the right of the excavation image, which is
				// placed at the goal room's corner.
				truckMaze.manager.add(goSpr);
				//-- a clic
				truckMaze.dboxS = new Sprite(this,
						truckMaze.dbox,
						
						0,
						1,
						12,
						
						new Point((int)s1.getX() + WALL_WIDTH + truckMaze.characterSize.width, (int)s1.getY() + WALL_WIDTH),
						Sprite.DEFAULT_VELOCITY,
						0,
				Sprite.BA_TRAS);
				// The click prompt sits to the right of the truck, using the width of the first
				// east frame; mouseClicked removes it.
				truckMaze.manager.add(truckMaze.dboxS);
				//-- Excavacion a descubrir.
				Sprite exSpr = new Sprite(this,
						truckMaze.excavacion,
						new Point(WALL_WIDTH + (int)g.getX(), WALL_WIDTH + (int)g.getY()),
						Sprite.DEFAULT_VELOCITY,
						0,
				Sprite.BA_TRAS);
				truckMaze.manager.add(exSpr);
				
				int[] pos;
				Sprite plSpr;
			
				// Visits every cell and asks for its vertical and its horizontal wall; a lookup
				// that throws skips only its own try block.
				for(int i=0; i < MAZE_WIDTH; i++){
					for(int j=0; j < MAZE_HEIGHT; j++){
						pos = new int[2];
						pos[0] = i;
						pos[1] = j;
						try{
							Wall w = truckMaze.maze.getWall(pos, Wall.VERTICAL);
							if(w.isShown()){
								Rectangle r = w.getBounds();
								truckMaze.manager.add(new Wall2(this, new Point(WALL_WIDTH + (int)r.getX(), WALL_WIDTH + (int)r.getY()), Wall.VERTICAL));
								// Half the time a plant0 sprite is added 1 pixel left of and 5
								// pixels above a shown vertical wall.
								if(truckMaze.coin.nextInt(2) == 0){
									plSpr = new Sprite(this, truckMaze.plants[0], new Point(WALL_WIDTH + (int)r.getX()-1, WALL_WIDTH + (int)r.getY()-5), Sprite.DEFAULT_VELOCITY, 45, Sprite.BA_TRAS);
									truckMaze.manager.add(plSpr);
								}
								// The coin is flipped before the row test runs; a plant3 is added
								// only when the horizontal wall of cell (i+1, j) is also shown.
								if(truckMaze.coin.nextInt(2) == 0 && j < d.getHeight()-1){
									int[] posN = new int[2];
									posN[0] = i+1; posN[1] = j;
									Wall wAux = truckMaze.maze.getWall(posN, Wall.HORIZONTAL);
									if(wAux.isShown()){
										plSpr = new Sprite(this, truckMaze.plants[3], new Point(WALL_WIDTH + (int)r.getX(), WALL_WIDTH + (int)r.getY()-5), Sprite.DEFAULT_VELOCITY, 0, Sprite.BA_TRAS);
										truckMaze.manager.add(plSpr);
									}
								}
							}
						}catch(Exception e){ /* No hay pared vertical */ }
						try{
							Wall w = truckMaze.maze.getWall(pos, Wall.HORIZONTAL);
							if(w.isShown()){
								Rectangle r = w.getBounds();
								truckMaze.manager.add(new Wall2(this, new Point(WALL_WIDTH + (int)r.getX(), WALL_WIDTH + (int)r.getY()), Wall.HORIZONTAL));
								// Half the time a plant1 sprite is added 5 pixels left of and 1
								// pixel above a shown horizontal wall.
								if(truckMaze.coin.nextInt(2) == 0){
									plSpr = new Sprite(this, truckMaze.plants[1], new Point(WALL_WIDTH + (int)r.getX()-5, WALL_WIDTH + (int)r.getY()-1), Sprite.DEFAULT_VELOCITY, 45, Sprite.BA_TRAS);
									truckMaze.manager.add(plSpr);
								}
								// A plant2 is added 13 pixels right when both the horizontal wall
								// of (i+1, j) and the vertical wall of (i+1, j+1) are shown.
								if(truckMaze.coin.nextInt(2) == 0 && j < d.getHeight()-1){
									int[] posN = new int[2];
									posN[0] = i+1;
									posN[1] = j;
									Wall wAux = truckMaze.maze.getWall(posN, Wall.HORIZONTAL);
									posN[1] = j+1;
									Wall wAux2 = truckMaze.maze.getWall(posN, Wall.VERTICAL);
									if(wAux.isShown() && wAux2.isShown()){
										plSpr = new Sprite(this, truckMaze.plants[2], new Point(WALL_WIDTH + (int)r.getX()+13, WALL_WIDTH + (int)r.getY()), Sprite.DEFAULT_VELOCITY, 0, Sprite.BA_TRAS);
										truckMaze.manager.add(plSpr);
									}
								}
							}
						}catch(Exception e){ /* No hay pared horizontal */ }
					}
				}
				
				//-- inner walls
				for(int i=1; i < MAZE_WIDTH; i++){
					// Visits each interior grid corner; a joint is drawn when any of the four
					// walls meeting there is shown. The x position separation + i*side +
					// (i-1)*separation reduces to i*(separation+side), e.g. i=2 with separation 5
					// and side 40 gives 90, matching the frame joints.
					for(int j=1; j < MAZE_HEIGHT; j++){
						try{
							int above[] = new int [2], below[] = new int[2], left[] = new int[2], right[] = new int[2];
							above[0] = i-1; above[1] = j-1; below[0]= i-1; below[1] = j; left[0] = i-1; left[1] = j-1; right[0] = i; right[1] = j-1;
							if(truckMaze.maze.getWall(above, Wall.VERTICAL).isShown() 
									|| truckMaze.maze.getWall(below, Wall.VERTICAL).isShown() 
									|| truckMaze.maze.getWall(left, Wall.HORIZONTAL).isShown()
									|| truckMaze.maze.getWall(right, Wall.HORIZONTAL).isShown()){
								truckMaze.manager.add(new Wall2(this,
										new Point(WALL_WIDTH + (i*WALL_HEIGHT) + ((i-1)*WALL_WIDTH), WALL_WIDTH + (j*WALL_HEIGHT) + ((j-1)*WALL_WIDTH)),
										Wall2.JOINT));
							}
						}catch(Exception e){ /* this no correspond to the maze */}
					}
				}
				
				
				//-- Frame of the maze.
				
				for(int i=0; i <= MAZE_WIDTH || i <= MAZE_HEIGHT; i++){
					// One loop runs i up to the larger of width and height. For a 12 by 6 maze, i
					// goes 0 to 12: side segments for i 0 to 5, side joints for 0 to 6, and top
					// and bottom pieces for 0 to 11.
					if(i < MAZE_HEIGHT){
						truckMaze.manager.add(new Wall2(this, new Point(0,WALL_WIDTH + (WALL_WIDTH+WALL_HEIGHT)*i), Wall2.VERTICAL));
						truckMaze.manager.add(new Wall2(this, new Point(MAZE_WIDTH*(WALL_WIDTH + WALL_HEIGHT), WALL_WIDTH + (WALL_WIDTH+WALL_HEIGHT)*i), Wall2.VERTICAL));
					}
					if(i <= MAZE_HEIGHT){
						truckMaze.manager.add(new Wall2(this, new Point(0,(WALL_WIDTH + WALL_HEIGHT)*i), Wall2.JOINT));
						truckMaze.manager.add(new Wall2(this, new Point(MAZE_WIDTH*(WALL_WIDTH + WALL_HEIGHT), (WALL_WIDTH + WALL_HEIGHT)*i), Wall2.JOINT));
					}
					if(i < MAZE_WIDTH){
						truckMaze.manager.add(new Wall2(this, new Point(WALL_WIDTH + (WALL_WIDTH+WALL_HEIGHT)*i, 0), Wall2.HORIZONTAL));
						truckMaze.manager.add(new Wall2(this, new Point(WALL_WIDTH + (WALL_WIDTH+WALL_HEIGHT)*i, MAZE_HEIGHT*(WALL_WIDTH + WALL_HEIGHT)), Wall2.HORIZONTAL));
					}
					if(i < MAZE_WIDTH){
						truckMaze.manager.add(new Wall2(this, new Point((WALL_WIDTH + WALL_HEIGHT)*i, 0), Wall2.JOINT));
						truckMaze.manager.add(new Wall2(this, new Point((WALL_WIDTH + WALL_HEIGHT)*i, MAZE_HEIGHT*(WALL_WIDTH + WALL_HEIGHT)), Wall2.JOINT));
					}
				}
				
			}
			
			/**
			 * Overriding update skips AWT's default background clear; repaint reaches it on each
			 * frame, and it steers the truck, draws the scene through the buffer and checks the
			 * goal.
			 */
			public void update(Graphics g){
		 	Point vel = truckMaze.charaSprite.getVelocity();
		 	Image[][] image = truckMaze.charaSprite.getImage();
		 	Image[][] stopstances = truckMaze.charaSprite.getStillStances();
		 	if(truckMaze.offGrfx == null){
		 		truckMaze.offImage = createImage(getWidth(), getHeight());
		 		truckMaze.offGrfx = truckMaze.offImage.getGraphics();
		 	}
		 	// With no arrow held the truck stops; before victory it shows the standing pose that
		 	// faces the last arrow pressed.
		 	if(!truckMaze.walking){
		 		vel.x = 0;
		 		vel.y = 0;
		 		if(!truckMaze.victory){
		 			//Putting in front the vehicle direction (in the last direction) 
		 			truckMaze.charaSprite.setFrameincrement(0);
		 			truckMaze.charaSprite.setFrames(stopstances[0]);
		 			if(controls[KeyEvent.VK_LEFT] == 0 && truckMaze.lastKey == KeyEvent.VK_LEFT){
		 				truckMaze.charaSprite.setCurrentframe(TruckMaze.WEST_STOP);
		 			}
		 			if(controls[KeyEvent.VK_RIGHT] == 0 && truckMaze.lastKey == KeyEvent.VK_RIGHT){
		 				truckMaze.charaSprite.setCurrentframe(TruckMaze.EAST_STOP);
		 			}
		 			if(controls[KeyEvent.VK_DOWN] == 0 && truckMaze.lastKey == KeyEvent.VK_DOWN){
		 				truckMaze.charaSprite.setCurrentframe(TruckMaze.SOUTH_STOP);
		 			}
		 			if(controls[KeyEvent.VK_UP] == 0 && truckMaze.lastKey == KeyEvent.VK_UP){
		 				truckMaze.charaSprite.setCurrentframe(TruckMaze.NORTH_STOP);
		 			}
		 			// A last key that is not an arrow, including the initial 0, shows the
		 			// east-facing standing frame.
		 			if(truckMaze.lastKey != KeyEvent.VK_UP && truckMaze.lastKey != KeyEvent.VK_DOWN && truckMaze.lastKey != KeyEvent.VK_LEFT && truckMaze.lastKey != KeyEvent.VK_RIGHT){
		 				truckMaze.charaSprite.setCurrentframe(TruckMaze.EAST_STOP);
		 			}
		 		}else{
		 			// Sets the last point occupied in the goal for the character
		 			Rectangle goal = truckMaze.maze.getGoal().getBounds();
		 			// After victory, each idle frame snaps the truck to the goal corner and loops
		 			// the unload frames every 200 ms.
		 			int WALL_WIDTH = truckMaze.maze.getRoomSeparation();
		 			truckMaze.charaSprite.setPosition(new Point(WALL_WIDTH + (int)goal.getX(), WALL_WIDTH + (int)goal.getY()));
		 			truckMaze.charaSprite.setFramedelay(200);
		 			truckMaze.charaSprite.setFrameincrement(1);
		 			truckMaze.charaSprite.setFrames(stopstances[1]);
		 			truckMaze.charaSprite.setStopable(true);
		 		}
		 	}else{
		 		// The first held arrow in the order Left, Right, Down, Up wins. The other velocity
		 		// component is zeroed only when that arrow is also lastKey, so holding Down and
		 		// then pressing Right moves right with y set to 0.
		 		if(!truckMaze.victory){
		 			if(controls[KeyEvent.VK_LEFT] == 1){
		 				truckMaze.charaSprite.setFrameincrement(1);
		 				truckMaze.charaSprite.setFrames(image[TruckMaze.WEST_STOP]);
		 				vel.x = -truckMaze.velx;
		 				if (truckMaze.lastKey == KeyEvent.VK_LEFT) {
		 					vel.y = 0;
		 					// Coming off vertical travel, the truck is moved 12 pixels left once;
		 					// the flags are updated below, so later frames do not shift it again.
		 					if(truckMaze.wentUpDown){
		 						int xCor = (int)truckMaze.charaSprite.getPosition().getX(),
		 						yCor = (int)truckMaze.charaSprite.getPosition().getY();
		 						truckMaze.manager.updatePosition(truckMaze.charaSprite, new Point(xCor - 12, yCor));
		 					}
		 				}
		 				truckMaze.wentEast = false;
		 				truckMaze.wentUpDown = false;
		 			}else if (controls[KeyEvent.VK_RIGHT] == 1) {
		 				truckMaze.charaSprite.setFrameincrement(1);
		 				truckMaze.charaSprite.setFrames(image[TruckMaze.EAST_STOP]);
		 				vel.x = truckMaze.velx;
		 				if (truckMaze.lastKey == KeyEvent.VK_RIGHT) {
		 					vel.y = 0;
		 					if(truckMaze.wentUpDown){
		 						int xCor = (int)truckMaze.charaSprite.getPosition().getX(),
		 						yCor = (int)truckMaze.charaSprite.getPosition().getY();
		 						truckMaze.manager.updatePosition(truckMaze.charaSprite, new Point(xCor - 12, yCor));
		 					}
		 				}
		 				truckMaze.wentEast = true;
		 				truckMaze.wentUpDown = false;
		 			}else if (controls[KeyEvent.VK_DOWN] == 1) {
		 				truckMaze.charaSprite.setFrameincrement(1);
		 				truckMaze.charaSprite.setFrames(image[TruckMaze.SOUTH_STOP]);
		 				vel.y = truckMaze.vely;
		 				if (truckMaze.lastKey == KeyEvent.VK_DOWN) {
		 					vel.x = 0;
		 					// Coming off eastward travel, the truck is moved 12 pixels right
		 					// before heading down; westward travel leaves wentEast false, so no
		 					// shift is made.
		 					if(truckMaze.wentEast){
		 						int xCor = (int)truckMaze.charaSprite.getPosition().getX(),
		 						yCor = (int)truckMaze.charaSprite.getPosition().getY();
		 						truckMaze.manager.updatePosition(truckMaze.charaSprite, new Point(xCor + 12, yCor));
		 					}
		 				}
		 				truckMaze.wentEast = false;
		 				truckMaze.wentUpDown = true;
		 			}else if (controls[KeyEvent.VK_UP] == 1) {
		 				truckMaze.charaSprite.setFrameincrement(1);
		 				truckMaze.charaSprite.setFrames(image[TruckMaze.NORTH_STOP]);
		 				vel.y = -truckMaze.vely;
		 				if (truckMaze.lastKey == KeyEvent.VK_UP) {
		 					vel.x = 0;
		 					if(truckMaze.wentEast){
		 						int xCor = (int)truckMaze.charaSprite.getPosition().getX(),
		 						yCor = (int)truckMaze.charaSprite.getPosition().getY();
		 						truckMaze.manager.updatePosition(truckMaze.charaSprite, new Point(xCor + 12, yCor));
		 					}
		 				}
		 				truckMaze.wentUpDown = true;
		 				truckMaze.wentEast = false;
		 			}
		 		}
		 	}
		 	
		 	// The edits to vel above take effect only through this call.
		 	truckMaze.charaSprite.setVelocity(vel);
		 	// draw the new frame.
		 	truckMaze.manager.draw(truckMaze.offGrfx);
		 	// The frame is composed off screen and copied in one drawImage, so the canvas never
		 	// shows a half-drawn scene.
		 	g.drawImage(truckMaze.offImage, 0, 0, null);
		 	
		 	
		 	Rectangle r = truckMaze.charaSprite.getPosition();
		 	// The goal test uses the point 15 pixels right of and 15 pixels below the sprite's
		 	// top-left corner.
		 	int[] position = {(int)r.getX()+15, (int)r.getY()+15};
		 	// firsttimeflag stays true until loadMaze resets it, so one visit triggers
		 	// goalAchieved once.
		 	if(truckMaze.maze.inGoal(position) && !truckMaze.firsttimeflag){
		 		truckMaze.firsttimeflag = true;
		 		goalAchieved();
		 	}
			}
			
			public void paint(Graphics g){
				// A failed image turns the whole canvas red; once loading is complete it shows the
				// last buffered frame; otherwise it shows a loading message.
				if((truckMaze.tracker.statusID(0, true) & MediaTracker.ERRORED) != 0){
					g.setColor(Color.red);
					g.fillRect (0, 0, getWidth(), getHeight());
					return;
				}else if((truckMaze.tracker.statusID(0, true) & MediaTracker.COMPLETE) != 0){
					g.drawImage (truckMaze.offImage, 0, 0, null);
				}else{
					Font f = new Font ("TimesRoman", Font.BOLD, 28);
					FontMetrics fm = g.getFontMetrics(f);
					String s = "Loading images ...";
					g.setFont(f);
					// The baseline (height - fontHeight)/2 + ascent centers the text's full height
					// vertically.
					g.drawString(s, (getWidth() - fm.stringWidth(s))/2, (getHeight() - fm.getHeight())/2 + fm.getAscent());
				}
			}
			
			//-- at the end of the game
			public void goalAchieved(){
				// With victory set, update ignores the arrows and plays the unload frames when
				// idle; the banner's top-left is placed 175 pixels left of and 32 pixels above the
				// canvas center.
				truckMaze.victory = true;
				Sprite winningImageRobot = new Sprite(this, 
						truckMaze.winningImage,
						
						0,
						1,
						20,
						
						new Point(this.getWidth()/2 - 175, this.getHeight()/2 - 32),
						
						
						Sprite.DEFAULT_VELOCITY,
						
						50,
				Sprite.BA_TRAS);
				truckMaze.manager.add(winningImageRobot);
			}
			
		}//end class MazeCanvas
		
		
	}//end applet TruckMaze
