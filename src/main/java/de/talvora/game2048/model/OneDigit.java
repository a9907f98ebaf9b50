package de.talvora.game2048.model;

import com.badlogic.gdx.graphics.g3d.ModelInstance;

import de.talvora.game2048.graphics.IAnimation;
import de.talvora.game2048.input.UtteredCommand;

/**
 * Collects one digit and the corresponding modelinstance
 *
 */
public class OneDigit {
	/** Wert der Zahl */
	private int value;
	/** Position im Spielgitter in X-Richtung (0 bis n-1) */
	private int x;
	/** Position im Spielgitter in Y-Richtung (0 bis n-1) */
	private int y;
	/** Auf diese ModelInstance referenzieren bei grafischer Umsetzung */
	private ModelInstance modelInstance;
	/* Zeigt an, ob gerade mit einem anderen Digit 'vermischt' wird */
	private boolean joining=false;
	/* Zeigt an, ob gerade im Animationsmodus ist */
	private boolean moving=false;
	/* Zeigt an ob gerade eine zusaetzliche Bewegungsanimation (mueppelmueppel)  laeuft */
	private boolean animationActive = false;
	/* Startzeitpunkt; gesetzt, wenn zZt. eine Animation laeuft */
	private Long tsStartAnimation= null;
	private IAnimation animation;
	/** Merkt das Kommando, wegen der die Animation ausgeloest wurde */
	private UtteredCommand welche = null;
	
	/**
	 * The model instance, animation and command stay null until set separately, and the flags
	 * start false.
	 */
	public OneDigit(int value, int x, int y) {
		this.setValue(value);
		this.setX(x);
		this.setY(y);
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public int getX() {
		return x;
	}
	/**
	 * x and y must match the cell that holds this digit in the playing field, because undoMove
	 * clears cells by these coordinates.
	 */
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public ModelInstance getModelInstance() {
		return modelInstance;
	}
	public void setModelInstance(ModelInstance modelInstance) {
		this.modelInstance = modelInstance;
	}
	public boolean isJoining() {
		return joining;
	}
	public void setJoining(boolean joining) {
		this.joining = joining;
	}
	public boolean isMoving() {
		return moving;
	}
	public void setMoving(boolean moving) {
		this.moving = moving;
	}
	public Long getTsStartAnimation() {
		return tsStartAnimation;
	}
	public void setTsStartAnimation(Long tsStartAnimation) {
		this.tsStartAnimation = tsStartAnimation;
	}
	public UtteredCommand getWelche() {
		return welche;
	}
	public void setWelche(UtteredCommand welche) {
		this.welche = welche;
	}
	public IAnimation getAnimation() {
		return animation;
	}
	public void setAnimation(IAnimation animation) {
		this.animation = animation;
	}
	public boolean isAnimationActive() {
		return animationActive;
	}
	public void setAnimationActive(boolean animationActive) {
		this.animationActive = animationActive;
	}


}
