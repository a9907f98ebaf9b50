package de.talvora.game2048.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

/**
 * Screen area that shows a texture and keeps its own visibility flag. It sets the inherited area
 * fields in its constructor, and the texture has no setter, so it cannot be replaced later.
 */
public class OneTexture extends AbstractControllArea {
	// Das Bild, soll angezeigt werden
	private Texture pic;
	// Anzeigen oder nicht
	private boolean viewable;

	

	public OneTexture(Texture pic,
					  Vector2 upperleft,
					  Vector2 size,
					  IoneAction action,
					  boolean viewable,
					  boolean klickable) {
		super();
		this.pic = pic;
		this.upperleft = upperleft;
		this.size = size;
		this.action = action;
		this.viewable = viewable;
		this.klickable = klickable;
	}


	public Texture getPic() {
		return pic;
	}


	public boolean isViewable() {
		return viewable;
	}

	public void setViewable(boolean viewable) {
		this.viewable = viewable;
	}

}
