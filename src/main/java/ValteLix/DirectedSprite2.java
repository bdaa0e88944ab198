/*
 * Adds to the directed sprite an option to play a row of frames once and hold the last one, a
 * second set of rows per direction kept as still stances, and a collision rectangle inset from the
 * position.
 */
package ValteLix;

import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

public class DirectedSprite2 extends DirectedSprite {

	private boolean stopable = false;

  public boolean getStopable() {
      return stopable;
   }

   public void setStopable(boolean bol) {
      stopable = bol;
   }

   /**
    * With stopable set, frames advance only while currentFrame is below the last index, so with 4
    * frames it stays at 3.
    */
   public void incFrame() {
      if (!stopable) {
         super.incFrame();
      } else {
         if (currentFrame < frames.length - 1)
            super.incFrame();
      }
   }

   protected Image[][] stillStances;

   public Image[][] getMovingStances() {
      return image;
   }
	/**
	 * new_frames must not be empty, since % by a length of 0 throws ArithmeticException; the
	 * position is then resized to the first frame, which through the parent makes collision the
	 * whole position until the next point move.
	 */
	public void setFrames(Image[] new_frames) {
		frames = new_frames;
		// The frame index stays within the new frames: frame 3 of a still row is frame 0 of a
		// 3-frame walking row.
		currentFrame %= new_frames.length;
		setPosition( new Rectangle( position.x, position.y, new_frames[0]
                             .getWidth( component ), new_frames[0]
                             .getHeight( component ) ) );
	}
	public void setPosition(Point new_position) {
		position.setLocation( new_position );
		// Collision starts one pixel in from the left and top but ends where the position ends:
		// position (10, 20, 32, 32) gives (11, 21, 31, 31).
		setCollision( new Rectangle( position.x + 1, position.y + 1,
                               position.width - 1,
                               position.height - 1 ) );
	}

   public void setMovingStances(Image[][] ms) {
		image = ms;
	}

   public void setStillStances(Image[][] ss) {
		stillStances = ss;
   }

   public Image[][] getStillStances() {
      return stillStances;
   }

	public DirectedSprite2 ( Component comp, Image[][] img, Image[][]
                            ss, int f, int fi, int fd, Point pos,
                            Point vel, int z, int ba, int d ) {
		super( comp, img, f, fi, fd, pos, vel, z, ba, d );
		stillStances = ss;
	}

}
