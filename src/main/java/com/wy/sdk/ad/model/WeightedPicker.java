/*
 * Helpers for random choice over Weighted items. pickWeighted returns one element with probability
 * proportional to its weight, found through cumulative weights in a TreeMap. sortByWeight returns
 * a new list in which each element draws a random key below its weight, so heavier elements tend
 * to come first. Both use ThreadLocalRandom and keep no shared state.
 */
package com.wy.sdk.ad.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ThreadLocalRandom;

public final class WeightedPicker {

    /**
     * Pairs an element with the random sort key that sortByWeight draws for it.
     */
    private static class WeightedItem<E extends Weighted> implements Comparable<WeightedItem<E>> {

        int key;
        E item;

        WeightedItem(int key, E item) {
            this.key = key;
            this.item = item;
        }

        // Sorts in descending order of key
        @Override
        public int compareTo(WeightedItem<E> o) {
            if (o.key == key) {
                return 0;
            }
            return o.key > key ? 1 : -1;
        }
    }

    private static int randomKey(int max) {
        // nextInt needs a positive bound, so a zero weight gets key 0 and sorts at the end.
        if (max == 0) {
            return 0;
        }
        return ThreadLocalRandom.current().nextInt(max);
    }

    public static <E extends Weighted> E pickWeighted(List<E> content) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        E result;
        if (content.size() == 1) {
            result = content.get(0);
        } else {
            // Keys are cumulative weights; the first key above a random point wins. A zero weight
            // repeats the last key, which keeps the item before it.
            TreeMap<Integer, E> map = new TreeMap<>();
            for (E t : content) {
                int sum = map.size() == 0 ? 0 : map.lastKey();
                map.putIfAbsent(t.getWeight() + sum, t);
            }
            // With weights 3, 5 and 2 the keys are 3, 8 and 10. A draw r from 0 to 9 picks the
            // first key strictly above r: r from 0 to 2 picks the first item, 3 to 7 the second,
            // and 8 to 9 the third.
            result = map.get(map.tailMap(ThreadLocalRandom.current().nextInt(map.lastKey()), false).firstKey());
        }
        return result;
    }

    public static <E extends Weighted> List<E> sortByWeight(List<E> weighted) {
        if (weighted == null || weighted.isEmpty()) {
            return Collections.emptyList();
        }
        List<WeightedItem<E>> items = new ArrayList<>();
        for (E e : weighted) {
            items.add(new WeightedItem<>(randomKey(e.getWeight()), e));
        }
        // The sort is stable, so equal keys keep their input order. With weights 10 and 1, the
        // second element always gets key 0 and so always ends last.
        Collections.sort(items);

        List<E> result = new ArrayList<>();
        for (WeightedItem<E> item : items) {
            result.add(item.item);
        }
        return result;
    }
}
