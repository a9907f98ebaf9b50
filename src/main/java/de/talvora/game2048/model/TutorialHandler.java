/*
 * Tracks tutorial progress in one static state shared by the whole process, advancing aus, step1,
 * step2, step3, erledigt. Each setStepNErledigt sets the next state without checking the current
 * one, so callers test istStepN first, as PlayingField.joinTo does for step 3.
 */
package de.talvora.game2048.model;

public class TutorialHandler
{
	private static TutorialStatus status = TutorialStatus.aus;

	public static void startTutorial()
	{
		status = TutorialStatus.step1;
	}

	public static boolean istStep1()
	{
		return status == TutorialStatus.step1;
	}

	public static void setStep1Erledigt()
	{
		status = TutorialStatus.step2;
	}

	public static boolean istStep2()
	{
		return status == TutorialStatus.step2;
	}

	public static void setStep2Erledigt()
	{
		status = TutorialStatus.step3;
	}

	public static boolean istStep3()
	{
		return status == TutorialStatus.step3;
	}

	public static void setStep3Erledigt()
	{
		status = TutorialStatus.erledigt;
	}

	private static enum TutorialStatus
	{
		aus, step1, step2, step3, erledigt
	}
}
