/*
 * Adds five points to a diagram over the box from (0,0) to (10,10) and checks the counts and the
 * empty-circumcircle rule of its triangles.
 */
package game.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VoronoiDiagramTest {

	/** Each point inside the box adds two triangles; no point lies inside any triangle's circumcircle. */
	@Test
	void addsPointsKeepingEmptyCircumcircles() {
		VoronoiDiagram diagram = new VoronoiDiagram(0, 0, 10, 10);
		double[][] xy = {{3, 3}, {7, 4}, {5, 8}, {2, 7}, {6, 6}};
		for (double[] c : xy) {
			Point p = new Point();
			p.x = c[0];
			p.y = c[1];
			diagram.AddPoint(p);
		}
		// Points holds 9 after 5 additions, so the diagram starts with 4 points of its own.
		assertEquals(9, diagram.Points.size());
		// 2 triangles at the start and 2 more per added point: 2 + 10 = 12 vertices.
		assertEquals(2 + 2 * xy.length, diagram.VoronoiVertices.size());
		for (Object o : diagram.VoronoiVertices) {
			VoronoiVertex v = (VoronoiVertex) o;
			for (Object q : diagram.Points) {
				Point p = (Point) q;
				// The squared distance to every point must be at least the squared circumradius,
				// less 1e-9 for rounding.
				assertTrue(Math.pow(p.x - v.x, 2) + Math.pow(p.y - v.y, 2) >= v.square_radius - 1e-9);
			}
		}
	}
}
