/*
 * Holds two display strings, zh and ug, with an attached object. Two instances are equal when all
 * three fields are equal, and hashCode uses the same three fields. Converter builds instances from
 * objects, one at a time or a whole list at once.
 */
package com.jalroza.rawanyol.speed.ui.zhug;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ZhUg<T> {
    public T obj;
    public String zh;
    public String ug;

    public ZhUg(String zh, String ug, T obj) {
        this.zh = zh;
        this.ug = ug;
        this.obj = obj;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ZhUg other = (ZhUg) o;
        return Objects.equals(zh, other.zh) &&
                Objects.equals(ug, other.ug) &&
                Objects.equals(obj, other.obj);
    }

    @Override
    public int hashCode() {
        return Objects.hash(zh, ug, obj);
    }

    public static abstract class Converter<T> {
        public abstract ZhUg<T> from(T obj);

        /**
         * Converts each element in order with the single-object from; a null list gives null and
         * an empty list gives an empty list.
         */
        public List<ZhUg<T>> from(List<T> objList) {
            if (objList == null) {
                return null;
            }

            List<ZhUg<T>> list = new ArrayList<>();
            for (T obj : objList) {
                list.add(from(obj));
            }
            return list;
        }
    }
}
