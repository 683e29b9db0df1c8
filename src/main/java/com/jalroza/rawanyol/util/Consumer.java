/*
 * Callback taking one value and returning nothing; CnIntConsumer implements it for string arrays.
 */
package com.jalroza.rawanyol.util;

public interface Consumer<T>  {
    void accept(T t);
}
