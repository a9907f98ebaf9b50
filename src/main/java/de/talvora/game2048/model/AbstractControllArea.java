/*
 * Base for rectangular screen areas that may run an action when tapped; subclasses fill the
 * protected fields, and only clickability can change afterwards.
 */
package de.talvora.game2048.model;

import com.badlogic.gdx.math.Vector2;

public class AbstractControllArea {
	protected IoneAction action;
	protected boolean klickable;
	// Koordinaten in Bildschirmkoordinaten, für den Screen gelten:
	//  (0,0) oben links
	protected Vector2 upperleft;
	protected Vector2 size;
	
	public void setKlickable(boolean b) {
		this.klickable = b;
	}
	public boolean isKlickable() {
		return klickable;
	}
	
	public Vector2 getUpperleft() {
		return upperleft;
	}

	public Vector2 getSize() {
		return size;
	}
	
	public IoneAction getAction() {
		return action;
	}

}
