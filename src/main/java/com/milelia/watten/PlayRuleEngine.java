/*
 * Chooses a computer player's moves from table-driven rules. Each evaluate method walks a flat int
 * array of rules, tests each rule's conditions in order and acts on the first rule whose
 * conditions all hold. A condition compares two operands resolved by getVariable, which returns
 * literal values or looks up game, trick, hand-analysis and player state. performRuleAction then
 * maps the chosen action code to a card from the hand analysis. The three entry points share this
 * walk and differ only in what they record: a card, a challenge decision with a card, or call
 * points.
 */
package com.milelia.watten;

import android.util.Log;

public class PlayRuleEngine extends PC {
	/**
	 * Game, player and hand analysis read by every rule lookup; all three are fixed at
	 * construction.
	 */
	Game 	    mGame;
	Player      mPlayer;
    CardAnalysis mAna;
    
    
	public PlayRuleEngine( Game g, Player p, CardAnalysis ana ) {
		mGame		= g;
		mPlayer		= p;
        mAna        = ana;
	}
	
	/**
	 * Checks the rule table layout and only logs problems, so evaluation goes on regardless. Each
	 * rule is [rule no, total length, action, then condition triples of left, operator, right],
	 * and the table ends at a -1 in a rule-no slot. Rule numbers must rise, and the length must be
	 * 3 plus a positive multiple of 3: length 9 holds two conditions, while length 4 or 3 is
	 * reported and checking stops.
	 */
	private void testRules( int[] rules ){
		if( rules == null ) {
			return;
		}
		int previousNo= -1;
		for( int i = 0; i < rules.length; ){
			if( rules[0+i] == -1 )
				break;
			// test
			if( rules[0+i] <= previousNo )
 			    Log.d( WC.LOG_TAG, "Wrong sequence of rule no, "
 			    	+ " previous no= "+ previousNo +" actual no="+rules[0+i]); 
			previousNo= rules[0+i];
			if( (rules[1+i] -3) % 3 != 0 ){
				Log.d( WC.LOG_TAG, "Inconsistent rule length, "
					+ " rule no= "+ previousNo +" length="+ rules[1+i]); 
				break;
			}
			if( rules[1+i] - 3 < 3 )
			{
				Log.d( WC.LOG_TAG, "Too small rule length, "
					+ " rule no= "+ previousNo +" length="+ rules[1+i]); 
				break;
			}
			// set i on next rule
			i+= rules[1+i];
		}
	}
	/**
	 * The function evaluates the rules and returns the card to be played
	 */
	public PlayRuleResult evaluateRules(String ruleType, int[] rules, Card[]playerCards, int mode) {
		testRules(rules);

		// If no rule matches, the result keeps rule no 0 and a null card.
		PlayRuleResult rc = new PlayRuleResult(ruleType);
		for( int i = 0; i < rules.length; ){
			if( rules[0+i] == -1 )
				break;

			// check each condition of current rule
			boolean passed= true;
			// Conditions sit at offsets 3 to length-1 of the rule, and the loop stops at the first
			// failing one, so later conditions are never evaluated. For example, rule {7, 9, 2,
			// ...} at i=0 tests the triples at 3 and 6 and, if both pass, returns the card from
			// getHauptSchlag.
			int r = 3+i;
			for (; r < i + rules[1 + i] && passed; r += 3) {
				passed = checkCondition(rules, playerCards, r);
			}

			if (passed == true) {
				rc.setRuleNo(rules[0 + i]);
				// Offset 2 holds the action code. The first passing rule wins, so table order sets
				// priority.
				i += 2;
				rc.setCard(performRuleAction(rules[i], playerCards, mode));
				return rc;
			}
			// set i on next len element
			i += rules[1 + i];
		}

		return rc;
	}

	/*
	 * evaluateAsRules() evaluate the rules deciding on a challenge
	 */
	public PlayRuleResult evaluateAsRules(String ruleType, int[] rules, Player player, int mode) {
		testRules( rules);
		PlayRuleResult rc= new PlayRuleResult(ruleType);
		for( int i = 0; i < rules.length; ){
			if( rules[0+i] == -1 )
				break;
			// check each condition of current rule
			boolean passed= true;
			for( int r = 3+i; r < i + rules[1+i] && passed; r+= 3 )
				{
					passed= checkCondition( rules, player.getCards(), r ); 
				}
			if( passed == true )
			{
				rc.setRuleNo( rules[0+i] );
				i+= 2; 
				// Action 64 declines the challenge and picks no card; any other code accepts and
				// also picks a card.
				if( rules[i] != 64 ){
					rc.setChallenge(true);
					rc.setCard(performRuleAction(rules[i], player.getCards(), mode ));
				}else
					rc.setChallenge(false);
				return rc;
			}
			// set i on next len element
			i+= rules[1+i];
		}
		
		return rc;
	}
	
	public PlayRuleResult evaluateCCRules(String ruleType, int[] rules, Player player, int mode) {
		testRules( rules);
		PlayRuleResult rc= new PlayRuleResult(ruleType);
		for( int i = 0; i < rules.length; ){
			if( rules[0+i] == -1 )
				break;
			// check each condition of current rule
			boolean passed= true;
			for( int r = 3+i; r < i + rules[1+i] && passed; r+= 3 )
				{
					passed= checkCondition( rules, player.getCards(), r ); 
				}
			if( passed == true )
			{
				rc.setRuleNo( rules[0+i] );
				// variable value points per call
				int points= 0;
				// The action slot holds the call value: codes 61 to 65 give 1 to 5 points,
				// anything else gives 0.
				switch( rules[i+2] ){
				case 61:
						points= 1;
						break;
				case 62:	
						points= 2;
						break;
				case 63:	
						points= 3;
						break;
				case 64:	
						points= 4;
						break;
				case 65:	
						points= 5;
						break;
				default:
					points=0;
				}
				rc.setPoints(points);
				return rc;
			}
			// set i on next rule
			i+= rules[1+i];
		}
		
		return rc;
	}
	
	
	private Card performRuleAction(int action, Card[] playerCards, int mode) {
		Trick t= mGame.getActiveTrick();
		// winnerCard stays null while the trick has no winner yet; actions 20 and 12 read it.
		int winner= t.getTrickWinner();
		Card winnerCard=null;
		if( winner != -1 ) {
			// get card of winner
			winnerCard= t.getCard(winner);
		}
		Card card=null;
		// Action codes map to hand-analysis choices. Code 50 and unknown codes both yield null,
		// and only unknown codes are logged.
		switch( action ){
		case 1:
			card= mAna.getHighestTrumpCard();
			break;
		case 2:
			card  = mAna.getHauptSchlag();
			break;
		case 3:
			card= mAna.getSchlag();
			break;
		case 14:
			card= mAna.getHighestColor();
			break;
		case 16:
			card= mAna.getSmallestColor();
			break;
		case 20:
			card= mAna.getLowestBeatTrump(winnerCard);
			break;
		case 22:
			card= getOrBluff( mGame.getTrickCount() );
			break;
		case 50:
			card= null;
			break;
		case 10:
			card= mAna.getSmallestTrumpCard();
			break;
		case 11:
			card= mAna.getMediumTrumpCard();
			break;
		case 12:
			card= mAna.getHighestOfColor(winnerCard.getColor());
			break;
		default:
			card= null;
			Log.d(WC.LOG_TAG, "Not supported PlayRuleEngine\taction= " + action);
			break;
		}

		return card;
	}

	/**
	 * Returns false when the left operand is unavailable (-1). When only the right operand is
	 * unavailable, operator 10 alone passes; for example, variable 184 gives -1 while the trick
	 * has no winner card, so a beats test against it succeeds.
	 */
	private boolean checkCondition(int[] rules, Card[]playerCards, int r) {
		int compOp;
		// left operand
		int left= getVariable( rules[r] );
		
		if( left == -1 )
			return false; // can't evaluate condition
			
		int right= getVariable( rules[r+2] ); // right operand

		if( right == -1 )
		{	// right operand not available, only compare operation 10 passes
			compOp= rules[r+1];
			if( compOp == 10 )
				return true;
			else
				return false;
		}
		// Operators 0 to 5 compare plain numbers. Operator 10 treats both operands as indices into
		// WC.CARDS. Operators 20, 21, 23, 25 and 26 test a property of the left card and compare
		// the 0/1 result with right.
		switch( rules[r + 1] ) {
		  case 0:
			return (left == right)? true : false;
		  case 1:
			return (left != right)? true : false;
		  case 2:
		    return (left > right)? true : false;
		  case 3:
			return (left >= right)? true : false;
		  case 4:
			return (left < right)? true : false;
		  case 5:
			return (left <= right)? true : false;
		  case 10:
			return mGame.beats( WC.CARDS[left], WC.CARDS[right] );
		  case 23:
			return ((mGame.isHauptschlag( WC.CARDS[left] ))? 1 : 0) == right;
		  case 20:
			return ((mGame.isTrump( WC.CARDS[left] ))? 1 : 0) == right;
		  case 21:
			return ((WC.CARDS[left].isKritischer())? 1 : 0) == right;
		  case 25:
			return ((mGame.isSchlag( WC.CARDS[left] ))? 1 : 0) == right;
		  case 26:
			// kritischer, Hauptschlag or Schlag
			Card card= WC.CARDS[left];
			return ((card.isKritischer() | mGame.isHauptschlag(card) | mGame.isSchlag(card))? 1 : 0) == right;
		  default:
			Log.d( WC.LOG_TAG, "Not supported compare operation= " + rules[r + 1] );
			return false;
		}
	}
	
	/**
	 * Values below 128 are literals returned as they are, so a literal -1 also reads as
	 * unavailable. Larger codes look up live state, and v stays -1 for unknown codes or missing
	 * cards.
	 */
	private int getVariable( int var ) {
		if( var<128 )
			return var;
		int v= -1;
		Trick t= mGame.getActiveTrick();
		Card winnerCard= t.getTrickWinnerCard();
		// Color is -1 while the trick has no winner card; codes 170 and 172 pass it on to
		// getHighestOfColor.
		int color= ( winnerCard != null )? winnerCard.getColor() : -1;
		 
		switch( var ){
		  case 140:
			v= mAna.getNoHighestTrumps(mGame,1);
			break;
		  case 141:
			v= mAna.getNoHighestTrumps(mGame,2);
			break;
		  case 240:
			v= mPlayer.getOppNoHighestTrump(mGame, 1);
			break;
		  case 241:
			v= mPlayer.getOppNoHighestTrump(mGame, 2);
			break;
		  case 130:
			v= mGame.getPosInRound(mPlayer.getPlayerIdx());
			break;
		  case 131:
			// position of the partner
			v= (mGame.getPosInRound(mPlayer.getPlayerIdx()) + 2) % WC.NO_OF_PLAYERS;
			break;
		  case 132:
			v= mGame.getPosInRound(mGame.getColorAnnouncer());
			break;
		  case 133:
			v= mGame.getPosInRound(mGame.getSchlagAnnouncer());
			break;
		  case 143:
			v= mAna.getNoHighestTrumps(mGame,3);
			break;
		  case 144:
			v= mAna.getNoHighestTrumps(mGame,4);
			break;
		  case 145:
			v= mAna.getNoHighestTrumps(mGame,5);
			break;
		  case 146:
			v= mAna.getNoHighestTrumps(mGame,6);
			break;
		  case 147:
			v= mAna.getNoHighestTrumps(mGame,7);
			break;
		  case 150:
			Card hauptSchlag= mAna.getHauptSchlag();
			v= ( hauptSchlag !=null && !hauptSchlag.isKritischer())?1:0;
			break;
		  case 151:
			v= mAna.getNoSchlaege();
			break;
		  case 152:
			v= mAna.getNoKritische();
			break;
		  case 153:
			v= mGame.getNoAvailableSchlaege();
			break;
		  case 155:
			v= mAna.getNoTrump();
			break;
		  case 156:
			v= mGame.getNoTrump();
			break;
		  case 157:
			v= mPlayer.getNoCards();
			break;
		  case 158:
			v= mAna.getNoTrumpColor();
			break;
		  case 160:
			v= mGame.getNoTeamTricks(mPlayer.getPlayerIdx());
			break;
		  case 162:
			v= mGame.getActiveTrickNo();
			break;
		  case 170:
			Card hct=mAna.getHighestOfColor(color);
			if( hct != null )
				v= hct.getCardIndex();
			break;
		  case 172:
			Card hcp=mAna.getHighestOfColor(color);
			// When the hand has no card of that color, the value is 8 instead of -1, so the
			// condition is still compared rather than failing.
			v= ( hcp != null )? mGame.getColorPos(hcp) : 8;
			break;
		  case 180:
			v= mGame.getActiveTrick().getTrickWinner();
			break;
		  case 182:
			v= mGame.getPosInRound(mGame.getActiveTrick().getTrickWinner());
			break;
		  case 184:
			if( winnerCard != null )
				v= winnerCard.getCardIndex();
			break;
		  case 186:
			v= mGame.getTrumpPos( winnerCard, mAna.getNoSchlaege(), 
										 mGame.getPosInRound( t.getTrickWinner() ));
			break;
		  case 188:
			v= mGame.getColorPos(winnerCard);
			break;
		  case 190:
			v= mGame.isTrumpOrKritisch()? 1 : 0;
			break;
		  case 192:
			v= mPlayer.getNoSecureTricksPlayer(mGame, mAna);
			break;
		  case 220:
			v= mGame.isGespannt()? 1 : 0;
			break;
		  case 256:
			v= (mPlayer.getChallengestrategy()==1)?1:0;
			break;
		  case 258:
			// Codes 258 to 264 draw random values for randomized rules, passing the bounds 2, 3, 4
			// and 10 to getWCRandom.
			v= WattenActivity.getWCRandom(2);
			break;
		  case 260:
			v= WattenActivity.getWCRandom(3);
			break;
		  case 262:
			v= WattenActivity.getWCRandom(4);
			break;
		  case 264:
			v= WattenActivity.getWCRandom(10);
			break;
		  case 266:
			v= mGame.didPlayerCheatingDeuten(mPlayer.getPlayerIdx())?1:0;
			break;
		  case 268:
			v= mGame.didOpponentChallenge(mPlayer.getPlayerIdx())?1:0;
			break;
		  case 270:
			v= mGame.canFinalize(mPlayer.getPlayerIdx())?1:0;
			break;
		  case 164:
			Card highTrump=mAna.getHighestTrumpCard();
			if( highTrump != null )
				v= highTrump.getCardIndex();
			break;
		  case 165:
			Card trump=mAna.getHighestTrumpCard();
			if( trump != null ) 
				v= mGame.getTrumpPos(trump, mAna.getNoSchlaege(), mGame.getPosInRound(mPlayer.getPlayerIdx()));
			else
				v=  14;
			break;
		  case 166:
			v= mAna.getTrumpDifference(winnerCard);
			break;
		  case 167:
			Card lowBeat=mAna.getLowestBeatTrump(winnerCard);
			if( lowBeat != null )
				v= lowBeat.getCardIndex();
			break;
		  case 194:
			v= mPlayer.getNoSecureTricksWithPartner(mGame);
			break;
		  case 195:
			v= mPlayer.getNoSecureTricksOpponents(mGame);
			break;
		  case 196:
			v= mPlayer.checkSecureWinWithPartner(mGame, mAna);
			break;
		  case 243:
			v= mPlayer.getOppNoHighestTrump(mGame, 3);
			break;
		  case 244:
			v= mPlayer.getOppNoHighestTrump(mGame, 4);
			break;
		  case 245:
			v= mPlayer.getOppNoHighestTrump(mGame, 5);
			break;
		default:
			Log.d( WC.LOG_TAG, "Not supported condition variable= " + var );
			break;
		}
		return v;
	}

	
	// return card to bluff
	private Card getOrBluff( int trickNo ) {
		// The bound WC.NO_OF_TRICKS - trickNo shrinks as tricks pass, e.g. 4 in trick 1 and 2 in
		// trick 3. Only a draw of 0 plays the highest trump; otherwise the smallest color card is played.
		int random= WattenActivity.getWCRandom( WC.NO_OF_TRICKS - trickNo);
		if( random==0 )
		{
			return mAna.getHighestTrumpCard();
		}

		return mAna.getSmallestColor();
	}

}
