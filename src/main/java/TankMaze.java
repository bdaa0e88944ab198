/*
 * Runs a maze game applet in which an arrow-key-driven character walks through a maze loaded from
 * a classpath file toward a goal room. init queues every image in MediaTracker group 0, loads the
 * maze and adds a MazeCanvas. The canvas's run loop waits for that group, builds the scene into a
 * SpriteManager with drawMaze, then calls manager.update and repaint every delay milliseconds. Key
 * events write the shared controls table and the walking and lastKey fields, which
 * MazeCanvas.update turns into the character's velocity and frames on each frame. Menu actions
 * reload a maze and rebuild the scene, and reaching the goal swaps in victory sprites once per
 * load.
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
import java.net.URL;
import java.util.Random;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Serves as applet, menu listener and key and mouse listener. The nested canvas reads and writes
 * these private fields directly through its tank reference, so these fields are the state the two
 * share.
 */
public class TankMaze extends Applet implements ActionListener, KeyListener, MouseListener
{
    // key states, indexed by the low byte of the key code.
    static int controls[] = new int[256];
    /**
     * Row indexes into movingCharacter, one per facing. loadCharacter fills the rows in this
     * order, and update picks a row from the arrow held.
     */
    private final static int EAST_STOP = 0;
    private final static int NORTH_STOP = 1;
    private final static int WEST_STOP = 2;
    private final static int SOUTH_STOP = 3;

    private Image offImage;
	private Image back;
	private Image [][] movingCharacter;
	private Image [][] stillCharacter;
	private Image [] dbox;
	private Image [] plants_s;
	private Image [] plants_l;
	private Image [] fish_girl;
	private Image [] fish_kids;
	private Image [] stones;
	private Image [] winningImage;
	private Image cave;
	private Graphics offGrfx;
	private Thread animate;
	private MediaTracker tracker;
	private SpriteManager manager;
	
	/**
	 * Frame period in milliseconds for the run loop; at 30 the scene updates about 33 times a
	 * second.
	 */
	private int delay=30;
	/**
	 * Seeded from the clock, so each drawMaze places different stones and plants, even when
	 * restarting the same maze.
	 */
	private Random coin=new Random(System.currentTimeMillis());

	private DirectedSprite2 charaSprite;
    	private Sprite fgirl;
    	private Sprite fkids;
    	private Sprite dboxS;
    	private Dimension characterSize;

    	/**
    	 * Key code of the latest press, or of an arrow still held after a release; update uses it
    	 * to decide whether to zero the other velocity axis.
    	 */
    	private int lastKey;

    	private boolean pressed=false;
    	private boolean walking=false;
    	/**
    	 * drawMaze sets this false and goalAchieved sets it true; while it is true, update leaves
    	 * the character's frames and key-driven velocity untouched.
    	 */
    	private boolean victory=false;
    	/**
    	 * Lets goalAchieved run only once per loaded maze; loadMaze clears it.
    	 */
    	private boolean firsttimeflag=false;
    	/**
    	 * True after a vertical move; the next left move then shifts the sprite 8 px left before
    	 * walking.
    	 */
    	private boolean wentUpDown=false;
    	private boolean rdy=false;
    
    private Maze maze;
    private Image [] walls=new Image [3];	
    private String currentMaze="Resources/mazes/TankMaze01_12x6_42x5.mz";
    private MazeCanvas mc;
    
    public URL url;
    
    /**
     * Pixels moved per frame along each axis while an arrow is held.
     */
    private static final int VELX=2;
    private static final int VELY=2;
    private static JMenuItem restart;
    private static JMenuItem about;
    private static JMenuItem maze0;
    private static JMenuItem maze1;
    private static JMenuItem maze2;

  /**
   * Builds the menus, queues every image in tracker group 0 and loads the default maze before
   * creating the canvas. The canvas's run loop waits on group 0, and drawMaze reads both the maze
   * and the images.
   */
  public void init() {
    Toolkit tk = Toolkit.getDefaultToolkit();
    url=getCodeBase();
    
    JMenuBar mb=new JMenuBar();
    JMenu m=new JMenu("Laberintos");
    JMenu o=new JMenu("Opciones");
    setLayout(new BorderLayout());
    tracker = new MediaTracker(this);

    this.add("North",mb);
    mb.add(m);
    maze0 = new JMenuItem("Laberinto 1 (12x6)");
    maze1 = new JMenuItem("Laberinto 2 (12x6)");
    maze2 = new JMenuItem("Laberinto 3 (12x6)");
    restart = new JMenuItem("Volver a Comenzar");
    about=new JMenuItem("Acerca De...");
    m.add(maze0);
    m.add(maze1);
    m.add(maze2);
    mb.add(restart);
    mb.add(about);
    maze0.addActionListener(this);
    maze1.addActionListener(this);
    maze2.addActionListener(this);
    about.addActionListener(this);
    restart.addActionListener(this);

    // getResource with a relative path resolves against the package of TruckMaze.class, so every
    // resource path here is relative to that class.
    back = tk.getImage(TruckMaze.class.getResource("Resources/tank_theme/back/tank_back.png"));
    tracker.addImage(back, 0);

    winningImage = new Image [2];
    winningImage[0] = tk.getImage(TruckMaze.class.getResource("Resources/tank_theme/misc/tank_winning0.gif"));
    winningImage[1] = tk.getImage(TruckMaze.class.getResource("Resources/tank_theme/misc/tank_winning1.gif"));
    tracker.addImage(winningImage[0], 0);
    tracker.addImage(winningImage[1], 0);
    
    // Fills movingCharacter with three frames per facing from the fish folder; drawMaze takes the
    // character size from movingCharacter[0][0].
    loadCharacter("Resources/tank_theme/fish/","fish",3,2);
    cave = tk.getImage(TruckMaze.class.getResource("Resources/tank_theme/misc/meta.gif"));
    tracker.addImage(cave, 0);

    fish_girl = new Image [15];
    for(int i=0;i<15;i++){
      fish_girl[i] = tk.getImage(TruckMaze.class.getResource("Resources/tank_theme/fish_girl/fish_girl" + i + ".png"));
      tracker.addImage(fish_girl[i], 0);
    }
    fish_kids = new Image [9];
    for(int i=0;i<9;i++){
      fish_kids[i] = tk.getImage(TruckMaze.class.getResource("Resources/tank_theme/fish_kids/fish_kids" + i + ".png"));
      tracker.addImage(fish_kids[i], 0);
    }
    // Hands Wall2 the tracker, group 0 and the wall path prefix and extension.
    Wall2.initResources(TruckMaze.class, tk, tracker, 0, 
			"Resources/tank_theme/walls/tank_wall", "png");
    cave = tk.getImage(TruckMaze.class.getResource("Resources/tank_theme/misc/meta.gif"));
    tracker.addImage(cave, 0);

    plants_s = new Image [3];
    for(int i=0;i<3;i++){
      plants_s[i] = tk.getImage(TruckMaze.class.getResource("Resources/tank_theme/misc/alga_c" + i + ".png"));
      tracker.addImage(plants_s[i], 0);
    }
    plants_l = new Image [4];
    for(int i=0;i<4;i++){
      plants_l[i] = tk.getImage(TruckMaze.class.getResource("Resources/tank_theme/misc/alga_l" + i + ".png"));
      tracker.addImage(plants_l[i], 0);
    }
	
    stones = new Image [8];
    for(int i=0;i<8;i++){
      stones[i] = tk.getImage(TruckMaze.class.getResource("Resources/tank_theme/misc/piedra" + i + ".gif"));
      tracker.addImage(stones[i], 0);
    }
    dbox=new Image [2];
    dbox[0]=tk.getImage(TruckMaze.class.getResource("Resources/misc/clic0.png"));
    tracker.addImage(dbox[0], 0);
    dbox[1]=tk.getImage(TruckMaze.class.getResource("Resources/misc/clic1.png"));
    tracker.addImage(dbox[1], 0);
    // Reads the maze before the canvas exists; after later loads, actionPerformed calls drawMaze
    // itself.
    loadMaze(this.currentMaze);
    
    mc = new MazeCanvas(this);
    // Under BorderLayout, add without a constraint puts the canvas in the center, below the menu
    // bar.
    add(mc);
    KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
    requestFocus();
    // The listeners are on the canvas, so key events arrive only while the canvas holds focus.
    mc.addKeyListener(this);
    mc.addMouseListener(this);
   }

  public void start ()  {
    // Starts the loop only while none runs, so a repeated start call never runs a second loop on
    // the same canvas. stop ends the loop.
    if (animate == null) {
      animate = new Thread(mc);
      animate.start();
    }
  }

  public void stop ()  {
    // Clearing animate ends the run loop at its next check, because the loop continues only while
    // its own thread is animate.
    animate = null;
  }

  /**
   * Replaces the maze from a classpath file. On any exception, such as a missing file giving a
   * null stream, it builds a fallback 12 by 6 maze and prints the message. It resets firsttimeflag
   * so the goal can fire again, but the scene changes only once drawMaze runs.
   */
  public void loadMaze(String mazePath)
  {
    try{
	maze = Maze.readMaze(new BufferedReader(new InputStreamReader(TruckMaze.class.getResourceAsStream(mazePath))));
    }catch(Exception e){
	maze=new Maze(new Dimension(12,6),40,5);
	System.out.println(e.getLocalizedMessage()+"!!");
    }
	rdy=false;
	firsttimeflag=false;
  } 

  /**
   * Loads frameNum GIF frames per facing from chPath plus the facing folder plus chIName plus the
   * index. For example, the fish call with three frames reads fish0.gif to fish2.gif in each of
   * east, north, west and south. stillCharacter is allocated as stillFrameNum rows of four, and
   * this method does not set its entries.
   */
  public void loadCharacter(String chPath,String chIName,int frameNum,int stillFrameNum){
    Toolkit tk = Toolkit.getDefaultToolkit();
    // Rows are east, north, west, south. update relies on this order: image[WEST_STOP] is used
    // for left and image[EAST_STOP] for right.
    movingCharacter = new Image [4][frameNum];
    for(int i=0;i<frameNum;i++){
      movingCharacter[EAST_STOP][i]=tk.getImage(TruckMaze.class.getResource(chPath+"east/"+chIName+i+".gif"));
      tracker.addImage(movingCharacter[EAST_STOP][i], 0);
    }
    for(int i=0;i<frameNum;i++){
      movingCharacter[NORTH_STOP][i]=tk.getImage(TruckMaze.class.getResource(chPath+"north/"+chIName+i+".gif"));
      tracker.addImage(movingCharacter[NORTH_STOP][i], 0);
    }
    for(int i=0;i<frameNum;i++){
      movingCharacter[WEST_STOP][i]=tk.getImage(TruckMaze.class.getResource(chPath+"west/"+chIName+i+".gif"));
      tracker.addImage(movingCharacter[WEST_STOP][i], 0);
    }
    for(int i=0;i<frameNum;i++){
      movingCharacter[SOUTH_STOP][i]=tk.getImage(TruckMaze.class.getResource(chPath+"south/"+chIName+i+".gif"));
      tracker.addImage(movingCharacter[SOUTH_STOP][i], 0);
    }
    stillCharacter=new Image [stillFrameNum][4];
  }

  /**
   * Each maze item stores its path in currentMaze, then reloads and rebuilds. Restart reloads
   * currentMaze, which puts the character back at the start and rerolls the decoration.
   */
  public void actionPerformed(java.awt.event.ActionEvent e) {
    if(e.getSource() == this.maze0){
      this.currentMaze="Resources/mazes/TankMaze01_12x6_42x5.mz";
      this.loadMaze(this.currentMaze);
      mc.drawMaze();
    } 
    if (e.getSource() == this.maze1){
      this.currentMaze="Resources/mazes/TankMaze02_12x6_42x5.mz";
      this.loadMaze(this.currentMaze);
      mc.drawMaze();
    }
    if(e.getSource() == this.maze2){
      this.currentMaze="Resources/mazes/TankMaze03_12x6_42x5.mz";
      this.loadMaze(this.currentMaze);
      mc.drawMaze();
    }
    if (e.getSource() == restart)
    {
	this.loadMaze(this.currentMaze);
	mc.drawMaze();
	
    }
    if(e.getSource() == about){
      JOptionPane.showMessageDialog(this,"Laberintos v 0.1 -- febrero de 2004\n Autor Ejemplo\n autor@mail.example","Acerca De...",JOptionPane.PLAIN_MESSAGE);
    }
  }  

// ############################################################################
// the canvas that draws the maze and runs the animation loop.

  static class MazeCanvas extends Canvas implements Runnable
  {
    /**
     * The applet whose fields this canvas reads and writes; the scene, flags and images all live
     * there.
     */
    private final TankMaze tank;

    MazeCanvas(TankMaze tank) {
      this.tank = tank;
    }
    
    /**
     * Blocks until all group-0 images are loaded, so drawMaze sees real image sizes. It then ticks
     * at a fixed rate until stop.
     */
    public void run() {
      try { tank.tracker.waitForID(0); }
      catch (InterruptedException e) { return; }

      // A start after stop goes on with the scene there is.
      if (tank.manager == null)
        drawMaze(); 
      long t = System.currentTimeMillis();

      // Ends when stop clears animate or a newer thread replaces it.
      while (Thread.currentThread() == tank.animate) {
        tank.manager.update();
        repaint();

        try {
          // Advancing t by delay instead of resetting it to now keeps a steady rate, because a
          // late frame shortens the next sleep, down to zero. For example, t=1000 becomes 1030,
          // and with now at 1012 the sleep is 18 ms.
          t += tank.delay;
          Thread.sleep(Math.max(0, t-System.currentTimeMillis()));
        }
        catch (InterruptedException e) { break; }
      }
    }

    /**
     * Rebuilds the whole scene in a new SpriteManager: character, click prompt, goal sprites,
     * inner walls with stones and plants, corner joints and border. Every position is shifted by
     * the room separation to leave room for the border, and the grid stride is separation plus
     * side. Replacing manager drops every sprite from the previous maze or victory.
     */
    public void drawMaze()
    {
	Dimension d=tank.maze.getDimension();
    	int WALL_WIDTH = tank.maze.getRoomSeparation();
    	int WALL_HEIGHT = tank.maze.getRoomSide();
    	int MAZE_WIDTH=(int) d.getWidth();
    	int MAZE_HEIGHT = (int) d.getHeight();
	tank.victory=false;

    // A fresh manager for each build; the run loop and update reach it through tank.manager.
    tank.manager=new SpriteManager(new TiledBackground(this,tank.back));
    // Image.getWidth returns -1 while an image is still loading; on the first build, run's wait on
    // the tracker rules that out.
    tank.characterSize = new Dimension(
	    tank.movingCharacter[0][0].getWidth(this),
	    tank.movingCharacter[0][0].getHeight(this)
	  );
    Rectangle s=tank.maze.getStart().getBounds();
    Rectangle g=tank.maze.getGoal().getBounds();
    tank.charaSprite=new DirectedSprite2(this,tank.movingCharacter,tank.stillCharacter,0,1,
				      3,new Point(WALL_WIDTH+(int) s.getX(),WALL_WIDTH+(int) s.getY()),
					new Point(VELX,VELY),2,Sprite.BA_STOP,2);
	  tank.charaSprite.setFrameincrement(1);
	  tank.charaSprite.setFramedelay(8);
	// Click prompt placed just right of the character's start point; mouseClicked removes it.
	tank.dboxS = new Sprite(this,tank.dbox,0,1,
				      12,new Point((int)s.getX()+WALL_WIDTH+tank.characterSize.width,(int)s.getY()+WALL_WIDTH),
				    Sprite.DEFAULT_VELOCITY,0,Sprite.BA_TRAS);
    tank.manager.add(tank.dboxS);
    tank.manager.add(tank.charaSprite);

	  tank.fgirl=new Sprite(this,tank.fish_girl,0,1,6,
				    new Point(WALL_WIDTH+(int) g.getX(),WALL_WIDTH+(int) g.getY())
					,Sprite.DEFAULT_VELOCITY,1,Sprite.BA_TRAS);
    tank.manager.add(tank.fgirl);
	  // Created here but added to the manager only by goalAchieved.
	  tank.fkids=new Sprite(this,tank.fish_kids,0,1,8,
				    new Point(WALL_WIDTH+(int) g.getX(),WALL_WIDTH+(int) g.getY())
					,Sprite.DEFAULT_VELOCITY,1,Sprite.BA_TRAS);
	Sprite c=new Sprite(this,tank.cave
			    ,new Point(WALL_WIDTH+(int) g.getX(),WALL_WIDTH+(int) g.getY())
				,Sprite.DEFAULT_VELOCITY,0,Sprite.BA_TRAS);
    tank.manager.add(c);	

			// Walks every room. A getWall that throws skips that wall and its decorations, since
			// the empty catch blocks absorb the exception.
			for(int i=0;i<MAZE_WIDTH;i++){
			for(int j=0;j<MAZE_HEIGHT;j++){
				int [] pos={i,j};
				try{
					Wall w=tank.maze.getWall(pos,Wall.VERTICAL);
				    if(w.isShown()){
						Rectangle r=w.getBounds();	
						tank.manager.add(new Wall2(this,	new Point(WALL_WIDTH+(int) r.getX(),WALL_WIDTH+(int) r.getY()),Wall.VERTICAL));
					    }
				}catch(Exception e){
				}
				try{
				    Wall w=tank.maze.getWall(pos,Wall.HORIZONTAL);
			    		// Bounds are read before the shown check, so a hidden wall still supplies
			    		// r for the bottom-row stones further down.
			    		Rectangle r=w.getBounds();
    			    	if(w.isShown()){
			    			tank.manager.add(new Wall2(this,
								      new Point(WALL_WIDTH+(int) r.getX(),WALL_WIDTH+(int) r.getY()),Wall.HORIZONTAL));
						// Each shown horizontal wall gets a random stone 5 px left of and 13 px
						// above its start. Rooms other than the goal get a second stone 7 px to
						// the right.
						tank.manager.add(new Sprite(this,tank.stones[tank.coin.nextInt(tank.stones.length)],new Point(WALL_WIDTH+(int) r.getX()-5,WALL_WIDTH+(int) r.getY()-13),Sprite.DEFAULT_VELOCITY,1,Sprite.BA_TRAS));
						int [] posN={i,j};
						// Compares the room object with the goal by reference.
						if(tank.maze.getRoom(posN)!=tank.maze.getGoal()){
				    			tank.manager.add(new Sprite(this,tank.stones[tank.coin.nextInt(tank.stones.length)],new Point(WALL_WIDTH+(int) r.getX()+7,WALL_WIDTH+(int) r.getY()-13),Sprite.DEFAULT_VELOCITY,1,Sprite.BA_TRAS));
				    			// Looks one row up for the wall above. Row 0 has no wall above and
				    			// only gets the coin-flip short plant.
				    			if(posN[1]>0){
								posN[1]--;
								w=tank.maze.getWall(posN,Wall.HORIZONTAL);
								// Pared de arriba abierta: alga larga; si no, a veces una alga corta.
								if(!w.isShown()){
									// The plant is centred on the wall and sits on top of it: x =
									// r.x + r.width/2 - width/2 and y = r.y - height. For example,
									// a 30 px wall and a 10 px plant put the plant 10 px in.
									int currentImage = tank.coin.nextInt(tank.plants_l.length);
									int deltaY = (tank.plants_l[currentImage]).getHeight(this);
									int deltaX = (tank.plants_l[currentImage]).getWidth(this);	
									tank.manager.add(new Sprite(this, tank.plants_l[currentImage],
		      					                              new Point(WALL_WIDTH + (int) r.getX() + ((int) r.getWidth())/2 - deltaX/2,
						                                                  WALL_WIDTH + (int) r.getY() - deltaY),
											Sprite.DEFAULT_VELOCITY, 1, Sprite.BA_TRAS));
								} else if(tank.coin.nextInt(2)==0) {
									int currentImage = tank.coin.nextInt(tank.plants_s.length);
									int deltaY=tank.plants_s[currentImage].getHeight(this);
									int deltaX=tank.plants_s[currentImage].getWidth(this);
									tank.manager.add(new Sprite(this,tank.plants_s[currentImage],new Point(WALL_WIDTH+(int) r.getX()+((int) r.getWidth())/2-deltaX/2,WALL_WIDTH+(int) r.getY()-deltaY),Sprite.DEFAULT_VELOCITY,1,Sprite.BA_TRAS));
								}
		    					} else if(tank.coin.nextInt(2)==0) {
								int currentImage = tank.coin.nextInt(tank.plants_s.length);
								int deltaY=tank.plants_s[currentImage].getHeight(this);
								int deltaX=tank.plants_s[currentImage].getWidth(this);
								tank.manager.add(new Sprite(this,tank.plants_s[currentImage],
				                                                   new Point(WALL_WIDTH+(int) r.getX()+((int) r.getWidth())/2-deltaX/2,
				                                                             WALL_WIDTH+(int) r.getY()-deltaY),
		                                                                   Sprite.DEFAULT_VELOCITY,
						                                   1,
					                                           Sprite.BA_TRAS));
							}
						}
					}
				// Piedras junto al borde inferior.
				if(j==(MAZE_HEIGHT-2)){
					// Runs for row MAZE_HEIGHT-2 whether or not the wall is shown. cy is the
					// wall's y plus its height plus its width, less 13; for example, y 100, height
					// 4 and width 30 give 121. Three stones then sit 4 px left of the wall start
					// and 8 and 15 px right of it.
					int cy=(int) (r.getY()+r.getHeight()+r.getWidth()-13);
					 tank.manager.add(new Sprite(this,tank.stones[tank.coin.nextInt(tank.stones.length)],new Point(WALL_WIDTH+(int) r.getX()-4,WALL_WIDTH+cy),Sprite.DEFAULT_VELOCITY,tank.coin.nextInt(2),Sprite.BA_TRAS));
					 tank.manager.add(new Sprite(this,tank.stones[tank.coin.nextInt(tank.stones.length)],new Point(WALL_WIDTH+(int) r.getX()+8,WALL_WIDTH+cy),Sprite.DEFAULT_VELOCITY,tank.coin.nextInt(2),Sprite.BA_TRAS));
					 tank.manager.add(new Sprite(this,tank.stones[tank.coin.nextInt(tank.stones.length)],new Point(WALL_WIDTH+(int) r.getX()+15,WALL_WIDTH+cy),Sprite.DEFAULT_VELOCITY,tank.coin.nextInt(2),Sprite.BA_TRAS));
						int [] posN={i,j};
						// Same wall as r; when it is hidden, a long plant stands at the wall's own
						// top edge rather than above it.
						if(!tank.maze.getWall(posN,Wall.HORIZONTAL).isShown()){
							int currentImage = tank.coin.nextInt(tank.plants_l.length);
							cy=tank.plants_l[currentImage].getHeight(this);
							int deltaX=tank.plants_l[currentImage].getWidth(this);
							tank.manager.add(new Sprite(this,
		                                     tank.plants_l[currentImage],
				                         new Point(WALL_WIDTH + (int) r.getX() + ((int) r.getWidth())/2 - deltaX/2,
						                   WALL_WIDTH + (int) r.getY()),
								Sprite.DEFAULT_VELOCITY, 1, Sprite.BA_TRAS));
						}
					}
		    		}catch(Exception e){
	    			}
			}
		}	

		// Reused index pairs for the four walls that meet at grid point (i, j); above and left
		// name the same room.
		int [] above=new int[2];
		int [] below=new int[2];
		int [] left=new int[2];
		int [] right=new int[2];
		// Paredes de las esquinas.
	    for(int i=1;i<MAZE_WIDTH;i++){	
	        for(int j=1;j<MAZE_HEIGHT;j++){
			above[0]=i-1; above[1]=j-1;
			below[0]=i-1; below[1]=j;
			left[0]=i-1; left[1]=j-1;
			right[0]=i; right[1]=j-1;
				try{
				if(tank.maze.getWall(
				  above
				,Wall.VERTICAL).isShown() || 
				tank.maze.getWall(
				  below 	
				,Wall.VERTICAL).isShown() ||
				tank.maze.getWall(
				  left
				,Wall.HORIZONTAL).isShown() ||
				tank.maze.getWall(
				   right
				,Wall.HORIZONTAL).isShown()
 			){	
					tank.manager.add(new Wall2(this,new Point(
			WALL_WIDTH+i    *WALL_HEIGHT+(i-1)*WALL_WIDTH,
			WALL_WIDTH+j*WALL_HEIGHT+(j-1)*WALL_WIDTH
		),Wall2.JOINT));
			}
		}catch(Exception e){
		}
		    }
		  }

		// Paredes de los bordes.
		  for(int i=0;i<=MAZE_WIDTH||i<=MAZE_HEIGHT;i++){
			// The loop runs up to the larger of width and height, and each guard limits one side.
			// The left and right edges get one vertical piece per row at y = sep + (sep + side) *
			// i, plus joints on every row line from 0 to MAZE_HEIGHT, which covers all four outer
			// corners.
			if(i<MAZE_HEIGHT){
				tank.manager.add(new Wall2(this,new Point(0,WALL_WIDTH+(WALL_WIDTH+WALL_HEIGHT)*i),Wall2.VERTICAL));
				tank.manager.add(new Wall2(this,new Point(MAZE_WIDTH*(WALL_WIDTH+WALL_HEIGHT),WALL_WIDTH+(WALL_WIDTH+WALL_HEIGHT)*i),Wall2.VERTICAL));}
			if(i<=MAZE_HEIGHT){
				tank.manager.add(new Wall2(this,new Point(0,(WALL_WIDTH+WALL_HEIGHT)*i),Wall2.JOINT));
				tank.manager.add(new Wall2(this,new Point(MAZE_WIDTH*(WALL_WIDTH+WALL_HEIGHT),(WALL_WIDTH+WALL_HEIGHT)*i),Wall2.JOINT));}
			// The top and bottom edges get one horizontal piece per column and a joint on each
			// column line from 0 to width-1; the right-hand corners come from the row-joint branch
			// above.
			if(i<MAZE_WIDTH){
				tank.manager.add(new Wall2(this,new Point(WALL_WIDTH+(WALL_WIDTH+WALL_HEIGHT)*i,0),Wall2.HORIZONTAL));
				tank.manager.add(new Wall2(this,new Point(WALL_WIDTH+(WALL_WIDTH+WALL_HEIGHT)*i,MAZE_HEIGHT*(WALL_WIDTH+WALL_HEIGHT)),Wall2.HORIZONTAL));}
			if(i<MAZE_WIDTH){
				tank.manager.add(new Wall2(this,new Point((WALL_WIDTH+WALL_HEIGHT)*i,0),Wall2.JOINT));
				tank.manager.add(new Wall2(this,new Point((WALL_WIDTH+WALL_HEIGHT)*i,MAZE_HEIGHT*(WALL_WIDTH+WALL_HEIGHT)),Wall2.JOINT));}
		}
      }

    /**
     * Overrides Canvas.update so repaint draws straight from the offscreen image without first
     * clearing the canvas. Each frame it turns key state into velocity and frames, draws all
     * sprites offscreen, copies them out and then tests the goal.
     */
    public void update(Graphics g)
    {
     	Point vel = tank.charaSprite.getVelocity();
      	Image [][] image = tank.charaSprite.getImage();
      
      	// The offscreen buffer is made once, at the canvas size of the first frame, and is not
      	// resized afterwards.
      	if ((tank.offGrfx==null) ) {
        	tank.offImage = createImage(getWidth(), getHeight());
        	tank.offGrfx = tank.offImage.getGraphics();
      	}			
      	
      	// walking is false once no arrow is held. Idle frames use a slower frame delay (12 instead
      	// of 8).
      	if(!tank.walking)
	 {
	  vel.x = 0;
	  vel.y = 0;
	  if(!tank.victory)
	   tank.charaSprite.setFramedelay(12);	   
	 }
	else 
         if(!tank.victory) // Sino,  asumo que ya gane y me quedo quieto.
	 {
	     tank.charaSprite.setFramedelay(8);
      	     // Arrows are checked in a fixed order, so with several held, left beats right, right
      	     // beats down and down beats up.
      	     if (controls[KeyEvent.VK_LEFT] == 1) { 
		tank.charaSprite.setFrames(image[WEST_STOP]);
      		vel.x = -TankMaze.VELX;		
		// The vertical component is cleared only when left was the last key pressed; otherwise the
		// value read from the sprite is kept.
		if (tank.lastKey == KeyEvent.VK_LEFT)	vel.y = 0;
		
		// After a vertical move, the first left step shifts the sprite 8 px left through the
		// manager; right has no such shift.
		if (tank.wentUpDown) {
		
			int xCor= (int) tank.charaSprite.getPosition().getX();
			int yCor= (int) tank.charaSprite.getPosition().getY();

			tank.manager.updatePosition(tank.charaSprite, new Point(xCor- 8, yCor));
		}
		tank.wentUpDown = false;

    	     }
      	     else if (controls[KeyEvent.VK_RIGHT]== 1) {
		tank.charaSprite.setFrames(image[EAST_STOP]);
        	vel.x = TankMaze.VELX;
		if (tank.lastKey == KeyEvent.VK_RIGHT)	vel.y = 0;
	       tank.wentUpDown = false;
      	   }
       	   else if (controls[KeyEvent.VK_DOWN]==1) {
		tank.charaSprite.setFrames(image[SOUTH_STOP]);
        	vel.y = TankMaze.VELY;
		if (tank.lastKey==KeyEvent.VK_DOWN) vel.x = 0;
		tank.wentUpDown = true;
       	   }
       	   else if (controls[KeyEvent.VK_UP]==1) {
		tank.charaSprite.setFrames(image[NORTH_STOP]);
        	vel.y = -TankMaze.VELY;
		if (tank.lastKey==KeyEvent.VK_UP)	vel.x = 0;
		tank.wentUpDown = true;
      	   }
	  }
      	// Stores the possibly changed velocity; manager.update moves the sprite by it on the next
      	// tick.
      	tank.charaSprite.setVelocity(vel);
      	tank.manager.draw(tank.offGrfx);
      	g.drawImage(tank.offImage, 0, 0, null);
            Rectangle r=tank.charaSprite.getPosition();
	// Tests a point 15 px right of and below the sprite's corner rather than the corner itself.
	int []position={(int) r.getX()+15,(int)r.getY()+15};
		if(tank.maze.inGoal(position)&&tank.firsttimeflag==false){
			tank.firsttimeflag=true;
				goalAchieved();
		 }
    }
    
     public void paint(Graphics g)
     {
      	// statusID with load true also starts loading any group-0 image not yet requested. A red
      	// fill means an image failed, COMPLETE shows the last offscreen frame, and anything else
      	// shows a centred loading message.
      	if ((tank.tracker.statusID(0,true) & MediaTracker.ERRORED) != 0) {
        	g.setColor(Color.red);
        	g.fillRect(0, 0, getWidth(), getHeight());
      	}
      	else if ((tank.tracker.statusID(0,true) & MediaTracker.COMPLETE) != 0)
        	g.drawImage(tank.offImage, 0, 0, null);
      	else{
			
        	Font f = new Font("TimesRoman", Font.BOLD, 28);
        	FontMetrics fm = g.getFontMetrics(f);

        	String s = "Loading images ...";
        	g.setFont(f);
        	// A baseline at (height - font height)/2 + ascent centres the text box; height 300,
        	// font height 32 and ascent 26 give 160.
        	g.drawString(s, (getWidth()-fm.stringWidth(s))/2,
			 (getHeight()-fm.getHeight())/2 + fm.getAscent());
      	}
     }

   /**
    * Marks victory and adds the two-frame winning sprite 200 px left of and 32 px above the canvas
    * centre. It then removes the character and the girl sprite and adds the kids sprite at the
    * goal.
    */
   public void goalAchieved()
   {
	tank.victory=true;
        	tank.manager.add(new Sprite(this,tank.winningImage,0,
				    1,20,
				    new Point(this.getWidth()/2-200,this.getHeight()/2-32)
					,Sprite.DEFAULT_VELOCITY,50,Sprite.BA_TRAS));
				tank.manager.remove(tank.charaSprite);
				tank.manager.remove(tank.fgirl);
				tank.manager.add(tank.fkids);
   } }

// ############################################################################
// keyboard and mouse handling for the maze canvas.

  public void keyTyped(KeyEvent e)  {}

  /**
   * Clears the key's slot; for an arrow it stops walking unless another arrow is still held.
   */
  public void keyReleased(KeyEvent e) {
    controls[e.getKeyCode() & 0xFF] = 0;
    if(e.getKeyCode()==KeyEvent.VK_LEFT || e.getKeyCode()==KeyEvent.VK_RIGHT || e.getKeyCode()==KeyEvent.VK_DOWN || e.getKeyCode()==KeyEvent.VK_UP) {
   	// VK_LEFT through VK_DOWN are the consecutive codes 37 to 40, so the loop below covers all
   	// four arrows, and the highest held code ends as lastKey.
   	walking=false;
	// An arrow still held walks on, as if pressed last.
	for (int k = KeyEvent.VK_LEFT; k <= KeyEvent.VK_DOWN; k++)
	  if (controls[k] == 1) { walking = true; lastKey = k; }
    }


  }

  /**
   * Marks the key as held. Only arrows set walking, but lastKey records any key, so a non-arrow
   * press stops update from zeroing the other axis.
   */
  public void keyPressed(KeyEvent e) {
    controls[e.getKeyCode() & 0xFF] = 1;
    if(e.getKeyCode()==KeyEvent.VK_LEFT || e.getKeyCode()==KeyEvent.VK_RIGHT || e.getKeyCode()==KeyEvent.VK_DOWN || e.getKeyCode()==KeyEvent.VK_UP)
	walking=true;
    lastKey = e.getKeyCode();
    
  }

  /**
   * Any click on the canvas sets rdy and removes the click prompt; the null check covers clicks
   * before the first drawMaze.
   */
  public void mouseClicked(MouseEvent e)
  {

	rdy = true;
	if (manager != null)
	  manager.remove(dboxS);

  }
  public void mouseReleased(MouseEvent e){}
  public void mouseEntered(MouseEvent e)
  {
  }
  public void mouseExited(MouseEvent e)
  {
  }
  public void mousePressed(MouseEvent e){}

}
