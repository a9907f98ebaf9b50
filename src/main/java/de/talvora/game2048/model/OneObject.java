/*
 * Screen area paired with a 3D model instance and a visibility flag. The constructor fills the
 * inherited protected fields directly, since the base class offers no setters for position, size
 * or action.
 */
package de.talvora.game2048.model;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector2;

public class OneObject extends AbstractControllArea {
	private ModelInstance modelInstance;
	private boolean viewable;
	
	public OneObject(ModelInstance modelInstance,
					boolean viewable,
					boolean klickable,
					Vector2 upperleft,
					Vector2 size,
					IoneAction action) {
		this.modelInstance = modelInstance;
		this.viewable = viewable;
		this.klickable = klickable;
		this.upperleft = upperleft;
		this.size = size;
		this.action = action;
	}

	public ModelInstance getModelInstance() {
		return modelInstance;
	}
	
	public void setModelInstance(ModelInstance modelInstance) {
		this.modelInstance = modelInstance;
	}

	public boolean isViewable() {
		return viewable;
	}

	public void setViewable(boolean viewable) {
		this.viewable = viewable;
	}
}
