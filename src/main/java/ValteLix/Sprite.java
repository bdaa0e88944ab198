/*
 * Keeps a moving image: its position rectangle, velocity, frame list and the bounds it moves
 * within, taken from the component's size. Each update first advances the animation frame, then
 * moves the position by the velocity, then applies the bounds action and returns a BitSet whose
 * set bits are SA_ indices such as SA_KILL. draw paints the current frame at the position, and
 * testCollision compares collision rectangles, which each setPosition here points at the position.
 */
package ValteLix;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.BitSet;

public class Sprite {


 /**
  * KILL = (0) - Flag to indicate that this <code>Sprite</code> is
  * finished and should be killed.
  */
  public static final int SA_KILL = 0;

  /**
  * RESTOREPOS = (1) - Flag to indicate that this <code>Sprite</code> has
  * exceeded its bounds and should restore its position.
  */
  public static final int SA_RESTOREPOS = 1;

  /**
  * ADDSPRITE = (2) - Flag to indicate that this <code>Sprite</code>
  * wants to add another <code>Sprite</code> to the
  * <code>SpriteEngine</code>.
  */
  public static final int SA_ADDSPRITE = 2;

  /**
  * STOP = (0) - Flag to indicate that this <code>Sprite</code> should
  * stop if it touches the <code>bounds</code>.
  */
  public static final int BA_STOP = 0;

  /**
  * WRAP = (1) - Flag to indicate that this <code>Sprite</code> should
  * wrap to the other side of the <code>bounds</code> if it moves
  * out.
  */
  public static final int BA_WRAP = 1;

  /**
  * BOUNCE = (2) - Flag to indicate that this <code>Sprite</code>
  * should inverse its velocity if it hits a bound.
  */
  public static final int BA_BOUNCE = 2;

  /**
  * DIE = (4) - Flag to indicate that this <code>Sprite</code> will
  * die if it moves outside the <code>bounds</code>.
  */
  public static final int BA_DIE = 4;

  /**
  * TRAS = (8) - Flag to indicate that this <code>Sprite</code> will
  * maintain its translation.
  */
  public static final int BA_TRAS = 8;

  /**
  * SCROLL = (16) - Flag to indicate that this <code>Sprite</code>
  * translates and scrolls the screen.
  */
  public static final int BA_SCROLL = 16;



   /**
    * Used as the image observer when reading image sizes and drawing, and as the source of the
    * bounds in the constructors.
    */
   protected Component component;
   public static final Component DEFAULT_COMPONENT = null;

  public Component getComponent() {
      return component;
   }

   public void setComponent(Component new_component) {
      component = new_component;
   }

	/**
	 * currentFrame indexes this array, so it must stay below frames.length.
	 */
	protected Image frames[];
	public static final Image[] DEFAULT_FRAMES = null;
	protected int currentFrame;
	public static final int DEFAULT_CURRENTFRAME = 0;
	protected int frameIncrement;
	public static final int DEFAULT_FRAMEINCREMENT = 0;
	/**
	 * frameDelay is the number of incFrame calls between frame changes, with 0 turning animation
	 * off; frameTrigger counts down from it.
	 */
	protected int frameDelay;
	public static final int DEFAULT_FRAMEDELAY = 0;
	protected int frameTrigger;
	public static final int DEFAULT_FRAMETRIGGER = 0;

  public Image[] getFrames() {
      return frames;
   }

   public void setFrames(Image[] new_frames) {
      frames = new_frames;
   }

   public int getCurrentframe() {
      return currentFrame;
   }

   public void setCurrentframe(int new_currentFrame) {
      currentFrame = new_currentFrame;
   }

   public int getFrameincrement() {
      return frameIncrement;
   }

   public void setFrameincrement(int new_frameIncrement) {
      frameIncrement = new_frameIncrement;
   }

   public int getFramedelay() {
      return frameDelay;
   }

   public void setFramedelay(int new_frameDelay) {
      frameDelay = new_frameDelay;
   }

   public int getFrametrigger() {
      return frameTrigger;
   }

   public void setFrametrigger(int new_frameTrigger) {
      frameTrigger = new_frameTrigger;
   }

	protected Rectangle collision;
	public static final Rectangle DEFAULT_COLLISION = null;

  public Rectangle getCollision() {
      return collision;
   }

   public void setCollision(Rectangle new_collision) {
      collision = new_collision;
   }

	/**
	 * Starts as the component's full area from (0, 0), read once in the constructor.
	 */
	protected Rectangle bounds;
	public static final Rectangle DEFAULT_BOUNDS = null;
	protected Rectangle position;
	public static final Rectangle DEFAULT_POSITION = null;
	/**
	 * Compared with == in update, not tested as bits: BA_WRAP, BA_BOUNCE and BA_DIE have their own
	 * branches, and any other value, including BA_TRAS and BA_SCROLL, clamps and stops.
	 */
	protected int boundsAction;
	public static final int DEFAULT_BOUNDSACTION = 0;

  public Rectangle getBounds() {
      return bounds;
   }

   public void setBounds(Rectangle new_bounds) {
      bounds = new_bounds;
   }


  public Rectangle getPosition() {
      return position;
   }

   /**
    * collision becomes the very same Rectangle as position, so moving position later moves
    * collision with it.
    */
   public void setPosition(Rectangle new_position) {
      position = new_position;
      setCollision( getPosition() );
   }
   /**
    * The position Rectangle is moved in place rather than replaced, so its width and height are
    * kept.
    */
   public void setPosition(Point new_position) {
      position.setLocation(new_position);
      setCollision( getPosition() );
   }

   public int getBoundsAction() {
      return boundsAction;
   }

   public void setBoundsAction(int new_boundsAction) {
      boundsAction = new_boundsAction;
   }

	/**
	 * DEFAULT_VELOCITY is null, and update skips the move while velocity is null.
	 */
	protected Point velocity;
	public static final Point DEFAULT_VELOCITY = null;
	protected boolean hidden = false;
	public static final boolean DEFAULT_HIDDEN = false;
	protected int zDepth;
	public static final int DEFAULT_ZDEPTH = 0;

  public Point getVelocity() {
      return velocity;
   }

   public void setVelocity(Point new_velocity) {
      velocity = new_velocity;
   }

   public boolean getHidden() {
      return hidden;
   }

   public void setHidden(boolean new_hidden) {
      hidden = new_hidden;
   }

   public int getZDepth() {
      return zDepth;
   }

   public void setZdepth(int new_zDepth) {
      zDepth = new_zDepth;
   }

   /**
    * Leaves frames, position, bounds and collision null, so these must be set before update, draw
    * or testCollision.
    */
   public Sprite() {
      frameIncrement = 0;
      currentFrame = 0;
      frames = DEFAULT_FRAMES;
      component = DEFAULT_COMPONENT;
   }

	/**
	 * A frame delay of 0 keeps incFrame from ever changing the frame. The size comes from the
	 * image, and AWT reports -1 while that is not yet known.
	 */
	public Sprite( Component comp, Image img, Point pos,
                  Point vel, int z, int ba) {
      component = comp;
      frames = new Image[1];
      frames[0] = img;
      setPosition(new Rectangle( pos.x, pos.y, img.getWidth( comp ),
                      img.getHeight( comp ) ) );
      setVelocity( vel );
      currentFrame = 0;
      frameIncrement = 0;
      frameTrigger = 0;
      frameDelay = 0;
      zDepth = z;
      bounds = new Rectangle( 0, 0, comp.getSize().width,
                              comp.getSize().height );
      boundsAction = ba;
	}
	/**
	 * f is the first frame shown and gives the size; frameTrigger starts at fd, so the first
	 * change comes on the fd-th call to incFrame.
	 */
	public Sprite( Component comp, Image[] img, int f, int fi, int fd,
                  Point pos, Point vel, int z, int ba) {
      component = comp;
      frames = img;
      setPosition(new Rectangle( pos.x, pos.y, img[f].getWidth( comp ),
                  img[f].getHeight( comp ) ) );
      setVelocity(vel);
		currentFrame = f;
      frameIncrement = fi;
      frameTrigger = fd;
      frameDelay = fd;
      zDepth = z;
      bounds = new Rectangle( 0, 0, comp.getSize().width,
                              comp.getSize().height );
      boundsAction = ba;
	}
   /**
    * Tests the position rectangle, not the collision rectangle.
    */
   boolean isPointInside( Point pt ) {
		return position.contains( pt );
	}
	/**
	 * The trigger is counted down only when frameDelay is positive; at zero it is reset and the
	 * frame moves by frameIncrement, wrapping. With delay 3, increment 1 and 4 frames at frame 3,
	 * the third call gives (3 + 1) % 4 = 0; with increment -1 at frame 0 it gives 4 - 1 = 3. A
	 * negative step wraps once only, so it assumes the size of frameIncrement is at most
	 * frames.length.
	 */
	protected void incFrame() {
      if ( frameDelay > 0  && --frameTrigger <= 0 ) {
         frameTrigger = frameDelay;
         if ( frameIncrement > 0 ) {
            currentFrame = ( currentFrame + frameIncrement )
						             % frames.length;
         } else if ( frameIncrement < 0 ) {
            currentFrame = currentFrame + frameIncrement >= 0 ?
                           currentFrame + frameIncrement
                           : frames.length + ( currentFrame
                                             + frameIncrement );
         }
     }
	}

   /**
    * Works on a copy of the position so the bounds checks see the new place before anything is
    * stored; setPosition at the end commits it.
    */
   public BitSet update() {
		BitSet action = new BitSet();
		incFrame();
		Point pos = new Point( position.x, position.y );
		if ( velocity != DEFAULT_VELOCITY )
			pos.translate( velocity.x, velocity.y );
      if ( boundsAction == BA_WRAP ) {
         // The sprite wraps only once wholly past an edge and reappears just outside the opposite
         // one, sliding in on later updates.
         if ( pos.x + position.width < bounds.x )
            pos.x = bounds.x + bounds.width;
         else if ( pos.x > bounds.x + bounds.width )
            pos.x = bounds.x - position.width;
         if ( pos.y + position.height < bounds.y )
            pos.y = bounds.y + bounds.height;
         else if ( pos.y > bounds.y + bounds.height)
            pos.y = bounds.y - position.height;
      } else if ( boundsAction == BA_BOUNCE ) {
         // A bounce puts the sprite flush against the wall and reverses that velocity component:
         // with bounds width 200, a sprite of width 20 at x 190 with x velocity 15 reaches 205, so
         // x becomes 180 and the velocity -15. With a null velocity the copy is (0, 0), which
         // setVelocity stores on a bounce.
         boolean bounce = false;
         Point vel = velocity == DEFAULT_VELOCITY ? new Point( 0, 0 )
                     : new Point( velocity.x, velocity.y );
         if ( pos.x < bounds.x ) {
            bounce = true;
            pos.x = bounds.x;
            vel.x = -vel.x;
         } else if ( pos.x + position.width > bounds.x + bounds.width ) {
            bounce = true;
            pos.x = bounds.x + bounds.width - position.width;
            vel.x = -vel.x;
         }
         if ( pos.y < bounds.y ) {
            bounce = true;
            pos.y = bounds.y;
            vel.y = -vel.y;
         } else if ( pos.y + position.height > bounds.y + bounds.height ) {
            bounce = true;
            pos.y = bounds.y + bounds.height - position.height;
            vel.y = -vel.y;
         }
         if (bounce) setVelocity(vel);
      } else if ( boundsAction == BA_DIE ) {
         // Killing happens only once wholly outside; returning early skips setPosition, so the
         // position is left where it was.
         if ( pos.x + position.width < bounds.x ||
              pos.x > bounds.x + bounds.width ||
              pos.y + position.height < bounds.y ||
              pos.y > bounds.y + bounds.height ) {
            action.set(SA_KILL);
            return action;
         }
      } else {
         // Any other action clamps to the edge and zeroes the whole velocity: with bounds width
         // 200 and sprite width 20, x = 195 becomes 180.
         if ( pos.x < bounds.x ||
              pos.x > bounds.x + bounds.width - position.width ) {
            pos.x = Math.max( bounds.x, Math.min( pos.x, bounds.x + bounds.width
                              - position.width ) );
            setVelocity( new Point( 0, 0 ) );
         }
         if ( pos.y < bounds.y ||
              pos.y > bounds.y + bounds.height - position.height ) {
           pos.y = Math.max( bounds.y, Math.min( pos.y, bounds.y
                             + bounds.height - position.height ) );
           setVelocity( new Point( 0, 0 ) );
         }
      }
      setPosition(pos);
      return action;
	}

   /**
    * frames[currentFrame] must exist; a hidden sprite is still moved by update but not painted.
    */
   public void draw(Graphics g) {
		if (!hidden)
			g.drawImage( frames[currentFrame], position.x, position.y,
                      component );
	}

	protected Sprite addSprite(BitSet action) {
			return null;
	}

   /**
    * A sprite never collides with itself; both collision rectangles must be set.
    */
   protected boolean testCollision( Sprite test ) {
		if (test!=this)
			return collision.intersects( test.getCollision() );
		else
			return false;
	}

	/**
	 * Frames are compared element by element, then the counters, rectangles and velocity; each
	 * compared field must be non-null on this sprite.
	 */
	public boolean equals ( Object other ) {
		if ( this == other )
			return true;
		else if ( other == null )
			return false;
		else if ( !(other instanceof Sprite) )
			return false;
		else {
			Sprite casted = (Sprite) other;
			if ( !component.equals( casted.component ) )
				return false;
			if ( frames.length != casted.frames.length )
				return false;
			for ( int i = 0; i < frames.length; i++ ) {
				if ( !frames[i].equals( casted.frames[i] ) )
					return false;
            }
			if ( currentFrame != casted.currentFrame )
				return false;
			else if ( frameIncrement != casted.frameIncrement )
				return false;
			else if ( frameDelay != casted.frameDelay )
				return false;
			else if ( frameTrigger != casted.frameTrigger )
				return false;
			else if ( zDepth != casted.zDepth )
				return false;
			else if ( boundsAction != casted.boundsAction )
				return false;
			else if ( !collision.equals( casted.collision ) )
				return false;
			else if ( !position.equals( casted.position ) )
				return false;
			else if ( !bounds.equals( casted.bounds ) )
				return false;
			else if ( !velocity.equals( casted.velocity ) )
				return false;
			else if ( hidden != casted.hidden )
				return false;
		else
			return true;
		}
	}
	public String toString() {
		String salida = "";
		salida += component.toString();
		salida += frames.toString();
		salida += "";
		salida += currentFrame;
		salida += "";
		salida += frameIncrement;
		salida += "";
		salida += frameDelay;
		salida += "";
		salida += frameTrigger;
		salida += "";
		salida += zDepth;
		salida += "";
		salida += boundsAction;
		salida += collision.toString();
		salida += position.toString();
		salida += bounds.toString();
		salida += velocity.toString();
		salida += "";
		salida += hidden;
		return salida;
	}

   /**
    * Only prints a description of the class.
    */
   public static void main (String [] args) {
   System.out.println (
"This is class Sprite. \n" +
"Comments: A class to manage a sprite, either with frames or not.\n" +
"Author: Alex Sample\n" +
"E-mail: asample@mail.example\n");
	}

}
