/*
 * Stores save games, the configuration and highscores in app-private files using Java object
 * serialization. Save games are written on a background thread: saveGameToFile records the latest
 * size and savegame under the SaveGame class lock and starts a writer if none is running. That
 * writer copies the fields, writes them, then clears the static thread reference and starts again
 * if another request came in meanwhile. Highscores follow the same pattern under the Highscore
 * class lock and write the Highscore singleton. Reads run on the caller's thread and return null,
 * or for the configuration a default, when the file can't be read.
 */
package de.talvora.game2048;

import android.content.Context;

import de.talvora.game2048.model.Configuration;
import de.talvora.game2048.model.Highscore;
import de.talvora.game2048.model.IEnvironmentSpecificWriter;
import de.talvora.game2048.model.SaveGame;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MyAndroidPersistanceTool implements IEnvironmentSpecificWriter {
	/**
	 * Static, so at most one save-game writer thread is started through makeAtemptToWrite at a
	 * time; null means none is running.
	 */
	private static myAsyncWriter singletonInstance = null;
	private static myAsyncHighscoreWriter singletonInstanceHighscore = null;
	private int size;
	private Context ctx = null;
	/**
	 * Base file name with the field size appended, e.g. size 4 gives "myfile4", so each board size
	 * keeps its own save game.
	 */
	private String filename="myfile";
	/**
	 * Set by every save request and cleared by the writer when it takes its copy; if it is true
	 * again after the write, the writer starts another pass.
	 */
	private boolean updatePending = false;
	private boolean updatePendingHighscore = false;
	private SaveGame savegame = null;

	public MyAndroidPersistanceTool(Context ctx){
		this.ctx = ctx;
	}
	
	
	@Override
	public void saveGameToFile(int size, SaveGame content) {
		// The writer thread uses the same lock, so size and savegame are replaced as a pair and
		// starting a thread can't interleave with the writer clearing its reference.
		synchronized (SaveGame.class) {
			this.size = size;
			this.savegame = content;
			this.updatePending = true;
			makeAtemptToWrite();
		}
	}
	@Override
	public SaveGame readGameFromFile(int size) {
		SaveGame rv = null;
		FileInputStream fin;
		
		try {
			// Any IO or class error leaves rv null, so callers get null for a missing file and for
			// an unreadable one alike.
			fin = ctx.openFileInput(filename+size);
			ObjectInputStream ois = new ObjectInputStream(fin);
			rv = (SaveGame) ois.readObject();
			ois.close();
			fin.close();
		} catch ( IOException | ClassNotFoundException e1) {
		}
		
		return rv;
	}
	@Override
	public void saveConfiguration(Configuration cfg){
		
		// The configuration is written on the caller's thread, under the class lock that
		// readConfiguration also takes.
		synchronized (MyAndroidPersistanceTool.class) {
			FileOutputStream fout;
			try {
				fout = ctx.openFileOutput("configuration", Context.MODE_PRIVATE);
				ObjectOutputStream oos;
				oos = new ObjectOutputStream(fout);
				oos.writeObject(cfg);
				oos.close();
				fout.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
	}
	
	@Override
	public Configuration readConfiguration(){
		Configuration rv;
		synchronized (MyAndroidPersistanceTool.class) {
			try {
				FileInputStream fin = ctx.openFileInput("configuration");
				ObjectInputStream ois;
				ois = new ObjectInputStream(fin);
				rv = (Configuration) ois.readObject();
				ois.close();
				fin.close();
			} catch (IOException e) {
				//fall back to the default configuration
				rv = new Configuration(4, 0, "#50955A", true, true, true, false, true);
			} catch (ClassNotFoundException e){
				// The same default is used when the stored object's class can't be resolved.
				rv = new Configuration(4, 0, "#50955A", true, true, true, false, true);
			} 
		}

		return rv;
	}
	
	@Override
	public void saveHighscores(Highscore hs) {
		// Only the pending flag is recorded; the thread writes whatever Highscore.getInstance()
		// holds when it runs, not the argument.
		synchronized (Highscore.class) {
			this.updatePendingHighscore = true;
			makeAtemptToWriteHighscore();
		}
	}
	private void makeAtemptToWriteHighscore() {
		// A thread is started only when none is running; otherwise the running one sees the
		// pending flag when it finishes.
		if (singletonInstanceHighscore == null) {
			singletonInstanceHighscore = new myAsyncHighscoreWriter(ctx);
			singletonInstanceHighscore.start();
		}
	}

	@Override
	public Highscore readHighscores(){
		synchronized (Highscore.class) {
			Highscore rv = null;
			try {
				FileInputStream fin = ctx.openFileInput("Highscore");
				ObjectInputStream ois;
				ois = new ObjectInputStream(fin);
				rv = (Highscore) ois.readObject();
				ois.close();
				fin.close();
			} catch (IOException e) {
			}  catch (ClassNotFoundException e){
			} 
			return rv;
		}
	}
	
	private class myAsyncHighscoreWriter extends Thread{
		private Context ctx = null;
		
		public myAsyncHighscoreWriter(Context ctx) {
			this.ctx = ctx;
		}
		@Override
		public void run(){
			// Clearing the flag before writing means a request arriving during the write sets it
			// again and triggers one more pass below.
			MyAndroidPersistanceTool.this.updatePendingHighscore = false;
			FileOutputStream fout;
			try {
				fout = ctx.openFileOutput("Highscore", Context.MODE_PRIVATE);
				ObjectOutputStream oos;
				oos = new ObjectOutputStream(fout);
				oos.writeObject(Highscore.getInstance());
				oos.close();
				fout.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
			// Clearing the reference and checking the flag under the lock saveHighscores uses
			// means every request either finds a live thread that will see its flag here, or finds
			// null and starts a new one.
			synchronized (Highscore.class) {
				MyAndroidPersistanceTool.singletonInstanceHighscore = null;
				if(updatePendingHighscore){
					makeAtemptToWriteHighscore();
				}
			}
		}
	}
	private class myAsyncWriter extends Thread{
		private Context ctx = null;
		
		public myAsyncWriter(Context ctx) {
			this.ctx = ctx;
		}
		@Override
		public void run(){
			int size;
			SaveGame savegame;
			// size and savegame are read together at write time, so the most recent request wins.
			synchronized (SaveGame.class) {
				MyAndroidPersistanceTool.this.updatePending = false;
				size = MyAndroidPersistanceTool.this.size;
				savegame = MyAndroidPersistanceTool.this.savegame;
			}
			FileOutputStream fout;
			try {
				// The file name comes from the copied size, so a save game always lands in the
				// file for the board size it was requested with.
				fout = ctx.openFileOutput(filename+size, Context.MODE_PRIVATE);
				ObjectOutputStream oos;
				oos = new ObjectOutputStream(fout);
				oos.writeObject(savegame);
				oos.close();
				fout.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
			synchronized (SaveGame.class) {
				MyAndroidPersistanceTool.singletonInstance = null;
				if(updatePending){
					makeAtemptToWrite();
				}
			}
		}
	}
	
	
	private void makeAtemptToWrite() {
		if (singletonInstance == null) {
			singletonInstance = new myAsyncWriter(ctx);
			singletonInstance.start();
		}
	}

	
}
