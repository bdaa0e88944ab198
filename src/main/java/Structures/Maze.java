/*
 * Models a grid maze of Room objects indexed [column][row], with start and goal cells. In the
 * sized constructor it also gives rooms pixel rectangles and puts Wall objects in the gaps between
 * them. The wall methods keep both adjoining rooms and the shared Wall in step. createMaze carves
 * a random maze depth-first, and toString writes a tagged text form that parseMaze reads back with
 * FooParser.
 */
package Structures;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Random;

public class Maze
{

    /**
     * Index the two-element position arrays: [X] is the column, [Y] the row.
     */
    private static int X = 0;
    private static int Y = 1;

    //Just an array with the start and the goal
    private int[] start= new int[2], goal = new int[2];

   
    //The rooms
    protected Room[][] rooms;

    private Dimension size;

    protected Wall verticalWalls[][], horizontalWalls[][];
   
    /**
     * Stay -1 after the one-argument constructor, and toString then writes -1.
     */
    private int roomside = -1, roomseparation = -1;
   
   
   

    /**
     * Leaves both Wall arrays null, so calls that reach a Wall object need the sized constructor.
     */
    public Maze(Dimension size){
   
	this.size = size;

	rooms = new Room[(int)size.getWidth()][(int)size.getHeight()];
    
	for (int i = 0;i < size.getWidth(); i++)
	    for(int j = 0; j < size.getHeight(); j++){
		int position[] = {i,j};
		rooms[i][j] = new Room();
		rooms[i][j].setPosition(position);
	    }
    }   

    public Maze(Dimension size, int side, int separation){
    
	this.size = size;

	roomside = side;
	
	roomseparation = separation;
    
	rooms = new Room[(int)size.getWidth()][(int)size.getHeight()];
    
	for (int i = 0; i < size.getWidth(); i++)
	    for(int j = 0; j < size.getHeight(); j++){
		int position[] = {i,j};
		// Rooms sit on a pitch of side + separation: with side 20 and separation 4, room (2,1)
		// starts at (48,24).
		rooms[i][j] = new Room(new Rectangle(i * (side + separation),
						     j * (side + separation),
						     side,side));
		rooms[i][j].setPosition(position);
	    }

	// Walls exist only between neighbours, so there is one column fewer of vertical walls and one
	// row fewer of horizontal walls.
	verticalWalls = new Wall[(int)size.getWidth() - 1][(int)size.getHeight()];
	horizontalWalls =new Wall[(int)size.getWidth()][(int)size.getHeight() - 1];
	
	// Vertical wall (i,j) fills the gap right of room (i,j): with side 20 and separation 4, wall
	// (0,1) is a 4×20 strip at (20,24).
	for (int i = 0; i < size.getWidth() - 1; i++)
	    for(int j = 0; j < size.getHeight(); j++)
		verticalWalls[i][j] = 
		    new Wall(new Rectangle((i+1) * roomside + i * roomseparation,
					   j*(roomside + roomseparation),
					   roomseparation,
					   roomside),Wall.VERTICAL);
	
	
	for (int i = 0; i < size.getWidth(); i++)
	    for(int j = 0; j < size.getHeight() - 1; j++)
		horizontalWalls[i][j] =
		    new Wall(new Rectangle(i * (roomside + roomseparation),
					   (j+1) * roomside + j * roomseparation,
					   roomside, roomseparation),Wall.HORIZONTAL);
	
		
    
    }
    
    public Dimension getDimension(){  return size; }

    /**
     * position names the left or upper room of the pair; other orientation values change nothing.
     */
    public void buildWall(int[] position, int orientation){//orientation is the wall's orientation
   
	// Both rooms that share a wall are updated so they agree.
	if (orientation == Wall.VERTICAL){//this room gets a wall on its right, the next one on its left
	    rooms[position[X]][position[Y]].addWall(Room.EAST);
	    // The last column has no room to its right, and no wall there: the border stands.
	    if (position[X] < size.getWidth()-1){
		rooms[position[X]+1][position[Y]].addWall(Room.WEST);
		verticalWalls[position[X]][position[Y]].show();
	    }
	}
	
	else if (orientation == Wall.HORIZONTAL) {//this room gets a wall below, the next one above
	    rooms[position[X]][position[Y]].addWall(Room.SOUTH);
	    if (position[Y] < size.getHeight()-1){
		rooms[position[X]][position[Y]+1].addWall(Room.NORTH);
		horizontalWalls[position[X]][position[Y]].show();
	    }
	}
    }
       
    public void removeWall(int position[], int orientation){
	if (orientation == Wall.VERTICAL){
	    rooms[position[X]][position[Y]].removeWall(Room.EAST);
	    if (position[X] < size.getWidth()-1){
		rooms[position[X]+1][position[Y]].removeWall(Room.WEST);
		verticalWalls[position[X]][position[Y]].hidde();
	    }
	}
	
	else if (orientation == Wall.HORIZONTAL) {
	    rooms[position[X]][position[Y]].removeWall(Room.SOUTH);
	    if (position[Y] < size.getHeight()-1){
		rooms[position[X]][position[Y]+1].removeWall(Room.NORTH);
		horizontalWalls[position[X]][position[Y]].hidde();
	    }
	}
    }

    public void toggleWall(int position[], int orientation){
	if (orientation == Wall.VERTICAL){
	    rooms[position[X]][position[Y]].toggleWall(Room.EAST);
	    if (position[X] < size.getWidth()-1){
		rooms[position[X]+1][position[Y]].toggleWall(Room.WEST);
		verticalWalls[position[X]][position[Y]].toggle();
	    }
	}
	
	else if (orientation == Wall.HORIZONTAL) {
	    System.out.println("im toggling horizontal");
	    rooms[position[X]][position[Y]].toggleWall(Room.SOUTH);
	    if (position[Y] < size.getHeight()-1){
		horizontalWalls[position[X]][position[Y]].toggle();
		rooms[position[X]][position[Y]+1].toggleWall(Room.NORTH);
	    }
	    
	}
    }

   
    public void setStart(int[] position){ 
	start = position;
    }
    
    public Room getStart(){ 
	return rooms[start[X]][start[Y]];
    }

    public boolean isStart(int[] position){
	return (start[X] == position[X] && start[Y] == position[Y]); 
    }

    public void setGoal(int[] position){
	goal = position;
    }
    
    public Room getGoal(){ 
	return rooms[goal[X]][goal[Y]];
    }
    
    public boolean isGoal(int[] position){
	return (goal[X] == position[X] && goal[Y] == position[Y]); 
    }

    /**
     * Unlike isGoal, position here is a pixel point, tested against the goal room's bounds
     * rectangle.
     */
    public boolean inGoal(int[] position){
	return (rooms[goal[X]][goal[Y]]).getBounds().contains(position[X],position[Y]);
    }

    public Room getRoom(int[] position){ 
	return rooms[position[X]][position[Y]];
    }

    /**
     * Returns null for any other orientation.
     */
    public Wall getWall(int[] position, int orientation){
	if( orientation == Wall.VERTICAL)
	    return verticalWalls[position[X]][position[Y]];
	else if( orientation == Wall.HORIZONTAL)
	    return horizontalWalls[position[X]][position[Y]];

	return null;
    }
   
    public int[] getPath(){

	return null;
    }
   
    public static Maze createMaze(Dimension size, int side, int separation){
    
	Maze m = new Maze(size, side, separation);
    
	Random coin = new Random(System.currentTimeMillis());

	// Carves a depth-first path from room (0,0) through every room; the goal is the room that
	// lies deepest on that path, so the farthest from the start.
	int w = m.getWidth(), h = m.getHeight(), deepest = 0;
	boolean[][] visited = new boolean[w][h];
	// Each room is pushed once, since it is marked visited when pushed, so w*h slots always
	// suffice.
	int[][] stack = new int[w * h][];
	int top = 0;
	int[] start = {0,0};
	stack[top++] = start;
	visited[0][0] = true;
	m.setStart(start);
	m.setGoal(start);
	while (top > 0){
	    int[] p = stack[top - 1];
	    // Neighbours come in the order right, left, down, up, and the wall choice below relies on
	    // it.
	    int[][] next = {{p[X]+1,p[Y]},{p[X]-1,p[Y]},{p[X],p[Y]+1},{p[X],p[Y]-1}};
	    int[] dirs = new int[4];
	    int n = 0;
	    for (int d = 0; d < 4; d++)
		if (next[d][X] >= 0 && next[d][X] < w && next[d][Y] >= 0 && next[d][Y] < h
		    && !visited[next[d][X]][next[d][Y]])
		    dirs[n++] = d;
	    if (n == 0){
		top--;
		continue;
	    }
	    int d = dirs[coin.nextInt(n)];
	    // Even d (right, down) removes p's wall, and odd d (left, up) removes q's; d below 2 means
	    // a vertical wall. From p (2,3) going left, q is (1,3), whose vertical wall is removed.
	    int[] q = next[d];
	    // The wall between two rooms belongs to the left or upper one of them.
	    m.removeWall(d % 2 == 0 ? p : q, d < 2 ? Wall.VERTICAL : Wall.HORIZONTAL);
	    visited[q[X]][q[Y]] = true;
	    stack[top++] = q;
	    // The strict comparison keeps the first room reached at a given depth as the goal.
	    if (top > deepest){
		deepest = top;
		m.setGoal(q);
	    }
	}
	return m;
    }

    /**
     * Rooms are written column by column, i outer, the same order parseMaze reads them back.
     */
    public String toString(){
	String s = "<maze>";
	s += "<dimensions><x>" + (int)size.getWidth() + 
	    "</x>" + "<y>" + (int)size.getHeight() +"</y>";
	s += "<roomside>" + roomside +"</roomside>";
	s += "<roomseparation>" + roomseparation + 
	    "</roomseparation> </dimensions>\n";
	// parseMaze takes the rooms from the text after </start>, so start is written last before
	// them.
	s += "<goal><x>" + goal[X] + "</x><y>" + goal[Y]+"</y></goal>";
	s += "<start><x>" + start[X] + "</x><y>" + start[Y]+"</y></start>";
	for ( int i = 0; i < size.getWidth();i++)
	    for (int j = 0; j < size.getHeight(); j++)
		s += rooms[i][j].toString() + "\n";
	s += "</maze>";
	return s;
    }
   
    public static Maze parseMaze(String s) 
	throws FooParserException{
	// Each field is searched within its enclosing block, since FooParser takes the first matching
	// tags and <x> and <y> occur in several blocks.
	FooParser fp = new FooParser(s, "<maze>","</maze>");
	FooParser fp1 = new FooParser(fp.getContent(), 
				      "<dimensions>",
				      "</dimensions>");
	int x =  Integer.parseInt((new FooParser(fp1.getContent(),"<x>","</x>")).getContent());
	int y =  Integer.parseInt((new FooParser(fp1.getContent(),"<y>","</y>")).getContent());
	int side =  Integer.parseInt((new FooParser(fp1.getContent(),"<roomside>","</roomside>")).getContent());
	int separation =  Integer.parseInt((new FooParser(fp1.getContent(),"<roomseparation>","</roomseparation>")).getContent());
	int[] g = new int[2], st = new int[2];
	fp1 = new FooParser(fp.getContent(),"<goal>","</goal>");
	g[X] = Integer.parseInt((new FooParser(fp1.getContent(),"<x>","</x>")).getContent());
	g[Y] =  Integer.parseInt((new FooParser(fp1.getContent(),"<y>","</y>")).getContent());
	fp1 = new FooParser(fp.getContent(),"<start>","</start>");
	st[X] = Integer.parseInt((new FooParser(fp1.getContent(),"<x>","</x>")).getContent());
	st[Y] =  Integer.parseInt((new FooParser(fp1.getContent(),"<y>","</y>")).getContent());
	
	// Uses the sized constructor, so room bounds and Wall objects are rebuilt from side and
	// separation, not read from the text.
	Maze m = new Maze(new Dimension(x,y), side,separation);
	
	s = fp1.getRemainder();


	m.setGoal(g);
	m.setStart(st);

	for(int i = 0; i < x; i++)
	    for(int j = 0; j < y; j++){
		int []pos = {i,j};
		Room rm = Room.parseRoom(s,m.rooms[i][j].getBounds());
		rm.setPosition(pos);
		// Only open walls change a Wall object; the j and i tests skip the last row and column,
		// which have none.
		if (!rm.isWall(Room.SOUTH) && j!=y-1)m.horizontalWalls[i][j].hidde();
		if (!rm.isWall(Room.EAST) && i!=x-1)m.verticalWalls[i][j].hidde();
		
		m.rooms[i][j].setWalls(rm.getWalls());
		try {
		    // Moves s past the first </room> so the next iteration reads the next room; if no
		    // <room> remains, the exception is dropped and s stays unchanged.
		    s = (new FooParser(s,"<room>","</room>")).getRemainder();
		} catch(FooParserException e) {}
	    }
	return m;
    }   
    
    public static Maze readMaze(String path)
	throws FooParserException, FileNotFoundException{
	
	// Lines are joined without separators, so the format must not rely on line breaks; an
	// IOException returns null, and the try closes the reader.
	BufferedReader buf = new BufferedReader(new FileReader(path));
	String s = "";
	try (buf) {
	    while (buf.ready())
		s +=buf.readLine();
	    
	} catch (IOException e) {return null;}
	
	return parseMaze(s);
    }   
    
    /**
     * Reads until ready() is false and leaves the reader open for the caller.
     */
    public static Maze readMaze(BufferedReader buf)
	throws FooParserException, FileNotFoundException{

	String s = "";
	try{
	    while (buf.ready())
		s +=buf.readLine();
	    
	} catch (IOException e) {return null;}
	
	return parseMaze(s);
    }   

    public int getRoomSeparation(){return roomseparation; }

    public int getRoomSide(){return roomside; }

    public int getHeight(){return (int)size.getHeight();}

    public int getWidth(){return (int)size.getWidth();}
    

}
