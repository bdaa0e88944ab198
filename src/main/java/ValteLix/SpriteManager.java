package ValteLix;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.BitSet;

/**
 * A class that takes care of the interaction between sprites. 
 */

public class SpriteManager 
    extends ArrayList {

    /// The default amount of tries.
    static final int DEFAULT_TRIES = 100;
    
    /// The backgrounds.
    protected ArrayList backgrounds;

    /**
     * Adds a background.
     */
    public void addBackground(Background fg) {
	backgrounds.add(fg);
    }

    /** 
     * The default background, which is null.
     */
    public static final Background DEFAULT_BACKGROUND = null;
    
    /// The foregrounds.
    protected ArrayList foregrounds = new ArrayList(1);

    /**
     * Sprites kept apart from the main list. They are drawn after the foregrounds, so they appear
     * above everything, and they are stepped in the second loop of update.
     */
    private ArrayList superSprites;

    /**
     * One can add foregrounds (like trees covering the sprites, perhaps)
     */
    public void addForeground(Background fg) {
	foregrounds.add(fg);
    }

    /**
     * Removes a foreground.
     */
    public void removeForeground(Background fg) {
	foregrounds.remove(fg);
    }

    /**
     * Gets the background at the given index.
     */
    public Background getBackground(int i) {
	return (Background) backgrounds.get(i);
    }

    /**
     * Gets the first background.
     */
    public Background getBackground() {
	return getBackground(0);
    }

    /**
     * Adds a sprite that is drawn above everything else.
     */
    public void addSuper(Sprite s) {
	superSprites.add(s);
    }

    /**
     * Constructor.
     */
    public SpriteManager(Background back) {
	super(10);
	backgrounds = new ArrayList(1);
	superSprites = new ArrayList(1);
	backgrounds.add(back);
    }

    /**
     * Looks for a sprite that contains the point given as parameter.
     */
    Sprite isPointInside(Point pt) {
	
	// Scans from the end because the list is sorted by ascending z depth and drawn in order. When
	// several sprites contain the point, the one drawn on top wins.
	for (int i = size() - 1; i >= 0; i--) {
	    Sprite tst = (Sprite) get(i);
	    if (tst.isPointInside(pt))
		return tst;
	}
	
	return null;
    }

    /**
     * Updates one step of simulation, processing collisions and possible changes
     * on the multimedia elements.
     */
    public void update() {
	// size() is re-read on every pass because sprites are added and removed inside this loop.
	for (int i = 0; i < size(); i++) {
	    Sprite s = (Sprite) get(i);
	    Rectangle lastPosition = new Rectangle(s.getPosition());
	    // Bit 2 of the returned set spawns a sprite, bit 1 undoes this step's move, and bit 0
	    // removes the sprite.
	    BitSet action = s.update();
	    
	    if (action.get(Sprite.SA_ADDSPRITE)) {
		Sprite Sadd = s.addSprite(action);
		if (Sadd != null) {
		    // A sprite inserted at or before index i shifts s one slot to the right. Bumping i
		    // keeps it pointing at s for the remove and the collision test that follow.
		    int aux = add(Sadd);
		    if ((aux >= 0) && (aux <= i))
			i++;
		}
	    }
	    
	    if (action.get(Sprite.SA_RESTOREPOS))
		s.setPosition(lastPosition);
	    
	    // A removed sprite's slot takes the next sprite, so i steps back to update that one too.
	    if (action.get(Sprite.SA_KILL))
		remove(i--);
	    else 
		if (s.getBoundsAction() != Sprite.BA_TRAS) {
		    // Sprites whose bounds action is BA_TRAS take no part in collisions, either as mover
		    // or as target.
		    int intHit = testCollision(s);
		    if (intHit >= 0) {
			Sprite sprHit = (Sprite) get(intHit);
			// If collision returns false, the move stands. Otherwise the mover goes back to where
			// it was before this step.
			if ((sprHit.getBoundsAction() == Sprite.BA_TRAS) ||
			    (!collision(i, intHit)))
			    continue;
			else
			    s.setPosition(lastPosition);
		    }
		}
	}
	// Super sprites get the same step, but they are tested for collisions against the main list.
	for (int i = 0; i < superSprites.size(); i++) {
	    Sprite s = (Sprite) superSprites.get(i);
	    Rectangle lastPosition = new Rectangle(s.getPosition());
	    BitSet action = s.update();
	    
	    if (action.get(Sprite.SA_ADDSPRITE)) {
		Sprite Sadd = s.addSprite(action);
		if (Sadd != null) {
		    int aux = add(Sadd);
		    if ((aux >= 0) && (aux <= i))
			i++;
		}
	    }
	    
	    if (action.get(Sprite.SA_RESTOREPOS))
		s.setPosition(lastPosition);
	    
	    if (action.get(Sprite.SA_KILL))
		superSprites.remove(i--);
	    else 
		if (s.getBoundsAction() != Sprite.BA_TRAS) {
		    int intHit = testCollision(s);
		    if (intHit >= 0) {
			Sprite sprHit = (Sprite) get(intHit);
			if (sprHit.getBoundsAction() == Sprite.BA_TRAS)
			    continue;
			// collision looks both sprites up in the main list, where s is not, so the
			// velocities are swapped here.
			Point swap = s.getVelocity();
			s.setVelocity(sprHit.getVelocity());
			sprHit.setVelocity(swap);
			s.setPosition(lastPosition);
		    }
		}
	}
    }

    /**
     * When a simple update is not suficient for a forced position
     * update.
     */
    public void updatePosition(Sprite s, Point newPosition) {
	// The old position is copied before moving, so it can be restored if the new place overlaps a
	// colliding sprite.
	Rectangle oldPosition = (Rectangle) s.getPosition().clone();
	s.setPosition(newPosition);
	if (s.getBoundsAction() != Sprite.BA_TRAS) {
	    int intHit = testCollision(s);
	    if (intHit >= 0) {
		Sprite sprHit = (Sprite) get(intHit);
		if (sprHit.getBoundsAction() != Sprite.BA_TRAS) {
		    s.setPosition(oldPosition);
		    return ;
		}
	    }
	}
	s.setPosition(newPosition);
    }

    /**
     * A simple collision test, which makes all kind of objects to bounce.
     */
    protected boolean collision(int i, int iHit) {
	// Swaps the two velocities. It always returns true, so update always puts the mover back.
	Sprite s = (Sprite) get(i);
	Sprite sHit = (Sprite) get(iHit);
	Point swap = s.getVelocity();
	s.setVelocity(sHit.getVelocity());
	sHit.setVelocity(swap);
	return true;
    }

    /**
     * Returns the index of the first sprite, in list order, that test overlaps. It skips test
     * itself and sprites with bounds action BA_TRAS, and returns -1 when nothing is hit.
     */
    protected int testCollision(Sprite test) {
	for (int i = 0; i < size(); i++) {
	    Sprite s = (Sprite) get(i);
	    if (s == test) 
		continue;
	    if (s.getBoundsAction() == Sprite.BA_TRAS)
		continue;
	    if (test.testCollision(s))
		return i;
	}
	return -1;
    }

    /**
     * Draws the backgrounds, the sprites, the foregrounds and the super sprites.
     */
    public void draw(Graphics g) {
	// The drawing order sets the layering: backgrounds, then sprites by ascending z, then
	// foregrounds, then super sprites.
	for (int i = 0; i < backgrounds.size(); i++)
	    ((Background)backgrounds.get(i)).draw(g);

	for (int i = 0; i < size(); i++)
	    ((Sprite)get(i)).draw(g);

	for (int i = 0; i < foregrounds.size(); i++)
	    ((Background)foregrounds.get(i)).draw(g);

	for (int i = 0; i < superSprites.size(); i++)
	    ((Sprite)superSprites.get(i)).draw(g);
    }
    
    /**
     * Inserts the sprite keeping the list ordered by z depth.
     * Returns the index where it was inserted.
     */
    public int add(Sprite s) {
	    //Binary search for the insertion index
	    int l = 0, u = size(), i = 0;
	    int z = s.getZDepth();
	    int zTest = 1 + z;
	    
	    if (u == 0) 
		add(0, s);
	    else if (u == 1) {
		// With one element, the new sprite goes after it only when its z is strictly greater.
		// Equal z goes in front.
		zTest = ((Sprite)get(0)).getZDepth();
		if (z > zTest)
		    i ++;	
		add(i, s);
	    } else {
		while (l < u) {
		    i = (u + l) / 2;
		    zTest = ((Sprite)get(i)).getZDepth();
		    if (z == zTest)
			break;
		    if (z < zTest)
			u = i;
		    else
			l = i + 1;
	    
		}
		// If the loop ends without a match, i is the last probe. For example, inserting z 4 into
		// [1,3,5] probes 3, then 5, and ends at i=2, giving [1,3,4,5].
		if (zTest < z) 
		    i++;
		add(i, s);
	    }
	    
	    // update relies on this index to keep its own loop index aligned.
	    return i;
	}
	
    /**
     * Classic equals method.
     */
    public boolean equals(Object other) {
	if (other == null)
	    return false;

	if (!(other instanceof SpriteManager))
	    return false;

	SpriteManager casted = (SpriteManager) other;

	// Equality depends only on the backgrounds. The sprites and foregrounds are ignored.
	if (!backgrounds.equals(casted.backgrounds))
	    return false;

	return true;
    }

    /**
     * Follows equals: the backgrounds alone.
     */
    public int hashCode() {
	return backgrounds.hashCode();
    }

    /**
     * Classic toString method.
     */
    public String toString() {
	String salida = "";
	salida += backgrounds.toString();
	return salida;
    }

    /**
     * The main method.
     */
    public static void main(String args[]) {
	System.out.println("This is class SpriteManager. \nComments: " +
			   "A class that takes care of the interaction between sprites.\n" + 
			   "Author: Jane Doe\n" +
			   "E-mail: jdoe@mail.example\n");
    }
	 
}
