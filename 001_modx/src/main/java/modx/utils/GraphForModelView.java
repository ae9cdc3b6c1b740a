/*
 * Runs the same force-directed relaxation as Graph, but on the nodes and edges already held by a
 * ModelViewManager, moving them in place. The arrays are taken once in the constructor, so nodes
 * or edges added to the view afterwards are not laid out. affiche first asks each edge to update
 * its length, then runs five rounds of a shake followed by 500 relax steps. Unlike Graph.affiche,
 * it does not scatter the nodes first, so layout starts from their current positions.
 */
package modx.utils;

import java.awt.Dimension;
import java.awt.Point;

import modx.gui.uml.MOF.Instance.ModelViewManager;

public class GraphForModelView {
     /** Node tab **/
     Node[] nodes;
     /** Edge tab **/
     Edge[] edges; 
     /** Desired dimension **/
     Dimension d; 
     ModelViewManager view;
     /** Constructor **/
     public GraphForModelView(ModelViewManager view) { 
    	 this.view=view;
    	 updateDimension();
    	 nodes = view.getNodes();
    	 edges=view.getEdges();
     } 
     
     private void updateDimension(){
    	 view.getViewPanel().getViewsPanel();
    	 // The frame is always 800 by 600, so relax clamps x to [0, 800] and y to [0, 600].
    	 d= new Dimension(800,600);
     }

     
     public void affiche(){ 
    	 for (int i=0; i<edges.length; i++) { 
             Edge e = edges[i]; 
             // What this does depends on the Edge implementation; EdgeImplementation leaves the
             // length unchanged.
             e.updateLen();
         } 
    	 for (int j=0; j<5; j++) {
        	 shake(80);
	         for (int i=0; i<500; i++) 
	             relax(); 
         }
     } 
  

     /** Move the nodes and add noise **/
     public void shake(int s) { 
         for (int i=0; i<getNnodes(); i++) { 
             Node n = nodes[i]; 
             if (!n.isFixed()) { 
                 n.setX(format(n.getX() + 2*s*Math.random() - s, d.getWidth())); 
                 n.setY(format(n.getY() + 2*s*Math.random() - s, d.getHeight()));
             } 
         } 
     } 
  
     /** Place the non-fixed nodes at random locations within the frame **/
     public void random() { 
         for (int i=0; i<getNnodes(); i++) { 
             Node n = nodes[i]; 
             if (!n.isFixed()) { 
                 n.setX(10.0 + (d.width - 20) * Math.random()); 
                 n.setY(10.0 + (d.height - 20) * Math.random()); 
             } 
         } 
     } 
  
     /** Keep a coordinate within the frame **/
     public double format(double x, double max) {

         if (x < 0) x = 0;
         if (x > max) x = max - 1;
         return x;
     
     } 

     public Point[] getRealSegment(Edge e) {
    	 return getRealSegment(e.getFrom(),e.getTo());    	 
     }
     
     
     /**
      * Node coordinates are already ints, so the points hold exact positions; index 0 is n1 and
      * index 1 is n2, which fixes the sign of the difference vectors in relax.
      */
     public Point[] getRealSegment(Node n1, Node n2) {
         Point p1 = new Point((int)n1.getX(),(int)n1.getY());
         Point p2 = new Point((int)n2.getX(),(int)n2.getY());
         Point[] points={p1,p2};
    	 return points;
     }

     
     /** The algorithm **/
     public void relax() { 
  
         /*** Check if edges should be contracted or expanded ***/
         for (int i=0; i<edges.length; i++) { 
             Edge e = edges[i];
             Point[] points = getRealSegment(e);
             double vx = points[1].getX() - points[0].getX(); 
             double vy = points[1].getY() - points[0].getY();
             double len = Math.sqrt(vx * vx + vy * vy); 
             len = (len == 0) ? .0001 : len; 
             // Same spring rule as Graph: a target of 100 with an actual length of 50 along x
             // gives f = 50/150 and dx of about 16.7, pushing the two endpoints apart.
             double f = (edges[i].getLen() - len) / (len * 3); 
             double dx = f * vx; 
             double dy = f * vy; 
             e.getTo().setDx(e.getTo().getDx() + dx); 
             e.getTo().setDy(e.getTo().getDy() + dy); 
             e.getFrom().setDx(e.getFrom().getDx() - dx); 
             e.getFrom().setDy(e.getFrom().getDy() - dy);
         } 
  
         /*** Push nodes away from each other ***/
         for (int i=0; i<getNnodes(); i++) { 
             Node n1 = nodes[i]; 
             double dx = 0; 
             double dy = 0; 
  
             for (int j=0; j<getNnodes(); j++) { 
                 if (i == j) continue; 
                 Node n2 = nodes[j];
                 Point[] points = getRealSegment(n1,n2);
                 double vx = points[0].getX() - points[1].getX();  
                 double vy = points[0].getY() - points[1].getY();
                 
                 // Squared distance: neighbours within 100 repel with strength 1/distance, so one
                 // 50 away along x adds 50/2500 = 0.02; a coincident neighbour adds a random
                 // nudge.
                 double len = vx * vx  + vy * vy; 
                 if (len == 0) { 
                     dx += Math.random(); 
                     dy += Math.random(); 
                 } else if (len < 100*100) { 
                     dx += vx / len; 
                     dy += vy / len; 
                 } 
             } 
             double dlen = dx * dx + dy * dy; 
             if (dlen > 0) { 
                 // The summed push is rescaled to length 2: a lone neighbour's 0.02 gives dlen =
                 // 0.01 and a velocity change of 2.
                 dlen = Math.sqrt(dlen) / 2; 
                 n1.setDx(n1.getDx() + dx / dlen); 
                 n1.setDy(n1.getDy() + dy / dlen);
             } 
         } 
  
         /*** Move the non-fixed nodes, keep them within the frame and damp their speed ***/  
         for (int i=0; i<getNnodes(); i++) {
             Node n = nodes[i]; 
             if (!n.isFixed()) { 
                 // Each step moves a free node at most 5 per axis, so a velocity of 8 moves it
                 // only 5.
                 n.addX(Math.max(-5, Math.min(5, n.getDx())));
                 n.addY(Math.max(-5, Math.min(5, n.getDy())));
             } 
             
             if (n.getX() < 0) { 
                 n.setX(0); 
             } else if (n.getX() > d.width) {  
                 n.setX(d.width); 
             } 
             if (n.getY() < 0) { 
                 n.setY(0); 
             } else if (n.getY() > d.height) { 
                 n.setY(d.height); 
             } 
             // Halving damps the velocity: after a step at velocity 8, the next step starts from 4
             // plus the new forces.
             n.setDx(n.getDx() / 2); 
             n.setDy(n.getDy() / 2);
         } 
     }  

     
 
     /** Node access methods **/
     public int getNnodes() { return nodes.length; }  
     public Node[] getNodes() { return nodes; } 
}
