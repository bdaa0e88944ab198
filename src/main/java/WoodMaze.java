/*
 * Runs a maze game as an applet. `init` registers every image with one MediaTracker under ID 0,
 * reads the first maze and adds a canvas that receives keys and mouse clicks. `start` runs the
 * canvas on the `animate` thread. That thread waits for the images, builds the sprite scene with
 * `drawMaze`, then updates and repaints on a fixed period. Key handlers record held keys in
 * `controls`, `walking` and `lastKey`, and `update` turns these into the character's velocity and
 * frames each frame. Menu actions reload a maze and rebuild the scene, and reaching the goal sets
 * `victory`, which freezes movement and shows a winning banner.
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
 * The applet is its own listener for menu actions and for the canvas's key and mouse events, so
 * all input state lives in these fields.
 */
public class WoodMaze extends Applet implements ActionListener,
			  KeyListener, MouseListener {
    
    /**
     * Index the four direction rows of movingCharacter and the direction columns of stillCharacter
     * row 0, and also serve as frame numbers for setCurrentframe; loadCharacter fills the rows in
     * this order.
     */
    private static final int EAST_STOP = 0;
    private static final int NORTH_STOP = 1;
    private static final int WEST_STOP = 2;
    private static final int SOUTH_STOP = 3;
    
    /**
     * offImage is the back buffer, created once in update at the canvas size of the first frame
     * and reused after that.
     */
    private Image offImage, back, cabin;
    private Image winningImage[], dbox[];
    private Image movingCharacter[][], stillCharacter[][];
    private Image trees[], soil[], goal[];
    private Graphics offGrfx;
    /**
     * The thread allowed to run the animation loop; run keeps looping only while this field still
     * refers to the running thread.
     */
    private Thread animate;
    
    private MediaTracker tracker;
    private SpriteManager manager;

    private Sprite dboxS;
    /**
     * Frame period in milliseconds; at 30 the loop aims for about 33 frames per second.
     */
    private int delay = 30;
    /**
     * Seeded from the clock, so each scene build picks a different mix of tree and soil images.
     */
    private Random coin = new Random(System.currentTimeMillis());
    private DirectedSprite2 charaSprite;
    private Dimension characterSize;
    /**
     * Key code of the latest press, or of an arrow still held after a release; update uses it to
     * choose the standing direction and to drop the perpendicular velocity component.
     */
    private int lastKey;
    private boolean pressed = false;
    private boolean walking = false;
    private boolean victory = false;
    /**
     * Set when the goal is first reached so goalAchieved runs once per loaded maze; loadMaze
     * clears it.
     */
    private boolean firsttimeflag;
    private boolean  rdy = false;

    private Maze maze;
    private Image walls[] = new Image[3];

    private String currentMaze = "Resources/mazes/WoodMaze01_12x6_40x7.mz";
    
    private MazeCanvas mc;
    /**
     * Pixels moved per frame along each axis; at a 30 ms period this is roughly 66 pixels per
     * second.
     */
    private static final int VELX = 2, VELY = 2;

    private static JMenuItem restart, about;
    private static JMenuItem maze0, maze1, maze2, maze3, maze4, maze5;

    /**
     * Holds 1 while a key is down and 0 after release, indexed by the key code's low 8 bits. Arrow
     * codes VK_LEFT to VK_DOWN are 37 to 40 and fit directly.
     */
    static int controls[] = new int[256];

    /** Initialize the program. */
    public void init() {
	
	Toolkit tk = Toolkit.getDefaultToolkit();

	JMenuBar mb = new JMenuBar();
	JMenu m = new JMenu("Laberintos");
	JMenu m2 = new JMenu("Opciones");
	
	setLayout(new BorderLayout());
	
	// Every image goes under ID 0, so run can block on a single waitForID before using any image.
	tracker = new MediaTracker(this);

	add("North", mb);
	mb.add(m);

	maze0 = new JMenuItem("Laberinto 1 (12x6)");
	maze1 = new JMenuItem("Laberinto 2 (12x6)");
	maze2 = new JMenuItem("Laberinto 3 (12x6)");
	maze3 = new JMenuItem("Laberinto 4 (12x6)");
	maze4 = new JMenuItem("Laberinto 5 (12x6)");
	maze5 = new JMenuItem("Laberinto 6 (12x6)");

	about = new JMenuItem("Acerca De...");
	restart = new JMenuItem("Volver a Comenzar");

	m.add(maze0);
	m.add(maze1);
	m.add(maze2);
	m.add(maze3);
	m.add(maze4);
	m.add(maze5);

	mb.add(restart);

	mb.add(about);
	
	maze0.addActionListener(this);
	maze1.addActionListener(this);
	maze2.addActionListener(this);
	maze3.addActionListener(this);
	maze4.addActionListener(this);
	maze5.addActionListener(this);
	about.addActionListener(this);
	restart.addActionListener(this);
	
	// Class.getResource with a relative path resolves against the class's package, so all resource
	// paths here are relative to WoodMaze's location.
	back = tk.getImage(WoodMaze.class.getResource("Resources/lenador_theme/backgrounds/lenador_background.gif"  ));
	tracker.addImage(back, 0);

	winningImage = new Image[3];
	winningImage[0] = tk.getImage(WoodMaze.class.getResource("Resources/lenador_theme/misc/lenadorwinning0.png"));
	winningImage[1] = tk.getImage(WoodMaze.class.getResource("Resources/lenador_theme/misc/lenadorwinning2.png"));
	winningImage[2] = tk.getImage(WoodMaze.class.getResource("Resources/lenador_theme/misc/lenadorwinning2.png"));

	tracker.addImage(winningImage[0], 0);
	tracker.addImage(winningImage[1], 0);
	tracker.addImage(winningImage[2], 0);

	cabin = tk.getImage(WoodMaze.class.getResource("Resources/lenador_theme/misc/cabana.gif"));
	tracker.addImage(cabin, 0);

	trees = new Image[3];
	for(int i = 0; i < 3; i++){
	    trees[i] = tk.getImage(WoodMaze.class.getResource("Resources/lenador_theme/misc/arbol" + i + ".gif"));
	    tracker.addImage(trees[i], 0);
	}

	soil = new Image[4];
	for(int i = 0; i < 4; i++){
	    soil[i] = tk.getImage(WoodMaze.class.getResource("Resources/lenador_theme/misc/tierra" + i + ".png"));
	    tracker.addImage(soil[i], 0);
	}

	// Needs tracker to exist already, because each character frame is added to it under ID 0.
	loadCharacter("Resources/lenador_theme/Lenador/", "Lenador", 4, 2);
    
	Wall2.initResources(WoodMaze.class, tk, tracker, 0, "Resources/lenador_theme/walls/lenadorwall");
	
	// Only parses the maze here; sprites are built later on the animation thread once all images
	// have loaded.
	loadMaze(currentMaze);

	goal = new Image[2];
	goal[0] = tk.getImage(WoodMaze.class.getResource("Resources/lenador_theme/misc/meta.gif"));
	goal[1] = tk.getImage(WoodMaze.class.getResource("Resources/lenador_theme/misc/meta.gif"));
	tracker.addImage(goal[0], 0);
	tracker.addImage(goal[1], 0);

	dbox = new Image[2];
	dbox[0] = tk.getImage(TruckMaze.class.getResource("Resources/misc/clic0.png"));
	tracker.addImage(dbox[0], 0);
	dbox[1] = tk.getImage(TruckMaze.class.getResource("Resources/misc/clic1.png"));
	tracker.addImage(dbox[1], 0);

	// The canvas is created last and gets the key and mouse listeners, so input only reaches the
	// game while the canvas has focus.
	mc = new MazeCanvas();
    	add(mc);
	requestFocus();
	KeyboardFocusManager kfm = 
	    KeyboardFocusManager.getCurrentKeyboardFocusManager();
	kfm.clearGlobalFocusOwner();
	mc.addKeyListener(this);
	mc.addMouseListener(this);
    }

    /**
     * Draws and animates the scene using the outer applet's fields, and serves as the Runnable for
     * the animate thread.
     */
    class MazeCanvas extends Canvas implements Runnable{

	/** Update the animations. This is done by calling update()
	    for all objects, drawing all objects from back to front,
	    then painting to the applet's window. */
	public void run() {
	    /* Wait for everything to download, then initialize all
		animations. */
	    try{
		// Blocks until every ID 0 image has loaded or failed; an interrupt here ends the thread
		// without building any sprites.
		tracker.waitForID(0);
	    }
	    catch (InterruptedException e){
		return;
	    }
	    // Sprites and charaSprite must exist before the first repaint, because update()
	    // dereferences both. A start after stop goes on with the scene there is.
	    if (manager == null)
		drawMaze();
	    // Frames are scheduled against absolute times. For example, with t at 1000 and an update
	    // that ends at 1012, t becomes 1030 and the sleep is 18 ms. An overrun gives a sleep of 0,
	    // so later frames catch up.
	    long t = System.currentTimeMillis();

	    // Loop until no thread is available. 
	    while (Thread.currentThread() == animate) {
		// Update all sprites on their threads and time delay
		// handles problem with speed.  
		manager.update();
		// Leads to the overridden update(Graphics), which paints the whole buffer without clearing
		// the canvas first.
		repaint(); 
		try{
		    t += delay;
		    Thread.sleep(Math.max(0, t-System.currentTimeMillis()));
		}
		catch (InterruptedException e){
		    break;
		}
	    }
	}
	
	/** Build the sprites for the current maze. */    
	public void drawMaze(){
	    
	    // Dimension counts rooms; every pixel position below is shifted by WALL_WIDTH to leave
	    // space for the outer border.
	    Dimension d = maze.getDimension();
	    final int WALL_WIDTH = maze.getRoomSeparation();
	    final int WALL_HEIGHT = maze.getRoomSide();
	    final int MAZE_WIDTH = (int)d.getWidth();
	    final int MAZE_HEIGHT = (int)d.getHeight();

	    // Resets the win so a rebuilt maze is playable again; the new manager also drops the
	    // previous banner and hint sprites.
	    victory = false;
	    manager = new SpriteManager(new TiledBackground(this, back));
	   
	    /* Create the sprites. */
	    characterSize = new Dimension(movingCharacter[0][0].getWidth(this), 
						  movingCharacter[0][0].getHeight(this));
	    Rectangle s = maze.getStart().getBounds();
	    Rectangle g = maze.getGoal().getBounds();

	    // Places the character at the start room's corner, shifted by the border offset.
	    charaSprite = new DirectedSprite2(this, movingCharacter, stillCharacter,
					      EAST_STOP, 1, 3, 
					      new Point(WALL_WIDTH + (int)s.getX(), 
							WALL_WIDTH + (int)s.getY()), 
					      new Point(VELX, VELY), 1, Sprite.BA_STOP,2);
	    manager.add(charaSprite);

	    Sprite goalSprite = new Sprite(this, goal, 0, 1, 5,
				      new Point(WALL_WIDTH +(int)g.getX(), WALL_WIDTH +(int)g.getY()),
				      Sprite.DEFAULT_VELOCITY, 1, Sprite.BA_TRAS);
	    manager.add(goalSprite);

	    // The click hint sits one character width to the right of the start position; mouseClicked
	    // removes it.
	    dboxS = new Sprite(this, dbox, 0, 1, 12,
				   new Point((int)s.getX() + WALL_WIDTH + characterSize.width, 
					     (int)s.getY() + WALL_WIDTH ),
				   Sprite.DEFAULT_VELOCITY, 0, Sprite.BA_TRAS);
	    manager.add(dboxS);

	    Sprite ex = new Sprite(this, cabin,
				   new Point(WALL_WIDTH +(int)g.getX() - 49, WALL_WIDTH +(int)g.getY()),
				   Sprite.DEFAULT_VELOCITY, 1, Sprite.BA_TRAS);
	    manager.add(ex);
				     
	    /*Draw the elements of the maze.*/
	    for(int i = 0; i < MAZE_WIDTH; i++){
		for(int j = 0; j < MAZE_HEIGHT; j++){
		    int coordinat[] = {i, j};
		    try{
			Wall w = maze.getWall(coordinat, Wall.VERTICAL);

			/*Draw the vertical walls of the maze.*/
			if(w.isShown() == true){
			    Rectangle r = w.getBounds();
			    manager.add(new Wall2(this, new Point(WALL_WIDTH + (int)r.getX(), 
								  WALL_WIDTH + (int)r.getY()), 
						  Wall.VERTICAL));
			    manager.add(new Sprite(this, 
						   trees[coin.nextInt(3)], 
						   new Point(WALL_WIDTH + (int)r.getX() - 16, 
							     WALL_WIDTH + (int)r.getY()),
						   Sprite.DEFAULT_VELOCITY, 45, Sprite.BA_TRAS));

			}
		    }
		    catch (Exception e){
			//There was no such wall in this coordinate.
		    }

		    try{
			Wall w = maze.getWall(coordinat, Wall.HORIZONTAL);
			/*Draw the horizontal walls of the maze.*/
			if(w.isShown() == true){
			    Rectangle r = w.getBounds();
			    manager.add(new Wall2(this, new Point(WALL_WIDTH + (int)r.getX(), 
								  WALL_WIDTH + (int)r.getY()), 
						  Wall.HORIZONTAL));
			    manager.add(new Sprite(this, 
						   soil[coin.nextInt(4)], 
						   new Point(WALL_WIDTH + (int)r.getX() - 4, 
							     WALL_WIDTH + (int)r.getY() - 5),
						   Sprite.DEFAULT_VELOCITY, 0, Sprite.BA_TRAS));
			}
		    }
		    catch(Exception e){
			//There wasn't such a wall in this coordinates.
		    }
		    
		    try{
			// Rooms in the bottom row get one more soil sprite 35 px below the room's top edge.
			if (j == MAZE_HEIGHT -1){
			    int coordinatN[] = {i, j};
			    Rectangle r = maze.getRoom(coordinatN).getBounds();
			    manager.add(new Sprite(this, 
						   soil[coin.nextInt(4)], 
						   new Point(WALL_WIDTH + (int)r.getX(), 
							     WALL_WIDTH + (int)r.getY() + 35),
						   Sprite.DEFAULT_VELOCITY, 0, Sprite.BA_TRAS));
			}
		    }
		    catch(Exception e){
			//There wasn't such a room in this coordinates.
		    }		
		}//End of for
	    }//End of big for
		    
	    //dibujamos los demas cuadritos.
	    for (int i=1; i<MAZE_WIDTH;i++){
		for(int j=1; j<MAZE_HEIGHT; j++){
		    try{
			int above[] = {i-1, j-1};
			int below[] = {i-1, j};
			int left[] = {i-1, j-1};
			int right[] = {i, j-1};
			if(maze.getWall(above, Wall.VERTICAL).isShown() == true ||
			   maze.getWall(below, Wall.VERTICAL).isShown() == true ||
			   maze.getWall(left, Wall.HORIZONTAL).isShown() == true||
			   maze.getWall(right, Wall.HORIZONTAL).isShown() == true){
			manager.add(new Wall2(this, new Point(WALL_WIDTH + i * WALL_HEIGHT+(i-1) * WALL_WIDTH,
							  WALL_WIDTH + j * WALL_HEIGHT+(j-1) * WALL_WIDTH), Wall2.JOINT));
			}
		    }
		    catch(Exception e){ //do nothing
		    }
		}
	    }
		
	    /* Draw the limits of the maze. */
	    for(int i = 0; i <= MAZE_WIDTH||i <= MAZE_HEIGHT; i++){
		//Draw the horizontal borders of the maze.
		if(i < MAZE_HEIGHT){
		    manager.add(new Wall2(this, new Point(0, WALL_WIDTH + (WALL_WIDTH + WALL_HEIGHT)*i), Wall2.VERTICAL));
		    manager.add(new Wall2(this, new Point(MAZE_WIDTH * (WALL_WIDTH + WALL_HEIGHT), 
							  WALL_WIDTH + (WALL_WIDTH + WALL_HEIGHT)*i), Wall2.VERTICAL));
		}
		//Draw the vertical borders of the maze.
		if (i <= MAZE_HEIGHT){
		    manager.add(new Wall2(this, new Point(0, (WALL_WIDTH + WALL_HEIGHT)*i), Wall2.JOINT));
		    manager.add(new Wall2(this, new Point(MAZE_WIDTH * (WALL_WIDTH + WALL_HEIGHT), 
							  (WALL_WIDTH + WALL_HEIGHT)*i), Wall2.JOINT));
		}
		if(i < MAZE_WIDTH){
		    manager.add(new Wall2(this, new Point(WALL_WIDTH + (WALL_WIDTH + WALL_HEIGHT)*i, 0), Wall2.HORIZONTAL));
		    manager.add(new Wall2(this, new Point(WALL_WIDTH + (WALL_WIDTH + WALL_HEIGHT)*i, 
							  MAZE_HEIGHT * (WALL_WIDTH + WALL_HEIGHT)), Wall2.HORIZONTAL));
		}
		
		if(i < MAZE_WIDTH){
		    manager.add(new Wall2(this, new Point((WALL_WIDTH + WALL_HEIGHT)*i, 0), Wall2.JOINT));
		    manager.add(new Wall2(this, new Point((WALL_WIDTH + WALL_HEIGHT)*i, 
							  MAZE_HEIGHT * (WALL_WIDTH + WALL_HEIGHT)), Wall2.JOINT));
		}
	    }
	}
		
	/**
	 * Runs on every repaint. It derives the character's velocity and frames from the key state,
	 * draws all sprites to the buffer, copies the buffer to the screen, then tests for the goal.
	 */
	public void update(Graphics g) {
	    // Changes are written back through setVelocity further down; components not assigned this
	    // frame keep their previous values.
	    Point v = charaSprite.getVelocity();
	    Image image[][] = charaSprite.getImage(); 
	    Image stopstances[][] = charaSprite.getStillStances();
	    
	    // Initialize the buffer 
	    if (offGrfx == null) {
		offImage = createImage(getWidth(), getHeight());
		offGrfx = offImage.getGraphics();
	    }
	    
	    //control the character movement.
	    if (walking == false){
		
		v.x = 0;
		v.y = 0;
		if (victory == false){
		    charaSprite.setFrameincrement(0);
		    charaSprite.setFrames(stopstances[0]);
		    if(controls[KeyEvent.VK_LEFT] == 0 && lastKey == KeyEvent.VK_LEFT)
			charaSprite.setCurrentframe(WEST_STOP);
		    if(controls[KeyEvent.VK_RIGHT] == 0 && lastKey == KeyEvent.VK_RIGHT)
			charaSprite.setCurrentframe(EAST_STOP);
		    if(controls[KeyEvent.VK_DOWN] == 0 && lastKey == KeyEvent.VK_DOWN)
			charaSprite.setCurrentframe(SOUTH_STOP);
		    if(controls[KeyEvent.VK_UP] == 0 && lastKey == KeyEvent.VK_UP)
			charaSprite.setCurrentframe(NORTH_STOP);
		    if(lastKey != KeyEvent.VK_UP && lastKey != KeyEvent.VK_DOWN
		       && lastKey != KeyEvent.VK_LEFT && lastKey != KeyEvent.VK_RIGHT)  
			charaSprite.setCurrentframe(EAST_STOP);
		

		
		}
		else{
		    charaSprite.setFramedelay(7);
		    charaSprite.setFrameincrement(1);
		    charaSprite.setFrames(stopstances[1]);
		}
	    
	    
	    }         
	    else {
		if (victory==false){
		
		
		    /* Perhaps this movement should be moved into a keyPressed/keyRelased/keyHit. */
		
		    if(controls[KeyEvent.VK_LEFT] == 1) {
				
			charaSprite.setFrameincrement(1);
			charaSprite.setFrames(image[WEST_STOP]);
			v.x = -VELX;
			if(lastKey == KeyEvent.VK_LEFT)
			    v.y = 0;
		    }
		    else if (controls[KeyEvent.VK_RIGHT] == 1){
			charaSprite.setFrameincrement(1);
			charaSprite.setFrames(image[EAST_STOP]);
		
			v.x = VELX;
			if(lastKey == KeyEvent.VK_RIGHT)
			    v.y = 0;
		    }
		    else if(controls[KeyEvent.VK_DOWN] == 1) {
			charaSprite.setFrameincrement(1);
			charaSprite.setFrames(image[SOUTH_STOP]);
			
			v.y = VELY;
			if(lastKey == KeyEvent.VK_DOWN)
			    v.x = 0;
		    }
		    else if (controls[KeyEvent.VK_UP] == 1){
			charaSprite.setFrameincrement(1);
			charaSprite.setFrames(image[NORTH_STOP]);
			
			v.y = -VELY;
			if(lastKey == KeyEvent.VK_UP)
			    v.x = 0;
		    }
		}
	    }
	    
	    charaSprite.setVelocity(v);
	    // Draw sprites 
	    manager.draw(offGrfx);
	
	    // Display the buffer 
	    g.drawImage(offImage, 0, 0,null);
	    
	    // Probes a point 15 px inside the sprite's top-left and another 40 px to its right; either
	    // point inside the goal counts, but only the first time per maze.
	    final Rectangle r = charaSprite.getPosition(); 
	    int[] position = {(int)r.getX()+ 15, (int)r.getY() + 15};
	    int[] proxyposition = {position[0] + 40, position[1]};
	    if((maze.inGoal(position) || maze.inGoal(proxyposition)) && firsttimeflag == false){
		firsttimeflag = true;
		goalAchieved();
	    }
	}
	
	/**
	 * Handles AWT-driven paints. It fills the canvas red if any ID 0 image failed, shows the
	 * buffer once all have loaded, and otherwise shows a centred loading message.
	 */
	public void paint(Graphics g) {
	    // Check the media tracker to see if image is fully loaded. 
	    
	    if ((tracker.statusID(0, true) & MediaTracker.ERRORED) != 0) {
		// Fill the drawn area with red if error occurs when loading.
		g.setColor(Color.red);
		g.fillRect(0, 0, getWidth(), getHeight());
		return;
	    }
	    
	    else if ((tracker.statusID(0, true) & MediaTracker.COMPLETE) != 0){
		// Display the image
		g.drawImage(offImage, 0, 0,null);
	    } else {
		// Display a message indicating that loading is in progress.
		Font f = new Font("TimesRoman", Font.BOLD, 28);
		FontMetrics fm = g.getFontMetrics(f);
		String s = "Loading images ...";
		g.setFont(f);
		g.drawString(s, (getWidth() - fm.stringWidth(s)) / 2,
			     (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
	    }
	}
    
	/**
	 * Setting victory makes update stop movement and play the pose frames; the banner goes 175 px
	 * left of and 32 px above the canvas centre.
	 */
	public void goalAchieved(){
	    victory = true;
	    manager.add(new Sprite(this, winningImage, 0, 1, 20,
				      new Point(getWidth()/2 - 175, getHeight()/2 - 32),
				      Sprite.DEFAULT_VELOCITY, 50, Sprite.BA_TRAS));
	}
    }

    /**
     * Relies on init having created mc, because the thread runs the canvas.
     */
    public void start() {
	// The thread is created only while none runs. A later start() while animate is set does
	// nothing; stop() ends the thread.
	if (animate == null) {
	    animate = new Thread(mc);
	    animate.start();
	}
    }

    /**
     * Clearing the field makes the loop test fail on its next pass, so the thread ends after its
     * current frame and sleep.
     */
    public void stop() {
	animate = null;
    }

    /**
     * Any failure while reading falls back to a generated 12x6 maze and prints the message; this
     * includes a path that getResourceAsStream cannot find, since the reader then gets null.
     * Clearing firsttimeflag lets the new maze be won again.
     */
    public void loadMaze(String mazePath){
	try{
	    maze = Maze.readMaze(new BufferedReader(new InputStreamReader(WoodMaze.class.getResourceAsStream(mazePath))));
	}
	catch(Exception e){
	    maze = new Maze(new Dimension(12, 6), 40, 5);
	    System.out.println(e.getLocalizedMessage() + "!!");
	}
	firsttimeflag = false;
	rdy = false;
    }

    /**
     * Fills movingCharacter as [direction][frame] from files named chPath + direction folder +
     * lower-case direction + chIName + index + ".gif". For example, east frame 0 here is
     * "Resources/lenador_theme/Lenador/East/eastLenador0.gif". stillCharacter row 0 reuses frame 2
     * of each direction, and row 1 holds four pose frames, so stillFrameNum must be at least 2.
     */
    public void loadCharacter(String chPath, String chIName, int frameNum, int stillFrameNum){
    
	Toolkit tk = Toolkit.getDefaultToolkit();
	movingCharacter = new Image[4][frameNum];
	for (int i = 0; i < frameNum; i++){
	    movingCharacter[EAST_STOP][i] = tk.getImage(WoodMaze.class.getResource(chPath + "East/east" +
																	chIName + i + ".gif"));
	    tracker.addImage(movingCharacter[EAST_STOP][i], 0);
	}
	for (int i = 0; i < frameNum; i++){
	    movingCharacter[NORTH_STOP][i] = tk.getImage(WoodMaze.class.getResource(chPath + "North/north" +
																	chIName + i + ".gif"));
	    tracker.addImage(movingCharacter[NORTH_STOP][i], 0);
	}
	for (int i = 0; i < frameNum; i++){
	    movingCharacter[WEST_STOP][i] = tk.getImage(WoodMaze.class.getResource(chPath + "West/west" +
																	chIName + i + ".gif"));
	    tracker.addImage(movingCharacter[WEST_STOP][i], 0);
	}
	for (int i = 0; i < frameNum; i++){
	    movingCharacter[SOUTH_STOP][i] = tk.getImage(WoodMaze.class.getResource(chPath + "South/south" +
																		chIName + i + ".gif"));
	    tracker.addImage(movingCharacter[SOUTH_STOP][i], 0);
	}
    
	stillCharacter = new Image[stillFrameNum][4];
	stillCharacter[0][EAST_STOP] = tk.getImage(WoodMaze.class.getResource(chPath + "East/east" +
															   chIName + "2.gif"));
	tracker.addImage(stillCharacter[0][EAST_STOP], 0);
	stillCharacter[0][NORTH_STOP] = tk.getImage(WoodMaze.class.getResource(chPath + "North/north" +
															   chIName + "2.gif"));
	tracker.addImage(stillCharacter[0][NORTH_STOP], 0);
	stillCharacter[0][WEST_STOP] = tk.getImage(WoodMaze.class.getResource(chPath + "West/west" +
															   chIName + "2.gif"));
	tracker.addImage(stillCharacter[0][WEST_STOP], 0);
	stillCharacter[0][SOUTH_STOP] = tk.getImage(WoodMaze.class.getResource(chPath + "South/south" +
															   chIName + "2.gif"));
	tracker.addImage(stillCharacter[0][SOUTH_STOP], 0);
    
	stillCharacter[1][0] = tk.getImage(WoodMaze.class.getResource(chPath + "Pose0/" +
															   "pose0" + chIName + 0 + ".gif"));
	tracker.addImage(stillCharacter[1][0],0);
	stillCharacter[1][1] = tk.getImage(WoodMaze.class.getResource(chPath + "Pose0/" +
														      "pose0" + chIName + 1 + ".gif"));
	tracker.addImage(stillCharacter[1][1],0);
	stillCharacter[1][2] = tk.getImage(WoodMaze.class.getResource(chPath + "Pose0/" +
																   "pose0" + chIName + 2 + ".gif"));
	tracker.addImage(stillCharacter[1][2],0);
	stillCharacter[1][3] = tk.getImage(WoodMaze.class.getResource(chPath + "Pose0/" +
																   "pose0" + chIName + 3 + ".gif"));
	tracker.addImage(stillCharacter[1][3],0);
    }

    /**
     * Each maze item records its path, so restart can reload the same file. Both reload and
     * rebuild, and rebuilding replaces the whole sprite manager.
     */
    public void actionPerformed(ActionEvent e){
	
	if (e.getSource() == maze0){
	    currentMaze = "Resources/mazes/WoodMaze01_12x6_40x7.mz";
	    loadMaze(currentMaze);
	    mc.drawMaze();
	}
	if (e.getSource() == maze1){
	    currentMaze = "Resources/mazes/WoodMaze02_12x6_40x7.mz";
	    loadMaze(currentMaze);
	    mc.drawMaze();
	}
	if (e.getSource() == maze2){
	    currentMaze = "Resources/mazes/WoodMaze03_12x6_40x7.mz";
	    loadMaze(currentMaze);
	    mc.drawMaze();
	}
	if (e.getSource() == maze3){
	    currentMaze = "Resources/mazes/WoodMaze04_12x6_40x7.mz";
	    loadMaze(currentMaze);
	    mc.drawMaze();
	}
	if (e.getSource() == maze4){
	    currentMaze = "Resources/mazes/WoodMaze05_12x6_40x7.mz";
	    loadMaze(currentMaze);
	    mc.drawMaze();
	}
	if (e.getSource() == maze5){
	    currentMaze = "Resources/mazes/WoodMaze06_12x6_40x7.mz";
	    loadMaze(currentMaze);
	    mc.drawMaze();
	}
	if (e.getSource() == restart){
	    loadMaze(currentMaze);
	    mc.drawMaze();
	}
	if (e.getSource() == about){
	    JOptionPane.showMessageDialog(this,
					  "Laberintos v 0.1 -- febrero de 2004\n " +
					  "Autor Ejemplo\n " +
					  "autor@laberintos.example",
					  "Acerca De...",
					  JOptionPane.PLAIN_MESSAGE);
	}

    }
  
    public void keyTyped(KeyEvent e){
      
    }

    /**
     * Clears the key's slot. On an arrow release, walking is recomputed from the arrows still
     * held, and lastKey becomes the highest-coded one. For example, with LEFT (37) and DOWN (40)
     * held while UP is released, lastKey becomes DOWN.
     */
    public void keyReleased(KeyEvent e){
	controls[e.getKeyCode() & 0xff] = 0;
    
	if(e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT || 
	   e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP){
	
	    walking = false;
	    // An arrow still held walks on, as if pressed last.
	    for (int k = KeyEvent.VK_LEFT; k <= KeyEvent.VK_DOWN; k++)
		if (controls[k] == 1) { walking = true; lastKey = k; }
	
	}
    }  
    /**
     * Every key press, arrow or not, updates lastKey. A non-arrow press while standing therefore
     * turns the character east on the next frame.
     */
    public void keyPressed(KeyEvent e){
	controls[e.getKeyCode() & 0xff] = 1;
	
	if(e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT || 
	   e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP){
	
	    walking = true;
	
	}
	
	lastKey = e.getKeyCode();
    }
      
    
    /**
     * Removes the click hint; manager is null until run builds the first scene, so an early click
     * only sets rdy.
     */
    public void mouseClicked(MouseEvent e){
	rdy = true;
	if (manager != null)
	    manager.remove(dboxS);
    }
    
    public void mouseReleased(MouseEvent e){
	
    }
    public void mouseEntered(MouseEvent e){
    }

    public void mouseExited(MouseEvent e){
    }

    public void mousePressed(MouseEvent e){
    }    
}
