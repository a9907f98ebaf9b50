/*
 * Persistence contract for highscores, configuration and savegames, with savegames stored and read
 * per board size.
 */
package de.talvora.game2048.model;

public interface IEnvironmentSpecificWriter {
	public void saveHighscores(Highscore hs);
	public Highscore readHighscores();
	
	public void saveConfiguration(Configuration c);
	public Configuration readConfiguration();
	
	public void saveGameToFile(int size, SaveGame sg);
	public SaveGame readGameFromFile(int size);
	
}
