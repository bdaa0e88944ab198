/*
 * Fills the background with a color held in the object instead of the component's own background
 * color, keeping the size the parent constructor takes from the component.
 */
package ValteLix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class ColorBackground extends Background {

	protected Color c;
	public static final Color DEFAULT_C = null;

  public Color getC() {
      return c;
   }

   public void setC(Color new_c) {
      c = new_c;
   }

   public ColorBackground( Component component, Color c ) {
      super( component );
      this.c = c;
   }

   public void draw(Graphics g) {
      g.setColor(c);
      g.fillRect(0, 0, (int) size.getWidth(), (int) size.getHeight());
      g.setColor(Color.black);
   }

	/**
	 * Two color backgrounds are equal only when the parent check on component and size passes and
	 * the colors are equal.
	 */
	public boolean equals ( Object other ) {
		if ( other == null )
			return false;
		else if ( !(other instanceof ColorBackground) )
			return false;
		else if ( !super.equals( other ) )
			return false;
		else {
			ColorBackground casted = (ColorBackground) other;
			if ( !c.equals( casted.c ) )
				return false;
		else
			return true;
		}
	}

	/**
	 * Only the color appears in the text, not the component or the size.
	 */
	public String toString() {
		String salida = "";
		salida += c.toString();
		return salida;
	}

   public static void main (String [] args) {
   System.out.println (
"This is class ColorBackground. \n" +
"Comments: A backbround that can be filled with any color.\n" +
"Author: Alex Sample\n" +
"E-mail: asample@mail.example\n");
	}
}
