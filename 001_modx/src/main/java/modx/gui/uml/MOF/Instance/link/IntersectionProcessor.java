/*
 * Computes where a line segment crosses another segment or the outline of a polygon, and writes
 * the crossing point into a Point supplied by the caller. The Line2D and Point overloads only
 * unpack coordinates into the double-based method. That method intersects the two infinite lines
 * through the segments, then checks that the point lies within both segments' x and y ranges. The
 * polygon methods walk the edges vertex by vertex, finish with the edge from the last vertex back
 * to the first, and stop at the first edge that reports a crossing.
 */
package modx.gui.uml.MOF.Instance.link;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

public class IntersectionProcessor {

	public static boolean getIntersectSegment(Line2D.Double segment1, Line2D.Double segment2, Point result) {
		return getIntersectSegment(segment1.x1, segment1.y1, segment1.x2, segment1.y2, segment2.x1, segment2.y1, segment2.x2, segment2.y2, result);
	}
	
	public static boolean getIntersectSegment(Point s1A, Point s1B, Point s2A, Point s2B, Point result) {
		return getIntersectSegment(s1A.x, s1A.y, s1B.x, s1B.y, s2A.x, s2A.y, s2B.x, s2B.y, result);
	}
	
	/**
	 * Each segment becomes y = slope*x + intercept, and the two lines are solved for x. For
	 * example, (0,0)-(10,10) against (0,10)-(10,0) gives slopes 1 and -1 and intercepts 0 and 10,
	 * so x = 10/2 = 5 and y = 5, which lies in both ranges, so it returns true.
	 */
	public static boolean getIntersectSegment(double x1A, double y1A, double x1B, double y1B, double x2A, double y2A, double x2B, double y2B, Point result) {
		// Nudge vertical segments so their slope stays finite
		if(x2A == x2B) {x2A = x2B + 0.001;}
		if(x1A == x1B) {x1A = x1B + 0.001;}
		
		double pente2 = (y2B - y2A)/(x2B - x2A);
		double reste2 = y2A - (pente2*x2A);
		double pente1 = (y1B - y1A)/(x1B - x1A);
		double reste1 = y1A - (pente1*x1A);
		
		// Equal slopes make this a division by zero, giving an infinite or NaN x, so the range
		// checks below fail and false is returned.
		double x = (reste2 - reste1)/(pente1 - pente2);
		double y = (pente1*x) + reste1;
		
		// result is written on every call, even when false is returned; the point is truncated to
		// int while the range checks use the unrounded values.
		result.setLocation((int)x, (int)y);
		
		boolean xP = ((x1A<=x1B)? ((x1A<=x)&&(x<=x1B)): ((x1B<=x)&&(x<=x1A)))&&((x2A<=x2B)? ((x2A<=x)&&(x<=x2B)):((x2B<=x)&&(x<=x2A)));
		boolean yP = ((y1A<=y1B)? ((y1A<=y)&&(y<=y1B)):((y1B<=y)&&(y<=y1A)))&&((y2A<=y2B)?((y2A<=y)&&(y<=y2B)):((y2B<=y)&&(y<=y2A)));
		
		if (xP && yP) {return true;}
		return false;
		}
		
	/**
	 * deltaX and deltaY shift every vertex before testing. The first crossing in edge order is
	 * returned, not necessarily the nearest one, and xpoints[0] is read, so the polygon needs at
	 * least one vertex.
	 */
	public static boolean getIntersectionbetweenSegmentAndPolygon(int deltaX, int deltaY, Line2D.Double segment, Polygon polygon, Point intersection) {
		double x1 = deltaX + polygon.xpoints[0];
		double y1 = deltaY + polygon.ypoints[0];
		double x2;
		double y2;
		for(int i=1; i<polygon.npoints; i++) {
			x2 = deltaX + polygon.xpoints[i];
			y2 = deltaY + polygon.ypoints[i];
			if(getIntersectSegment(segment.x1, segment.y1, segment.x2, segment.y2, x1, y1, x2, y2, intersection)) {return true;}
			x1 = x2;
			y1 = y2;
			}
		x2 = deltaX + polygon.xpoints[0];
		y2 = deltaY + polygon.ypoints[0];
		if(getIntersectSegment(segment.x1, segment.y1, segment.x2, segment.y2, x1, y1, x2, y2, intersection)) {return true;}
		return false;
	}

	/**
	 * Each vertex is pushed outward from the bounding-box centre so that each half-extent grows by
	 * widthLine. With a width of 100 and a widthLine of 5, ratioX = (50+5)/50 = 1.1, so a vertex
	 * on the left edge moves from 50 to 55 left of the centre.
	 */
	public static boolean getIntersectionbetweenSegmentAndPolygon(int deltaX, int deltaY, Line2D.Double segment, Polygon polygon, Point intersection, float widthLine) {
		Rectangle bounds = polygon.getBounds();
		float middleX = ((bounds.x+(bounds.width/2)));
		float middleY = ((bounds.y+(bounds.height/2)));
		
		float ratioX = ((bounds.width/2)+widthLine)/(bounds.width/2);
		float ratioY = ((bounds.height/2)+widthLine)/(bounds.height/2);

		double x1 = deltaX + ratioX*(polygon.xpoints[0]-middleX) + middleX;
		double y1 = deltaY + ratioY*(polygon.ypoints[0]-middleY) + middleY;
		double x2;
		double y2;
		for(int i=1; i<polygon.npoints; i++) {
			x2 = deltaX + ratioX*(polygon.xpoints[i]-middleX) + middleX;
			y2 = deltaY + ratioY*(polygon.ypoints[i]-middleY) + middleY;
			if(getIntersectSegment(segment.x1, segment.y1, segment.x2, segment.y2, x1, y1, x2, y2, intersection)) {return true;}
			x1 = x2;
			y1 = y2;
			}
		x2 = deltaX + ratioX*(polygon.xpoints[0]-middleX) + middleX;
		y2 = deltaY + ratioY*(polygon.ypoints[0]-middleY) + middleY;
		if(getIntersectSegment(segment.x1, segment.y1, segment.x2, segment.y2, x1, y1, x2, y2, intersection)) {return true;}
		return false;
	}
}
