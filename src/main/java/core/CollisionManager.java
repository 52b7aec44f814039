package core;

import com.jme.scene.Spatial;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Checks for collisions of physical objects against static objects and against each other, and
 * notifies the objects involved.
 * 
 * 
 */
public class CollisionManager {
	
	/**
	 * Each physical object is tested against every static object and against each later physical
	 * object. Both parties of every hit are notified.
	 */
	public static void checkForCollisions(List<PhysicalObject> physicalObjects, 
										List<StaticObject> staticObjects) {
		
		// Check the dynamic object collision against staticobjects
		
		Iterator<PhysicalObject> poi = physicalObjects.iterator();
		Iterator<StaticObject> soi = staticObjects.iterator();
		
		while (poi.hasNext()) {
			
			PhysicalObject po = poi.next();
			
			if (! po.getIgnoreCollisions() && po.getModel() != null) {

				List<WorldObject> hitObjects = new ArrayList<WorldObject>();
				Spatial poGeom = po.getModel().getGeometry();
				
				while (soi.hasNext()) {
					
					StaticObject so = soi.next();
					
					// Some objects may not have been used, so wont have a model
					if (! so.getIgnoreCollisions() && so.getModel() != null) { 
						
						Spatial soGeom = so.getModel().getGeometry();
	
						// A triangle-level test runs if either object asks for it.
						boolean fineGrained = po.getFineGrainedCollision() || so.getFineGrainedCollision();
						
						// if there is a collision, add it to the list of objects to notify
						if (colliding(poGeom, soGeom, fineGrained))
							hitObjects.add(so);	
					}
				}
				
				// Check against the other physical objects after this one, so each pair is notified once
				for (PhysicalObject po2 : physicalObjects.subList(physicalObjects.indexOf(po) + 1, physicalObjects.size())) { 
					
					if (! po2.getIgnoreCollisions() && po2.getModel() != null) {
						
						Spatial po2Geom = po2.getModel().getGeometry();
						boolean fineGrained = po.getFineGrainedCollision() || po2.getFineGrainedCollision();
						
						if (colliding(poGeom, po2Geom, fineGrained)) {
							hitObjects.add(po2);
						}
					}
				}		
				
				// Notify each colliding object about the collision
				for (WorldObject wo : hitObjects) {
					po.handleCollision(wo);
					// Both sides are notified, the physical object first.
					wo.handleCollision(po);
				}
				// The inner loop exhausts the shared iterator, so it is reset here for the next
				// physical object to scan all static objects again.
				soi = staticObjects.iterator();
			}
		}
		
	}
	
	
	// Helper function for checking collision between two Spatials
	private static boolean colliding(Spatial one, Spatial two, boolean fineGrained) {
		
		// The cheap bounding-volume test runs first. The triangle test runs only when the bounding
		// volumes overlap and fine-grained checking was requested.
		if (one.hasCollision(two, false)) {

			if (fineGrained) {
				
				if (one.hasCollision(two, true))
					return true;
				else 
					return false;
				
			} else 
				return true;
			
		} else 
			return false;
	}
}
