/*
 * Describes a wall segment by its rectangle bounds and an orientation, VERTICAL 0 or HORIZONTAL 1,
 * plus a visibility flag that starts true and can be set, cleared or flipped.
 */
package Structures;

import java.awt.Rectangle;

public class Wall{
    /**
     * These are non-final statics, so code can reassign them.
     */
    public static int VERTICAL = 0;
    public static int HORIZONTAL = 1;
    private Rectangle bounds;
    private int orientation;
    private boolean shown;

    public Wall(Rectangle r, int orientation){
        this.orientation = orientation;
        this.shown = true;
        this.bounds = r;
    }
    public boolean isShown(){
        return shown;
    }
    public void show(){
        shown = true;
    }
    public void hidde(){
        shown = false;
    }
    public void toggle(){
        shown = !shown;
    }

    public Rectangle getBounds(){
        return bounds;
    }
    public void setBounds(Rectangle r){
        this.bounds = r;
    }
    public int getOrientation(){
        return orientation;
    }
    public void setOrientation(int o){
        this.orientation = o;
    }
}
