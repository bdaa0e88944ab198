/*
 * Models one maze cell: a wall bitmask, an x/y position, optional drawing bounds and an arbitrary
 * content object, and turns the cell into a tag-delimited text record and back. Wall flags are
 * separate bits (NORTH 1, SOUTH 2, EAST 4, WEST 8), so any set of walls is their OR and 15 means
 * all four. toString writes the position plus one empty tag per wall present, and parseRoom reads
 * that form back through FooParser.
 */
package Structures;

import java.awt.Rectangle;

public class Room {

  public final static int NORTH = 1;
  public final static int SOUTH = 2;
  public final static int EAST = 4;
  public final static int WEST = 8;
  public final static int NOWALLS = 0;

  public final static int X = 0;
  public final static int Y = 1;

  /**
   * Starts with all four bits set (1|2|4|8 = 15), which empty() treats as an untouched cell.
   */
  private int walls               = 15; // bitmask
  private Object content;
  public int getWalls() {
      return walls;
  }

  public void setWalls(int newWalls){
      walls = newWalls;
  }
  private int[] position         = new int[2];
  private Rectangle bounds       = null;

  public Room(int walls) {
    this.walls = walls;
  }

  public Room(int walls, int[] position) {
    this.walls = walls;
    this.position = position;
  }

  public Room(Rectangle r) {
    bounds = r;
  }

  public Room() {}

  public boolean empty() {
    return (walls == 15);
  }

  public void addWall(int newWall) {
    walls = (walls | newWall);
  }

  public void removeWall(int oldWall) {
    // Clears only the given bits, e.g. walls 15 with EAST gives 15 & ~4 = 11.
    walls = (walls & ~(oldWall));
  }

  public boolean isWall(int wall) {
    // True only when every bit of the argument is set, so NORTH|EAST needs both walls.
    return ((walls & wall) == wall);
  }

  public void toggleWall(int wall) {
    if (isWall(wall))
      removeWall(wall);
    else
      addWall(wall);
  }

  public void setContent(Object content) {
    this.content = content;
  }

  public void setPosition(int[] position) {
    this.position = position;
  }

  public int[] getPosition() {
    return position;
  }

  public Object getContent() {
    return content;
  }

  public Rectangle getBounds() {
    return bounds;
  }

  public String toString() {
    // Reads position[0] and position[1], so position must hold at least two elements.
    String s = "<room>"
             + "  <x>"+position[X]+"</x>"
             + "<y>"+position[Y]+"</y>";
    if((walls & NORTH) == NORTH) s += "<north></north>";
    if((walls & SOUTH) == SOUTH) s += "<south></south>";
    if((walls & EAST)  == EAST)  s += "<east></east>";
    if((walls & WEST)  == WEST)  s += "<west></west>";
    s+="</room>";
    return s;
  }

  public static Room parseRoom(String s, Rectangle r) throws FooParserException {
    FooParser fp = new FooParser(s,"<room>","</room>");
    Room rm = new Room(r);
    // A missing room, x or y tag throws FooParserException to the caller, and a non-numeric value
    // throws NumberFormatException.
    int x = Integer.parseInt(new FooParser(fp.getContent(),"<x>","</x>").getContent());
    int y = Integer.parseInt(new FooParser(fp.getContent(),"<y>","</y>").getContent());
    int[] position = {x,y};
    rm.setPosition(position);
    // Room(Rectangle) keeps the default 15, so the mask is cleared here and only the walls whose
    // tags are found get added back.
    rm.setWalls(NOWALLS);
    // Now we check each wall.
    try {
      // A FooParserException from this lookup is swallowed, leaving that wall off.
      new FooParser(fp.getContent(),"<north>","</north>");
      rm.addWall(NORTH);
    } catch(FooParserException ex) {}
    try {
      new FooParser(fp.getContent(),"<south>","</south>");
      rm.addWall(SOUTH);
    } catch(FooParserException ex) {}
    try {
      new FooParser(fp.getContent(),"<east>","</east>");
      rm.addWall(EAST);
    } catch(FooParserException ex) {}
    try {
      new FooParser(fp.getContent(),"<west>","</west>");
      rm.addWall(WEST);
    } catch(FooParserException ex) {}
    return rm;
  }

}
