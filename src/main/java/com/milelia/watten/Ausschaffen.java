/*
 * Records one Ausschaffen round: the player who called it, its rule number, a boolean decision,
 * and one points-and-rule answer each for the NE and SW sides, which getAsString prints as two
 * lines of text.
 */
package com.milelia.watten;

public class Ausschaffen {
	private int mAusschaffer;
	private int mAsRuleNo;
	private boolean mDecision;
	private int mNEPoints;
	private int mNERuleNo;
	private int mSWPoints;
	private int mSWRuleNo;
	
	public Ausschaffen(int ausschaffer, int asRuleNo) {
		mAusschaffer = ausschaffer;
		mAsRuleNo = asRuleNo;
		mDecision = false;
		// Both answers start at zero points and rule 0 until addAnswer fills them.
		mNEPoints = 0;
		mNERuleNo = 0;
		mSWPoints = 0;
		mSWRuleNo = 0;
	}
	public String getAsString() {
		String retval = "   Ausschaffer Player= " + getAusschaffer()
		 +" Beiben: ";
		retval += getDecision()? "true, " : "false, ";
		retval += "\n     PlyNE: P= " + mNEPoints + " ,R: "+ mNERuleNo;
		retval += " PlyWS: P= " + mSWPoints + " ,R: " + mSWRuleNo;
		return retval;
	}
	public int getAusschaffer() {
		return mAusschaffer;
	}
	public void setDecision(boolean beiben) {
		mDecision = beiben;
	}
	public boolean getDecision() {
		return mDecision;
	}
	public int getRuleNo() {
		return mAsRuleNo;
	}
	
	public int getRuleNoNE() {
		return mNERuleNo;
	}
	public int getRuleNoSW() {
		return mSWRuleNo;
	}
	
	public int getPointsNE() {
		return mNEPoints;
	}
	public int getPointsSW() {
		return mSWPoints;
	}
	
	
	public void addAnswer(int player, int ruleNo, int points) {
		// Players 1 and 2 fill the NE slot and any other value fills the SW slot; a later answer
		// for the same slot overwrites the earlier one.
		if (player==2 || player ==1) {
			mNERuleNo = ruleNo;
			mNEPoints = points;
		} else {
			mSWRuleNo = ruleNo;
			mSWPoints = points;
		}
	}
}
