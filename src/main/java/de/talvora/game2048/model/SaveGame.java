/*
 * Serializable record of one game: grid values, score, game id, size, open flag and optional start
 * and end dates. PlayingField.updateSavegame fills the grid, and clone gives
 * PlayingField.proceedCommand an undo copy taken before a move. getMax and calcSpeedPercentage
 * both scan size × size cells, so size must match the grid's dimensions.
 */
package de.talvora.game2048.model;

import java.io.Serializable;
import java.util.GregorianCalendar;

public class SaveGame implements Serializable
{
   private static final long        	serialVersionUID = 484967477659472664L;

	/**
	 * Tile values; null marks an empty cell, which both scans below skip.
	 */
	private Integer[][]					currentContent;
	private Long             				score;
	private long         				gameID;
	private int										size;
	private boolean									open;
	private GregorianCalendar 	startDate; 
	private GregorianCalendar 	endDate; 

	public SaveGame(Integer[][] inhalt, long sc)
	{
		this.currentContent = inhalt;
		this.score = sc;
	}

	public SaveGame()
	{
	}

	public Integer[][] getCurrentContent()
	{
		return currentContent;
	}


	public void setCurrentContent(Integer[][] currentContent)
	{
		this.currentContent = currentContent;
	}

	public Long getScore()
   {
   	return score;
   }


	public void setScore(Long score)
   {
   	this.score = score;
   }


	public static long getSerialversionuid()
   {
   	return serialVersionUID;
   }


	public long getGameID()
   {
   	return gameID;
   }


	public void setGameID(long gameID)
   {
   	this.gameID = gameID;
   }


	public int getSize()
   {
   	return size;
   }


	public void setSize(int size)
   {
   	this.size = size;
   }


	public boolean isOpen()
   {
   	return open;
   }


	public void setOpen(boolean open)
   {
   	this.open = open;
   }


	public GregorianCalendar getStartDate()
   {
   	return startDate;
   }


	public void setStartDate(GregorianCalendar startDate)
   {
   	this.startDate = startDate;
   }


	public GregorianCalendar getEndDate()
   {
   	return endDate;
   }


	public void setEndDate(GregorianCalendar endDate)
   {
   	this.endDate = endDate;
   }


	/**
	 * Scalars are copied and each calendar is cloned only when present. score and currentContent
	 * must both be non-null, since longValue and clone are called on them.
	 */
	@Override
	public SaveGame clone()
	{
		SaveGame copy = new SaveGame();
		copy.setCurrentContent(this.currentContent.clone());
		copy.setGameID(this.gameID);
		copy.setOpen(this.open);
		copy.setScore(this.score.longValue());
		copy.setSize(this.size);
		if(this.startDate != null)
			copy.setStartDate((GregorianCalendar)this.startDate.clone());
		if(this.endDate != null)
			copy.setEndDate((GregorianCalendar)this.endDate.clone());
		return copy;
	}


	public int getMax()
   {
		// Starts at 2, so a grid with no larger tile, or no tiles at all, reports 2.
		int max = 2;
		for(int i = size - 1;i >= 0;i--)
		{
			for(int j = 0;j < size;j++)
			{
				if(currentContent[j][i] != null && currentContent[j][i] > max)
					max = currentContent[j][i];
			}
		}
		return max;
   }
	
	public int calcSpeedPercentage()
	{
		//maximaler Score, minimale Move, maximale Moves
		long maxScore = 0, maxMoves = 0, minMoves = 0, ueberhang = 0;
		for(int i = size - 1;i >= 0;i--)
		{
			for(int j = 0;j < size;j++)
			{
				Integer one = currentContent[j][i];
				if(one != null)
				{
					switch(currentContent[j][i])
					{
						// Each case adds value × (log2 of value − 1): 8 gives 8 × 2 = 16, and 2048
						// gives 2048 × 10 = 20480. Tiles of 2, or values outside the table, add
						// nothing.
						case 2 << 1:										// 4
							maxScore += 4;
							break;
						case 2 << 2:										// 8
							maxScore += 16;
							break;
						case 2 << 3:										// 16
							maxScore += 48;
							break;
						case 2 << 4:										// 32
							maxScore += 128;
							break;
						case 2 << 5:										// 64
							maxScore += 320;
							break;
						case 2 << 6:										// 128
							maxScore += 768;
							break;
						case 2 << 7:										// 256
							maxScore += 1792;
							break;
						case 2 << 8:										// 512
							maxScore += 4096;
							break;
						case 2 << 9:										// 1024
							maxScore += 9216;
							break;
						case 2 << 10:									// 2048
							maxScore += 20480;
							break;
						case 2 << 11:									// 4096
							maxScore += 45056;
							break;
						case 2 << 12:									// 8192
							maxScore += 98304;
							break;
						case 2 << 13:									// 16384
							maxScore += 212992;
							break;
						case 2 << 14:									// 32768
							maxScore += 458752;
							break;
						case 2 << 15:									// 65536
							maxScore += 983040;
							break;
						case 2 << 16:									// 131072
							maxScore += 2097152;
							break;
						case 2 << 17:									// 262144
							maxScore += 4456448;
							break;
						case 2 << 18:									// 524288
							maxScore += 9437184;
							break;
						case 2 << 19:									// 1048576
							maxScore += 19922944;
							break;
						case 2 << 20:									// 2097152
							maxScore += 41943040;
							break;
						case 2 << 21:									// 4194304
							maxScore += 88080384;
							break;
						case 2 << 22:									// 8388608
							maxScore += 184549376;
							break;
					}
					// maxMoves sums value/2 per tile and minMoves sums value/6. The remainders are
					// pooled in ueberhang and folded in once after the scan.
					maxMoves += currentContent[j][i] / 2;
					minMoves += currentContent[j][i] / 6;
					ueberhang += currentContent[j][i] % 6;
				}
			}
		}
		minMoves += (ueberhang / 6);

		//Berechne Diff:			maxScore - score			Steht Differenz fuer Moves, ist das Ergebnis (Diff / 4). 
		long diff_moves = (maxScore - getScore()) / 4;

		int perc = 0;
		// When the score is within 3 of maxScore or above it, diff_moves is not positive and the
		// result stays 0.
		if (diff_moves > 0)
		{
			/* Berechne Prozentzahl in Abhaengigkeit von minMoves bis MaxMoves:
			 * 
			 * (maxMoves-minMoves) * 100 / (maxMoves - diff_moves) 
			 */
			perc = Math.round((maxMoves - minMoves) * 100 / (maxMoves - diff_moves));
		}
		return perc;
	}
}
