/*
 * Mutable pair of x and y coordinates, visible within the package.
 */
package game.test;

/**
 * A point of the plane.
 */
class Point {
    double x, y;
}
