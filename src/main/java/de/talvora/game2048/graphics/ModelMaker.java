/*
 * Loads and caches 3D models for tile values and builds positioned digit objects from them. A
 * static table maps each power of two from 2 to 33554432 to its binary model file. getDigit loads
 * a file on first request and reuses that Model afterwards, until resetModels disposes them.
 * makeOneDigit fetches the model, places a new instance on the digit's cell via MIPositioner, and
 * attaches a TurnDigitAnimation.
 */
package de.talvora.game2048.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.utils.UBJsonReader;

import de.talvora.game2048.model.OneDigit;

import java.util.HashMap;
import java.util.Map;

public class ModelMaker {

    /**
     * Maps each tile value to an internal asset path; only these values have models.
     */
    private static Map<Integer, String> files;
    private G3dModelLoader modelLoader;
    /**
     * Cache of loaded models for this instance, keyed by tile value.
     */
    private Map<Integer, Model> models;

    static {
        files = new HashMap<Integer, String>();
        files.put(2, "data/2.g3db");
        files.put(4, "data/4.g3db");
        files.put(8, "data/8.g3db");
        files.put(16, "data/16.g3db");
        files.put(32, "data/32.g3db");
        files.put(64, "data/64.g3db");
        files.put(128, "data/128.g3db");
        files.put(256, "data/256.g3db");
        files.put(512, "data/512.g3db");
        files.put(1024, "data/1024.g3db");
        files.put(2048, "data/2048.g3db");
        files.put(4096, "data/4096.g3db");
        files.put(8192, "data/8192.g3db");
        files.put(16384, "data/16k.g3db");
        files.put(32768, "data/32k.g3db");
        files.put(65536, "data/64k.g3db");
        files.put(131072, "data/128k.g3db");
        files.put(262144, "data/256k.g3db");
        files.put(524288, "data/512k.g3db");
        files.put(1048576, "data/1m.g3db");
        files.put(2097152, "data/2m.g3db");
        files.put(4194304, "data/4m.g3db");
        files.put(8388608, "data/8m.g3db");
        files.put(16777216, "data/16m.g3db");
        files.put(33554432, "data/32m.g3db");
    }

    public ModelMaker() {

        models = new HashMap<Integer, Model>();
        // Reads the binary .g3db format through a UBJSON reader.
        modelLoader = new G3dModelLoader(new UBJsonReader());
    }

    // forget all loaded models
    public void resetModels() {
        // The old models are disposed, so their meshes and textures are released.
        for (Model model : models.values()) {
            model.dispose();
        }
        // A fresh map, so later getDigit calls load from file again.
        models = new HashMap<Integer, Model>();
    }

    // get a model. Keep it after loaded once.
    public Model getDigit(Integer number) {
        // Returns null for a value missing from the table, and nothing is cached in that case.
        Model tmp = null;
        if (models.containsKey(number)) {
            tmp = models.get(number);
        } else {
            if (files.containsKey(number)) {
                tmp = modelLoader.loadModel(Gdx.files.internal(files.get(number)));
                models.put(number, tmp);
            }
        }

        return tmp;
    }

    /**
     * Load scene models
     * @param path internal path of the model file
     * @return the loaded model
     */
    public Model getObject(String path) {
        // Not cached: every call loads a new Model from file.
        return modelLoader.loadModel(Gdx.files.internal(path));
    }


    // a "model instance" is model at special location (and rotation)
    public ModelInstance makeInstance(Model model, int x, int y) {
        // A new instance starts at the origin, so the relative move places it exactly on cell (x,
        // y).
        ModelInstance mi = new ModelInstance(model);
        float graficX = MIPositioner.functionalPosition2graphicalPosition(x);
        float graficY = MIPositioner.functionalPosition2graphicalPosition(y);

        MIPositioner.moveModelInstanceToDest(mi, graficX, graficY);
        return mi;
    }


    public OneDigit makeOneDigit(int value, int x, int y) {
        OneDigit od = new OneDigit(value, x, y);
        Model model = getDigit(value);

        od.setModelInstance(makeInstance(model, x, y));

        // Every digit gets its own animation object, bound to it.
        od.setAnimation(new TurnDigitAnimation(od));

        return od;
    }
}
