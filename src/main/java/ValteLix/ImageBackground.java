/*
 * Draws one image at a given point of a component or, with no point given, centered in it.
 */
package ValteLix;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

public class ImageBackground extends Background {

	protected Image image;

	public Image getImage() {
      return image;
   }

   public void setImage(Image img) {
      image = img;
   }

	private int x = -1;

	private int y = -1;

	public ImageBackground( Component comp, Image img ) {
		super( comp );
		image = img;
	}

	public ImageBackground( Component comp, Image img, int x, int y ) {
		super( comp );
		image = img;
		this.x = x;
		this.y = y;
	}

	/**
	 * The centered point is stored, so later draws reuse it: a 400-wide component and a 100-wide
	 * image give x = 150.
	 */
	public void draw(Graphics g) {
		// with no position given, the image is centered in the component
		if ( x < 0 ) {
		x = ( component.getWidth() / 2 ) - ( image.getWidth( component ) / 2 );
		y = ( component.getHeight() / 2 ) - ( image.getHeight( component ) / 2 );
		}
		g.drawImage( image, x, y, component );
	}
   
}
