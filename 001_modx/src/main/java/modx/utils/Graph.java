/*
 * Force-directed layout of model objects. Callers add nodes and edges; affiche then scatters the
 * free nodes, runs five rounds of a random shake followed by 500 relax steps, and places each
 * object in the view at its final position. Each relax step adds edge spring forces and repulsion
 * between close nodes to each node's velocity, moves free nodes, clamps every node to the frame
 * and damps all velocities.
 */
package modx.utils;

import java.awt.Dimension;
import java.util.Vector;

import modx.gui.uml.MOF.Instance.ModelViewManager;
import modx.gui.uml.MOF.Instance.UMLM1Element;

public class Graph { 
     /** Number of nodes **/ 
     int nnodes = 0;
     /** Vector of nodes **/
     Vector<Node> vNodes;
     /** Node tab **/
     Node[] nodes;
     /** Number of edges **/
     int nedges; 
     /** Vector of edges **/
     Vector<Edge> vEdges;
     /** Edge tab **/
     Edge[] edges; 
     /** Desired dimension **/
     Dimension d; 

     /** Constructor **/
     public Graph(Dimension d) { 
    	 vNodes = new Vector<Node>();
    	 nedges=0;
    	 vEdges = new Vector<Edge>();
    	 edges = new Edge[0] ;
         this.d=d;
     }
 

     /** Add a node in the node tab **/
     public Node addNode(int x, int y, int dx, int dy, boolean fixed, modx.MOF.Instance.Object ue) {
     
    	 Node newNode = new NodeImplementation(x, y, dx, dy, fixed, ue);
    	 vNodes.addElement(newNode);
    	 // The array is rebuilt from the vector on every addition, so nodes and nnodes always
    	 // match vNodes.
    	 nodes = (Node[]) vNodes.toArray(new Node[0]);
         nnodes=nodes.length;
         return newNode; 
     }
 
     /** Add an edge in the edge tab **/
     public void addEdge(Node from, Node to, double len) {
    	 vEdges.addElement(new EdgeImplementation(from, to, len));
    	 edges = (Edge[]) vEdges.toArray(new Edge[0]);
         nedges=edges.length;
     } 
 
     public void affiche(ModelViewManager view){ 
         random(); 
         for (int j=0; j<5; j++) {
        	 shake(80);
	         for (int i=0; i<500; i++) 
	             relax(); 
         }
         for (int i=0 ; i<getNnodes();i++) {
        	 Node no = getNodes()[i];
        	 UMLM1Element ue = view.addExistingM1Element(no.getUe());
        	 ue.setLocation(no.getX(), no.getY());
         }
     } 
  
     /** Move the nodes and add noise **/
     public void shake(int s) { 
         for (int i=0; i<nnodes; i++) { 
             Node n = nodes[i]; 
             if (!n.isFixed()) { 
                 // The offset is uniform in [-s, s); for s = 80 a node at x = 50 can land anywhere
                 // from -30 to 130, and format lifts a negative result to 0.
                 n.setX(format(n.getX() + 2*s*Math.random() - s, d.getWidth())); 
                 n.setY(format(n.getY() + 2*s*Math.random() - s, d.getHeight()));
             } 
         } 
     } 
  
     /** Place the non-fixed nodes at random locations within the frame **/
     public void random() { 
         for (int i=0; i<nnodes; i++) { 
             Node n = nodes[i]; 
             if (!n.isFixed()) { 
                 // Keeps a 10-pixel margin: with a width of 800, x falls in [10, 790).
                 n.setX(10.0 + (d.width - 20) * Math.random()); 
                 n.setY(10.0 + (d.height - 20) * Math.random()); 
             } 
         } 
     } 
  
     /** Keep a coordinate within the frame **/
     public double format(double x, double max) {

         if (x < 0) x = 0;
         // Values above max become max - 1, so format(900, 800) gives 799 while format(800, 800)
         // stays 800.
         if (x > max) x = max - 1;
         return x;
     
     } 

     /** The algorithm **/
     public void relax() { 
  
         /*** Check if edges should be contracted or expanded ***/
         for (int i=0; i<nedges; i++) { 
             Edge e = edges[i]; 
             double vx = e.getTo().getX() - e.getFrom().getX(); 
             double vy = e.getTo().getY() - e.getFrom().getY(); 
             double len = Math.sqrt(vx * vx + vy * vy); 
             // The length is floored at .0001 so that coincident endpoints do not cause a division
             // by zero.
             len = (len == 0) ? .0001 : len; 
             // The spring force is proportional to the gap between the desired and actual lengths;
             // a target of 100 stretched to 130 along x gives f = -30/390 and dx = -10, pulling
             // the two ends 10 closer each.
             double f = (edges[i].getLen() - len) / (len * 3); 
             double dx = f * vx; 
             double dy = f * vy; 
             e.getTo().setDx(e.getTo().getDx() + dx); 
             e.getTo().setDy(e.getTo().getDy() + dy); 
             e.getFrom().setDx(e.getFrom().getDx() - dx); 
             e.getFrom().setDy(e.getFrom().getDy() - dy);
         } 
  
         /*** Push nodes away from each other ***/
         for (int i=0; i<nnodes; i++) { 
             Node n1 = nodes[i]; 
             double dx = 0; 
             double dy = 0; 
  
             for (int j=0; j<nnodes; j++) { 
                 if (i == j) continue; 
                 Node n2 = nodes[j]; 
                 double vx = n1.getX() - n2.getX(); 
                 double vy = n1.getY() - n2.getY(); 
                 // Squared distance, so only neighbours closer than 100 repel, each with strength
                 // 1/distance along the unit direction; a coincident neighbour adds a random push
                 // instead.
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
                 // Dividing by half the sum's length rescales the total repulsion to length 2,
                 // whatever the number of neighbours.
                 dlen = Math.sqrt(dlen) / 2; 
                 n1.setDx(n1.getDx() + dx / dlen); 
                 n1.setDy(n1.getDy() + dy / dlen);
             } 
         } 
  
         /*** Move the non-fixed nodes, keep them within the frame and damp their speed ***/  
         for (int i=0; i<nnodes; i++) {
             Node n = nodes[i]; 
             if (!n.isFixed()) { 
                 // A move is capped at 5 per axis; fixed nodes are not moved by velocity but are
                 // still clamped and damped below.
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
             n.setDx(n.getDx() / 2); 
             n.setDy(n.getDy() / 2);
         } 
     }  

     
 
     /** Node access methods **/
     public int getNnodes() { return nnodes; }  
     public Node[] getNodes() { return nodes; } 
}
