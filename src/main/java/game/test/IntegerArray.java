/*
 * Minimal growable int list with append, size, positional read and linear search.
 */
package game.test;

import java.util.Arrays;

/**
 * Growable list of ints in insertion order.
 */
class IntegerArray {
    private int[] elements;
    private int size;

    IntegerArray(int capacity) {
        elements = new int[capacity];
    }

    void addElement(int value) {
        if (size == elements.length)
            elements = Arrays.copyOf(elements, 2 * size + 1);
        elements[size++] = value;
    }

    int noElements() {
        return size;
    }

    int elementAt(int index) {
        return elements[index];
    }

    /** returns the first position of value, or -1 when absent */
    int indexOf(int value) {
        // Linear scan up to size, so the cost grows with the list.
        for (int i = 0; i < size; i++)
            if (elements[i] == value)
                return i;
        return -1;
    }
}
