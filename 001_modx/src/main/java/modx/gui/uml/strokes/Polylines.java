package modx.gui.uml.strokes;

import java.awt.Shape;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Path helpers shared by the strokes: a path is cut into its sub-paths, each flattened into a
 * polyline of points, which the strokes move and join again.
 */
class Polylines {

  /** Greatest distance between a curve and the segments that replace it, in pixels. */
  private static final double FLATNESS = 0.25;

  /**
   * One sub-path: its points without two equal points in a row (nor, when closed, a last point
   * equal to the first one).
   */
  static class Polyline {
    final List<double[]> points = new ArrayList<double[]>();
    boolean closed;

    int size() {
      return points.size();
    }

    double[] get(int i) {
      return points.get(i);
    }

    void add(double x, double y) {
      if (!points.isEmpty()) {
        double[] last = points.get(points.size() - 1);
        if (last[0] == x && last[1] == y) return;
      }
      points.add(new double[] {x, y});
    }

    void close() {
      closed = true;
      while (points.size() > 1) {
        double[] first = points.get(0);
        double[] last = points.get(points.size() - 1);
        if (first[0] != last[0] || first[1] != last[1]) break;
        points.remove(points.size() - 1);
      }
    }

    /** Unit normal of segment i (from point i to the next one), turned toward the inside. */
    double[] normal(int i, double inside) {
      double[] a = get(i);
      double[] b = get((i + 1) % size());
      double dx = b[0] - a[0];
      double dy = b[1] - a[1];
      double len = Math.hypot(dx, dy);
      return new double[] {-dy / len * inside, dx / len * inside};
    }

    int segments() {
      return closed ? size() : size() - 1;
    }

    /**
     * +1 when the normal (-dy, dx) points toward the inside of the polyline taken as closed, -1
     * otherwise. A straight line counts as +1.
     */
    double insideSign() {
      double area = 0;
      for (int i = 0; i < size(); i++) {
        double[] a = get(i);
        double[] b = get((i + 1) % size());
        area += a[0] * b[1] - b[0] * a[1];
      }
      return area >= 0 ? 1 : -1;
    }
  }

  static List<Polyline> flatten(Shape shape) {
    List<Polyline> result = new ArrayList<Polyline>();
    PathIterator it = new FlatteningPathIterator(shape.getPathIterator(null), FLATNESS);
    double[] c = new double[6];
    Polyline current = null;
    while (!it.isDone()) {
      switch (it.currentSegment(c)) {
      case PathIterator.SEG_MOVETO:
        current = new Polyline();
        result.add(current);
        current.add(c[0], c[1]);
        break;
      case PathIterator.SEG_LINETO:
        current.add(c[0], c[1]);
        break;
      case PathIterator.SEG_CLOSE:
        current.close();
        // a segment after a close starts at the same point
        double[] start = current.get(0);
        current = new Polyline();
        result.add(current);
        current.add(start[0], start[1]);
        break;
      }
      it.next();
    }
    List<Polyline> kept = new ArrayList<Polyline>();
    for (Polyline polyline : result) {
      if (polyline.size() > 1) kept.add(polyline);
    }
    return kept;
  }

  static void append(GeneralPath path, Polyline polyline) {
    for (int i = 0; i < polyline.size(); i++) {
      double[] p = polyline.get(i);
      if (i == 0) path.moveTo(p[0], p[1]);
      else path.lineTo(p[0], p[1]);
    }
    if (polyline.closed) path.closePath();
  }

  /**
   * The polyline moved by distance d along its normals; d > 0 moves it toward the inside. Each
   * point is set where the two moved segments beside it meet, a sharp corner being cut at 4 times
   * d.
   */
  static Polyline offset(Polyline polyline, double d) {
    Polyline result = new Polyline();
    double inside = polyline.insideSign();
    int n = polyline.size();
    int segments = polyline.segments();
    for (int i = 0; i < n; i++) {
      double[] p = polyline.get(i);
      boolean hasBefore = polyline.closed || i > 0;
      boolean hasAfter = i < segments;
      double[] before = hasBefore ? polyline.normal((i - 1 + n) % n, inside) : null;
      double[] after = hasAfter ? polyline.normal(i, inside) : null;
      double mx;
      double my;
      if (before == null) {
        mx = after[0];
        my = after[1];
      } else if (after == null) {
        mx = before[0];
        my = before[1];
      } else {
        double dot = before[0] * after[0] + before[1] * after[1];
        double scale = 1 / Math.max(1 + dot, 0.125);
        mx = (before[0] + after[0]) * scale;
        my = (before[1] + after[1]) * scale;
      }
      result.add(p[0] + mx * d, p[1] + my * d);
    }
    result.closed = polyline.closed;
    return result;
  }

  static Shape offset(Shape shape, double d) {
    GeneralPath path = new GeneralPath();
    for (Polyline polyline : flatten(shape)) {
      append(path, offset(polyline, d));
    }
    return path;
  }
}
