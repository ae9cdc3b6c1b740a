package modx.gui.uml.strokes;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.Random;

import modx.gui.uml.strokes.Polylines.Polyline;

/**
 * Draws the path as by hand, with the stroke it wraps: the path wanders up to amplitude on either
 * side of its place, through points set every 3 * (amplitude + width) pixels and joined by curves.
 * The wander comes from a fixed seed, so a path looks the same on every repaint.
 */
public class Sloppy implements Stroke {

  private static final long SEED = 1L;

  private Stroke base;
  private float width;
  private float amplitude;

  /**
   * @param width the width of the plain line
   */
  public Sloppy(Stroke base, float width, float amplitude) {
    this.base = base;
    this.width = width;
    this.amplitude = amplitude;
  }

  public Shape createStrokedShape(Shape p) {
    Random random = new Random(SEED);
    double step = Math.max(3 * (amplitude + width), 2);
    GeneralPath path = new GeneralPath();
    for (Polyline polyline : Polylines.flatten(p)) {
      Polyline wobbling = wobble(polyline, step, random);
      appendSmooth(path, wobbling);
    }
    return base.createStrokedShape(path);
  }

  /** The points of the polyline every step pixels, each moved at random up to amplitude. */
  private Polyline wobble(Polyline polyline, double step, Random random) {
    Polyline result = new Polyline();
    int segments = polyline.segments();
    for (int i = 0; i < segments; i++) {
      double[] a = polyline.get(i);
      double[] b = polyline.get((i + 1) % polyline.size());
      double length = Math.hypot(b[0] - a[0], b[1] - a[1]);
      int pieces = Math.max(1, (int) Math.round(length / step));
      for (int k = 0; k < pieces; k++) {
        double t = (double) k / pieces;
        result.add(a[0] + (b[0] - a[0]) * t + shift(random), a[1] + (b[1] - a[1]) * t + shift(random));
      }
    }
    if (!polyline.closed) {
      double[] end = polyline.get(polyline.size() - 1);
      result.add(end[0] + shift(random), end[1] + shift(random));
    }
    result.closed = polyline.closed;
    return result;
  }

  private double shift(Random random) {
    return (2 * random.nextDouble() - 1) * amplitude;
  }

  /** Joins the points by quadratic curves through the middles of the segments between them. */
  private static void appendSmooth(GeneralPath path, Polyline polyline) {
    int n = polyline.size();
    if (n < 3) {
      Polylines.append(path, polyline);
      return;
    }
    if (polyline.closed) {
      double[] last = polyline.get(n - 1);
      double[] first = polyline.get(0);
      path.moveTo((last[0] + first[0]) / 2, (last[1] + first[1]) / 2);
      for (int i = 0; i < n; i++) {
        double[] p = polyline.get(i);
        double[] q = polyline.get((i + 1) % n);
        path.quadTo(p[0], p[1], (p[0] + q[0]) / 2, (p[1] + q[1]) / 2);
      }
      path.closePath();
    } else {
      double[] first = polyline.get(0);
      path.moveTo(first[0], first[1]);
      for (int i = 1; i < n - 1; i++) {
        double[] p = polyline.get(i);
        double[] q = polyline.get(i + 1);
        path.quadTo(p[0], p[1], (p[0] + q[0]) / 2, (p[1] + q[1]) / 2);
      }
      double[] last = polyline.get(n - 1);
      path.lineTo(last[0], last[1]);
    }
  }
}
