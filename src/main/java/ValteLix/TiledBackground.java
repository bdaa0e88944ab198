package ValteLix;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A background that tiles an image over the whole component.
 */

public class TiledBackground 
    extends ImageBackground {
    
    /// The image to tile.
    private Image image;

    /**
     * Sets the image to tile.
     */
    public void setImage(Image image) {
	this.image = image;
    }

    /**
     * Gets the image to tile.
     */
    public Image getImage() {
	return this.image;
    }

    /**
     * The number of rows and columns to fill up.
     */
    private final int x, y;

    /**
     * Constructor.
     */
    public TiledBackground(Component comp, Image image) {
	super(comp, image);
	this.image = image;
	// The tile counts round up so a partial tile covers the edge. A 100-wide component with a
	// 30-wide image gives 4 columns. The counts are fixed here, and setImage does not recount
	// them.
	x = (int)Math.ceil(((double)comp.getWidth()) / image.getWidth(comp));
	y = (int)Math.ceil(((double)comp.getHeight()) / image.getHeight(comp));
    }

    /**
     * Draw this image trying to fill up all the back.
     */
    public void draw(Graphics g) {
	for (int i = 0; i < x; i++)
	    for (int j = 0; j < y; j++)
		g.drawImage(image, i * image.getWidth(component), j * image.getHeight(component), component);
    }


}
