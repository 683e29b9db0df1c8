/*
 * Base of the name types: holds the built name, the Chinese name and a road or bridge type, with
 * setters that return this so they can be chained.
 */
package com.jalroza.rawanyol.util.translator;

public class PathLineName {
    String nameZh;
    String name;
    Type type;

    public PathLineName setType(Type type) {
        this.type = type;
        return this;
    }

    public PathLineName setName(String name) {
        this.name = name;
        return this;
    }

    public PathLineName setNameZh(String nameZh) {
        this.nameZh = nameZh;
        return this;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    enum Type {
        ROAD,
        BRIDGE,
    }
}
