/*
 * Tests one code point against a character class picked by the constructor's mode: modes 0 to 2
 * accept letters or digits, 3 accepts digits only, and any other value accepts space characters.
 */
package com.galreria.ultimatechallenge;

import java.util.function.IntPredicate;

/**
 * Character class test selected by mode.
 */
public final class CharacterPredicate implements IntPredicate {
    public final int mode;

    public CharacterPredicate(final int i) {
        mode = i;
    }

    @Override
    public final boolean test(final int i) {
        switch(mode) {
            case 0: return Character.isLetterOrDigit(i);
            case 1: return Character.isLetterOrDigit(i);
            case 2: return Character.isLetterOrDigit(i);
            case 3: return Character.isDigit(i);
            default: return Character.isSpaceChar(i);
        }
    }

}
