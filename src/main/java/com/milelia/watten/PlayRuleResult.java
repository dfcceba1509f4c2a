/*
 * Carries the outcome of one rule evaluation: the rule type given at creation, the matched rule
 * number (0 when none matched), the chosen card, the challenge flag and the call points. Each
 * evaluate method of the rule engine fills only the fields it needs and leaves the rest at their
 * defaults.
 */
package com.milelia.watten;

public class PlayRuleResult {
	private String		mRuleType;
	private int         mRuleNo; // default 0, number of identified rule
	private int         mPoints; // default 0, points set by evaluateCCRules
	private Card        mCard;
    private boolean 	mChallenge;

    public PlayRuleResult( String ruleType ){
    	mRuleType= 	ruleType; 
		mCard=		null;
		mRuleNo= 	0;
		mPoints=    0;
		mChallenge= false;
	}
    
    public Card	    getCard(){
    	return mCard;
    }
    public void		setCard( Card card ){
    	mCard= card;
    }
    
    public String getRuleType() {
		return mRuleType;
	}

	public int		getRuleNo( ){
    	return mRuleNo;
    }
    public void		setRuleNo( int no ){
    	mRuleNo= no;
    }
    
    public boolean		isChallenge(){
    	return mChallenge;
    }
    public void		setChallenge( boolean challenge ){
    	mChallenge= challenge;
    }
    
    public void		setPoints( int points ){
    	mPoints= points;
    }
    public int		getPoints( ){
    	return mPoints;
    }
 }
