/*
 * Stores and reads double values addressed by a pair of integer indices.
 */
package game.test.dtw;

interface CostMatrix {

    void put(int i, int j, double value);

    double get(int i, int j);

    int size();
}
