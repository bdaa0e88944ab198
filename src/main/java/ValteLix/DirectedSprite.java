/*
 * Extends the sprite with a facing direction from 0 to 7, each with its own row of frames and its
 * own unit vector in velDirs. Setting a direction keeps the speed, points the velocity along that
 * row's vector and switches to that row's frames, while setting a velocity works the direction
 * back out of it. Update moves the sprite as the parent does, except that hitting a bound in
 * bounce mode turns it along the wall and switches frames to match.
 */
package ValteLix;

import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.util.BitSet;

public class DirectedSprite extends Sprite {

// 0 is up, 2 is right, 4 is down, 6 is left
   protected int[][] velDirs = DEFAULT_VELDIRS;
	/**
	 * Each row holds the x and y sign for its direction, with y growing downward; setDirection
	 * multiplies them by the speed.
	 */
	public static final int[][] DEFAULT_VELDIRS =
                         {{0, -1}, {1, -1}, {1, 0}, {1, 1},
                          {0, 1},  {-1, 1}, {-1, 0},{-1, -1}};

   public int[][] getVelDirs() {
      return velDirs;
   }

   public void setVelDirs(int[][] new_velDirs) {
      velDirs = new_velDirs;
   }
	protected Image[][] image;
	public static final Image DEFAULT_IMAGE = null;
	protected int direction;
	public static final int DEFAULT_DIRECTION = 0;

 	public Image[][] getImage() {
      return image;
   }

   public void setImage(Image[][] new_image) {
      image = new_image;
   }

   public int getDirection() {
      return direction;
   }

   /**
    * Only one step past either end wraps: -1 and -3 both give 7, 8 and 12 both give 0. velocity
    * must be set, image must have a row for the resulting direction, and the stored velocity Point
    * is changed in place.
    */
   public void setDirection(int dir) {
      if ( dir < 0 ) {
         dir = 7;
      } else if ( dir > 7 ) {
         dir = 0;
      }
      direction = dir;
      // The speed, the larger component, is kept and turned to the row: a velocity of (3, 3) turned
      // to direction 2 becomes (3, 0), and then turned to direction 4 becomes (0, 3).
      int speed = Math.max( Math.abs( velocity.x ), Math.abs( velocity.y ) );
      velocity.x = speed * velDirs[dir][0];
      velocity.y = speed * velDirs[dir][1];
      setFrames(image[dir]);
   }

   /**
    * The Point is stored as given, so a later setDirection also changes the caller's Point; the
    * frames are not switched here, only the direction number.
    */
   public void setVelocity(Point vel) {
      velocity = vel;
      // A zero velocity keeps the previous direction, and an x outside -1..1 leaves it unchanged.
      // For x = 0, y = -3 gives 0 and y = 1 gives 4. For x = 1, y = -1 gives 1 and y = 0 gives 2.
      // For x = -1, y = -1 gives 7 and y = 1 gives 5.
      if ( vel.x == 0 && vel.y == 0 ) { }
      else if ( vel.x == 0 )
         direction = (Integer.signum( vel.y ) + 1) * 2;
      else if ( vel.x == 1 )
         direction = vel.y + 2;
      else if ( vel.x == -1 )
         direction = -vel.y + 6;
   }

	public boolean equals ( Object other ) {
		if ( other == null )
			return false;
		else if ( !(other instanceof DirectedSprite) )
			return false;
		else if ( !super.equals( other ) )
			return false;
		else {
			DirectedSprite casted = (DirectedSprite) other;
			if ( velDirs != casted.velDirs )
				return false;
			else if ( !image.equals( casted.image ) )
				return false;
			else if ( direction != casted.direction )
				return false;
		else
			return true;
		}
	}

	public String toString() {
		String salida = "";
		salida += "";
		salida += velDirs;
		salida += image.toString();
		salida += "";
		salida += direction;
		return salida;
	}

   public DirectedSprite( Component comp, Image [] img, Point pos,
                          Point vel, int z, int ba, int d ) {
      // The parent's constructor already calls the setVelocity of this class, so direction is
      // first worked out from vel and then replaced by d.
      super( comp, img[d], pos, vel, z, ba );
      // img holds one image a direction, so each direction's row is that one frame.
      image = new Image[img.length][];
      for ( int i = 0; i < img.length; i++ )
         image[i] = new Image[] { img[i] };
      setDirection(d);
   }

   public DirectedSprite( Component comp, Image[][] img, int f, int fi,
                          int fd, Point pos, Point vel, int z, int ba, int d ) {
      // img holds one row of frames per direction, and f indexes into row d.
      super( comp, img[d], f, fi, fd, pos, vel, z, ba );
      image = img;
      setDirection(d);
   }

   public static void main(String [] args) {
   System.out.println(
"This is class DirectedSprite. \n" +
"Comments: A sprite that also has a direction, useful when different " +
"frames are used for different directions.\n" +
"Author: Alex Sample\n" +
"E-mail: asample@mail.example\n");
   }

   public BitSet update() {
      BitSet action = new BitSet();
      incFrame();
      Point pos = new Point(position.x, position.y);
      pos.translate(velocity.x, velocity.y);
      // Wrapping waits until the sprite is fully past an edge and then puts it just outside the
      // opposite one: with bounds x 0 to 100 and width 10, x = -11 becomes 100 and x = 101 becomes
      // -10.
      if ( boundsAction == BA_WRAP ) {
         if ( pos.x + position.width < bounds.x )
            pos.x = bounds.x + bounds.width;
         else if ( pos.x > bounds.x + bounds.width )
            pos.x = bounds.x - position.width;
         if ( pos.y + position.height < bounds.y )
            pos.y = bounds.y + bounds.height;
         else if ( pos.y > bounds.y + bounds.height)
            pos.y = bounds.y - position.height;
      } else if ( boundsAction == BA_BOUNCE ) {
         // A bounce turns the sprite along the wall instead of reversing it: left wall to down,
         // right to up, top to left, bottom to right. In a corner both checks run on the same vel:
         // (-2, -2) past the top-left gives (0, 2), then (-2, 0) with frames row 6, and
         // setVelocity then sets direction 6.
         boolean bounce = false;
         Point vel = new Point( velocity.x, velocity.y );
         if ( pos.x < bounds.x ) {
            bounce = true;
            pos.x = bounds.x;
            vel.y = Math.abs( vel.x );
            vel.x = 0;
            setFrames(image[4]);
         } else if ( pos.x + position.width > bounds.x + bounds.width ) {
            bounce = true;
            pos.x = bounds.x + bounds.width - position.width;
            vel.y = -Math.abs( vel.x );
            vel.x = 0;
            setFrames(image[0]);
         }
         if ( pos.y < bounds.y ) {
            bounce = true;
            pos.y = bounds.y;
            vel.x = -Math.abs( vel.y );
            vel.y = 0;
            setFrames(image[6]);
         } else if ( pos.y + position.height > bounds.y + bounds.height ) {
            bounce = true;
            pos.y = bounds.y + bounds.height - position.height;
            vel.x = Math.abs( vel.y );
            vel.y = 0;
            setFrames(image[2]);
         }
         if (bounce) setVelocity(vel);
      } else if ( boundsAction == BA_DIE ) {
         if ( pos.x + position.width < bounds.x ||
              pos.x > bounds.x + bounds.width ||
              pos.y + position.height < bounds.y ||
              pos.y > bounds.y + bounds.height ) {
            // The sprite is killed only once wholly outside, and returning here skips setPosition,
            // so its position is left unchanged.
            action.set(SA_KILL);
            return action;
         }
      } else {
         if ( pos.x < bounds.x ||
              pos.x > bounds.x + bounds.width - position.width ) {
            pos.x = Math.max( bounds.x, Math.min( pos.x, bounds.x + bounds.width
                              - position.width ) );
            // A zero velocity keeps the current direction, so the stopped sprite still faces the
            // way it moved.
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

}
