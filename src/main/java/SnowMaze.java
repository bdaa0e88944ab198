/*
 * Runs a snow-themed maze game as an applet. init queues every image under media-tracker ID 0,
 * reads a maze description and adds a canvas whose thread waits for those images before it builds
 * a sprite scene of backgrounds, walls, character, goal and click prompt. Key events set the
 * shared controls flags, walking and lastKey. On each frame the canvas reads them in update to
 * choose the character's frames and velocity, draws the scene off screen and checks whether the
 * character has entered the goal. Menu items reload a maze and rebuild the scene, and reaching the
 * goal switches the character to its celebration frames and adds a winning animation.
 */
import ValteLix.AnimatedTiledBackground;
import ValteLix.DirectedSprite2;
import ValteLix.ImageBackground;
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
 * Listener callbacks write the key flags and state fields here, and the nested canvas reads them
 * while drawing. controls holds 1 for a key code that is down and 0 otherwise, indexed by the code
 * masked to its low eight bits.
 */
public class SnowMaze extends Applet implements
    ActionListener,KeyListener,MouseListener {
	
	
	// Key flags
	static int controls[]=new int[256];
	
	
	// Images; offImage is used for double buffering.
	private Image offImage,
	    grass_back,
	    snow_back,
	    ice_back,
	    winningImage[],
	    snow_fall[],
	    dbox[],
	    movingCharacter[][],
	    stillCharacter[][],
	    snow_goal;
	/**
	 * Graphics of the off-screen image, created on the first update call and reused for every
	 * frame after that.
	 */
	private Graphics offGrfx;
	
	// Thread
	private Thread animate;
	
	/**
	 * Every image, including the wall images registered through Wall2, is added under ID 0, so one
	 * wait on that ID covers all of them.
	 */
	private MediaTracker tracker;
	/**
	 * drawMaze replaces this with a new instance each time it runs, so the sprites of an earlier
	 * maze are dropped with the old manager.
	 */
	private SpriteManager manager;
	
	/**
	 * Milliseconds per frame of the animation loop; 30 gives about 33 frames a second.
	 */
	private int delay = 30;
	
	private Random coin=new Random(System.currentTimeMillis());
	
	private DirectedSprite2 charaSprite;
	private Sprite dboxS;
	private Dimension characterSize;
	/**
	 * Code of the most recently pressed key, or of a still-held arrow after a release; update uses
	 * it to choose which way the standing character faces.
	 */
	private int lastKey;
	
	/**
	 * victory is set by goalAchieved and cleared by drawMaze. firsttimeflag keeps the goal from
	 * triggering twice and is cleared only by loadMaze.
	 */
	private boolean pressed = false,
	    walking=false,
	    victory=false,
	    firsttimeflag=false,
	    rdy=false;
	
	//variable for the maze
	private Maze maze;
	private Image walls[]=new Image[3];
	
	// Current maze resource
	private String currentMaze="Resources/mazes/SnowMaze01_12x6_38x8.mz";
	
	private MazeCanvas mc;
	/**
	 * Speed components given to the character while an arrow key is held.
	 */
	private static final int VELX = 2;
	private static final int VELY = 2;
	/**
	 * The direction constants index the rows of movingCharacter and the columns of
	 * stillCharacter[0], and they also serve as frame numbers for the standing sprite.
	 */
	private static final int EAST_STOP  = 0;
	private static final int NORTH_STOP = 1;
	private static final int WEST_STOP  = 2;
	private static final int SOUTH_STOP  = 3;
	
	private static JMenuItem restart,
			about,
			maze0,
			maze1,
			maze2;
	
    /**
     * Initializes the applet
     */
    public void init() {
    	Toolkit tk=Toolkit.getDefaultToolkit();
    	JMenuBar mb=new JMenuBar();
    	JMenu m=new JMenu("Laberintos"),
    			o=new JMenu("Opciones");
    	
    	
    	/* Setting up layout */
    	setLayout(new BorderLayout());
    	
    	tracker=new MediaTracker(this);
    	
    	add("North",mb);
    	mb.add(m);
    	
    	maze0=new JMenuItem("Laberinto 1 (12x6)");
    	maze1=new JMenuItem("Laberinto 2 (12x6)");
    	maze2=new JMenuItem("Laberinto 3 (12x6)");
    	about=new JMenuItem("Acerca De...");
    	restart=new JMenuItem("Volver a Comenzar");
    	
    	
    	m.add(maze0);
    	m.add(maze1);
    	m.add(maze2);
    	mb.add(restart);
    	mb.add(about);
    	
    	
    	/* Charging the images with the media tracker*/
    	maze0.addActionListener(this);
    	maze1.addActionListener(this);
    	maze2.addActionListener(this);
	   	about.addActionListener(this);
	   	restart.addActionListener(this);
	    
	    snow_back=tk.getImage(TruckMaze.class.getResource(
	       "Resources/snow_theme/back/snow_back.png"));
	    tracker.addImage(snow_back,0);
	    grass_back=tk.getImage(TruckMaze.class.getResource(
	       "Resources/snow_theme/back/grass_back.png"));
	    tracker.addImage(grass_back,0);
	     ice_back=tk.getImage(TruckMaze.class.getResource(
	       "Resources/snow_theme/back/ice_back.png"));
	    tracker.addImage(ice_back,0);
	    
	    dbox=new Image[2];
	    dbox[0]=tk.getImage(TruckMaze.class.getResource(
	      	"Resources/misc/clic0.png"));
	    tracker.addImage(dbox[0],0);
	    dbox[1]=tk.getImage(TruckMaze.class.getResource(
	      	"Resources/misc/clic1.png"));
	    tracker.addImage(dbox[1],0);
	    
	    winningImage=new Image[3];
	    winningImage[0]=tk.getImage(TruckMaze.class.getResource(
	        "Resources/snow_theme/misc/snow_winning0.gif"));
	    winningImage[1]=tk.getImage(TruckMaze.class.getResource(
	        "Resources/snow_theme/misc/snow_winning1.gif"));
	    winningImage[2]=tk.getImage(TruckMaze.class.getResource(
	        "Resources/snow_theme/misc/snow_winning2.gif"));
	    tracker.addImage(winningImage[0],0);
	    tracker.addImage(winningImage[1],0);
	    tracker.addImage(winningImage[2],0);
	    
	    snow_goal=tk.getImage(TruckMaze.class.getResource(
	    	"Resources/snow_theme/misc/snow_goal.png"));
  		tracker.addImage(snow_goal,0);
	    
	    snow_fall=new Image[6];
	    for( int i=0;i<6;i++){
	    	snow_fall[i]=tk.getImage(TruckMaze.class.getResource(
	    		"Resources/snow_theme/back/snow_fall"+i+".png"));
	    	tracker.addImage(snow_fall[i],0);
	    }	
	    
	    /* Character charging */
	    loadCharacter("Resources/snow_theme/esq/","esq",3,2);
	    
	    // Walls charging
	    Wall2.initResources(TruckMaze.class,tk,tracker,0,
	    	"Resources/snow_theme/walls/snow_wall","png");
	    
	    
	    
	    // The maze must be loaded before the canvas thread starts, because that thread reads it
	    // when it builds the scene.
	    loadMaze(currentMaze);
	    mc=new MazeCanvas(this);
	    add(mc);
	    // The listeners go on the canvas, so the arrow keys reach keyPressed only while the canvas
	    // has keyboard focus.
	    mc.addKeyListener(this);
	    mc.addMouseListener(this);
	    // Clear the current focus owner and request focus for the applet.
        KeyboardFocusManager.
	      getCurrentKeyboardFocusManager().clearGlobalFocusOwner();

        requestFocus();
	    
    }
    
    
    /**
     * Only one animation thread is created, so calling start again while animate is set does not
     * spawn a second loop. stop ends the loop, and a start after it makes a new one.
     */
    public void start(){
        if (animate == null){
		// The canvas itself is the Runnable. Its loop keeps running only while this thread is the
		// one stored in animate.
		animate = new Thread(mc);
		animate.start();
		}    
	}

    public void stop(){
	// Clearing the field makes the running loop fail its thread check on the next pass and return.
	// The thread is not interrupted.
	animate = null;
    }

	public void loadMaze(String s){
		try{		
			// Resource paths resolve relative to TruckMaze's class, as they do for every image in
			// this class.
			maze= Maze.readMaze(new BufferedReader(new InputStreamReader(
			 TruckMaze.class.getResourceAsStream(s))));
		}catch (Exception e){
			// Any exception while opening or parsing the resource is caught and replaced by a maze
			// built in code, so a bad path still leaves a board and only prints a message.
			maze=new Maze(new Dimension(12,6),40,5);
			System.out.println(e.getLocalizedMessage()+"!!");
		};
		// Both flags are reset, so the new maze can trigger its goal again and rdy stays false
		// until the next mouse click.
		firsttimeflag=false;
		rdy=false;
	}  
    
    
    /**
     * Loads the character sprites into the memory from a given
     * path and a given number of frame and the number
     * of stillstances frame needed
     */
    
    public void loadCharacter(String chPath,String chIName,int frameNum,int stillFrameNum){
    	Toolkit tk=Toolkit.getDefaultToolkit();
    	
    	// EAST
    	movingCharacter=new Image[4][frameNum];
    	// Moving frames come from one subfolder per direction and are named chIName plus the frame
    	// index, for example esq0.png to esq2.png for three frames. Each row index is a direction
    	// constant.
    	for( int i=0;i<frameNum;i++){
	    	movingCharacter[EAST_STOP][i]=tk.getImage(TruckMaze.class.getResource(
	    		chPath+"east/"+chIName+i+".png"));
	    	tracker.addImage(movingCharacter[EAST_STOP][i],0);
	    }
	    
	    // NORTH
	    for( int i=0;i<frameNum;i++){
	    	movingCharacter[NORTH_STOP][i]=tk.getImage(TruckMaze.class.getResource(
	    		chPath+"north/"+chIName+i+".png"));
	    	tracker.addImage(movingCharacter[NORTH_STOP][i],0);
	    }
	    
	    // WEST
	    for( int i=0;i<frameNum;i++){
	    	movingCharacter[WEST_STOP][i]=tk.getImage(TruckMaze.class.getResource(
	    		chPath+"west/"+chIName+i+".png"));
	    	tracker.addImage(movingCharacter[WEST_STOP][i],0);
	    }
	    
	    // SOUTH
	    for( int i=0;i<frameNum;i++){
	    	movingCharacter[SOUTH_STOP][i]=tk.getImage(TruckMaze.class.getResource(
	    		chPath+"south/"+chIName+i+".png"));
	    	tracker.addImage(movingCharacter[SOUTH_STOP][i],0);
	    }
	    
	    // STILL
	    stillCharacter=new Image[stillFrameNum][4];
	    // Row 0 holds one standing frame per direction, each taken from the image numbered 1 in
	    // that direction's folder. The method fills rows 0 and 1, so stillFrameNum must be at
	    // least 2 or the stores below throw.
	    stillCharacter[0][EAST_STOP]=tk.getImage(TruckMaze.class.getResource(
    		chPath+"east/"+chIName+"1.png"));
    	tracker.addImage(stillCharacter[0][EAST_STOP],0);
    	
	    stillCharacter[0][NORTH_STOP]=tk.getImage(TruckMaze.class.getResource(
    		chPath+"north/"+chIName+"1.png"));
    	tracker.addImage(stillCharacter[0][NORTH_STOP],0);
    	
	    stillCharacter[0][WEST_STOP]=tk.getImage(TruckMaze.class.getResource(
    		chPath+"west/"+chIName+"1.png"));
    	tracker.addImage(stillCharacter[0][WEST_STOP],0);
    	
	    stillCharacter[0][SOUTH_STOP]=tk.getImage(TruckMaze.class.getResource(
    		chPath+"south/"+chIName+"1.png"));
    	tracker.addImage(stillCharacter[0][SOUTH_STOP],0);
    	
    	/* FEST */
    	stillCharacter[1][0]=tk.getImage(TruckMaze.class.getResource(
    		chPath+"fest/"+chIName+"0.png"));
    	tracker.addImage(stillCharacter[1][0],0);
    	
	    // Row 1 is the celebration sequence: image 0 twice, then image 1 twice. update cycles
	    // through it once victory is set.
	    stillCharacter[1][1]=tk.getImage(TruckMaze.class.getResource(
    		chPath+"fest/"+chIName+"0.png"));
    	tracker.addImage(stillCharacter[1][1],0);
    	
	    stillCharacter[1][2]=tk.getImage(TruckMaze.class.getResource(
    		chPath+"fest/"+chIName+"1.png"));
    	tracker.addImage(stillCharacter[1][2],0);
    	
	    stillCharacter[1][3]=tk.getImage(TruckMaze.class.getResource(
    		chPath+"fest/"+chIName+"1.png"));
    	tracker.addImage(stillCharacter[1][3],0);
    }
    
    /**
     * Determines what to do when an action is performed
     */
    public void actionPerformed(ActionEvent e){
	    // Each maze item stores its path in currentMaze so that restart reloads the same file.
	    // drawMaze then rebuilds the whole sprite scene, which also resets victory and brings back
	    // the click prompt.
	    if (e.getSource()==maze0){
	    	currentMaze="Resources/mazes/SnowMaze01_12x6_38x8.mz";
	    	loadMaze(currentMaze);
	    	mc.drawMaze();	    		        		
    	}
    	if (e.getSource()==maze1){
	    	currentMaze="Resources/mazes/SnowMaze02_12x6_38x8.mz";
	    	loadMaze(currentMaze);
	    	mc.drawMaze();	    		        		
    	}
    	if (e.getSource()==maze2){
	    	currentMaze="Resources/mazes/SnowMaze03_12x6_38x8.mz";
	    	loadMaze(currentMaze);
	    	mc.drawMaze();	    		        		
    	}
    	if (e.getSource()==restart){
	    	loadMaze(currentMaze);
	    	mc.drawMaze();	    		        		
    	}
    	
    	if (e.getSource()==about)
    		JOptionPane.showMessageDialog(this,
    		"Laberintos v 0.1 -- febrero de 2004\n"+
    		" Juan Perez Lopez\n"+
    		" autor@laberintos.example","Acerca De...",
    		JOptionPane.PLAIN_MESSAGE);
    }
    
    public void keyTyped(KeyEvent e){
	}	    
	public void keyReleased(KeyEvent e){			
		// Masking with 255 keeps every key code inside the 256-entry array, so codes above 255
		// share a slot with a lower code.
		controls[e.getKeyCode()&255]=0;
		
		if( e.getKeyCode()==KeyEvent.VK_LEFT || 
			e.getKeyCode()==KeyEvent.VK_RIGHT || 
			e.getKeyCode()==KeyEvent.VK_DOWN || 
			e.getKeyCode()==KeyEvent.VK_UP
			){	
				// VK_LEFT, VK_UP, VK_RIGHT and VK_DOWN are consecutive codes, so the loop checks
				// all four arrows. If several are still held, the last one found wins; with LEFT
				// and DOWN held, lastKey becomes DOWN.
				walking=false;
				// An arrow still held walks on, as if pressed last.
				for(int k=KeyEvent.VK_LEFT;k<=KeyEvent.VK_DOWN;k++)
					if(controls[k]==1){ walking=true; lastKey=k; }
			}
	
	}
	public void keyPressed(KeyEvent e){	
		controls[e.getKeyCode()&255]=1;

		if (e.getKeyCode() == KeyEvent.VK_LEFT ||
			e.getKeyCode() == KeyEvent.VK_RIGHT ||
			e.getKeyCode() == KeyEvent.VK_DOWN ||
			e.getKeyCode() == KeyEvent.VK_UP
			){
				walking=true;
		}
		// Any key, arrow or not, becomes lastKey. If a non-arrow key is pressed while the
		// character stands, update turns it to face east.
		lastKey=e.getKeyCode();
	}
	public void mouseClicked(MouseEvent e){	
        		// Any click on the canvas marks the game ready and takes the prompt sprite out of
        		// the scene.
        		rdy=true;
        		// The prompt is there once drawMaze has built the scene.
        		if(manager!=null)
        			manager.remove(dboxS);
	}
	public void mouseReleased(MouseEvent e){}

	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
	public void mousePressed(MouseEvent e){}
    
    /**
     * Draws the game and runs the animation loop. It holds no game state of its own and reaches
     * the applet's fields through the snowMaze reference.
     */
    static class MazeCanvas extends Canvas implements Runnable {
        
        private final SnowMaze snowMaze;
        
        MazeCanvas(SnowMaze snowMaze) {
            this.snowMaze = snowMaze;
        }
	    public void run(){
	    	try {
			// Blocks until every ID 0 image has finished or failed loading, so sizes such as
			// characterSize are read from loaded images.
			snowMaze.tracker.waitForID(0);
			}
			catch (InterruptedException e) {
			
				return;
			}
								
			// A start after stop goes on with the scene there is.
			if(snowMaze.manager==null)
				drawMaze();		
			// t is the scheduled time of the next frame. Adding delay to t rather than to the
			// current time keeps a steady rate: a frame that took 10 ms sleeps 20, and one that
			// took 40 ms sleeps 0 so that later frames catch up.
			long t = System.currentTimeMillis();
			
			while (Thread.currentThread() == snowMaze.animate) {
			    // Sprites are moved first, then repaint schedules this canvas's update, where the
			    // frame is drawn.
			    snowMaze.manager.update();
			    repaint();
			    try {
				t += snowMaze.delay;
				Thread.sleep(Math.max(0, t - System.currentTimeMillis()));
			    }
			    catch (InterruptedException e) {
				break;
			    }
			}
	    }
	       	
	    public void drawMaze(){
			Dimension d=snowMaze.maze.getDimension();
			// WALL_WIDTH is the room separation and WALL_HEIGHT is the room side, so a cell plus
			// its wall spans WALL_WIDTH+WALL_HEIGHT pixels. Every position is shifted by
			// WALL_WIDTH to leave room for the outer wall.
			int WALL_WIDTH=snowMaze.maze.getRoomSeparation(),   // Walls
				WALL_HEIGHT=snowMaze.maze.getRoomSide(),		// Rooms
				MAZE_WIDTH=(int)d.getWidth(),
				MAZE_HEIGHT=(int)d.getHeight();												
			Rectangle r,s,g;
			int []gpos;
					
			snowMaze.victory=false;
	
			
			
			// Creating a new manager here drops every sprite of the previous scene along with the
			// old manager.
			snowMaze.manager = new SpriteManager(new
			  TiledBackground(this,snowMaze.snow_back));
			snowMaze.manager.addBackground(new
			  ImageBackground(this,snowMaze.ice_back));
			snowMaze.manager.addBackground(new
			  TiledBackground(this,snowMaze.grass_back));
			snowMaze.manager.addForeground(new
			  AnimatedTiledBackground(this,snowMaze.snow_fall,8,0));
	
			
			// Taken from the first east moving frame. The prompt sprite is placed this many pixels
			// to the right of the character's start.
			snowMaze.characterSize=new Dimension(snowMaze.movingCharacter[0][0].getWidth(
			  this),snowMaze.movingCharacter[0][0].getHeight(this));
			s=snowMaze.maze.getStart().getBounds();
			g=snowMaze.maze.getGoal().getBounds();
	    	
	    	snowMaze.charaSprite = new DirectedSprite2(this,snowMaze.movingCharacter,snowMaze.stillCharacter, 
	    	0, 1, 3, new Point((int)s.getX()+WALL_WIDTH, (int)s.getY()+WALL_WIDTH), 
				new Point(VELX,VELY), 1, Sprite.BA_STOP, 2);
			// Agregamos:
			snowMaze.manager.add(snowMaze.charaSprite);
			
			snowMaze.dboxS = new Sprite(this,snowMaze.dbox,0,1,12, 
			  new Point((int)s.getX()+WALL_WIDTH+snowMaze.characterSize.width, (int)s.getY()+WALL_WIDTH), 
			  Sprite.DEFAULT_VELOCITY,0,Sprite.BA_TRAS);
			snowMaze.manager.add(snowMaze.dboxS);
			
			Sprite goal=new Sprite(this,snowMaze.snow_goal, 
			  new Point((int)g.getX()+WALL_WIDTH, (int)g.getY()+WALL_WIDTH), 
			  Sprite.DEFAULT_VELOCITY,0,Sprite.BA_TRAS);
			snowMaze.manager.add(goal);
			
			// The maze is asked for each cell's vertical and horizontal wall. A hidden wall, or a
			// lookup that throws, adds nothing, so these loops need no bounds checks of their own.
			for(int i=0;i<MAZE_WIDTH;i++){
				for(int j=0;j<MAZE_HEIGHT;j++){
		    		int []pos={i,j};
		    		try{
			    		Wall w=snowMaze.maze.getWall(pos,Wall.VERTICAL);	
			    		if(w.isShown()){
			    			r=w.getBounds();
							snowMaze.manager.add(new Wall2(this,new Point(WALL_WIDTH+(int)r.getX(),
							 WALL_WIDTH+(int)r.getY()),Wall.VERTICAL));	
			    		}
		    		}catch (Exception e){};
		    		try{    		       		
			    		Wall w=snowMaze.maze.getWall(pos,Wall.HORIZONTAL); 
			    		if(w.isShown()){
			    			r=w.getBounds();
							snowMaze.manager.add(new Wall2(this,new Point(WALL_WIDTH+(int)r.getX(),
							  WALL_WIDTH+(int)r.getY()),Wall.HORIZONTAL));		    		        		
			    		}
		    		}catch (Exception e){};
				}
			}
			
			// CENTER WALLS
			for(int i=1;i<MAZE_WIDTH;i++){
				// Joints go on interior corners only, with i and j starting at 1. The x position
				// i*WALL_HEIGHT+(i-1)*WALL_WIDTH+WALL_WIDTH reduces to i*(WALL_WIDTH+WALL_HEIGHT);
				// for example, 2*(5+40)=90 for a separation of 5 and a side of 40, the same grid
				// line the outer joints use.
				for(int j=1;j<MAZE_HEIGHT;j++){
		    		try{
		    			int above[]={i-1,j-1},
		    			    below[]={i-1,j},
		    			    left[]={i-1,j-1},
		    			    right[]={i,j-1};
		    			
			    		// A joint is added when any of the checked walls is shown. An exception
			    		// from any lookup skips that corner.
			    		if( snowMaze.maze.getWall(above,Wall.VERTICAL).isShown()||
			    		    snowMaze.maze.getWall(below,Wall.VERTICAL).isShown()||
			    			snowMaze.maze.getWall(left,Wall.HORIZONTAL).isShown()||
			    			snowMaze.maze.getWall(right,Wall.HORIZONTAL).isShown()              
			    		){
							snowMaze.manager.add(new Wall2(this,new Point(i*WALL_HEIGHT+(i-1)*WALL_WIDTH+WALL_WIDTH,
								  j*WALL_HEIGHT+(j-1)*WALL_WIDTH+WALL_WIDTH),Wall2.JOINT));		    		    		
		    			}
		    		}catch (Exception e){};
					
				}
			}
			
			// The loop runs to the larger of MAZE_WIDTH and MAZE_HEIGHT, and each guarded block
			// uses only its own range; for a 12 by 6 maze, i runs from 0 to 12.
			for(int i=0;i<=MAZE_WIDTH || i<=MAZE_HEIGHT;i++){
				if(i<MAZE_HEIGHT){
				    // OUTER WALLS: WEST AND EAST
				    snowMaze.manager.add(new Wall2(this,new Point(
					  0,
					  WALL_WIDTH+(WALL_WIDTH+WALL_HEIGHT)*i
					  ),Wall2.VERTICAL));
					snowMaze.manager.add(new Wall2(this,new Point(MAZE_WIDTH*(WALL_WIDTH+WALL_HEIGHT),
					  WALL_WIDTH+(WALL_WIDTH+WALL_HEIGHT)*i),Wall2.VERTICAL));
				}
				// The west and east joints run up to i equal to MAZE_HEIGHT. This places the east
				// corners, which the north and south joints, stopping before MAZE_WIDTH, never
				// reach.
				if(i<=MAZE_HEIGHT){					
					// OUTER JOINTS: WEST AND EAST
					snowMaze.manager.add(new Wall2(this,new Point(0,
					  (WALL_WIDTH+WALL_HEIGHT)*i),Wall2.JOINT));
					snowMaze.manager.add(new Wall2(this,new Point(MAZE_WIDTH*(WALL_WIDTH+WALL_HEIGHT),
					  (WALL_WIDTH+WALL_HEIGHT)*i),Wall2.JOINT));				    
				}
				if(i<MAZE_WIDTH){
                    // OUTER WALLS: NORTH AND SOUTH
                    snowMaze.manager.add(new Wall2(this,new Point(
				      WALL_WIDTH+(WALL_WIDTH+WALL_HEIGHT)*i,0),Wall2.HORIZONTAL));
                    snowMaze.manager.add(new Wall2(this,new Point(
                      WALL_WIDTH+(WALL_WIDTH+WALL_HEIGHT)*i,MAZE_HEIGHT*(WALL_WIDTH+WALL_HEIGHT)),
                      Wall2.HORIZONTAL));
                    
				}
				if(i<MAZE_WIDTH){
                    // OUTER JOINTS: NORTH AND SOUTH
                    snowMaze.manager.add(new Wall2(this,new Point((WALL_WIDTH+WALL_HEIGHT)*i,0),Wall2.JOINT));
                    snowMaze.manager.add(new Wall2(this,new Point((WALL_WIDTH+WALL_HEIGHT)*i,
                      MAZE_HEIGHT*(WALL_WIDTH+WALL_HEIGHT)),Wall2.JOINT));
				}
		    	
			}
        }
        	
        	
        /**
         * Overriding update skips the default background clear. vel is the sprite's velocity
         * object; it is edited here and written back with setVelocity.
         */
        public void update(Graphics g){
	    	Point vel=snowMaze.charaSprite.getVelocity();
			Image [][]image=snowMaze.charaSprite.getImage();
			Image [][]stopstances=snowMaze.charaSprite.getStillStances();							
			
			// The buffer is created once, on the first frame, at the canvas size of that moment.
			if (snowMaze.offGrfx == null) {
				snowMaze.offImage = createImage(getWidth(), getHeight());
			    snowMaze.offGrfx = snowMaze.offImage.getGraphics();
			}
			
			
			// When stop, this is for draw the correct stop animation
			if(!snowMaze.walking)
			{						
				// While standing, the velocity drops to zero and a frame increment of 0 holds one
				// frame. The frame shown is the direction constant of the last arrow released, or
				// east when lastKey is not an arrow.
				vel.x=vel.y=0;
				if(!snowMaze.victory){
					snowMaze.charaSprite.setFrameincrement(0);
					snowMaze.charaSprite.setFrames(stopstances[0]);					
					if( (controls[KeyEvent.VK_LEFT]==0) && (snowMaze.lastKey==KeyEvent.VK_LEFT)){
						snowMaze.charaSprite.setCurrentframe(WEST_STOP);
					}					
					if( (controls[KeyEvent.VK_RIGHT]==0) && (snowMaze.lastKey==KeyEvent.VK_RIGHT)){
						snowMaze.charaSprite.setCurrentframe(EAST_STOP);
					}
					if( (controls[KeyEvent.VK_DOWN]==0) && (snowMaze.lastKey==KeyEvent.VK_DOWN)){
						snowMaze.charaSprite.setCurrentframe(SOUTH_STOP);
					}
					if( (controls[KeyEvent.VK_UP]==0) && (snowMaze.lastKey==KeyEvent.VK_UP)){
						snowMaze.charaSprite.setCurrentframe(NORTH_STOP);
					}
					if((snowMaze.lastKey!=KeyEvent.VK_UP)&&(snowMaze.lastKey!=KeyEvent.VK_DOWN)&&
					   (snowMaze.lastKey!=KeyEvent.VK_LEFT)&&(snowMaze.lastKey!=KeyEvent.VK_RIGHT))
					{	
							snowMaze.charaSprite.setCurrentframe(EAST_STOP);
					}	
				}else{
						// After victory, the standing frames are replaced by the celebration row,
						// with frame delay 5 and increment 1.
						snowMaze.charaSprite.setFramedelay(5);
						snowMaze.charaSprite.setFrameincrement(1);
						snowMaze.charaSprite.setFrames(stopstances[1]);
				}
					
			}else{
				if(!snowMaze.victory){		
					// The first held arrow, checked in the order left, right, down, up, picks the
					// frames and sets its own axis. The other axis is cleared only if that key is
					// also lastKey; with LEFT held and UP pressed after it, the left branch runs
					// and vel.y keeps the sprite's previous value.
					if(controls[KeyEvent.VK_LEFT]==1){
						snowMaze.charaSprite.setFrameincrement(1);
						snowMaze.charaSprite.setFrames(image[WEST_STOP]);
						vel.x=-VELX;
						if(snowMaze.lastKey==KeyEvent.VK_LEFT){
							vel.y=0;
						}
					}else
					if(controls[KeyEvent.VK_RIGHT]==1){
						snowMaze.charaSprite.setFrameincrement(1);
						snowMaze.charaSprite.setFrames(image[EAST_STOP]);
						vel.x=VELX;
						if(snowMaze.lastKey==KeyEvent.VK_RIGHT){
							vel.y=0;
						}
					}else
					if(controls[KeyEvent.VK_DOWN]==1){
						snowMaze.charaSprite.setFrameincrement(1);
						snowMaze.charaSprite.setFrames(image[SOUTH_STOP]);
						vel.y=VELY;						
   					    if(snowMaze.lastKey==KeyEvent.VK_DOWN){
							vel.x=0;
						}
					}else
					if(controls[KeyEvent.VK_UP] == 1){
						snowMaze.charaSprite.setFrameincrement(1);
						snowMaze.charaSprite.setFrames(image[NORTH_STOP]);
						vel.y=-VELY;
						if(snowMaze.lastKey==KeyEvent.VK_UP){
							vel.x=0;
						}
					}
				}
			}
			snowMaze.charaSprite.setVelocity(vel);
			
			// The scene is drawn into the off-screen buffer and then copied to the screen with one
			// drawImage call, so a half-drawn frame is never shown.
			snowMaze.manager.draw(snowMaze.offGrfx);
			g.drawImage(snowMaze.offImage, 0, 0, null);
			
		      Rectangle r=snowMaze.charaSprite.getPosition();
		      // The goal test uses a point 15 pixels right of and below the sprite's top-left
		      // corner, not the corner itself.
		      int [] position={(int)r.getX()+15,(int)r.getY()+15};
							
			// Check whether the sprite has reached the goal area
			if( snowMaze.maze.inGoal(position) && !snowMaze.firsttimeflag){
				snowMaze.firsttimeflag=true;
				goalAchieved();
			}
	    }
	    
        public void paint(Graphics g){	        	    	
			// Passing true starts loading any image not yet requested. If any ID 0 image failed,
			// the whole canvas is painted red instead of the game.
			if ((snowMaze.tracker.statusID(0, true) & MediaTracker.ERRORED) != 0) {
			    	g.setColor(Color.red);
					g.fillRect(0, 0, getWidth(), getHeight());
					return;
			}
			    
				// After everything has loaded, paint only shows the last buffered frame again; new
				// frames are drawn in update.
				if ((snowMaze.tracker.statusID(0, true) & MediaTracker.COMPLETE) != 0) {
			    //executes normally
			    
			    	g.drawImage(snowMaze.offImage, 0, 0, null);
			 		
				}
				else {
			    
			    	Font f = new Font("TimesRoman", Font.BOLD, 28);
			    	FontMetrics fm = g.getFontMetrics(f);
					String s = "Loading images ...";
			    	g.setFont(f);
					// Centres the text: x is half the leftover width, and the baseline is half the
					// leftover height plus the ascent.
					g.drawString(s, (getWidth() - fm.stringWidth(s)) / 2,
			     	(getHeight() - fm.getHeight()) / 2 + fm.getAscent());
			    	//execute while images are loading	    
				}
	    }
        
        
        public void goalAchieved() {
			// Setting victory stops update from applying arrow keys to the velocity and switches
			// the character to its celebration frames while it stands.
			snowMaze.victory = true;
			// A special super sprite for the winning animation.
			snowMaze.manager.addSuper(new Sprite(this,snowMaze.winningImage,0,1, 5,
					  new Point(getWidth()/2-175, 
					  getHeight()/2-32),
					  Sprite.DEFAULT_VELOCITY, 50, Sprite.BA_TRAS));
		}
    }
}
