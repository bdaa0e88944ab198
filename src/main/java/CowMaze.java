/*
 * A maze game applet in which a sprite character, steered with the arrow keys, walks from the
 * maze's start cell to its goal cell. init builds a menu bar, queues every image on a MediaTracker
 * under ID 0, loads the character frames and reads the first maze, and start runs the MazeCanvas
 * on its own thread. That thread waits for the images, builds the sprite scene with drawMaze, then
 * updates and repaints it on a fixed timer. The key handlers write the static controls array and
 * the walking and lastKey fields, which update reads on each frame to pick the animation and
 * velocity. Menu items reload a maze and rebuild the scene, which also clears victory.
 */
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

public class CowMaze extends Applet implements ActionListener, KeyListener, MouseListener
{

	/**
	 * Key state indexed by key code masked to 0..255: 1 while the key is held, 0 after release,
	 * e.g. VK_LEFT is stored at index 37.
	 */
	static int controls[] = new int[256];
	
	/**
	 * The four direction constants serve three roles: they select the row of movingCharacter, the
	 * column of stillCharacter[0], and the frame passed to setCurrentframe.
	 */
	private static final int EAST_STOP=0;
	private static final int NORTH_STOP=1;
	private static final int WEST_STOP=2;
	private static final int SOUTH_STOP=3;
	
	private Image offImage;
	private Image back;
	private Image winningImage[];
	private Image dbox[];
	private Image movingCharacter[][];
	private Image stillCharacter[][];
	
	private int offset = 9;
	
	private Image goal[];
	private Graphics offGrfx;
	private Thread animate;
	private MediaTracker tracker;
	private SpriteManager manager;
	private Sprite dboxS;
	/**
	 * Milliseconds added to the run loop's target time for each frame.
	 */
	private int delay = 30;
	private Random coin = new Random(System.currentTimeMillis());
	private DirectedSprite2 charaSprite;
	private Dimension characterSize;
	private int lastKey;
	private boolean pressed = false;
	private boolean walking = false;
	private boolean victory = false;
	private boolean rdy = false;
	
	private Maze maze;
	private Image walls[] = new Image[3];
	private String currentMaze= "Resources/mazes/CowMaze01_15x17_30x9.mz";
	private MazeCanvas mc;
	/**
	 * Speed components written into the character's velocity while an arrow key is held.
	 */
	private static final int VELX = 3, VELY = 3;
	private Image leaves;
	private static JMenuItem restart;
	private static JMenuItem about;
	private static JMenuItem maze0;
	private static JMenuItem maze1;
	private static JMenuItem maze2;
	
    public void init()
    {
    	Toolkit tk = Toolkit.getDefaultToolkit();
    	JMenuBar mb = new JMenuBar();
    	JMenu m = new JMenu("Laberintos");
    	JMenu m2 = new JMenu("Opciones");
        setLayout(new BorderLayout());
        tracker = new MediaTracker(this);
        add("North",mb);
        mb.add(m);
        maze0 = new JMenuItem("Laberinto 1 ");
        maze1 = new JMenuItem("Laberinto 2 ");
        maze2= new JMenuItem("Laberinto 3 ");
        about= new JMenuItem("Acerca De...");
        restart = new JMenuItem("Volver a Comenzar");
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
        back = tk.getImage(CowMaze.class.getResource("Resources/backgrounds/corral_back.gif"));
        tracker.addImage(back,0);
        dbox = new Image[2];
        dbox[0] = tk.getImage(TruckMaze.class.getResource("Resources/misc/clic0.png"));
        dbox[1] = tk.getImage(TruckMaze.class.getResource("Resources/misc/clic1.png"));
        winningImage = new Image[1];
        winningImage[0] = tk.getImage(CowMaze.class.getResource(
        		"Resources/misc/corral_winning0.gif"));
        tracker.addImage(winningImage[0],0);
		loadCharacter("Resources/cow/", "cow", 3, 2);
		Wall2.initResources(CowMaze.class, tk, tracker, 0, "Resources/walls/corralwall");
		loadMaze(currentMaze);
		goal = new Image[2];
		goal[0] = tk.getImage(CowMaze.class.getResource("Resources/misc/corral_goal0.gif"));
		goal[1] = tk.getImage(CowMaze.class.getResource("Resources/misc/corral_goal1.gif"));
		tracker.addImage(goal[0],0);
		tracker.addImage(goal[1],0);
        mc = new MazeCanvas(this);
        mc.addMouseListener(this);
        add(mc);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
    	requestFocus();
    	mc.addKeyListener(this);
    }
    
    public void start()
    {
        // Only one animation thread runs at a time: start makes one when none runs, stop ends it.
        if (animate == null) {
            animate = new Thread(mc);
            animate.start();
        }
    }
    
    public void stop()
    {
        animate = null;
    }
    
    /**
     * On any exception, including a resource that is not found, the message is printed and maze
     * keeps its previous value.
     */
    public void loadMaze(String s) {
		try {
			maze = 
				Maze.readMaze(new BufferedReader(new InputStreamReader( CowMaze.class.getResourceAsStream(s))));
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		rdy=false;
	}
    
    /**
     * Builds file paths as chPath + direction folder + lowercase direction + chIName + frame
     * index, e.g. ("Resources/cow/", "cow", 3, 2) loads East/eastcow0.gif to East/eastcow2.gif for
     * each of the four directions. Rows 0 and 1 of stillCharacter are filled whatever
     * stillFrameNum is, so it must be at least 2.
     */
    public void loadCharacter(String chPath,String chIName,int frameNum,int stillFrameNum) {
        Toolkit tk = Toolkit.getDefaultToolkit();
        movingCharacter=new Image[4][frameNum];
        for (int i=0; i<frameNum; i++)
        {
        	movingCharacter[EAST_STOP][i] = tk.getImage(CowMaze.class.getResource(
        			chPath+"East/east"+chIName+i+".gif"));
        	tracker.addImage(movingCharacter[EAST_STOP][i],0);
        }
        for (int i=0; i<frameNum; i++)
        {
            movingCharacter[NORTH_STOP][i] = tk.getImage(CowMaze.class.getResource(
            		chPath+"North/north"+chIName+i+".gif"));
            tracker.addImage(movingCharacter[NORTH_STOP][i],0);
        }
        for (int i=0; i<frameNum; i++)
        {
            movingCharacter[WEST_STOP][i] = tk.getImage(CowMaze.class.getResource(
            		chPath+"West/west"+chIName+i+".gif"));
            tracker.addImage(movingCharacter[WEST_STOP][i],0);
        }
        for (int i=0; i<frameNum; i++)
        {
            movingCharacter[SOUTH_STOP][i] = tk.getImage(CowMaze.class.getResource(
            		chPath+"South/south"+chIName+i+".gif"));
            tracker.addImage(movingCharacter[SOUTH_STOP][i],0);
        }
        // Row 0 holds frame 0 of each direction, used as the standing pose; row 1 holds the pose
        // frames that update cycles through after victory.
        stillCharacter=new Image[stillFrameNum][4];
        stillCharacter[0][EAST_STOP] = tk.getImage(CowMaze.class.getResource(
        		chPath+"East/east"+chIName+"0.gif"));
        tracker.addImage(stillCharacter[0][EAST_STOP],0);
        stillCharacter[0][NORTH_STOP] = tk.getImage(CowMaze.class.getResource(
        		chPath+"North/north"+chIName+"0.gif"));
        tracker.addImage(stillCharacter[0][NORTH_STOP],0);
        stillCharacter[0][WEST_STOP] = tk.getImage(CowMaze.class.getResource(
        		chPath+"West/west"+chIName+"0.gif"));
        tracker.addImage(stillCharacter[0][WEST_STOP],0);
        stillCharacter[0][SOUTH_STOP] = tk.getImage(CowMaze.class.getResource(
        		chPath+"South/south"+chIName+"0.gif"));
        tracker.addImage(stillCharacter[0][SOUTH_STOP],0);
        stillCharacter[1][0] = tk.getImage(CowMaze.class.getResource(
        		chPath+"Pose0/pose0"+chIName+"1.gif"));
        tracker.addImage(stillCharacter[1][0],0);
        stillCharacter[1][1] = tk.getImage(CowMaze.class.getResource(
        		chPath+"Pose0/pose0"+chIName+"1.gif"));
        tracker.addImage(stillCharacter[1][1],0);
        stillCharacter[1][2] = tk.getImage(CowMaze.class.getResource(
        		chPath+"Pose0/pose0"+chIName+"2.gif"));
        tracker.addImage(stillCharacter[1][2],0);
        stillCharacter[1][3] = tk.getImage(CowMaze.class.getResource(
        		chPath+"Pose0/pose0"+chIName+"2.gif"));
        tracker.addImage(stillCharacter[1][3],0);
    }

	/**
	 * Each branch stores the maze path and rebuilds the scene; drawMaze replaces the whole sprite
	 * manager, so the character returns to the start cell.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == maze0)
		{
			currentMaze="Resources/mazes/CowMaze01_15x17_30x9.mz";
			loadMaze(currentMaze);
			mc.drawMaze();
		}
		if(e.getSource() == maze1)
		{
			currentMaze="Resources/mazes/CowMaze02_15x17_30x9.mz";
			loadMaze(currentMaze);
			mc.drawMaze();
		}
		if(e.getSource() == maze2)
		{
			currentMaze="Resources/mazes/CowMaze03_15x17_30x9.mz";
			loadMaze(currentMaze);
			mc.drawMaze();
		}
		if(e.getSource() == restart)
		{
			victory = false;
			loadMaze(currentMaze);
			mc.drawMaze();
		}
		if(e.getSource() == about)
		{
			JOptionPane.showMessageDialog(this, "Laberintos v 0.1 -- febrero de 2004\n Juan Perez Lopez\n autor@laberintos.example", "Acerca De...", JOptionPane.PLAIN_MESSAGE);
		}
	}
	
	
	public void keyTyped(KeyEvent e)
	{
		
	}
	/**
	 * Only keys that are still held can take over: releasing LEFT while UP is held leaves walking
	 * true and sets lastKey to UP.
	 */
	public void keyReleased(KeyEvent e)
	{
		controls[e.getKeyCode() & 0xff] = 0;
		if(e.getKeyCode()==e.VK_LEFT||e.getKeyCode()==e.VK_RIGHT||
				e.getKeyCode()==e.VK_DOWN||e.getKeyCode()==e.VK_UP)
		{
			walking=false;
			// An arrow still held (codes 37 to 40) walks on, as if pressed last.
			for (int k = e.VK_LEFT; k <= e.VK_DOWN; k++)
				if (controls[k] == 1) { walking = true; lastKey = k; }
		}
	}

	/**
	 * lastKey records every key, not only arrows, so a non-arrow key makes the idle branch of
	 * update face the character east.
	 */
	public void keyPressed(KeyEvent e)
	{
		controls[e.getKeyCode() & 0xff] = 1;
		if(e.getKeyCode()==e.VK_LEFT||e.getKeyCode()==e.VK_RIGHT||
				e.getKeyCode()==e.VK_DOWN||e.getKeyCode()==e.VK_UP)
			walking=true;
		lastKey = e.getKeyCode();
	}
	public void mouseClicked(MouseEvent e)
	{
		rdy=true;
		// A click takes the click prompt out of the scene, once the scene is built.
		if (manager != null)
			manager.remove(dboxS);
	}
	public void mouseReleased(MouseEvent e)
	{
		
	}
	public void mouseEntered(MouseEvent e)
	{
		
	}
	public void mouseExited(MouseEvent e)
	{
		
	}
	public void mousePressed(MouseEvent e)
	{
		
	}
	
	/**
	 * Runs the animation thread and draws the scene; every piece of game state lives in the applet
	 * it is given.
	 */
	static class MazeCanvas extends Canvas implements Runnable {
		
		private final CowMaze cowMaze;
		
		MazeCanvas(CowMaze cowMaze) {
			this.cowMaze=cowMaze;
		}
		
		/**
		 * waitForID blocks until every ID-0 image has loaded or failed; an interrupt here ends the
		 * thread before any scene is built.
		 */
		public void run() {
			try {
				cowMaze.tracker.waitForID(0);
			} catch (InterruptedException e) {
				return;
			}
			// A start after stop goes on with the scene there is.
			if (cowMaze.manager == null)
				drawMaze();
			long t = System.currentTimeMillis();
			
			// stop() sets animate to null, so this check ends the loop after the current frame.
			while (Thread.currentThread() == cowMaze.animate) {
				cowMaze.manager.update();
				repaint();
				try {
				    // The target time advances by a fixed step instead of sleeping a fixed delay,
				    // so the frame rate does not drift. With delay 30, a frame that took 10 ms
				    // sleeps 20 ms, and one that took 40 ms sleeps 0. Math.max guards
				    // Thread.sleep, which rejects negative values.
				    t += cowMaze.delay;
				    Thread.sleep(Math.max(0,t-System.currentTimeMillis()));
				} catch (InterruptedException e) {
				    break;
				}
			}
		}
		/**
		 * Cells repeat every separation + side pixels, and the whole scene is shifted by one
		 * separation to leave room for the outer border. The goal and click-prompt sprites are
		 * placed at the start and goal cells with that same shift.
		 */
		public void drawMaze() {
			Dimension d = cowMaze.maze.getDimension();
			 int WALL_WIDTH = cowMaze.maze.getRoomSeparation();
			 int WALL_HEIGHT= cowMaze.maze.getRoomSide();
			 int MAZE_WIDTH=(int)d.getWidth();
			 int MAZE_HEIGHT= (int)d.getHeight();
			 // A new manager replaces the old one, so any victory foreground and old walls are
			 // dropped.
			 cowMaze.victory=false;
			 cowMaze.manager = new SpriteManager(
					 new TiledBackground(this,cowMaze.back));
			 cowMaze.characterSize = new Dimension(cowMaze.movingCharacter[0][0].
					 getWidth(this),cowMaze.movingCharacter[0][0].getHeight(this));
			 Rectangle s=cowMaze.maze.getStart().getBounds();
			 Rectangle g=cowMaze.maze.getGoal().getBounds();
			 cowMaze.charaSprite =
			 	new DirectedSprite2(this, cowMaze.movingCharacter, cowMaze.stillCharacter,
					0, 1, 3,
					new Point((int)s.getX()+WALL_WIDTH,(int)s.getY()+WALL_WIDTH),
					new Point(VELX, VELY), 1, Sprite.BA_STOP, 2);
			 cowMaze.manager.add(cowMaze.charaSprite);
			 cowMaze.dboxS = new Sprite(this, cowMaze.dbox, 0, 1, 12,
			 		new Point((int)s.getX()+WALL_WIDTH+cowMaze.characterSize.width,
					(int)s.getY()+WALL_WIDTH), Sprite.DEFAULT_VELOCITY, 0, Sprite.BA_TRAS);
			 cowMaze.manager.add(cowMaze.dboxS);
			 Sprite go = new Sprite(this,cowMaze.goal,0,1,5,
					 new Point((int)g.getX()+WALL_WIDTH,(int)g.getY()+WALL_WIDTH),
					 Sprite.DEFAULT_VELOCITY, 0, Sprite.BA_TRAS);
			 cowMaze.manager.add(go);
			 // getWall throws for positions outside the maze; catching it skips those edge
			 // positions instead of aborting the scene.
			 for (int i=0;i<MAZE_WIDTH;i++)
			 {
				 for(int j=0;j<MAZE_HEIGHT; j++)
				 {
						int pos[]={i,j};
						try {
							Wall w=cowMaze.maze.getWall(pos,Wall.VERTICAL);
							if (w.isShown())
							{
								Rectangle r1=w.getBounds();
								cowMaze.manager.add(new Wall2(this,
										new Point(WALL_WIDTH+(int)r1.getX(),
										WALL_WIDTH+(int)r1.getY()), Wall.VERTICAL));
							}
						}
						catch (Exception e2) {
						}
						try
						{
							Wall w=cowMaze.maze.getWall(pos,Wall.HORIZONTAL);
							if (w.isShown())
							{
								Rectangle r1=w.getBounds();
								cowMaze.manager.add(new Wall2(this,
										new Point(WALL_WIDTH+(int)r1.getX(),
										WALL_WIDTH+(int)r1.getY()),
										Wall.HORIZONTAL));
							}
						}
						catch (Exception e2) {}
				 }
			 }
			 // An inner joint fills the corner where up to four walls meet, and it is drawn when
			 // any of them is shown. Its position simplifies to i*(separation+side): with
			 // separation 10 and side 20, i=2 gives 10+40+10 = 60 = 2*30, the same grid the border
			 // joints use.
			 for (int i=1; i<MAZE_WIDTH; i++)
			 {
			 	for (int j=1; j<MAZE_HEIGHT; j++)
				{
					try
					{
						int above[]={(i-1),(j-1)};
						int below[]={(i-1),j};
						int left[]={i-1,j-1};
						int right[]={i,j-1};
						if (cowMaze.maze.getWall(above,Wall.VERTICAL).isShown()||
							cowMaze.maze.getWall(below,Wall.VERTICAL).isShown()||
							cowMaze.maze.getWall(left,Wall.HORIZONTAL).isShown()||
							cowMaze.maze.getWall(right,Wall.HORIZONTAL).isShown())
						{
							cowMaze.manager.add(new Wall2(this,
								new Point(WALL_WIDTH+i*WALL_HEIGHT+(i-1)*WALL_WIDTH,
									WALL_WIDTH+j*WALL_HEIGHT+(j-1)*WALL_WIDTH), Wall2.JOINT));
						}
					}
					catch (Exception e2) {}
				}
			 }
			 
			// The loop runs to the larger of the two sizes, and each branch limits itself: rows
			// feed the left and right segments, rows 0..MAZE_HEIGHT feed the side joints (which
			// include all four corners), and columns feed the top and bottom pieces.
			for (int i=0;i<=MAZE_WIDTH||i<=MAZE_HEIGHT;i++)
			{
				if (i<MAZE_HEIGHT)
				{
					cowMaze.manager.add(new Wall2(this,
							new Point(0,WALL_WIDTH+(WALL_WIDTH+
							WALL_HEIGHT)*i), Wall2.VERTICAL));
					cowMaze.manager.add(new Wall2(this,new Point(MAZE_WIDTH*(WALL_WIDTH+
							WALL_HEIGHT),WALL_WIDTH+(WALL_WIDTH+
							WALL_HEIGHT)*i), Wall2.VERTICAL));
				}
				if (i<=MAZE_HEIGHT)
				{
					cowMaze.manager.add(new Wall2(this,new Point(0,(WALL_WIDTH+
							WALL_HEIGHT)*i), Wall2.JOINT));
					cowMaze.manager.add(new Wall2(this,new Point(MAZE_WIDTH*(WALL_WIDTH+
							WALL_HEIGHT),(WALL_WIDTH+WALL_HEIGHT)*i), Wall2.JOINT));
				}
				if (i<MAZE_WIDTH)
				{
					cowMaze.manager.add(new Wall2(this,
							new Point(WALL_WIDTH+(WALL_WIDTH+
							WALL_HEIGHT)*i,0), Wall2.HORIZONTAL));
					cowMaze.manager.add(new Wall2(this,new Point(WALL_WIDTH+
							(WALL_WIDTH+WALL_HEIGHT)*i,
							MAZE_HEIGHT*(WALL_WIDTH+WALL_HEIGHT)), Wall2.HORIZONTAL));
				}
				if (i<MAZE_WIDTH)
				{
					cowMaze.manager.add(new Wall2(this,new Point((WALL_WIDTH+
							WALL_HEIGHT)*i,0), Wall2.JOINT));
					cowMaze.manager.add(new Wall2(this,new Point((WALL_WIDTH+
							WALL_HEIGHT)*i,MAZE_HEIGHT*(WALL_WIDTH+
							WALL_HEIGHT)), Wall2.JOINT));
				}
			}
		 
		}
		/**
		 * Overriding update skips AWT's background clear before paint; the frame is drawn whole to
		 * an offscreen image and then copied in one step.
		 */
		public void update(Graphics g) {
			Point vel = cowMaze.charaSprite.getVelocity();
			Image image[][]=cowMaze.charaSprite.getImage();
			Image stopstances[][]=cowMaze.charaSprite.getStillStances();
			// The offscreen buffer is made once, at the canvas size of the first update.
			if (cowMaze.offGrfx == null) {
				cowMaze.offImage = createImage(getWidth(),
				getHeight());
				cowMaze.offGrfx = cowMaze.offImage.getGraphics();
			}
			// When idle, the stance follows the last arrow released, and east is the default for
			// any other key. After victory, the pose frames loop with frame delay 7 instead.
			if (!cowMaze.walking) {
				vel.x = 0;
				vel.y = 0;
				if (!cowMaze.victory) {
					cowMaze.charaSprite.setFrameincrement(0);
					cowMaze.charaSprite.setFrames(stopstances[0]);
					if (controls[KeyEvent.VK_LEFT] == 0&&cowMaze.lastKey==KeyEvent.VK_LEFT)
						cowMaze.charaSprite.setCurrentframe(WEST_STOP);
					if (controls[KeyEvent.VK_RIGHT] == 0&&cowMaze.lastKey==KeyEvent.VK_RIGHT)
						cowMaze.charaSprite.setCurrentframe(EAST_STOP);
					if (controls[KeyEvent.VK_DOWN] == 0&&cowMaze.lastKey==KeyEvent.VK_DOWN)
						cowMaze.charaSprite.setCurrentframe(SOUTH_STOP);
					if (controls[KeyEvent.VK_UP] == 0&&cowMaze.lastKey==KeyEvent.VK_UP)
						cowMaze.charaSprite.setCurrentframe(NORTH_STOP);
					if(cowMaze.lastKey!=KeyEvent.VK_UP&&cowMaze.lastKey
							!=KeyEvent.VK_DOWN&&cowMaze.lastKey
							!=KeyEvent.VK_LEFT&&cowMaze.lastKey
							!=KeyEvent.VK_RIGHT)
						cowMaze.charaSprite.setCurrentframe(EAST_STOP);
				}
				else {
					cowMaze.charaSprite.
							setFramedelay(7);
					cowMaze.charaSprite.setFrameincrement(1);
					cowMaze.charaSprite.setFrames(stopstances[1]);
					cowMaze.charaSprite.setStopable(true);
				}
			}
			else {
				// Held keys are checked in the order LEFT, RIGHT, DOWN, UP. The other axis is
				// zeroed only when the chosen key is also lastKey, e.g. holding UP then pressing
				// LEFT moves west with no vertical speed.
				if (!cowMaze.victory) {
					if (controls[KeyEvent.VK_LEFT] == 1) {
						cowMaze.charaSprite.setFrameincrement(1);
						cowMaze.charaSprite.setFrames(image[WEST_STOP]);
						vel.x=-VELX;
						if(cowMaze.lastKey==KeyEvent.VK_LEFT)
							vel.y=0;
					}
					else if (controls[KeyEvent.VK_RIGHT] == 1) {
						cowMaze.charaSprite.setFrameincrement(1);
						cowMaze.charaSprite.setFrames(image[EAST_STOP]);
						vel.x = VELX;
						if(cowMaze.lastKey==KeyEvent.VK_RIGHT)
							vel.y=0;
					}
					else if (controls[KeyEvent.VK_DOWN] == 1) {
						cowMaze.charaSprite.setFrameincrement(1);
						cowMaze.charaSprite.setFrames(image[SOUTH_STOP]);
						vel.y = VELY;
						if(cowMaze.lastKey==KeyEvent.VK_DOWN)
							vel.x=0;
					}
					else if(controls[KeyEvent.VK_UP] == 1) {
						cowMaze.charaSprite.setFrameincrement(1);
						cowMaze.charaSprite.setFrames(image[NORTH_STOP]);
						vel.y = -VELY;
						if(cowMaze.lastKey==KeyEvent.VK_UP)
							vel.x=0;
					}
				}
			}
			cowMaze.charaSprite.setVelocity(vel);
			cowMaze.manager.draw(cowMaze.offGrfx);
			g.drawImage(cowMaze.offImage, 0, 0, null);

			// The goal test uses a point offset inward from the sprite's top-left corner, not the
			// corner itself. The victory check makes goalAchieved run once per scene.
			Rectangle r=cowMaze.charaSprite.getPosition();
			int position[]={(int)r.getX()+15,
									(int)r.getY()+15};
			if (cowMaze.maze.inGoal(position) && !cowMaze.victory){
				goalAchieved();
			}
		}

		/**
		 * A red screen shows that some ID-0 image failed. Once all images are loaded, the last
		 * offscreen frame is copied; before that a centred loading message is drawn, with the
		 * baseline placed at the top of the centred text box plus the font ascent.
		 */
		public void paint(Graphics g) {
			if ((cowMaze.tracker.statusID(0, true) & MediaTracker.ERRORED) != 0) {
				g.setColor(Color.red);
				g.fillRect(0, 0, getWidth(), getHeight());
				return;
			}
			
			if ((cowMaze.tracker.statusID(0, true) & MediaTracker.COMPLETE) != 0) {
				g.drawImage(cowMaze.offImage, 0, 0, null);
			}
			else {
				Font f = new Font("TimesRoman", Font.BOLD, 28);
				FontMetrics fm = g.getFontMetrics(f);
				String s = "Loading images ...";
				g.setFont(f);
				g.drawString(s, (getWidth() - fm.stringWidth(s)) / 2,
				(getHeight() - fm.getHeight()) / 2 + fm.getAscent());
			}
		}
		
		
		/**
		 * Setting victory stops arrow-key movement in update and switches the character to the
		 * pose loop; the foreground stays until drawMaze builds a new manager.
		 */
		public void goalAchieved() {
			cowMaze.victory = true;
			cowMaze.manager.addForeground(
					new ImageBackground(this, cowMaze.winningImage[0]));
			
		}
	}
    
}
