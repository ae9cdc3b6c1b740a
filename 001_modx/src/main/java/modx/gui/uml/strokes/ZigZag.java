package modx.gui.uml.strokes;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

import modx.gui.uml.strokes.Polylines.Polyline;

/**
 * Draws the path as a zigzag, with the stroke it wraps. The peaks stand amplitude / 2 on either
 * side of the path, so the line grows amplitude wider; a tooth (one peak each side) is wavelength
 * long. A closed path gets a whole number of teeth, so the zigzag closes on itself.
 */
public class ZigZag implements Stroke {

  private Stroke base;
  private float amplitude;
  private float wavelength;

  public ZigZag(Stroke base, float amplitude, float wavelength) {
    this.base = base;
    this.amplitude = amplitude;
    this.wavelength = wavelength;
  }

  public Shape createStrokedShape(Shape p) {
    GeneralPath path = new GeneralPath();
    for (Polyline polyline : Polylines.flatten(p)) {
      Polylines.append(path, zigzag(polyline));
    }
    return base.createStrokedShape(path);
  }

  private Polyline zigzag(Polyline polyline) {
    int segments = polyline.segments();
    double[] lengths = new double[segments];
    double total = 0;
    for (int i = 0; i < segments; i++) {
      double[] a = polyline.get(i);
      double[] b = polyline.get((i + 1) % polyline.size());
      lengths[i] = Math.hypot(b[0] - a[0], b[1] - a[1]);
      total += lengths[i];
    }
    // number of half waves, even on a closed path
    int halves;
    if (polyline.closed) {
      halves = 2 * Math.max(1, (int) Math.round(total / wavelength));
    } else {
      halves = Math.max(1, (int) Math.round(2 * total / wavelength));
    }
    double step = total / halves;
    double inside = polyline.insideSign();

    Polyline result = new Polyline();
    if (!polyline.closed) {
      double[] start = polyline.get(0);
      result.add(start[0], start[1]);
    }
    int segment = 0;
    double segmentStart = 0;
    // the peaks stand in the middle of each half wave
    for (int k = 0; k < halves; k++) {
      double s = (k + 0.5) * step;
      while (segment < segments - 1 && segmentStart + lengths[segment] < s) {
        segmentStart += lengths[segment];
        segment++;
      }
      double[] a = polyline.get(segment);
      double[] b = polyline.get((segment + 1) % polyline.size());
      double t = lengths[segment] == 0 ? 0 : (s - segmentStart) / lengths[segment];
      double[] n = polyline.normal(segment, inside);
      double side = (k % 2 == 0 ? 1 : -1) * amplitude / 2;
      result.add(a[0] + (b[0] - a[0]) * t + n[0] * side, a[1] + (b[1] - a[1]) * t + n[1] * side);
    }
    if (!polyline.closed) {
      double[] end = polyline.get(polyline.size() - 1);
      result.add(end[0], end[1]);
    }
    result.closed = polyline.closed;
    return result;
  }
}
