package Structures;

/*
The exception thrown when a tag is expected, wasn't found.
*/


public class FooParserException
    extends Exception {
    /**
     * Thrown by FooParser when the begin or end tag is not found.
     */
    public FooParserException(String s) {super(s);}
}
