/*
 * Holds a triangle's circumcenter, squared radius, corner indices and neighbor indices.
 */
package game.test;

class VoronoiVertex {
    double x, y, square_radius;
    int[] forming_points;
    int[] neigh_vertices;

    VoronoiVertex() {
        forming_points = new int[3];
        neigh_vertices = new int[3];
    }
}
