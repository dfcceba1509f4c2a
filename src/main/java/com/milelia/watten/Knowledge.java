package com.milelia.watten;

/*
 * The Knowledge holds player specific information about trump cards 
 * - Geschleckte 
 * - and cards which were seen before
 */
public class Knowledge {
    // int[] 	of all trump cards: -1 = unknown, card index --> card was seen before
    private int[] mTrumps= new int[WC.TRUMP_SEQUENCE_MAX_LENGTH];
    // Geschleckte: number of Geschleckte, default= 0
    private int mGeschleckte;
    
    /**
     * Every slot starts at -1, so a fresh Knowledge has seen no trump position.
     */
    public Knowledge(){
    	for (int i = 0; i < mTrumps.length; i++)
    		mTrumps[i]= -1;
    	
    	mGeschleckte= 0;
    }
    
    public void setGeschleckte( int g )
    {
    	mGeschleckte= g;
    }
    
    public int getGeschleckte( )
    {
    	return mGeschleckte;
    }
    
    /**
     * Slot i stands for position i of g.getTrumpSequence(); a card outside that sequence changes
     * no slot. The Geschleckte count never drops below zero.
     */
    public void setCard( Game g, Card card ){
    	// update geschleckte
    	if( card.isKritischer() && (mGeschleckte)>0 )
    	{
    		this.mGeschleckte--;
    	}
    	// update trumps
    	setCard( mTrumps, g, card );
    }
    
    /**
     * Only the first matching position is written; t may be the stored array or a working copy.
     */
    private void setCard( int[] t, Game g, Card card ){
		int[] trumpSequence= g.getTrumpSequence();
		int index= card.getCardIndex();
		for( int i = 0; i < trumpSequence.length; i++ )
			if( trumpSequence[i]==index ) {
				t[i]= index;
				break;
			}
    }

    /**
     * Clears the first slot holding this card index. A Kritischer lowers the Geschleckte count
     * even when no slot held the card.
     */
    public void removeCard( Card c ){
    	// update geschleckte
    	if( c.isKritischer() && (mGeschleckte)>0 )
    	{
    		this.mGeschleckte--;
    	}
    	int index= c.getCardIndex();
    	for( int i = 0; i < mTrumps.length; i++ )
			if( mTrumps[i]==index ) {
				mTrumps[i]= -1;
				break;
			} 
    }

    /*
     * mergeCards() merges the cards of the player with the known trumps into an array,
     * known trumps are placed before the player cards which don't beat them
     */
    public Card[] mergeCards( int length /* length of output array */, 
    		Card[] pcards /* cards player wants to use */,
    		Game   g /* Game */, boolean fromLow /* indicate if kart musst us be used from the lowest or from the highest */ )
    {
    	// prepare return value
    	Card[] rcards = new Card[length];
    	// copy knowledge
    	int[] t= new int[mTrumps.length];
    	// Work on a copy so the Geschleckte guesses added below never change the stored knowledge.
    	for( int i = 0; i < mTrumps.length; i++ )
    		t[i]= mTrumps[i];
    	
    	int idst= 0;
    	int isrc= 0;
    	Card card=null;
    	// put knowledge cards into pseudo Schlag to be able to compare with cards
    	
    	if( mGeschleckte>0 && g.getNoKRT()>=mGeschleckte )
    	{
    		// there is Geschleckte and I fist have to take care about the ones which are
    		// still possible
    		addGeschleckte( mGeschleckte, t, pcards, g, fromLow );
    	}
    	// set first schlag
    	int ti= t.length-1;
    	// Start at the last slot; later known cards are found by walking ti further down from
    	// here.
    	for( ; ti>=0; ti-- )
    	{
    		if( t[ti]!= -1 ) {
        		card= WC.CARDS[t[ti]];
        		break;
    		}
    	}	
    	// Without any known card the player cards are passed through in their given order.
    	if( card== null ) {
    		// no knowledge  
    		for(  ;  idst<length ; idst++, isrc++  )
    		{
    			rcards[idst]= pcards[isrc];
    		}
        	
    		return rcards;
    	}
    	// compare all pseudo with cards in pcards, put in right order into rcards
    	idst= 0;	isrc= 0;
    	// A player card that beats the current known card goes first; otherwise the known card is
    	// placed and the next lower slot becomes the card to beat. Example: length 3, known cards
    	// in slots 13 and 5, P1 beats only the slot 5 card: output is the slot 13 card, then P1,
    	// then P2 if it beats the slot 5 card, else the slot 5 card.
    	for(  ;  idst<length ;  )
    	{
    		if(pcards[isrc] != null && g.beats( pcards[isrc], card) ){
    			rcards[idst]= pcards[isrc];
    			idst++; isrc++;
        		if( idst >= length )
        			break;
    			continue;
    		}
    		// put next Schlag into calculated cards
			rcards[idst]= card;
			idst++;
			// continue below the last used knowledge entry
			card= null;
    		for( ti--; ti>=0; ti-- ) {
    			if( t[ti]!= -1 ) {
    				card= WC.CARDS[t[ti]];
    				break;
    			}
    		}	
    	}
    	return rcards;
    }
    /*
     * mergeKnowledge() merge possible knowledge about cards from player and memberKnowledge
     * into array
     */
    public Card[] mergeKnowledge( Knowledge memberKnowledge,
    		int length /* length of output array */, 
    		Card[] pcards /* cards player wants to use */,
    		Game   g /* Game */, boolean fromLow /* indicate if kart musst us be used from the lowest or from the highest */ )
    {
    	// prepare return value
    	Card[] rcards = new Card[length];
    	// copy knowledge into array
    	int[] t= new int[mTrumps.length];
    	// Copy so the merge never changes the stored knowledge.
    	for( int i = 0; i < t.length; i++ )
    		t[i]= mTrumps[i];
    	for( int i = 0; i < length; i++ )
    	{
    		rcards[i]= null;
    	}
    	
    	// merge Geschleckte
    	if( mGeschleckte>0 )
    	{
    		// there is Geschleckte and I don't care what my teammembers think or player
    		// knows, first have to take care about the ones which are still possible
    		addGeschleckte( mGeschleckte, t, pcards, g, fromLow );
    	}
    	else if( memberKnowledge.getGeschleckte()> 0 )
    	{
    		// there is Geschleckte and not a single word which one, fist have to take care 
    		// about the ones which are still possible
    		addGeschleckte( memberKnowledge.getGeschleckte(), t, pcards, g, fromLow );
    	}

    	
    	// merge all other card knowledges 
    	int memberTrumps[]= memberKnowledge.getTrumps();
    	// Where the member knows a slot it overwrites the copy; slots only known here stay, so the
    	// result holds both.
    	for( int i = 0; i < mTrumps.length; i++ ){
    		if( memberTrumps[i]  !=-1 )
    			t[i]= memberTrumps[i];
    	}
    	
    	// pcards only exclude Geschleckte candidates; the output holds known and guessed trumps
    	// only, highest slot first, cut at length, with the rest null.
    	int idst= 0;
    	// collect the known trumps, highest first
    	for( int i = t.length-1; i>=0; i-- )
    	{
    		if( t[i]!=-1 ){
        		rcards[idst]=  WC.CARDS[t[i]];
        		idst++;
        		if( idst >= length )
        			break;
    		}
    	}	
    	return rcards;
    }
    
	/**
	 * Returns the live array, not a copy; the callers here only read it.
	 */
	private int[] getTrumps() {
		return mTrumps;
	}

	/* 
	 * Positiv als Geschleckte ist nur, was mir momentan möglich ist
	 */
    private void addGeschleckte( int noGeschleckte, int [] t, Card[]  pcards, Game g, boolean fromLow )
    {
    	// Candidates come from WC.TRUMP_SEQUENCE_DEFAULT, from its end when fromLow, else from its
    	// start, and must still be available in the game and not be held in pcards. noGeschleckte
    	// limits the count; fewer are added when candidates run out.
    	int noCards= 0; // number of Geschleckte cards added
		if( fromLow ) 
		{
    		for( int j = WC.TRUMP_SEQUENCE_DEFAULT.length-1; j>=0 ; j-- ){
				Card card =  WC.CARDS[WC.TRUMP_SEQUENCE_DEFAULT[j]];
				if( g.isAvailable(card) && !hasCard( pcards, card ))
					{ 	// still possible card in this game, not used by player
					  	// A card missing from g's trump sequence still counts toward the limit but
					  	// marks no slot.
					  	setCard( t, g, card );
					  	noCards++;
						if( noCards >= noGeschleckte )
							break;
					}
    			} 
    	}
    	else 
    	{
    		for( int j = 0; j < WC.TRUMP_SEQUENCE_DEFAULT.length ; j++ ){
    				// add Geschleckte into stack, use table as way to specify colors and Schlaege
    				Card card =  WC.CARDS[WC.TRUMP_SEQUENCE_DEFAULT[j]];
    				if( g.isAvailable(card) && !hasCard( pcards, card ))
    				{ 	// still possible card in this game, not used by player
    					setCard( t, g, card );
    					noCards++;
    					if( noCards >= noGeschleckte )
    						break;
    				}
    			} 
    	}
    }
    
    /**
     * Null entries are skipped; matching uses equals.
     */
    private boolean hasCard( Card[] arr, Card c )
    {
        for( int i = 0; i < arr.length; i++ )
            if( arr[i] != null && arr[i].equals(c)) 
                return true;
        return false;
    }

}
