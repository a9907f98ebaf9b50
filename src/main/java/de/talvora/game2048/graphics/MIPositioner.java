/*
 * Maps grid cells to scene coordinates and moves or turns a digit's ModelInstance in the 3D scene.
 * Cells become coordinates centred on the field's middle, with 2.05 units per cell.
 * moveDigitOnPathToDest advances a digit toward its cell a bit per frame along the command's axis.
 * On arrival it starts the digit's animation, whose turning steps come from turnDigit. Moves are
 * relative translations of the instance's transform.
 */
package de.talvora.game2048.graphics;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;

import de.talvora.game2048.input.UtteredCommand;
import de.talvora.game2048.model.GameModel;
import de.talvora.game2048.model.MyHelperMethods;
import de.talvora.game2048.model.OneDigit;
import de.talvora.game2048.model.PlayingField;

import java.util.List;

/**
 * Functions for ModelInstance
 */

public class MIPositioner {

    /**
     * Integer division of the field size centres the grid: for size 4, cell 0 maps to
     * (0-2+0.5)*2.05 = -3.075 and cell 3 maps to 3.075.
     */
    public static float functionalPosition2graphicalPosition(int functionalPosition) {
        PlayingField pf = GameModel.getInstance().getMyPlayingField();
        float graficBase = functionalPosition - (pf.getFieldSize()/2) + 0.5f;
        return (float) (graficBase * 2.05);
    }

    /*
     * do the move at once (without animation)
     */
    public static boolean moveDigitToDest(OneDigit od)
    {
        float graficX = functionalPosition2graphicalPosition(od.getX());
        float graficY = functionalPosition2graphicalPosition(od.getY());

        // read actual position
        Vector3 whereAmI = new Vector3();
        ModelInstance mi = od.getModelInstance();
        // The current translation is read from the transform and the difference is applied as a
        // relative move; e.g. at x=-1.025 with a target of 3.075 the digit moves by 4.1.
        whereAmI = mi.transform.getTranslation(whereAmI);

        // make relative move
        float moveX = graficX - whereAmI.x;
        float moveY = graficY - whereAmI.y;
        moveModelInstanceToDest(od.getModelInstance(), moveX, moveY);

        return true;
    }

    /**
     * Advances one frame by speed*delta units along the axis given by uc. It returns true once the
     * instance sits roughly on the digit's target and false otherwise, so the caller repeats it
     * each frame.
     */
    public static boolean moveDigitOnPathToDest(OneDigit od, UtteredCommand uc, float speed, float delta)
    {
        boolean ziel = false;

        ModelInstance mi = od.getModelInstance();
        float move = speed * delta;

        Vector3 whereAmI = new Vector3();
        whereAmI = mi.transform.getTranslation(whereAmI);

        float graficX = functionalPosition2graphicalPosition(od.getX());
        float graficY = functionalPosition2graphicalPosition(od.getY());

        // If the digit is already there on entry, arrival is reported without moving or starting
        // the animation; only the frame that completes the move starts it.
        if( MyHelperMethods.roughlyEqual(whereAmI.y, graficY) &&
            MyHelperMethods.roughlyEqual(whereAmI.x, graficX) )
        { ziel = true; }
        else
        {
            if (UtteredCommand.UP == uc) {
                // last little bit
                if( (whereAmI.y + move) >= graficY )
                {
                    // Clamps the step so the last one lands exactly on target: y=1.0, target 3.075
                    // and move 2.5 give a move of 2.075.
                    move = graficY - whereAmI.y;
                }
                moveModelInstanceToDest(mi, 0, move);
            }

            if (UtteredCommand.DOWN == uc) {
                if( (whereAmI.y - move) <= graficY )
                {
                    // Downward, the remaining distance is taken as a positive amount and negated
                    // below.
                    move = Math.abs(graficY - whereAmI.y);
                }
                moveModelInstanceToDest(mi, 0, -move);
            }

            if (UtteredCommand.RIGHT == uc) {
                if( (whereAmI.x + move) >= graficX )
                {
                    move = graficX - whereAmI.x;
                }
                moveModelInstanceToDest(mi, move, 0);
            }

            if (UtteredCommand.LEFT == uc) {
                if( (whereAmI.x - move) <= graficX )
                {
                    move = Math.abs(graficX - whereAmI.x);
                }
                moveModelInstanceToDest(mi, -move, 0);
            }

            // read new position
            whereAmI = mi.transform.getTranslation(whereAmI);

            if( MyHelperMethods.roughlyEqual(whereAmI.y, graficY) &&
                MyHelperMethods.roughlyEqual(whereAmI.x, graficX) )
            {
                // it's over
                ziel = true;
                // Arrival starts the digit's turn animation; TurnDigitAnimation's setStart doesn't
                // use the time value.
                if(od.getAnimation() != null) { od.getAnimation().setStart(System.currentTimeMillis()); }
            }
        }

        return ziel;
    }

    // relative move by graficX and graficY
    public static void moveModelInstanceToDest(ModelInstance modelInstance, float graficX, float graficY) {
        // The offsets are relative to the current transform, not a destination; x and y are
        // applied as two separate translations.
        modelInstance.transform.translate(graficX, 0.0f, 0.0f);
        modelInstance.transform.translate(0.0f, graficY, 0.0f);
    }

    /**
     * Same relative move, with a z offset added.
     */
    public static void moveModelInstanceToDest(ModelInstance modelInstance, float graficX, float graficY, float graficZ) {
        modelInstance.transform.translate(graficX, 0.0f, 0.0f);
        modelInstance.transform.translate(0.0f, graficY, 0.0f);
        modelInstance.transform.translate(0.0f, 0.0f, graficZ);
    }

    /**
     * Replaces each transform with a look-at orientation built from the direction (x, y, -18),
     * with up along Y.
     */
    public static void setAllToLookAt(List<OneDigit> alleZahlen, float x, float y) {
        for (OneDigit ez : alleZahlen) {
            ModelInstance mi = ez.getModelInstance();

            mi.transform.setToLookAt(new Vector3(x, y, -18), Vector3.Y);
        }
    }

    // bewegt sich 1x um seine Achse pro aufruf
    public static void turnDigit(ModelInstance modelInstance, UtteredCommand uc, int degrees) {
        // Up and down tilt about the X axis, left and right about Y. A negative degrees value
        // turns the other way, which TurnDigitAnimation uses to turn back by 90.
        if (UtteredCommand.UP == uc) {
            modelInstance.transform.rotate(Vector3.X, -degrees);
        }
        if (UtteredCommand.DOWN == uc) {
            modelInstance.transform.rotate(Vector3.X, degrees);
        }
        if (UtteredCommand.RIGHT == uc) {
            modelInstance.transform.rotate(Vector3.Y, -degrees);
        }
        if (UtteredCommand.LEFT == uc) {
            modelInstance.transform.rotate( Vector3.Y, degrees);
        }
    }

    /**
     * setToRotation replaces the whole transform with a rotation about X, so the instance's
     * earlier translation and turns are dropped.
     */
    public static void setClearRotation(OneDigit eine, int degrees) {
        ModelInstance mi = eine.getModelInstance();

        mi.transform.setToRotation(Vector3.X, degrees);
    }
}
