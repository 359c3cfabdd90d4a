/*
 * Maintains a Delaunay triangulation, stored as its Voronoi vertices, and inserts points one at a
 * time. Each VoronoiVertex is a triangle's circumcenter, with indices into Points for its corners
 * and into VoronoiVertices for the triangles across its edges. AddPoint appends the point and
 * finds one vertex whose circumcircle contains it. It then floods outward to every connected
 * vertex whose circle also contains it, and builds new triangles joining each boundary edge of
 * that region to the new point. Finally it writes those triangles back and relinks neighbors, so
 * positions in both vectors must stay stable.
 */
package game.test;

import java.util.Vector;

class VoronoiDiagram {
    /**
     * Indexed by the integers stored in neigh_vertices. Deleted entries are overwritten in place
     * rather than removed, so those indices stay valid.
     */
    Vector VoronoiVertices = new Vector();
    /**
     * Indexed by forming_points. The first four entries are the rectangle corners, and each added
     * point goes at the end.
     */
    Vector Points = new Vector();

    // the initial diagram is just a square consisting of two triangles
    VoronoiDiagram(double x1, double y1, double x2, double y2) {
        Point p1 = new Point();
        Point p2 = new Point();
        Point p3 = new Point();
        Point p4 = new Point();

        p1.x = x1;
        p1.y = y1;
        p2.x = x2;
        p2.y = y1;
        p3.x = x2;
        p3.y = y2;
        p4.x = x1;
        p4.y = y2;

        Points.addElement(p1);
        Points.addElement(p2);
        Points.addElement(p3);
        Points.addElement(p4);

        VoronoiVertex v1 = new VoronoiVertex();
        VoronoiVertex v2 = new VoronoiVertex();

        // Both triangles share the rectangle's circumcircle: its center is the middle and its
        // squared radius is a quarter of the squared diagonal. For corners (0,0) and (2,2) that
        // gives center (1,1) and square_radius 2.
        v1.x = (x1 + x2) / 2.0;
        v1.y = (y1 + y2) / 2.0;
        v1.square_radius = (Math.pow(x2 - x1, 2.0) + Math.pow(y2 - y1, 2.0)) / 4.0;
        int[] fp1 = {0, 1, 2};
        v1.forming_points = fp1;
        // neigh_vertices[j] is the vertex across the edge from forming_points[j] to the next point
        // cyclically, and -1 means the outer boundary. Here only edge 2-0 is shared, with vertex
        // 1.
        int[] nv1 = {-1, -1, 1};
        v1.neigh_vertices = nv1;

        v2.x = v1.x;
        v2.y = v1.y;
        v2.square_radius = v1.square_radius;
        int[] fp2 = {0, 2, 3};
        v2.forming_points = fp2;
        // This vertex's first edge, 0-2, is the diagonal, shared with vertex 0.
        int[] nv2 = {0, -1, -1};
        v2.neigh_vertices = nv2;

        VoronoiVertices.addElement(v1);
        VoronoiVertices.addElement(v2);
    }

    void AddPoint(Point point) {
        int vertex_no;
        IntegerArray vertices_to_delete = new IntegerArray(100);
        Vector new_vertices = new Vector();

        // The point is appended first because every later step reads it as the last element of
        // Points or as index size()-1.
        Points.addElement(point);
        vertex_no = StartingVertex();
        vertices_to_delete = VerticesToDelete(vertex_no);
        new_vertices = NewVertices(vertices_to_delete);
        AddNewVertices(new_vertices, vertices_to_delete);
    }

    /**
     * Scans vertices from the last one backward and returns the first index whose circumcircle
     * contains the newest point, boundary included. If no circle contains it, the index falls to
     * -1 and elementAt throws, so inserted points must lie inside some existing circle.
     */
    private int StartingVertex() {
        boolean found_vertex = false;
        int vn = VoronoiVertices.size();
        VoronoiVertex v;
        Point p = (Point) Points.lastElement();
        double d, sr;

        while (!found_vertex) {
            v = (VoronoiVertex) VoronoiVertices.elementAt(vn - 1);
            d = Math.pow(v.x - p.x, 2.0) + Math.pow(v.y - p.y, 2.0);
            sr = v.square_radius;
            found_vertex = (d <= sr);
            if (!found_vertex) {
                vn--;
            }
        }
        return vn - 1;
    }

    /**
     * Breadth-first search from vertex_no across neighbor links, collecting every reachable vertex
     * whose circumcircle contains the newest point. It does not expand past vertices that fail the
     * test, so the result is a connected region.
     */
    private IntegerArray VerticesToDelete(int vertex_no) {
        IntegerArray vd = new IntegerArray(100);
        IntegerArray vertices_tested = new IntegerArray(100);
        int nv;
        VoronoiVertex v, w;
        double d;
        Point p;

        vd.addElement(vertex_no);
        vertices_tested.addElement(vertex_no);
        p = (Point) Points.lastElement();

        // noElements() is re-read on each pass, so vertices appended below are visited in turn.
        for (int n = 0; n < vd.noElements(); n++) {
            vertex_no = vd.elementAt(n);
            v = (VoronoiVertex) VoronoiVertices.elementAt(vertex_no);
            for (int i = 0; i < 3; i++) {
                nv = v.neigh_vertices[i];
                if (nv >= 0 && vertices_tested.indexOf(nv) < 0) {
                    w = (VoronoiVertex) VoronoiVertices.elementAt(nv);
                    d = Math.pow(p.x - w.x, 2.0) + Math.pow(p.y - w.y, 2.0);
                    if (d <= w.square_radius) {
                        vd.addElement(nv);
                    }
                    // Marked tested whether or not it passed, so each neighbor is measured once.
                    vertices_tested.addElement(nv);
                }
            }
        }
        return vd;
    }

    /**
     * Builds one new vertex for each edge of a deleted vertex whose neighbor is not deleted. The
     * results are ordered by deleted vertex, then by edge.
     */
    private Vector NewVertices(IntegerArray vd) {
        Vector new_vertices = new Vector();
        int[] fp;
        VoronoiVertex v = new VoronoiVertex();
        VoronoiVertex w;

        // for each of the vertices to delete and each of the possible new vertices,
        for (int i = 0; i < vd.noElements(); i++) {
            v = (VoronoiVertex) VoronoiVertices.elementAt(vd.elementAt(i));

            for (int j = 0; j < 3; j++) {
                // If a neighboring vertex is not scheduled for deletion, add a new vertex.
                if (vd.indexOf(v.neigh_vertices[j]) < 0) {
                    w = new VoronoiVertex();
                    fp = new int[3];

                    // form a new vertex using two old forming points and the last point added
                    fp[0] = v.forming_points[j];
                    // The edge keeps the old triangle's direction, so the new triangle has the
                    // same winding and AddNewVertices can match shared edges by reversing them.
                    if (j == 2) {
                        fp[1] = v.forming_points[0];
                    } else {
                        fp[1] = v.forming_points[j + 1];
                    }
                    fp[2] = Points.size() - 1;
                    w.forming_points = fp;

                    // calculate the position and radius of the new vertex
                    Point[] p = new Point[3];
                    for (int k = 0; k < 3; k++) {
                        p[k] = (Point) Points.elementAt(fp[k]);
                    }
                    double x1 = p[0].x;
                    double x2 = p[1].x;
                    double x3 = p[2].x;
                    double y1 = p[0].y;
                    double y2 = p[1].y;
                    double y3 = p[2].y;

                    // Equating squared distances to the three points gives two linear equations,
                    // 2x(x1-x2)+2y(y1-y2)=c1 and the same for points 2 and 3 with c2, and the next
                    // two lines solve them by Cramer's rule. For (0,0),(2,0),(0,2): c1=-4, c2=0,
                    // x=0.5*8/4=1, y=0.5*(-8)/(-4)=1, square_radius 2. Collinear points make the
                    // denominator zero.
                    double c1 = Math.pow(x1, 2.0) - Math.pow(x2, 2.0) + Math.pow(y1, 2.0) - Math.pow(y2, 2.0);
                    double c2 = Math.pow(x2, 2.0) - Math.pow(x3, 2.0) + Math.pow(y2, 2.0) - Math.pow(y3, 2.0);

                    w.x = 0.5 * (c1 * (y2 - y3) - c2 * (y1 - y2)) / ((x1 - x2) * (y2 - y3) - (x2 - x3) * (y1 - y2));
                    w.y = 0.5 * (c1 * (x2 - x3) - c2 * (x1 - x2)) / ((y1 - y2) * (x2 - x3) - (y2 - y3) * (x1 - x2));
                    w.square_radius = Math.pow(x1 - w.x, 2.0) + Math.pow(y1 - w.y, 2.0);

                    // add the new vertex to the list
                    new_vertices.addElement(w);
                }
            }
        }
        return new_vertices;
    }

    /**
     * Writes the new vertices into VoronoiVertices, filling the deleted slots first and appending
     * the rest, then rebuilds neighbor links. neigh_matrix[a][b], indexed by positions in
     * forming_points_list, records which vertex owns the directed edge from point a to point b. A
     * triangle's neighbor across edge a-b is therefore the owner of b-a, and -1 means there is
     * none.
     */
    private void AddNewVertices(Vector new_vertices, IntegerArray vertices_to_delete) {
        int[][] neigh_matrix;
        int n;
        int vertex_no;
        int p1, p2, p3;
        int[] vertex_mapping;
        int[] fp;
        IntegerArray forming_points_list;
        IntegerArray neigh_vertices_list;
        VoronoiVertex v;

        forming_points_list = FormingPointsList(new_vertices);
        // Must be computed before the loop below overwrites the deleted slots, since it follows
        // their old neighbor links.
        neigh_vertices_list = NeighVerticesList(vertices_to_delete);
        n = forming_points_list.noElements();
        neigh_matrix = new int[n][n];
        vertex_mapping = new int[new_vertices.size()];

        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                neigh_matrix[i][j] = -1;
            }
        }

        for (int i = 0; i < vertices_to_delete.noElements(); i++) {
            vertex_no = vertices_to_delete.elementAt(i);
            v = new VoronoiVertex();
            v = (VoronoiVertex) new_vertices.elementAt(i);
            VoronoiVertices.setElementAt(v, vertex_no);
            fp = v.forming_points;
            p1 = forming_points_list.indexOf(fp[0]);
            p2 = forming_points_list.indexOf(fp[1]);
            p3 = forming_points_list.indexOf(fp[2]);
            neigh_matrix[p1][p2] = vertex_no;
            neigh_matrix[p2][p3] = vertex_no;
            neigh_matrix[p3][p1] = vertex_no;
            vertex_mapping[i] = vertex_no;
        }

        // New vertices beyond the number deleted are appended and take the next indices.
        for (int i = vertices_to_delete.noElements(); i < new_vertices.size(); i++) {
            v = new VoronoiVertex();
            v = (VoronoiVertex) new_vertices.elementAt(i);
            VoronoiVertices.addElement(v);
            vertex_no = VoronoiVertices.size() - 1;
            fp = v.forming_points;
            p1 = forming_points_list.indexOf(fp[0]);
            p2 = forming_points_list.indexOf(fp[1]);
            p3 = forming_points_list.indexOf(fp[2]);
            neigh_matrix[p1][p2] = vertex_no;
            neigh_matrix[p2][p3] = vertex_no;
            neigh_matrix[p3][p1] = vertex_no;
            vertex_mapping[i] = vertex_no;
        }

        // Surrounding vertices register their edges too, but only edges whose two points both
        // occur among the new triangles' points, since other points have no row in the matrix.
        for (int i = 0; i < neigh_vertices_list.noElements(); i++) {
            vertex_no = neigh_vertices_list.elementAt(i);
            v = new VoronoiVertex();
            v = (VoronoiVertex) VoronoiVertices.elementAt(vertex_no);
            fp = v.forming_points;
            p1 = forming_points_list.indexOf(fp[0]);
            p2 = forming_points_list.indexOf(fp[1]);
            p3 = forming_points_list.indexOf(fp[2]);
            if (p1 >= 0 && p2 >= 0) {
                neigh_matrix[p1][p2] = vertex_no;
            }
            if (p2 >= 0 && p3 >= 0) {
                neigh_matrix[p2][p3] = vertex_no;
            }
            if (p3 >= 0 && p1 >= 0) {
                neigh_matrix[p3][p1] = vertex_no;
            }
        }

        for (int i = 0; i < new_vertices.size(); i++) {
            vertex_no = vertex_mapping[i];
            v = new VoronoiVertex();
            v = (VoronoiVertex) VoronoiVertices.elementAt(vertex_no);
            fp = v.forming_points;
            p1 = forming_points_list.indexOf(fp[0]);
            p2 = forming_points_list.indexOf(fp[1]);
            p3 = forming_points_list.indexOf(fp[2]);
            // Each lookup reverses the edge, following the neigh_vertices convention. An edge on
            // the outer boundary has no owner and stays -1.
            v.neigh_vertices[0] = neigh_matrix[p2][p1];
            v.neigh_vertices[1] = neigh_matrix[p3][p2];
            v.neigh_vertices[2] = neigh_matrix[p1][p3];
        }

        for (int i = 0; i < neigh_vertices_list.noElements(); i++) {
            vertex_no = neigh_vertices_list.elementAt(i);
            v = new VoronoiVertex();
            v = (VoronoiVertex) VoronoiVertices.elementAt(vertex_no);
            fp = v.forming_points;
            p1 = forming_points_list.indexOf(fp[0]);
            p2 = forming_points_list.indexOf(fp[1]);
            p3 = forming_points_list.indexOf(fp[2]);
            // Only entries with a recorded owner are written, so links across edges that no new
            // triangle shares are left as they were.
            if (p1 >= 0 && p2 >= 0 && neigh_matrix[p2][p1] >= 0) {
                v.neigh_vertices[0] = neigh_matrix[p2][p1];
            }
            if (p2 >= 0 && p3 >= 0 && neigh_matrix[p3][p2] >= 0) {
                v.neigh_vertices[1] = neigh_matrix[p3][p2];
            }
            if (p3 >= 0 && p1 >= 0 && neigh_matrix[p1][p3] >= 0) {
                v.neigh_vertices[2] = neigh_matrix[p1][p3];
            }
        }

    }

    /**
     * Collects the distinct point indices of the new vertices in first-seen order. Its size sets
     * the dimension of the neighbor matrix.
     */
    private IntegerArray FormingPointsList(Vector new_vertices) {
        IntegerArray fplist = new IntegerArray(100);
        VoronoiVertex v;

        for (int i = 0; i < new_vertices.size(); i++) {
            v = (VoronoiVertex) new_vertices.elementAt(i);
            for (int j = 0; j < 3; j++) {
                if (fplist.indexOf(v.forming_points[j]) < 0) {
                    fplist.addElement(v.forming_points[j]);
                }
            }
        }
        return fplist;
    }

    /**
     * Collects vertices adjacent to the deleted region but outside it, without duplicates and
     * skipping -1 boundaries.
     */
    private IntegerArray NeighVerticesList(IntegerArray vd) {
        IntegerArray nvlist = new IntegerArray(100);
        int vertex_no;
        int nv;
        VoronoiVertex v;

        for (int i = 0; i < vd.noElements(); i++) {
            vertex_no = vd.elementAt(i);
            v = (VoronoiVertex) VoronoiVertices.elementAt(vertex_no);
            for (int j = 0; j < 3; j++) {
                nv = v.neigh_vertices[j];
                if (nv >= 0 && nvlist.indexOf(nv) < 0 && vd.indexOf(nv) < 0) {
                    nvlist.addElement(nv);
                }
            }
        }
        return nvlist;
    }
}
