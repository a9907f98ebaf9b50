package de.talvora.game2048;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;

import de.talvora.game2048.graphics.MIPositioner;
import de.talvora.game2048.input.MyInputProcessor;
import de.talvora.game2048.model.GameModel;
import de.talvora.game2048.model.ICallbackComponent;
import de.talvora.game2048.model.IEnvironmentSpecificWriter;
import de.talvora.game2048.model.OneDigit;
import de.talvora.game2048.model.SaveGame;
import de.talvora.game2048.model.TutorialHandler;
import de.talvora.game2048.sound.SoundMaker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * libGDX listener that draws the board. Other threads queue camera, savegame and undo changes
 * through the setters, and render applies them on the render thread at the start of the next
 * frame.
 */
public class My2048Game  extends ApplicationAdapter implements ApplicationListener{

	private PerspectiveCamera camera;
	private Environment environment;
	private ModelBatch modelBatch;

	//pending changes, applied on the next render
	private final AtomicReference<Integer> changeCameraToFocus = new AtomicReference<Integer>();
	/**
	 * Null means no savegame is pending. Render takes and clears it before applying the change,
	 * so a savegame queued meanwhile is loaded on the following render.
	 */
	private final AtomicReference<SaveGame> changeToSavegame = new AtomicReference<SaveGame>();
	private boolean triggerUndo = false;
	
	private ArrayList<ModelInstance> bgObjList = new ArrayList<ModelInstance>();	/* List to render on the background: they don't move */
	private ArrayList<ModelInstance> overview = new ArrayList<ModelInstance>();
	private GameModel myGame;
	
	public My2048Game (ICallbackComponent cb, IEnvironmentSpecificWriter savesEverthing, SaveGame savegame){
		myGame = GameModel.getInstance();
		myGame.setSavesEverthing(savesEverthing);
		myGame.setCallback(cb);
		myGame.setGrafics(this);
		myGame.setSavegame(savegame);
	}
	
	@Override
	public void create () {	
		Gdx.input.setInputProcessor(new MyInputProcessor());
		
		modelBatch = new ModelBatch();

		// The field of view of 30 is only a starting value, because adjustCameraToField overwrites
		// it right away.
		camera = new PerspectiveCamera(30, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		// The camera has to exist first, since adjustCameraToField writes into its fields.
		adjustCameraToField(myGame.getMyConfig().getFieldsize());
		environment = new Environment();
		environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.4f, 0.4f, 0.4f, 0.7f));
		environment.add(new DirectionalLight().set(0.8f, 0.8f, 0.8f, -1f, -0.8f, -0.4f));
			
		// The stored savegame is only queued here. It is loaded on the first render.
		setChangeToSavegame(myGame.getSavegame());
		
		if(GameModel.getInstance().getMyConfig().isPlaySounds()){
			SoundMaker.initSounds();
		}
		if(TutorialHandler.istStep1()){
			GameModel.getInstance().getCallback().callbackShowTutorial1();
			TutorialHandler.setStep1Erledigt();
		}
	}

	/**
	 * Adjust the position of the camera depending on the size of the game-field.
	 * @param size size of the quadratic field. 4 horizontal and 4 vertical fields sums up to a size of 4.
	 */
	public void adjustCameraToField(int size){
		
		// Odd sizes (3, 5) use a camera and target offset from the origin, while even sizes look
		// straight at the origin. Unlisted sizes fall back to the 4x4 settings.
		switch (size) {
		case 3:
			camera.fieldOfView = 22;
			camera.position.set(0.5f, 0.5f, 27f);
			camera.lookAt(1, 1, 0);
			break;
		case 4:
			camera.fieldOfView = 27;
			camera.position.set(0f, 0f, 27f);
			camera.lookAt(0, 0, 0);
			break;
		case 5:
			camera.fieldOfView = 34;
			camera.position.set(0.5f, 0.5f, 27f);
			camera.lookAt(1, 1, 0);
			break;
		case 6:
			camera.fieldOfView = 40;
			camera.position.set(0f, 0f, 27f);
			camera.lookAt(0, 0, 0);
			break;
		case 8:
			camera.fieldOfView = 50;
			camera.position.set(0f, 0f, 28f);
			camera.lookAt(0, 0, 0);
			break;
		default:
			camera.fieldOfView = 27;
			camera.position.set(0f, 0f, 27f);
			camera.lookAt(0, 0, 0);
			break;
		}
		// With the camera at z=27, only geometry between about z=2 and z=-8 is drawn. At z=28
		// (size 8) the range is z=3 to z=-7.
		camera.near = 25;
		camera.far = 35;
		
	}
	
	@Override
	public void dispose () {
		modelBatch.dispose();
	}

	
	@Override
	public void render () {

		// The viewport is reset every frame to the current window size, because resize() does
		// nothing.
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		// The clear colour must be set before glClear, or the background keeps the previous
		// colour.
		colorHTMLToGDX((GameModel.getInstance().getMyConfig().getBgColor()));
		
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		// Pending changes apply in this order: camera, then savegame, then undo. An undo queued in
		// the same frame as a savegame runs on the loaded game.
		Integer cameraFocus = changeCameraToFocus.getAndSet(null);
		if(cameraFocus != null){
			adjustCameraToField(cameraFocus);
		}
		SaveGame savegame = changeToSavegame.getAndSet(null);
		if(savegame != null){
			GameModel.getInstance().initSavedGame(savegame);
		}
		if (triggerUndo){
			GameModel.getInstance().undoMove();
			triggerUndo = false;
		}
		
		if(myGame.isCommandInProgress()){
			moveObjects(Gdx.graphics.getDeltaTime());
		}
		
		// This runs after any adjustCameraToField call, so a new field of view or position shows
		// in this same frame.
		camera.update();
		
		modelBatch.begin(camera);
		// Both loops walk over copies, so other threads can add or remove instances during the
		// frame.
		for(ModelInstance instance : getBgRenderList()){
			modelBatch.render(instance, environment);
		}
		for(ModelInstance instance : getOverview()){
			modelBatch.render(instance, environment);
		}
		modelBatch.end();
	}
	
	/**
	 * Expects "#RRGGBB". For example "#50955A" gives 80/255≈0.31, 149/255≈0.58 and 90/255≈0.35. A
	 * shorter string throws StringIndexOutOfBoundsException, and non-hex digits throw
	 * NumberFormatException.
	 */
	private void colorHTMLToGDX(String code){

		String hexRed= code.substring(1, 3);
		int valueRed = Integer.parseInt(hexRed , 16);

		String hexGreen = code.substring(3,5);
		int valueGreen = Integer.parseInt(hexGreen, 16);

		String hexBlue= code.substring(5,7);
		int valueBlue = Integer.parseInt(hexBlue, 16);

		Gdx.gl.glClearColor((float) valueRed/255, (float) valueGreen/255, (float) valueBlue/255, 1);
	}
	
	
	/**
	 * Moves the elements according to delta-time and stage-of-movement. Ends the command when all animations have been run through.
	 * 
	 * @param deltaTime the time that has passed since the last step.
	 * @return true when all elements have arrived at their destination
	 */
	private boolean moveObjects(float deltaTime){
		OneDigit sharesMyPosition;  

		// This stays true only if no digit is still moving and no animation is still running in
		// this frame.
		boolean allFinished = true;
		for (OneDigit eine : myGame.getMyPlayingField().getOverview()) {
			if(eine.isMoving()){
				if(!MIPositioner.moveDigitOnPathToDest(eine, myGame.getUtteredCommand(), myGame.getSpeed(), deltaTime)){	
					//not finished
					allFinished = false;
				} else {
					/* Only triggers once, when the moving took place: after the element has arrived at its destination:*/
					if(eine.isJoining()){
						if(myGame.getMyConfig().isPlaySounds()){
							SoundMaker.getPlop().play();
						}
						if(myGame.getMyConfig().isShowAnimation()){
							// The digit stored at the destination cell gets the join animation.
							// Setting allFinished to false keeps the command open until that
							// animation ends.
							sharesMyPosition = myGame.getMyPlayingField().getPositions()[eine.getX()][eine.getY()];
							allFinished = false;
							sharesMyPosition.getAnimation().setStart(System.currentTimeMillis());
							sharesMyPosition.setAnimationActive(true);
							myGame.getMyPlayingField().prepareAnimation(eine.getX(), eine.getY());
						} else {
							//	!isShowAnimation():
							myGame.getMyPlayingField().finishJoining(eine.getX(), eine.getY());
						}
						
					}
					
					// Cleared after the join handling, so the arrival branch runs only once per
					// digit.
					eine.setMoving(false);
				}
				
			}
			
			if (eine.isAnimationActive()){
				eine.getAnimation().onAnimate(myGame.getSpeed());
				if (eine.getAnimation().isRunning()){
					allFinished = false;
				}
			}
		
		}
		
		if(allFinished){
			myGame.terminateCommand();
			
			myGame.getMyPlayingField().putRandom(GameModel.DIGIT_TO_ADD);
			/* with speed enabled: add another to increase speed. */
			if(GameModel.getInstance().getMyConfig().isSpeedMode() && overview.size() < myGame.getMyPlayingField().getFieldSize()*myGame.getMyPlayingField().getFieldSize()){
				myGame.getMyPlayingField().putRandom(4);
			}
			// The save happens after the new digits are placed, so the file includes them.
			SaveGame sg = myGame.getMyPlayingField().updateSavegame(myGame.getSavegame());
			myGame.getSavesEverthing().saveGameToFile(sg.getSize(), sg);
			//inform callback-listener that the player has reached a new score
			myGame.getCallback().callbackShowScore(sg.getScore());
			if(TutorialHandler.istStep2()){
				myGame.getCallback().callbackShowTutorial2();
				TutorialHandler.setStep2Erledigt();
			}
		}
		
		return allFinished;
	}
	
	
	
	/**
	 * Fast forward on the movements: no animation run, no sound played.
	 */
	public void moveObjectsAsap(){
		// This only repositions the digits. It does not end the command, place new digits or save.
		for (OneDigit eine : myGame.getMyPlayingField().getOverview()) {
			MIPositioner.moveDigitToDest(eine);
		}
	}
	
	
	
	@Override
	public void resize(int width, int height) {
	}


	@Override
	public void pause() {
	}


	@Override
	public void resume() {
	}

	
	public void addToOverview(ModelInstance od){
		synchronized (overview) {
			overview.add(od);
		}
	}
	public void removeFromOverview(ModelInstance od){
		synchronized (overview) {
			overview.remove(od);
		}
	}
	
	public List<ModelInstance> getOverview() {
		synchronized (overview) {
			// This is a shallow copy, so the ModelInstance objects are still shared.
			return (ArrayList<ModelInstance>) overview.clone();
		}
	}
	
	
	/**
	 * Prepare the Data Structure for the OneDigit-objects. This method takes care of a safe change, so please use this instead.
	 */
	public void resetGraficsAll(){
		// The lists are cleared in place, so every thread keeps locking the same objects. Copies
		// already returned to render stay unchanged.
		synchronized (overview) {
			overview.clear();
		}
		synchronized (bgObjList) {
			bgObjList.clear();
		}
	}

	
	
	
	/**
	 * Throw another element to render into the list.
	 */
	public void addObjectToBackground(ModelInstance mi){
		synchronized (bgObjList) {
			bgObjList.add(mi);
		}
	}

	/**
	 * Remove an element to render from the list.
	 */
	public void removeObjectFromBackgroung(ModelInstance mi){
		synchronized (bgObjList) {
			bgObjList.remove(mi);
		}
	}

	/**
	 * clone and return the list, so the actual members can't be modified.
	 */
	public ArrayList<ModelInstance> getBgRenderList(){
		synchronized (bgObjList) {
			return (ArrayList<ModelInstance>) bgObjList.clone();
		}
	}


	public void setChangeCameraToFocus(Integer changeCameraToFocus) {
		this.changeCameraToFocus.set(changeCameraToFocus);
	}

	public void setChangeToSavegame(SaveGame changeToSavegame) {
		this.changeToSavegame.set(changeToSavegame);
	}

	public void setTriggerUndo(boolean triggerUndo) {
		this.triggerUndo = triggerUndo;
	}


	
}
