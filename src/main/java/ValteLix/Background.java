/*
 * Paints a background by filling a rectangle from the origin with a component's background color,
 * sized by the component's size read when the object is built. Subclasses replace draw and reuse
 * the stored component and size, which equals compares and toString joins.
 */
package ValteLix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class Background {
   protected Component component;
	public static final Component DEFAULT_COMPONENT = null;
	protected Dimension size;
	public static final Dimension DEFAULT_SIZE = null;

  public Dimension getSize() {
      return size;
   }

   /**
    * Fills from (0, 0) using the stored size, so a later resize of the component is not seen here;
    * the color is set back to black afterwards for whatever is drawn next.
    */
   public void draw(Graphics g) {
      g.setColor(component.getBackground());
      g.fillRect(0, 0, (int) size.getWidth(), (int) size.getHeight());
      g.setColor(Color.black);
   }

   public Background( Component component ) {
      this.component = component;
      size = component.getSize();
   }

	public boolean equals ( Object other ) {
		if ( other == null )
			return false;
		else if ( !(other instanceof Background) )
			return false;
		else {
			Background casted = (Background) other;
			if ( !component.equals( casted.component ) )
				return false;
			else if ( !size.equals( casted.size ) )
				return false;
		else
			return true;
		}
	}

	public String toString() {
		String salida = "";
		salida += component.toString();
		salida += size.toString();
		return salida;
	}

   public static void main (String [] args) {
   System.out.println (
"This is class Background. \n" +
"Comments: A class to handle the background, over which the sprites will " +
"be drawn. Should always use onde of its subclasses ColorBackground, " +
"ImageBackground or TiledBackground.\n" +
"Author: Alex Sample\n" +
"E-mail: asample@mail.example\n");
	}

}
