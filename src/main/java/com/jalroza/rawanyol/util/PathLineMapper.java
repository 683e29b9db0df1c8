/*
 * Holds no state or behaviour; its constructor does nothing.
 */
package com.jalroza.rawanyol.util;

public class PathLineMapper {

    public PathLineMapper() {

    }
}
