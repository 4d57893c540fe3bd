/*
 * Maps transport priorities to stable integers and back: DEFAULT is 0, VERY_LOW 1 and HIGHEST 2.
 * The reverse table is built from the forward one, so the two always agree.
 */
package app.common;

import android.util.SparseArray;

import java.util.HashMap;

public final class PriorityMapping {

    public static final SparseArray<TransportPriority> valueToPriority;
    public static final HashMap<TransportPriority, Integer> priorityToValue;

    static {
        priorityToValue = new HashMap<>();
        priorityToValue.put(TransportPriority.DEFAULT, 0);
        priorityToValue.put(TransportPriority.VERY_LOW, 1);
        priorityToValue.put(TransportPriority.HIGHEST, 2);
        valueToPriority = new SparseArray<>();
        // HashMap key order is unspecified; SparseArray.append still places out-of-order keys
        // correctly.
        for (TransportPriority priority : priorityToValue.keySet()) {
            valueToPriority.append(priorityToValue.get(priority), priority);
        }
    }

    public static int getValue(TransportPriority priority) {
        Integer value = priorityToValue.get(priority);
        // Any priority not in the table, null included, throws IllegalStateException.
        if(value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value "+priority);
        }
        return value;
    }

    public static TransportPriority fromValue(int value) {
        TransportPriority priority = valueToPriority.get(value);
        // For example, fromValue(1) returns VERY_LOW and fromValue(5) throws.
        if(priority == null) {
            throw new IllegalArgumentException(StringConcat.withInt(value, "Unknown Priority for value "));
        }
        return priority;
    }
}
