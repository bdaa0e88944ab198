package ValteLix;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;
import java.util.BitSet;

/**     
 * Class that extends the sprite,
 * and is able of drawing walls.
 *
 */

public class Wall2
    extends Sprite {

    /**
     * The images of a wall
     */
    private static Image image[];

    /**
     * The wall kinds.
     */
    public static final int VERTICAL = 0,
	HORIZONTAL = 1,
	JOINT = 2;

    public Image[] getImage() {
	return image;
    }

    /**
     * The image array is static, so this replaces the images for every Wall2.
     */
    public void setImage(Image[] img) {
	Wall2.image = img;
    }

    /**
     * Constructor placing the wall in a corner chosen by the image id.
     */
    public Wall2(Component comp, int i) {
	
	// Position comes from the image id. Even ids sit at the left edge and odd ids at the right.
	// Ids below 2 sit at the top, the rest at the bottom. For id 1, x is the component width minus
	// the image width and y is 0.
	super(comp, image, 
	      i,		//Image id
	      0,		//Frame increment
	      0,		//Delay between updates
	      new Point(i % 2 == 0 ? 0 : comp.getWidth() - image[i].getWidth(comp), 
			i < 2 ? 0: comp.getHeight() - image[i].getHeight(comp))	//Just the position
	      ,
	      new Point(0, 0),		//A constant velocity
	      40,		//The z depth
	      BA_STOP);
    }

    /**
     * Constructor with a given position.
     */
    public Wall2(Component comp, Point pos, int i) {
	
	// The static image array must already be loaded by an initResources overload, since both
	// constructors read it.
	super(comp, image, 
	      i,		//Image id
	      0,		//Frame increment
	      0,		//Delay between updates
	      pos,		//Just the position
	      new Point(0, 0),		//A constant velocity
	      40,		//The z depth
	      BA_STOP);
    }

    
    /**
     * Get the resources neccesary for the source class.
     */
    public static void initResources(Applet app, MediaTracker tracker, int id) {
	// Every overload loads three images numbered 0 to 2 and registers them under the tracker id,
	// so the caller can wait for them. It replaces the array shared by all walls.
	image = new Image[3];
	for (int i = 0; i < 3; i++) {
	    image[i] = app.getImage(app.getDocumentBase(), "Resources/walls/wall_ch_" + i + ".gif");
	    tracker.addImage(image[i], id);
	}
    }
    
    /**
     * Get the resources neccesary for the source class.
     */
    public static void initResources(Applet app, MediaTracker tracker, 
				     int id, String path) {
	
	image = new Image[3];
	for (int i = 0; i < 3; i++) {
	    image[i] = app.getImage(app.getDocumentBase(), path + i + ".gif");
	    tracker.addImage(image[i], id);
	}
    }

    /**
     * Get the resources neccesary for the source class.
     */
    public static void initResources(Applet app, URL url, MediaTracker tracker, 
				     int id, String path) {
	
	image = new Image[3];
	for (int i = 0; i < 3; i++) {
	    image[i] = app.getImage(url, path + i + ".gif");
	    tracker.addImage(image[i], id);
	}
    }

    /**
     * Get the resources neccesary for the source class.
     */
    public static void initResources(Class c, Toolkit tk, MediaTracker tracker, 
				     int id, String path) {
	
	image = new Image[3];
	for (int i = 0; i < 3; i++) {
	    // The path is resolved relative to class c.
	    image[i] = tk.getImage(c.getResource(path + i + ".gif"));
	    tracker.addImage(image[i], id);
	}
    }

    /**
     * Get the resources neccesary for the source class, and
     * you get the extension!
     */
    public static void initResources(Class c, Toolkit tk, MediaTracker tracker, 
				     int id, String path, String ext) {
	
	image = new Image[3];
	for (int i = 0; i < 3; i++) {
	    image[i] = tk.getImage(c.getResource(path + i + "." + ext));
	    tracker.addImage(image[i], id);
	}
    }

    /**
     * Walls never act; returns an empty action set.
     */
    public BitSet update() {
	// An empty set means SpriteManager neither spawns, undoes nor removes a wall.
	return new BitSet();
    }
    
}
