/*
 * Defines TokenType, the fixed set of token kinds, nested inside Tokens.
 */
package app.json.parser;

public class Tokens {

    public enum TokenType {
        START_DIC, START_ARRAY, NUMBER, STRING, NAME, REF, ENDOFFILE
    }
}
