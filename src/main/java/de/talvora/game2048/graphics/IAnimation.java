package de.talvora.game2048.graphics;

/**
 * Objects can have an animation by implementing this interface.
 */
public interface IAnimation {
    // start now
    void setStart(long startTime);

    // when there is a animation to do
    boolean isRunning();

    // do one animation step
    void onAnimate(float speed);
}
