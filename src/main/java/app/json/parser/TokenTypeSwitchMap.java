/*
 * Builds, once when the class loads, a table that turns a TokenType ordinal into a case number
 * from 1 to 7 for seven listed types, leaving 0 for any other type.
 */
package app.json.parser;

import app.json.parser.Tokens.TokenType;

/* Maps each TokenType to its case index for switch statements over token types. */
public class TokenTypeSwitchMap {
    /**
     * Sized by the enum's constant count, so every ordinal is a valid index.
     */
    public static final int[] switchMapTokenType = new int[TokenType.values().length];

    static {
        // Each entry has its own try, so a constant missing from TokenType at run time skips only
        // that entry.
        try {
            switchMapTokenType[TokenType.START_DIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMapTokenType[TokenType.START_ARRAY.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            switchMapTokenType[TokenType.NUMBER.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            switchMapTokenType[TokenType.STRING.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            switchMapTokenType[TokenType.NAME.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            switchMapTokenType[TokenType.REF.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            switchMapTokenType[TokenType.ENDOFFILE.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
    }
}
