/*
 * Multimap keyed by a TreeMap of value lists, so keys iterate in sorted order and a value is
 * stored at most once across all keys. getKeys, getValues and entrySet each flatten the map in key
 * order, then insertion order, so their lists line up index by index.
 */
package com.jalroza.rawanyol.util;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class SimpleTreeMap<K,V> {
    private static final String TAG = "SimpleTreeMap";
    public final TreeMap<K, ArrayList<V>> map;

    public SimpleTreeMap() {
        map = new TreeMap<>();
    }

    public SimpleTreeMap<K, V> add(K k, V v) {
        ArrayList<V> rsl = map.get(k);
        if (rsl == null) {
            rsl = new ArrayList<>();
            map.put(k, rsl);
        }
        // Checks every stored value under all keys, so each add is linear in the map's size. A
        // duplicate value is skipped, but its key still keeps the newly created empty list.
        if (!getValues().contains(v))
            rsl.add(v);
        return this;
    }

    public ArrayList<K> getKeys() {
        ArrayList<K> rsl = new ArrayList<>();
        for (K k : map.keySet()) {
            // A key repeats once per value: {1:[a,b], 2:[c]} gives [1, 1, 2], matching getValues
            // [a, b, c].
            for (V v : map.get(k)) {
                rsl.add(k);
            }
        }
        return rsl;
    }

    public ArrayList<V> getValues() {
        ArrayList<V> rsl = new ArrayList<>();
        map.values().forEach(vs -> rsl.addAll(vs));
        return rsl;
    }
    public ArrayList<Map.Entry<K,V>> entrySet(){
        ArrayList<Map.Entry<K, V>> rsl = new ArrayList<>();
        for(K k:map.keySet()){
            for (V v : map.get(k)) {
                rsl.add(new AbstractMap.SimpleImmutableEntry(k, v));
            }
        }
        return rsl;

    }

}
