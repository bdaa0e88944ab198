/*
 * Hosts the maze editor as an applet or, through main, inside a frame, with File and Options menus
 * around a MazeCanvas. init puts the menu bar, canvas, label and file chooser into static fields,
 * and it must run before any menu action because actionPerformed and its helpers read those
 * fields. Menu choices are routed by event source to save, load, changeMaze or random generation,
 * and each one writes out the canvas's Maze or replaces it and repaints. Mazes are written to disk
 * as the text of Maze.toString and read back through Maze.parseMaze.
 */
import Structures.Maze;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Spring;
import javax.swing.SpringLayout;

public class MazeGrid extends Applet implements ActionListener
{
	/**
	 * These fields are static, so every instance shares one canvas, chooser and menu set; the
	 * frame f is assigned only in main.
	 */
	protected static Label label;	
	protected static MazeCanvas mc;
	protected static BorderLayout bl;
	private static JMenuItem save, load, changeMaze, randomMaze;
	private static JMenuBar menubar;
	private static JMenu fileMenu, optionsMenu;
	private static JFileChooser fc;
	private static JFrame f;
	
	public void init() 
	{
		bl = new BorderLayout();
		setLayout(bl);
		
		menubar = new JMenuBar();
		add("North", menubar);
		fileMenu = new JMenu("File");
		optionsMenu = new JMenu("Options");		
		menubar.add(fileMenu);	
		menubar.add(optionsMenu);
		
		save = new JMenuItem("Save");
		load = new JMenuItem("Load");
		changeMaze = new JMenuItem("Change Maze Dimensions");
		randomMaze = new JMenuItem("Random Maze");
		
		changeMaze.addActionListener(this);
		randomMaze.addActionListener(this);
		load.addActionListener(this);
		save.addActionListener(this);
		optionsMenu.add(randomMaze);
		optionsMenu.add(changeMaze);
		fileMenu.add(load);
		fileMenu.add(save);
		
		mc = new MazeCanvas();
		// With BorderLayout, add without a constraint puts the canvas in the center, between the
		// north menu bar and the south label.
		add(mc);
		label = new Label("The Maze");
		add("South", label);		
		fc = new JFileChooser("Choose a File");
	}

	public static void main(String[] argv)
	{
    	f = new JFrame("Maze");

    	f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {System.exit(0);}
        });

    	// Add the applet to the frame's content pane
    	MazeGrid applet = new MazeGrid();
    	f.getContentPane().add("Center", applet);
		// A frame does not run the applet lifecycle, so init is called by hand; the setSize after
		// pack replaces the packed size with a fixed 980 by 470.
		applet.init();
    	// Pack and show the frame
    	f.pack();
    	f.setSize(new Dimension(980,470));
	    f.show();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == save)
		{
			save();
		}
		else if(e.getSource() == load)
		{
			load();
		}
		else if(e.getSource() == changeMaze)
		{
			changeMaze();
		}
		else if(e.getSource() == randomMaze)
		{
			Maze m = mc.getMaze();
			// A random maze keeps the current dimension, room side and separation, so only the
			// wall layout changes.
			mc.setMaze(Maze.createMaze(m.getDimension(), m.getRoomSide(), m.getRoomSeparation()));
			mc.repaint();
		}
	}
	
	public void save() // save the maze to file
	{
		// Show saveChooser
		int returnVal = fc.showSaveDialog(this);
	    if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File targetfile = fc.getSelectedFile();
			try
			{
				BufferedWriter buff = new BufferedWriter(new FileWriter(targetfile));
				String maze = mc.getMaze().toString();
				buff.write(maze, 0, maze.length());
				buff.flush();
				buff.close();
			}
			catch(IOException e)
			{
				JOptionPane.showMessageDialog(this, "Could not save the maze: " + e.getMessage(), "Save failed", JOptionPane.ERROR_MESSAGE);
			}
		}
		
	}
	
	/**
	 * Sizes a SpringLayout container to enclose its children plus pad. The east edge follows the
	 * last component's east edge, and the south edge follows the lowest south edge of any
	 * component. The parent must use SpringLayout and hold at least one component, or the cast or
	 * the index fails. Example: with pad 5 and children ending at y = 40 and y = 60, south becomes
	 * 65.
	 */
	public static void setContainerSize(Container parent, int pad)
	{
		SpringLayout layout = (SpringLayout)parent.getLayout();
		Component[] components = parent.getComponents();
		
		Spring maxHeightSpring = Spring.constant(0);
    	
    	// Make the content pane at least as large as the panes and padding.
		SpringLayout.Constraints pCons = layout.getConstraints(parent);
        Component rightmost = components[components.length-1];
        SpringLayout.Constraints rCons 	 = layout.getConstraints(rightmost);
        pCons.setConstraint("East", Spring.sum(Spring.constant(pad), rCons.getConstraint("East")));
		
		for(int i = 0; i < components.length; i++)
		{
	    	SpringLayout.Constraints cons = layout.getConstraints(components[i]);
			maxHeightSpring = Spring.max(maxHeightSpring, cons.getConstraint("South"));
		}
		
		pCons.setConstraint("South", Spring.sum(Spring.constant(pad), maxHeightSpring)); 
	}
	
	public void changeMaze() // change the maze dimensions
	{
		JPanel jp = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		jp.setLayout(gbl);		
		
		// maze width
		JLabel mWLabel = new JLabel("Maze Width (no  of columns)");
		// Orientation 0 is horizontal. The slider starts at the current maze's value, and the
		// slider model rejects a value outside MIN to MAX, so a loaded maze outside these ranges
		// makes this constructor throw.
		JSlider mWidth = new JSlider(0, MazeCanvas.MIN_MWIDTH, MazeCanvas.MAX_MWIDTH, mc.getMaze().getWidth());
		mWidth.setMajorTickSpacing(5);
		mWidth.setMinorTickSpacing(1);
		mWidth.setPaintTicks(true);
		mWidth.setPaintLabels(true);
		// Labels and sliders alternate down one column, gridy 0 to 7; reusing one constraints
		// object works because setConstraints keeps a copy.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbl.setConstraints(mWLabel, gbc);
		jp.add(mWLabel);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbl.setConstraints(mWidth, gbc);
		jp.add(mWidth);
		
		// maze height
		JLabel mHLabel = new JLabel("Maze Height (no  of rows)");
		JSlider mHeight = new JSlider(0, MazeCanvas.MIN_MHEIGHT, MazeCanvas.MAX_MHEIGHT, mc.getMaze().getHeight());
		mHeight.setMajorTickSpacing(5);
		mHeight.setMinorTickSpacing(1);
		mHeight.setPaintTicks(true);
		mHeight.setPaintLabels(true);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbl.setConstraints(mHLabel, gbc);
		jp.add(mHLabel);
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbl.setConstraints(mHeight, gbc);
		jp.add(mHeight);		
		
		// wall width
		JLabel wWLabel = new JLabel("Wall width");
		// The wall width slider edits the room separation and the wall height slider edits the
		// room side.
		JSlider wWidth = new JSlider(0, MazeCanvas.MIN_WWIDTH, MazeCanvas.MAX_WWIDTH, mc.getMaze().getRoomSeparation());
		wWidth.setMajorTickSpacing(5);
		wWidth.setMinorTickSpacing(1);
		wWidth.setPaintTicks(true);
		wWidth.setPaintLabels(true);
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbl.setConstraints(wWLabel, gbc);
		jp.add(wWLabel);
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbl.setConstraints(wWidth, gbc);
		jp.add(wWidth);
		
		// wall height
		JLabel wHLabel = new JLabel("Wall height");
		JSlider wHeight = new JSlider(0, MazeCanvas.MIN_WHEIGHT, MazeCanvas.MAX_WHEIGHT, mc.getMaze().getRoomSide());
		wHeight.setMajorTickSpacing(5);
		wHeight.setMinorTickSpacing(1);
		wHeight.setPaintTicks(true);
		wHeight.setPaintLabels(true);
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbl.setConstraints(wHLabel, gbc);
		jp.add(wHLabel);
		gbc.gridx = 0;
		gbc.gridy = 7;
		gbl.setConstraints(wHeight, gbc);
		jp.add(wHeight);
	
	    Object[] options = {"OK", "CANCEL"};
	    int n = JOptionPane.showOptionDialog(f, jp, "Change Maze Dimensions", 
														JOptionPane.YES_NO_OPTION, 
														JOptionPane.QUESTION_MESSAGE, 
														null, options, options[0]);
		// Index 0 is OK; CANCEL returns 1 and closing the dialog returns -1, and both leave the
		// maze unchanged.
		if(n == 0)
		{
			mc.setMaze(new Maze(new Dimension(mWidth.getValue(), mHeight.getValue()), wHeight.getValue(), wWidth.getValue()));
			mc.repaint();
		}
	}
	
	public void load() // load the maze from file
	{
		// Show openChooser
		int returnVal = fc.showOpenDialog(this);
	    if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File targetfile = fc.getSelectedFile();
			try
			{
				BufferedReader buff = new BufferedReader(new FileReader(targetfile));
				String maze = "";
				// readLine drops line terminators, so the lines are joined with no separator and
				// parseMaze receives the saved text without its line breaks.
				while(buff.ready())
				maze += buff.readLine();
				buff.close();
				System.out.println("Loading Maze");
				// Reached only if reading and parsing succeed; on any exception the current maze
				// stays and the user is told.
				mc.setMaze(Maze.parseMaze(maze));
				mc.repaint();
			}
			catch(Exception e)
			{
				// Any exception, a parse failure included, ends here and names the file in the
				// message.
				JOptionPane.showMessageDialog(this, "Could not load " + targetfile.getName() + " as a maze.", "Load failed", JOptionPane.ERROR_MESSAGE);
			}		
		}
	}
	
}
