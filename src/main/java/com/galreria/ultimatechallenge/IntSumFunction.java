package com.galreria.ultimatechallenge;

import java.util.function.BiFunction;

/**
 * Adds two boxed Integers, and a null operand throws on unboxing. Overflow wraps, so
 * Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE.
 */
public final class IntSumFunction implements BiFunction {

    public final int mode;

    public IntSumFunction(int mode){
        this.mode = mode;
    }

    @Override
    public final Object apply(Object t, Object u){
        return (Integer)t + (Integer) u;
    }

}
