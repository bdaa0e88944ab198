/*
 * Splits a string around the first begin tag and the first end tag after it, all in the
 * constructor: content is the text between them, and remainder is the text after the end tag. Tags
 * do not nest, and a missing tag throws FooParserException.
 */
package Structures;

public class FooParser {
    

    private String content, remainder;

    public String getContent(){ return content;}

    public String getRemainder(){return remainder;}

    public FooParser(String s, String btag, String etag)
	throws FooParserException{
	
	int i = 0;
	int blength = btag.length(), elength = etag.length(), slength = s.length();
	boolean flag1 = false;
	while(i < slength&&!flag1){
	    if(s.charAt(i)== btag.charAt(0)){
		flag1 = true;
		for (int j =1; j < blength&&flag1; j++)
		   if (i + j < slength && s.charAt(i + j)== btag.charAt(j)) flag1 = true;
		    else flag1 = false;
                
	    }
	    i++;
	}
	
	if (!flag1) 
	    throw new FooParserException("Beginning tag not fuond: " 
					 + s);
	
	
	// The loop leaves i one past the match, so this cuts just after the begin tag.
	s = s.substring(i + blength - 1);
	flag1 = false;
	slength = s.length() ;
	for (i = 0; i < slength&&!flag1; i++){
	    if (s.charAt(i) == etag.charAt(0)){
		flag1 = true;
		for (int j = 1; j < elength&&flag1; j++)
		    if(i + j < slength && s.charAt(i + j) == etag.charAt(j)) flag1 = true;
		    else flag1 = false;
	    }
	}
	
	if(!flag1) throw new FooParserException("Ending tag not found;tag: " +
						etag + "string: " +s);
	
	remainder = s.substring(i-1 + elength);
	
	content = s.substring(0,i-1);
	
	if(content == null)
	    content = "";
	
	if(remainder == null)
	    remainder = "";
    }

    public static void main(String[] argv) throws FooParserException{
	String aux = "<html><head>this shall be printed</ead></html>";
	// Gives content "this shall be printed</ead>" and an empty remainder, since the first
	// "</html>" ends the string.
	FooParser fp = new FooParser(aux, "<head>", "</html>");
	System.out.println(fp.getContent() + " : " + fp.getRemainder());
    }
}
