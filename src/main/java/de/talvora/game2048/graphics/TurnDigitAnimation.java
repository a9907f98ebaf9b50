/*
 * Turns a digit's model 90 degrees in the direction of the current command. At that angle the
 * playing field swaps the model, and then the digit turns on by another 90 degrees. Each call to
 * onAnimate runs one frame, stepping through the states Off, RotateOut, ChangeModel and RotateIn.
 * setStart arms the animation, and the final frame clears the running flag and notifies the
 * playing field.
 */
package de.talvora.game2048.graphics;

import de.talvora.game2048.input.UtteredCommand;
import de.talvora.game2048.model.GameModel;
import de.talvora.game2048.model.OneDigit;

/**
 * Animation to turn a digit.
 * If you use it, you have to handle "changeModelForAnimation" on PlayingField
 */
public class TurnDigitAnimation implements IAnimation {

    public TurnDigitAnimation(OneDigit obj) {
        this.obj = obj;
    }

    @Override
    public void setStart(long startTime) {
        // startTime is ignored; each call restarts from RotateOut at zero degrees.
        running = true;
        status = AnimationStatus.RotateOut;
        degrees = 0;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void onAnimate(float speed) {
        UtteredCommand uc = GameModel.getInstance().getUtteredCommand();
        int rotate;

        // degrees per frame
        if ( speed < 10 ) {
            rotate = 3;
        }
        else {
            rotate = (int) (speed / 3);
        }

        switch (status) {
            case RotateOut: {
                // turn on own axle
                MIPositioner.turnDigit(obj.getModelInstance(), uc, rotate);
                degrees += rotate;

                if(degrees < 90) {
                    break;
                }

                // is 90°: change the model in the same frame
                status = AnimationStatus.ChangeModel;
            }
            // Reached by fall-through from RotateOut. It swaps the model via the playing field and
            // turns the digit back 90 degrees, so RotateIn starts a fresh count from zero.
            case ChangeModel: {
                GameModel.getInstance().getMyPlayingField().changeModelForAnimation(obj.getX(), obj.getY());

                // turn model at initial position again
                MIPositioner.turnDigit(obj.getModelInstance(), GameModel.getInstance().getUtteredCommand(), -90);
                degrees = 0;

                status = AnimationStatus.RotateIn;

                break;
            }
            case RotateIn: {
                // last step reaches 90°
                if(degrees + rotate >= 90) {
                    // correct last degrees
                    rotate = 90 - degrees;
                    // The final step is clamped: at 84 degrees with rotate 10 it turns only 6,
                    // ending at exactly 90. The flags are cleared before afterAnimation, so the
                    // field sees the digit idle.
                    running = false;
                    status = AnimationStatus.Off;
                    obj.setAnimationActive(false);
                    GameModel.getInstance().getMyPlayingField().afterAnimation(obj.getX(), obj.getY());
                }

                degrees += rotate;
                MIPositioner.turnDigit(obj.getModelInstance(), uc, rotate);

                break;
            }
            default:
                break;
        }
    }

    private enum AnimationStatus { Off,
                                   RotateOut,
                                   ChangeModel,
                                   RotateIn }

    private OneDigit obj = null;
    /**
     * Stays Off until setStart is called; while Off, onAnimate does nothing.
     */
    private AnimationStatus status = AnimationStatus.Off;
    private int degrees = 0;
    private boolean running = false;
}
