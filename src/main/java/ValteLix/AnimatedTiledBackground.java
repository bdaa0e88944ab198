package ValteLix;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A tiled background whose tiled image steps through a set of frames.
 */

public class AnimatedTiledBackground 
    extends TiledBackground {

    /// The frames to tile in turn.
    private Image frames[];

    /// The current frame, the draws each frame lasts, and the draws left before the next one.
    private int currentFrame, frameDelay, frameTrigger;

    /**
     * Constructor: the frames, the draws each frame lasts and the first frame.
     */
    public AnimatedTiledBackground(Component comp, Image[] frames, int fd, int f) {
	super(comp, frames[f]);
	this.frames = frames;
	currentFrame = f;
	frameDelay = fd;
	frameTrigger = fd;
    }

    /**
     * Draws the current frame tiled, moving on to the next frame every frameDelay draws.
     */
    public void draw(Graphics g) {
	super.draw(g);
	if (--frameTrigger <= 0) {
	    frameTrigger = frameDelay;
	    currentFrame = (currentFrame + 1) % frames.length;
	    setImage(frames[currentFrame]);
	}
    }

}
