/*
 * Holds the square grid of tiles for a sliding-number game and applies one move command at a time.
 * Its own list of live tiles is kept in step with the graphics overview held by GameModel.
 * positions[x][y] holds the resting tile of each cell. joiningObjects[x][y] holds a tile that has
 * been paired with that cell's tile but not yet summed. proceedCommand compresses every row or
 * column through push, moveTo and joinTo. finishJoining must then be called per cell to add the
 * values, swap in the model for the new value, score it and check for a win, while putRandom
 * places a new tile and checks for game over.
 */
package de.talvora.game2048.model;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

import de.talvora.game2048.input.UtteredCommand;

import java.util.ArrayList;
import java.util.List;

public class PlayingField
{
	private int		fieldSize;
	private OneDigit[][]	positions;
	/**
	 * A tile already paired with the tile in positions at the same index; while it is set, the
	 * guards in push refuse a second pairing into that cell.
	 */
	private OneDigit[][]	joiningObjects;

	/**
	 * Every tile currently shown; addToOverview and removeFromOverview update it together with the
	 * graphics overview.
	 */
	private ArrayList<OneDigit>	overview;

	public PlayingField(int size)
	{
		this.fieldSize = size;
		this.positions = new OneDigit[size][size];
		this.joiningObjects = new OneDigit[size][size];
		this.overview = new ArrayList<OneDigit>();
	}

	public void addToOverview(OneDigit od)
	{
		overview.add(od);
		GameModel.getInstance().getGrafics().addToOverview(od.getModelInstance());
	}

	public void removeFromOverview(OneDigit od)
	{
		overview.remove(od);
		GameModel.getInstance().getGrafics().removeFromOverview(od.getModelInstance());
	}

	/**
	 * The old instance is removed from the graphics before the new one is added, so only the model
	 * for the current value is drawn.
	 */
	private void alterModelInstance(OneDigit od, ModelInstance mi)
	{
		GameModel.getInstance().getGrafics().removeFromOverview(od.getModelInstance());
		GameModel.getInstance().getGrafics().addToOverview(mi);
		od.setModelInstance(mi);
	}

	@SuppressWarnings("unchecked")
	public List<OneDigit> getOverview()
	{
		// A copy of the list is returned, so callers can iterate while tiles are added or removed
		// here.
		return (List<OneDigit>) this.overview.clone();
	}

	/**
	 * Retries random cells until it finds an empty one, so at least one cell must be free or the
	 * loop never ends. Game over is checked after the tile is added, so a board that has just
	 * become full is judged.
	 */
	public void putRandom(int which)
	{
		int x, y;
		do
		{
			x = (int) (Math.random() * getFieldSize());
			y = (int) (Math.random() * getFieldSize());
		}
		while (positions[x][y] != null);

		OneDigit od = GameModel.getInstance().getMyModelHolder().makeOneDigit(which, x, y);
		positions[x][y] = od;
		addToOverview(od);

		if (gameOver())
		{
			GameModel.getInstance().showGameOver();
		}
	}

	public void putOneDigit(int value, int x, int y)
	{
		OneDigit od = GameModel.getInstance().getMyModelHolder().makeOneDigit(value, x, y);
		positions[x][y] = od;
		addToOverview(od);
	}

	public void finishJoining(int i, int j)
	{
		// Cells without a paired tile are left untouched. The three steps must run in this order
		// because the model lookup and the score both use the summed value.
		if (joiningObjects[i][j] != null)
		{
			prepareAnimation(i, j);
			changeModelForAnimation(i, j);
			afterAnimation(i, j);
		}
	}

	public void prepareAnimation(int i, int j)
	{
		positions[i][j].setValue(positions[i][j].getValue() + joiningObjects[i][j].getValue());
		// The partner tile leaves both overviews and joiningObjects, so only the summed tile in
		// positions remains.
		removeFromOverview(joiningObjects[i][j]);
		joiningObjects[i][j] = null;
	}

	public void changeModelForAnimation(int i, int j)
	{
		Model model = GameModel.getInstance().getMyModelHolder().getDigit(positions[i][j].getValue());
		ModelInstance mi = GameModel.getInstance().getMyModelHolder().makeInstance(model, i, j);
		alterModelInstance(positions[i][j], mi);
	}

	public void afterAnimation(int i, int j)
	{
		GameModel.getInstance().addToScore(positions[i][j].getValue());
		
		// The freshly summed 2048 is itself in the overview, so containsSthGT2048 lets one 2048
		// pass. It reports true only for a second 2048 or any larger tile, which limits the win to
		// the first 2048 on a board that had none.
		if (!GameModel.getInstance().isGameIsWon() && positions[i][j].getValue() == 2048 &&
			!containsSthGT2048(GameModel.getInstance().getMyPlayingField().getOverview()))
		{
			GameModel.getInstance().setGameIsWon(true);
			if (GameModel.getInstance().getMyConfig().isShowWinDialog())
			{
				GameModel.getInstance().showYouWin();
			}
		}
	}


	private boolean containsSthGT2048(List<OneDigit> alle)
	{
		boolean foundActual = false;

		for (OneDigit od : alle)
		{
			if (od.getValue() > 2048)
				return true;
			if (od.getValue() == 2048)
			{
				if (foundActual)
					return true;
				foundActual = true;
			}
		}
		return false;
	}


	public void proceedCommand(UtteredCommand uc)
	{
		// The grid snapshot and the savegame clone are taken before any tile moves: the snapshot
		// detects a no-op move, and the clone becomes the undo state.
		Integer[][] tmp = MyHelperMethods.backup(this.positions);
		SaveGame bu = GameModel.getInstance().getSavegame().clone();

		for (int i = 0; i < getFieldSize(); i++)
		{
			if (UtteredCommand.UP == uc || UtteredCommand.DOWN == uc)
				compressColumn(i, uc);

			if (UtteredCommand.LEFT == uc || UtteredCommand.RIGHT == uc)
				compressRow(i, uc);
		}

		if (!MyHelperMethods.isAnythingChanged(this.positions, tmp))
			GameModel.getInstance().terminateCommand();
		else
			GameModel.getInstance().setUndoSpeicher(bu);
	}

	public boolean gameOver()
	{
		boolean result = false;

		// Only a board whose graphics overview holds size × size instances is checked. Comparing
		// each cell with its right and lower neighbours covers every adjacent pair once, and any
		// equal pair means a move is still possible.
		if (GameModel.getInstance().getGrafics().getOverview().size() == (getFieldSize() * getFieldSize()))
		{
			result = true;

			for (int i = 0; i < getFieldSize(); i++)
			{
				for (int j = 0; j < getFieldSize(); j++)
				{
					OneDigit me = positions[i][j];
					OneDigit rightNeighb = null;
					OneDigit lowerNeighb = null;

					if ((i + 1) < getFieldSize())
						rightNeighb = positions[i + 1][j];
					if ((j + 1) < getFieldSize())
						lowerNeighb = positions[i][j + 1];

					if ((rightNeighb != null && me.getValue() == rightNeighb.getValue()) || (lowerNeighb != null && me.getValue() == lowerNeighb.getValue()))
					{
						return false;
					}
				}
			}
		}
		return result;
	}

	private void compressColumn(int x, UtteredCommand uc)
	{
		// Tiles nearest the target edge are pushed first, so each later tile slides against an
		// already settled neighbour.
		if (UtteredCommand.UP == uc)
			for (int i = getFieldSize() - 1; i >= 0; i--)
				if (positions[x][i] != null)
					push(uc, x, i);

		// von oben nur starten, wenn auch wirklich oben was ist...

		if (UtteredCommand.DOWN == uc)
			for (int i = 0; i < getFieldSize(); i++)
				if (positions[x][i] != null)
					push(uc, x, i);
		// von unten nur starten, wenn auch wirklich unten was ist...
	}

	private void compressRow(int y, UtteredCommand uc)
	{
		if (UtteredCommand.RIGHT == uc)
			for (int i = getFieldSize() - 1; i >= 0; i--)
				if (positions[i][y] != null)
					push(uc, i, y);
		// von rechts nur starten, wenn auch wirklich rechts was ist...

		if (UtteredCommand.LEFT == uc)
			for (int i = 0; i < getFieldSize(); i++)
				if (positions[i][y] != null)
					push(uc, i, y);
		// von links nur starten, wenn auch wirklich links was ist...
	}

	private void push(UtteredCommand uc, int x, int y)
	{
		// Scans from the tile toward the target edge until it hits an occupied cell or the border,
		// moves into the last free cell, then may pair with the blocker. For example, with 2,2,2
		// in x = 0..2 of a size-4 row under RIGHT: x = 2 slides to 3; x = 1 slides to 2 and pairs
		// into 3; x = 0 slides to 2 but cannot pair, because joiningObjects[3] is already set.
		OneDigit one = positions[x][y];
		int i;

		if (UtteredCommand.UP == uc)
		{
			for (i = y + 1; i < getFieldSize() && positions[x][i] == null; i++)
			{
			}
			if (i > y + 1)
				moveTo(one, x, i - 1);

			// Pairing needs a tile that has not already been paired into this cell during the move
			// and an equal value.
			if (i < getFieldSize() && joiningObjects[x][i] == null && positions[x][i].getValue() == one.getValue())
			{
				joinTo(one, x, i);
			}
		}

		if (UtteredCommand.DOWN == uc)
		{
			for (i = y - 1; i >= 0 && positions[x][i] == null; i--)
			{
			}
			if (i < y - 1)
				moveTo(one, x, i + 1);

			if (i >= 0 && joiningObjects[x][i] == null && positions[x][i].getValue() == one.getValue())
			{
				joinTo(one, x, i);
			}
		}

		if (UtteredCommand.RIGHT == uc)
		{
			for (i = x + 1; i < getFieldSize() && positions[i][y] == null; i++)
			{
			}
			if (i > x + 1)
				moveTo(one, i - 1, y);

			if (i < getFieldSize() && joiningObjects[i][y] == null && positions[i][y].getValue() == one.getValue())
			{
				joinTo(one, i, y);
			}
		}

		if (UtteredCommand.LEFT == uc)
		{
			for (i = x - 1; i >= 0 && positions[i][y] == null; i--)
			{
			}
			if (i < x - 1)
				moveTo(one, i + 1, y);

			if (i >= 0 && joiningObjects[i][y] == null && positions[i][y].getValue() == one.getValue())
			{
				joinTo(one, i, y);
			}
		}
	}

	/**
	 * The moving tile leaves positions and waits in joiningObjects, while the partner stays in
	 * positions. A later tile therefore stops next to this cell until finishJoining sums the pair.
	 */
	private void joinTo(OneDigit one, int x, int y)
	{
		int oldX = one.getX();
		int oldY = one.getY();

		one.setX(x);
		one.setY(y);
		one.setJoining(true);
		one.setMoving(true);
		positions[oldX][oldY] = null;
		joiningObjects[x][y] = one;

		if(TutorialHandler.istStep3())
		{
			GameModel.getInstance().getCallback().callbackShowTutorial3();
			TutorialHandler.setStep3Erledigt();
		}
	}

	/**
	 * The old cell is cleared before the coordinates change, so positions never holds the tile
	 * twice.
	 */
	private void moveTo(OneDigit one, int x, int y)
	{
		positions[one.getX()][one.getY()] = null;

		one.setX(x);
		one.setY(y);
		one.setMoving(true);

		positions[x][y] = one;
	}

	public OneDigit[][] getPositions()
	{
		return positions;
	}

	public int getFieldSize()
	{
		return fieldSize;
	}

	/**
	 * Stores a snapshot of the grid values in the given savegame and returns that same object.
	 */
	public SaveGame updateSavegame(SaveGame savegame)
	{
		savegame.setCurrentContent(MyHelperMethods.backup(positions));
		return savegame;
	}
}
