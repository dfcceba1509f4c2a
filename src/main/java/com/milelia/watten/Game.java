/*
 * Holds the full state of one game round: the shuffled deck, each seat's start cards, a
 * played-card matrix, the tricks in order, the trump order derived from the Hauptschlag, the
 * announcer, challenger and winner fields, and a history of Deuten signals. After construction the
 * deck is shuffled with mergeCards and the trump order is built by setHauptschlag. The two putCard
 * methods then record each card, and newTrick moves play to the next trick. Most queries read
 * mPlayed, mTrumpSequence and mTrickCount together, and any call that reaches isSchlag needs
 * setHauptschlag to have run first. saveGame writes all of this into a Bundle as flat int, boolean
 * and String arrays.
 */
package com.milelia.watten;

import android.os.Bundle;
import android.util.Log;

public class Game {
    // Model of cards
    protected Card[] mGameCards = new Card[WC.NO_OF_CARDS]; //current mixed card sequence
    /**
     * Filled row by row by setStartCards. hasPlayerCard reads it to test whether a Deuten card was
     * really held.
     */
    protected Card[][] mStartCards = new Card[WC.NO_OF_PLAYERS][WC.NO_OF_PLAYER_CARDS]; //start cards of each player
    /**
     * True once a card has gone through putCard, or after setPlayedCards(true). isAvailable, the
     * trump and color rank queries and getNoKRT all read this matrix.
     */
    boolean mPlayed[][] = new boolean[WC.NO_COLORS][WC.NO_CARDS_PER_COLOR]; //played state per color and card type

    // Model of game
    protected Trick mTricks[] = new Trick[WC.NO_OF_TRICKS]; //Tricks des Spiels - aktuell laufender Trick = mTricks[mTrickCount]
    /**
     * Filled front to back by addDeuten, so the first null marks the end for the forward scans.
     * Once all 14 slots are used, further signals are not stored.
     */
    protected Deuten mDeutHistory[] = new Deuten[14];

    private int mActWinPoints = WC.GAME_DEF_WIN_POINTS;
    private int mRoundWinPoints = WC.ROUND_WIN_POINTS;
    private int mNSStartPoints = 0;
    private int mWOStartPoints = 0;
    private boolean mRepeat = false;

    private int mGameStarter;
    /**
     * Null until setHauptschlag. isSchlag dereferences it, so every Schlag test needs it set.
     */
    private Card mHauptschlag = null;
    private Card mAbgehoben = null;
    protected int mTrumpColor;
    private int mNoGeschleckte = 0;
    /**
     * -1 means no Schod dialog (see isSchodDialog).
     */
    private int mSchodLevel = -1;

    /**
     * -1 until setSchlag is called; isRunning reports false while it stays -1.
     */
    private int mSchlag;
    /**
     * Card indices ordered from weakest to strongest trump. After setHauptschlag the entries of
     * WC.TRUMP_SEQUENCE_DEFAULT come last.
     */
    protected int []mTrumpSequence;
    /**
     * Number of trumps not yet played. setHauptschlag resets it to the sequence length, and
     * putCard lowers it by one for each trump played.
     */
    private int mNoTrump;
    /**
     * Index of the active trick in mTricks. It is read by almost every trick query.
     */
    private int mTrickCount;
    private int mSchlagAnnouncer;
    private int mColorAnnouncer;
    private int mLastChallenger;
    private int mGameWinner;
    private int mWinReason;

    /**
     * Bundle keys used by saveGame. The stored text of some keys differs from the constant name,
     * so a reader must use the constants rather than the literal strings.
     */
    static final String G_TRUMPCOLOR = "G_TRUMPCOLOR";
    static final String G_TRUMPSEQUENCE = "G_TRUMPSEQUENCE";
    static final String G_STARTER = "G_STARTER";
    static final String G_C_ANNOUNCER = "G_C_ANNOUNCER";
    static final String G_S_ANNOUNCER = "G_S_ANNOUNCER";
    static final String G_LASTCHALLENGER = "G_LASTCHALLENGER";
    static final String G_GAMEWINNER = "G_GAMEWINNER";
    static final String G_WINREASON = "G_WINREASON";
    static final String G_SCHLAG = "G_SCHLAG";
    static final String G_HAUPTSCHLAG = "G_HAUPTSCHLAG";
    static final String G_ABGEHOBEN = "G_ABGEHOBEN";
    static final String G_NOGESCHLECKTE = "G_NOGESCHLECKTE";
    static final String G_SCHOD_LEVEL = "G_SCHOD_LEVEL";
    static final String G_GAMECARDS = "GAMECARDS";
    static final String G_STARTCARDS = "G_STARTCARDS";
    static final String G_ACTWINPOINTS = "G_ACTWINPOINTS";
    static final String G_ROUNDWINPOINTS = "G_ROUNDWINPOINTS";
    static final String G_NSSTARTPOINTS = "G_NSSTARTPOINTS";
    static final String G_WOSTARTPOINTS = "G_WOSTARTPOINTS";
    static final String G_REPEAT = "G_REPAT";
    static final String G_T_PLAYED_CARDS = "G_T_PLAYED_CARDS";
    static final String G_T_RULE_TYPE = "G_T_RULE_TYPE";
    static final String G_T_RULE_NO = "G_T_RULE_NO";
    static final String G_D_CARDS = "G_D_CARDS";
    static final String G_D_KNOWLEDGE = "G_D_KNOWLEDGE";
    static final String G_AS_DECISION = "G_AS_DECISIION";
    static final String G_AS_RULE_NO = "G_AS_RULE_NO";
    static final String G_CC_POINTS_NE = "G_CV_POINTS_NE";
    static final String G_CC_RULE_NO_NE = "G_C_RULE_NO_NE";
    static final String G_CC_POINTS_SW = "G_CV_POINTS_SW";
    static final String G_CC_RULE_NO_SW = "G_C_RULE_NO_SW";

    /**
     * Resets every field, so a new Game starts with no Hauptschlag, no cards dealt, nothing played
     * and no winner.
     */
    public Game(int starter) {
        // OPEN A GAME - "AUSSPIELEN"
        mGameStarter = starter;
        mGameWinner = -1;
        mActWinPoints = WC.GAME_DEF_WIN_POINTS;
        mRoundWinPoints = WC.ROUND_WIN_POINTS;
        mNSStartPoints = 0;
        mWOStartPoints = 0;
        mTrumpColor = -1;
        mSchlag = -1;
        mHauptschlag = null;
        mTrumpSequence = WC.TRUMP_SEQUENCE_DEFAULT;
        mAbgehoben = null;
        mNoGeschleckte = 0;
        mSchodLevel = -1;
        mTrickCount = 0;
        mSchlagAnnouncer = mGameStarter;
        // The color announcer is the seat before the Schlag announcer. Adding NO_OF_PLAYERS keeps
        // the operand of % non-negative; with four seats, starter 0 gives 3.
        mColorAnnouncer = (mSchlagAnnouncer - 1 + WC.NO_OF_PLAYERS) % WC.NO_OF_PLAYERS; //initialer Wert
        mLastChallenger = -1; //initialer Wert
        mWinReason = -1; //initialer Wert

        for (int i = 0; i < WC.NO_OF_CARDS; i++) {
            mGameCards[i] = null; //noch keine Karten zugewiesen
        }
        // Marks every card as unplayed, so isAvailable is true for the whole deck.
        setPlayedCards(false);

        // Only trick 0 gets its starter here; each later trick gets its starter from newTrick,
        // taken from the winner of the trick before.
        for (int i=0; i <WC.NO_OF_TRICKS; i++) {
            mTricks[i] = new Trick(); //Tricks [0]-[4] mit Status "nicht erfolgt"
            if (i == 0) {
                mTricks[i].setTrickStarter(mGameStarter);
            }
        }
        for (int i=0; i < mDeutHistory.length; i++) {
            mDeutHistory[i] = null;
        }
     }

     public void setGameStarter(int starter) {
        mGameStarter = starter;
     }

     /**
      * Sets every color/type cell to the same value, either all played or all unplayed.
      */
     public void setPlayedCards(boolean play) {
        for (int i=0; i<WC.NO_COLORS; i++) {
            for (int j=0; j<WC.NO_CARDS_PER_COLOR; j++)
                mPlayed[i][j] = play;
        }

     }

    //mergeCards() mischt die Karten und setzt sie als mGameCards
    public Card[] mergeCards() {

        // Fisher-Yates style shuffle. For i from N down to 1, it draws j in [0, i), stores
        // input[j] at temp[i-1] and shifts the rest of input left to remove it. With three cards,
        // j = 1, 0, 0 gives temp = [2, 0, 1].
        int[] temp = new int[WC.NO_OF_CARDS]; //"Mischsequenz" der Karten-Indizierung
        Card[] karten = new Card[WC.NO_OF_CARDS]; //gemischte mGameCards, wird am Schluss mGameCards zugewiesen
        int[] input = new int[WC.NO_OF_CARDS];
        int j = 0;
        int x = 0;

        for (int i = 0; i < WC.NO_OF_CARDS; i++) { //Indizes der Karten werden in input für den Mischalgorithmus reingesteckt
            input[i] = i;
            temp[i] = -1;
        }

        for (int i = WC.NO_OF_CARDS; i > 0; i--) {    //Das Mischen:   32 Kärtchen werden durchlaufen
            double rand = Math.random();   //eine Zufallszahl wird generiert
            // Math.random() is below 1, so j never reaches i and always points into the part of
            // input that is still unused.
            j = (int) (i * rand); //zufaelliger Index unter den noch verbleibenden Karten
            x = (i - 1);            //x wird die eigentliche Sequenz-Position für die Combination der Karten
            temp[x] = input[j];  //die gezogene Zahl input[j] liefert in temp[x] die Kartenposition für mGameCards
            for (; j < x; j++) {
                input[j] = input[j + 1];     //gezogene Karte aus input entfernen
            }
        }

        for (int i = 0; i < WC.NO_OF_CARDS; i++) {
            // temp holds a permutation of card indices, so every card appears exactly once.
            // mGameCards is replaced by a new array, so an array returned earlier by getGameCards
            // keeps the old order.
            karten[i] = WC.CARDS[temp[i]];//eine gemischte Kartensequenz
        }
        mGameCards = karten;
        return karten;
    }


    public int getGameStarter() {
        return mGameStarter; //returns mGameStarter
    }

    /**
     * Returns the starter of the active trick. getPosInRound and the seat arithmetic rest on this
     * value.
     */
    public int getTrickStarter() {
        return mTricks[mTrickCount].getTrickStarter();
    }

    public void setTrickCount(int aktuellerTrick) {
        mTrickCount = aktuellerTrick;
    }

    // Has to be called at the very end of a round if a new trick starts - all methods work upon mTrickCount
    public void newTrick() {
        // Out-of-range values of mTrickCount leave the state unchanged. After the last trick
        // mTrickCount equals WC.NO_OF_TRICKS, so further calls return here.
        if (mTrickCount >= WC.NO_OF_TRICKS || mTrickCount < -1) //check if something wrong
            return;

        // The winner must be read before the counter moves on, because it belongs to the trick
        // that has just finished.
        int lastTrickWinner = mTricks[mTrickCount].getTrickWinner();
        mTrickCount = mTrickCount + 1; //set mTrickCount = number of next trick

        // the winner of the last trick starts the next one
        if (mTrickCount > 0 && mTrickCount < WC.NO_OF_TRICKS) {
            // The winner of the finished trick leads the next one. After the last trick no starter
            // is set, because the counter is then past the array.
            mTricks[mTrickCount].setTrickStarter(lastTrickWinner);
        }

    }

    public int getTrickCount() {
        return mTrickCount;
    }

    public int[] getTrumpSequence() {
        return mTrumpSequence;
    }

    public void setTrumpSequence(int[] sequence) {
        mTrumpSequence = sequence;
    }

    public void setTrumpColor(int color) {
        mTrumpColor = color;
    }

    public int getTrumpColor() {
        return mTrumpColor;
    }

    public int getNoTrump() { return mNoTrump; }

    public void setNoTrump(int no) {
        mNoTrump = no;
    }

    //Berechnung der Position in der Runde ausgehend von der Position im Spiel
    public int getPosInRound(int playerIdx) {
          int posInRound;
          if (playerIdx >= mTricks[mTrickCount].getTrickStarter()) //Beispiel: PlayerIdx 2 >= TrickStarter 2 => PosInRound = 0
            {posInRound = playerIdx - mTricks[mTrickCount].getTrickStarter();}
          else
            {posInRound = (playerIdx + WC.NO_OF_PLAYERS) - mTricks[mTrickCount].getTrickStarter();}

        return posInRound;
    }


    //Gibt die gemischten Karten zurück - gerade für Bildschirmdarstellung
    public Card[] getGameCards() {
        return mGameCards;
    }

    //Weist dem Array mGameCards ab der Stelle start die Karten zu
    public void setGameCards(int start, Card[] cards) {
        // Writes in place into the current array from index start on. The caller must keep start +
        // cards.length within the deck.
        for (int i=0; i < cards.length; i++)
            mGameCards[start+i] = cards[i];
    }

    //Ersetzt mGameCards durch die uebergebenen Karten
    public void setGameCards(Card[] cards) {
        mGameCards = cards;
    }


    // Herzstück der automatischen Wattenregeln
    // cards beinhaltet die noch NICHT ausgespielten Karten des Spielers
    public PlayRuleResult selectCard(Player player, Card[] cards, int noOfTricksToPlay) {

        // The seat's place in the current trick chooses the first dimension of the rule table.
        int posInRound = getPosInRound(player.getPlayerIdx());
        // Turns the number of tricks left into the index of the trick being played, counted from
        // 0.
        int trickIdx = WC.NO_OF_TRICKS - noOfTricksToPlay;
        // The analyser is built from and run on this game's state, so the rules see the current
        // played cards, trump order and trick.
        CardAnalysis cardAnalyser = new CardAnalysis(this);
        cardAnalyser.analyse(this, cards, noOfTricksToPlay, posInRound);
        PlayRuleEngine ruleEngine = new PlayRuleEngine(this, player, cardAnalyser);
        // The rule set is chosen by seat in the round and by 5 - noOfTricksToPlay. With posInRound 2
        // and noOfTricksToPlay 2 the set is PC.RULES[2][3], labelled "P2_T3".
        int[] rules = PC.RULES[posInRound][trickIdx];

        return ruleEngine.evaluateRules("P" + posInRound + "_T" + trickIdx, rules, cards, noOfTricksToPlay);

    }

    /**
     * Records the card first and then tags it with the rule that chose it. putCard does not
     * advance the trick, so getActiveTrick still points at the same trick.
     */
    public void putCard(int playerIdx, PlayRuleResult ruleResult) {
        putCard(playerIdx, ruleResult.getCard());
        Trick trick = getActiveTrick();
        trick.setRuleType(playerIdx, ruleResult.getRuleType());
        trick.setRuleNo(playerIdx, ruleResult.getRuleNo());
    }


    /**
     * Records the card, updates the played matrix and trump count, and then sets the winner of the
     * active trick.
     */
    public void putCard(int playerIdx, Card card) {
        Trick trick = getActiveTrick();
        // The winner is read before the card is added. A value of -1 means the trick was empty, so
        // the new card wins; otherwise beats decides against the card currently winning.
        int previousWinner = trick.getTrickWinner();
        trick.putCard(playerIdx, card);
        // Marking the card played makes it drop out of isAvailable, getNoKRT and the rank counts
        // straight away.
        mPlayed[card.getColor()][card.getCardType()] = true; // Karte als gespielt markieren

        if (isTrump(card))
            mNoTrump--;                                                           //-1 falls Trumpf ausgespielt wird

        // bisheriger Gewinner bleibt, falls die neue Karte ihn nicht sticht; sonst gewinnt playerIdx
        trick.setTrickWinner((previousWinner > -1 && !beats(card, trick.getTrickCards()[trick.getTrickWinner()])) ?
                previousWinner : playerIdx);

    }

    // true, wenn card die Karte currentWinner sticht
    public boolean beats(Card card, Card currentWinner) {

        // Decides whether card would take a trick currently held by currentWinner. A null winner
        // means an empty trick, so any card wins.
        boolean iswinner;
        if (currentWinner == null)
            return true;
         if (card == null)
             return false;

        // Both are positions in mTrumpSequence, or -1 for a non-trump, so a higher index means a
        // stronger trump.
        int lastIndex = getTrumpIdx(currentWinner);
        int currentIndex = getTrumpIdx(card);

        // While a Schlag holds the trick, only a Kritischer or the Hauptschlag takes it, and
        // another Schlag does not. In every other trump case the higher sequence index wins, and a
        // non-trump (-1) never beats a trump. isSchlag needs mHauptschlag to be set.
        if (lastIndex >= 0) {                  // bisheriger Gewinner ist Trumpf
                   if (isSchlag(currentWinner) && !card.isKritischer() && !card.equals(mHauptschlag))
                       iswinner = false;
                   else
                       if (isSchlag(currentWinner))         // Schlag wird nur von Kritischem oder Hauptschlag gestochen
                           iswinner = true;
                       else
                           iswinner = (currentIndex > lastIndex);
        }
                                                            // bisheriger Gewinner ist kein Trumpf
        else if (currentIndex >= 0)                           // Trumpf --> automatisch gewinner
                iswinner = true;
            else                                             // kein Trumpf: nur hoehere Karte derselben Farbe sticht
                iswinner = (card.getColor() == currentWinner.getColor()) ? (card.getCardIndex() > currentWinner.getCardIndex()) : false;


        // Example for the non-trump branch: a higher card index of the same color beats the
        // current winner, while any card of another color, however high, does not.
        return iswinner;
    }


    public Trick getActiveTrick() {
        return mTricks[mTrickCount];
    }

    public int getActiveTrickNo() {
        return mTrickCount;
    }

    /**
     * Any turn outside 0..NO_OF_TRICKS-1 gives null instead of an array exception.
     */
    public Trick getTrick(int turn) {
        if (turn >= 0 && turn < WC.NO_OF_TRICKS)
            return mTricks[turn];
        else
            return null;
    }

    /**
     * A card is trump exactly when it appears in the current mTrumpSequence.
     */
    public boolean isTrump(Card card) {
        return getTrumpIdx(card) > -1;
    }

    // Anzahl der Stiche eines Teams in den abgeschlossenen Tricks
    public int getNoTeamTricks(int team) {
        // team is a seat index, and its partner sits two seats further on. Only tricks before
        // mTrickCount are counted, so the active trick is left out; team 1 counts tricks won by
        // seat 1 or seat 3.
        int count = 0;
        for (int i=0; i < mTrickCount ; i++) {
            Trick trick = mTricks[i];
            if (trick == null)
                break;
            if (trick.getTrickWinner() == team || trick.getTrickWinner() == (team+2) % WC.NO_OF_PLAYERS)
                count++;

        }
        return count;
    }

    // Position der Karte in der Trumpfreihenfolge, -1 falls kein Trumpf
    public int getTrumpIdx(Card card) {
        // Linear search through the weak-to-strong order: 0 is the weakest trump, and null or a
        // non-trump gives -1.
        if (card != null) {
            for (int i = 0; i < mTrumpSequence.length; i++) {
                if (card.getCardIndex() == mTrumpSequence[i])
                    return i;
           }
        }
        return -1;
    }

    // Position der Karte unter den noch nicht gespielten Truempfen
    public int getActTrumpIdx(Card card) {
         // Rank among the trumps still in play, counted from the weakest. Each unplayed trump
         // below the card adds one. A Schlag other than the Hauptschlag is placed at
         // getSchlagPos() wherever it stands in the sequence. For example, with order [a, b, c]
         // and a played, card c gives 1. card must not be null.
         int idx = 0;
         int max = getSchlagPos();

        getHauptschlag();
         for (int i = 0; i < mTrumpSequence.length; i++) {     // Once for all relevant trumps and their sequence
             if (card.getCardIndex() == mTrumpSequence[i]) {
              if (isSchlag(card) && !isHauptschlag(card))
                   return max;
              else
                  return idx;
            }
             // Only trumps still unplayed raise idx, so played trumps do not count toward the
             // rank.
             Card curCard = WC.CARDS[mTrumpSequence[i]];
             if (!mPlayed[curCard.getColor()][curCard.getCardType()])
                 idx++;
         }
         return -1;
    }

    /**
     * Starts at the top remaining rank (mNoTrump - 1) and steps down once for each of MAX, BELLO,
     * SPITZ and the Hauptschlag that is still unplayed. With 9 trumps left and all four available,
     * this gives 8 - 4 = 4, the rank just below them.
     */
    int getSchlagPos() {
        int pos = getNoTrump() - 1;
        if (isAvailable(WC.MAX))
            pos--;
        if (isAvailable(WC.BELLO))
            pos--;
        if (isAvailable(WC.SPITZ))
            pos--;
        return isAvailable(getHauptschlag()) ? pos - 1 : pos;
    }

    // Anzahl der noch verfuegbaren Schlaege ohne Hauptschlag und Kritische
    int getNoSchlaege() {
        // Checks the card of the Hauptschlag's type in each color; WC.CARDS is laid out as color *
        // NO_CARDS_PER_COLOR + type. The Hauptschlag must be set, and unlike
        // getNoAvailableSchlaege the Hauptschlag itself is not counted.
        int schlaege = 0;
        int color;
        int type = getHauptschlag().getCardType();

        for (color = 0; color < WC.NO_COLORS; color++) {
            Card card = WC.CARDS[color*WC.NO_CARDS_PER_COLOR+type];
            if (isAvailable(card) && !card.equals(mHauptschlag) && !card.isKritischer())
                schlaege++;
        }
        return schlaege;
    }

    /**
     * Same count as getNoSchlaege, but the Hauptschlag is included, and a null Hauptschlag gives
     * 0.
     */
    public int getNoAvailableSchlaege() {
        int schlaege = 0;
        int color;
        Card schlag = getHauptschlag();
        if (schlag == null)
            return schlaege;

        int type = schlag.getCardType();

        for (color = 0; color < WC.NO_COLORS; color++) {
            Card card = WC.CARDS[color*WC.NO_CARDS_PER_COLOR+type]; //z.B. card = Kreuz Ass
            if (isAvailable(card) && !card.isKritischer())
                schlaege++;
        }
        return schlaege;
    }


    // Be carefull - preferred getActTrumpIdx as player positions change
    public int getTrumpPos(Card card, int noSchlaege, int posInRound) {
            // Rank counted from the strongest: index is the number of unplayed trumps stronger
            // than card, so 0 means the strongest remaining. noKRT is the number of available
            // Kritische plus the Hauptschlag if unplayed. A card not in the sequence gives
            // getNoTrump().
            int index = 0;
            int idx;
            int noKRT = getNoKRT();
            Card schlag = getHauptschlag();
            if (!mPlayed[schlag.getColor()][schlag.getCardType()]) // noch nicht gespielt?
                noKRT++;

            // The walk starts from the end of the sequence, where the strongest trumps are. The
            // match is tested before counting, so the card itself never adds to index.
            for (idx = mTrumpSequence.length-1; idx >= 0; idx--) {
                // Sequence is from weak to strong
                if (card.getCardIndex() == mTrumpSequence[idx]) {

                    // A Schlag is placed just behind the unplayed Kritische and Hauptschlag (noKRT
                    // + 1). This applies only while more than noSchlaege other Schläge are out and
                    // fewer than posInRound cards lie in the active trick.
                    if (isSchlag(card) && getNoSchlaege() > noSchlaege && posInRound > 0 && getActiveTrick().getNoCardsPlayed() < posInRound) {
                        return noKRT + 1;
                    }
                    else {
                        return index;
                    }
                }
                Card trump = WC.CARDS[mTrumpSequence[idx]];
                if (!mPlayed[trump.getColor()][trump.getCardType()]) // noch nicht gespielt?
                    index++;
            }
            return getNoTrump();
    }


    /**
     * True when no unplayed card in the trump order beats trump; the card never beats itself under
     * beats. Cards still in other hands count as unplayed, so this is judged against every card
     * not yet played.
     */
    public boolean isHighestTrump(Card trump) {
        for (int i = (mTrumpSequence.length - 1); i >= 0; i--) {
            Card card = WC.CARDS[mTrumpSequence[i]];
            if (isAvailable(card))
                if (beats(card, trump))
                    return false;
        }
        return true;
    }

    /**
     * True for a card of the Hauptschlag's type that is not a Kritischer. For the Hauptschlag
     * itself the result is includeHauptschlag. mHauptschlag must not be null.
     */
    public boolean isSchlag(Card card, boolean includeHauptschlag) {
        boolean schlag = (card.getCardType() == mHauptschlag.getCardType());

        if (!schlag)
            return false;
        else if (card.isKritischer())
            return false;
        else if (card.equals(mHauptschlag))
            return includeHauptschlag;
        else
        return schlag;
    }

    /**
     * Null gives false; otherwise Card.equals is compared against the current Hauptschlag.
     */
    public boolean isHauptschlag(Card card) {
        if (card == null)
            return false;

        return card.equals(getHauptschlag());
    }

    public boolean isSchlag(Card card) {
        return isSchlag(card, false);
    }

    /**
     * Rank among the plain (non-trump) unplayed cards of its color, counted from the highest type
     * down, so 0 means the highest remaining plain card. 8 is returned only when none of types
     * 0..7 matches.
     */
    public int getColorPos(Card card) {
        int pos = 0;
        int color = card.getColor();
        for (int i=7; i >= 0; i--) {
            Card curCard = WC.CARDS[color*WC.NO_CARDS_PER_COLOR+i];
            if (card.getCardIndex() == curCard.getCardIndex())
                return pos;
            if (!mPlayed[curCard.getColor()][curCard.getCardType()] // noch nicht gespielt und kein Trumpf
                    && !isTrump(curCard))
                pos++;
        }

        return 8;

    }

    /**
     * The same idea counted from the lowest type up: the number of unplayed non-trump cards of the
     * color below card, or -1 when the card is not found.
     */
    public int getActColorIdx(Card card) {

        int noLowerCards = 0;
        for (int i=0; i < WC.NO_CARDS_PER_COLOR; i++) {
            Card curCard = WC.CARDS[(card.getColor()*WC.NO_CARDS_PER_COLOR)+i];
            if (card.getCardIndex() == curCard.getCardIndex())
                return noLowerCards;
            if (!isTrump(curCard) && !mPlayed[curCard.getColor()][curCard.getCardType()])
                noLowerCards++;
        }

        return -1;

    }


    // letzter abgeschlossener Trick, null falls noch keiner
    public Trick getLastTrick() {
        // While the first trick is still active there is no finished trick, so null is returned.
        if (mTrickCount>=1)
            return mTricks[mTrickCount-1];
        else
            return null;
    }

    /**
     * True if any played card in any trick was chosen by the rule type "Random". Seats without a
     * card are skipped.
     */
    public boolean wasRandom() {
        for (int i=0; i < WC.NO_OF_TRICKS; i++) {
            Trick trick = getTrick(i);
            if (trick == null) {
                return false;
            }
            for (int j=0; j<WC.NO_OF_PLAYERS; j++) {
                if (trick.getCard(j) != null && "Random".equals(trick.getRuleType(j)))
                return true;
            }
        }
        return false;

    }

    /**
     * Running means the Schlag has been announced (mSchlag is not -1) and no win reason has been
     * set yet.
     */
    public boolean isRunning() {
        boolean running = true;
        if  (mSchlag == -1)
            running = false;
        else if (mWinReason != -1)
            running = false;

        return running;
    }

    public boolean isAvailable(int color, int cardType) {
        return !mPlayed[color][cardType];
    }

    public boolean isAvailable(Card card) {
        return !mPlayed[card.getColor()][card.getCardType()];
    }

    public boolean isPlayed(int color, int cardType) {
        return mPlayed[color][cardType];
    }

    public boolean isPlayed(Card card) {
        return mPlayed[card.getColor()][card.getCardType()];
    }


    /**
     * Walks from the highest type down and returns the first unplayed card of the color that is
     * not trump; null when none is left.
     */
    public Card getHighestOfColor(int color) {

        for (int i=7; i >= 0; i--) {
            if (isAvailable(color, i)) {
                Card card = WC.CARDS[color * WC.NO_CARDS_PER_COLOR + i];
                if (!isTrump(card))
                    return card;
            }
        }
        return null;
    }

    /**
     * Writes every field into outState. Absent cards and empty slots are stored as -1, or as null
     * for strings.
     */
    public void saveGame(Bundle outState) {

        outState.putInt(G_TRUMPCOLOR, getTrumpColor());
        outState.putIntArray(G_TRUMPSEQUENCE, getTrumpSequence());
        outState.putInt(G_STARTER, getGameStarter());
        outState.putInt(G_C_ANNOUNCER, getColorAnnouncer());
        outState.putInt(G_S_ANNOUNCER, getSchlagAnnouncer());
        outState.putInt(G_LASTCHALLENGER, getLastChallenger());
        outState.putInt(G_GAMEWINNER, getGameWinner());
        outState.putInt(G_WINREASON, getWinReason());
        outState.putInt(G_SCHLAG, getSchlagType());
        // The Hauptschlag and the Abgehoben card are stored by card index, with -1 standing for
        // null.
        if (getHauptschlag() != null) {
            outState.putInt(G_HAUPTSCHLAG, getHauptschlag().getCardIndex());
        } else {
            outState.putInt(G_HAUPTSCHLAG, -1);
        }
        if (getAbgehoben() != null) {
            outState.putInt(G_ABGEHOBEN, getAbgehoben().getCardIndex());
        } else {
            outState.putInt(G_ABGEHOBEN, -1);
        }
        outState.putInt(G_NOGESCHLECKTE, getNoGeschleckte());
        outState.putInt(G_SCHOD_LEVEL, getSchodLevel());

        int cards[];  //hilsvariable für angabe des Kartencodes
        cards = new int[WC.NO_OF_CARDS];
        for (int i = 0; i < WC.NO_OF_CARDS; i++) {  // mGameCards auslesen, je Karte der Kartenindex
            cards[i] = -1;
            Card card = mGameCards[i];
            if (card != null) {
                cards[i] = card.getCardIndex();
            }
        }
        outState.putIntArray(G_GAMECARDS, cards);

        int scards[];
        // Start cards are flattened row by row as seat * NO_OF_PLAYER_CARDS + j into a fixed
        // 20-slot array.
        scards = new int[20];
        for (int i = 0; i < WC.NO_OF_PLAYERS; i++) {  // die Startkarten auslesen, je Karte der Kartenindex
            for (int j=0; j<WC.NO_OF_PLAYER_CARDS; j++) {
                scards[i * WC.NO_OF_PLAYER_CARDS + j] = -1;
                Card card = mStartCards[i][j];
                if (card != null) {
                    scards[i * WC.NO_OF_PLAYER_CARDS + j] = card.getCardIndex();
                }
            }
        }
        outState.putIntArray(G_STARTCARDS, scards);

        outState.putInt(G_ACTWINPOINTS, getWinPoints());
        outState.putInt(G_ROUNDWINPOINTS, getRoundWinPoints());
        outState.putInt(G_NSSTARTPOINTS, getNSStartPoints());
        outState.putInt(G_WOSTARTPOINTS, getWOStartPoints());
        outState.putBoolean(G_REPEAT, isRepeated());

        // One slot per card position across all tricks. A slot of -1, false or null means nothing
        // was recorded there.
        int[] playedCards = new int[20];
        String[] ruleTypes = new String[20];
        int[] ruleNos = new int[20];
        boolean[] asDecisions = new boolean[20];
        int[] asRuleNos = new int[20];
        int[] ccPointsNE = new int[20];
        int[] ccRuleNosNE = new int[20];
        int[] ccPointsSW = new int[20];
        int[] ccRuleNosSW = new int[20];
        int[] deutenCards = new int[20];
        String[] deutenKnowledge = new String[20];
        for (int m=0; m<20; m++) {
            playedCards[m] = -1;
            ruleTypes[m] = null;
            ruleNos[m] = -1;
            asDecisions[m] = false;
            asRuleNos[m] = -1;
            ccPointsNE[m] = -1;
            ccRuleNosNE[m] = -1;
            ccPointsSW[m] = -1;
            ccRuleNosSW[m] = -1;
            deutenCards[m] = -1;
            deutenKnowledge[m] = null;
        }
        for (int m=0; m<WC.NO_OF_TRICKS; m++) { // in welchem Trick
            Trick trick = getTrick(m);
            if (trick == null)
                break;
            int trickStarter = trick.getTrickStarter();
            // A trick without a starter ends the scan, so tricks after the first one that has no
            // starter are not written.
            if (trickStarter == -1)
                break;

            Card[] trickCards = trick.getTrickCards();
            for (int n=0; n<WC.NO_OF_PLAYERS; n++) {   // Position im Trick
                // n is the place in playing order, and seat converts it to the seat index the
                // Trick arrays use. With four seats, trick 1 with starter 2 and n = 1 gives seat 3
                // and slot 1 + 1 * 4 = 5.
                int seat = (trickStarter + n) % WC.NO_OF_PLAYERS;    //richtiger Index des Spielers  damit die Indizierung richtig erfolgt!!
                int slot = n + m * WC.NO_OF_PLAYERS;     //n=welche Karte, m=in welchem Trick, seat=welcher Spieler

                // Challenge data is copied before the empty-seat check, so a challenge at a
                // position whose card is not yet played is still saved.
                Ausschaffen ausschaffen = trick.getAuschaffen(seat);
                if (ausschaffen != null) {
                    asDecisions[slot] = ausschaffen.getDecision();
                    asRuleNos[slot] = ausschaffen.getRuleNo();
                    ccPointsNE[slot] = ausschaffen.getPointsNE();
                    ccRuleNosNE[slot] = ausschaffen.getRuleNoNE();
                    ccPointsSW[slot] = ausschaffen.getPointsSW();
                    ccRuleNosSW[slot] = ausschaffen.getRuleNoSW();
                }

                    // The first empty position in playing order ends this trick; the later
                    // positions keep their -1 defaults.
                    if (trickCards[seat] == null){
                        break;
                    }
                    playedCards[slot] = trickCards[seat].getCardIndex();
                    ruleTypes[slot] = trick.getRuleType(seat);
                    ruleNos[slot] = trick.getRuleNo(seat);

                    // A Deuten is stored only when one was recorded for this seat in this trick
                    // number.
                    Deuten aktuelleDeuter = getDeuten(seat, m);
                    if (aktuelleDeuter != null) {
                        deutenKnowledge[slot] = aktuelleDeuter.getTFTString();
                        deutenCards[slot] = aktuelleDeuter.getCard().getCardIndex();
                    }
            }
        }

        outState.putIntArray(G_T_PLAYED_CARDS, playedCards);
        outState.putStringArray(G_T_RULE_TYPE, ruleTypes);
        outState.putIntArray(G_T_RULE_NO, ruleNos);
        outState.putBooleanArray(G_AS_DECISION, asDecisions);
        outState.putIntArray(G_AS_RULE_NO, asRuleNos);
        outState.putIntArray(G_CC_POINTS_NE, ccPointsNE);
        outState.putIntArray(G_CC_RULE_NO_NE, ccRuleNosNE);
        outState.putIntArray(G_CC_POINTS_SW, ccPointsSW);
        outState.putIntArray(G_CC_RULE_NO_SW, ccRuleNosSW);
        outState.putIntArray(G_D_CARDS, deutenCards);
        outState.putStringArray(G_D_KNOWLEDGE, deutenKnowledge);
    }

    public void setRepeated(boolean r) {
        mRepeat = r;
    }
    public boolean isRepeated() {
        return mRepeat;
    }

    /**
     * Rotates mGameCards left by noCards in place, moving the first noCards cards to the end. For
     * example [A, B, C, D, E] with 2 becomes [C, D, E, A, B]. noCards must not exceed the deck
     * size.
     */
    public void resortCards(int noCards) {
        int idx;

        if (noCards == 0)
                return;

        // die ersten noCards Karten in einem Array zwischenspeichern
        Card einrueckTeil[] = new Card[noCards];
        for (idx=0; idx < noCards; idx++) {
            einrueckTeil[idx] =  mGameCards[idx];
        }

        // Kartenreihenfolge im Array nun um noCards nach vorne verschieben
        for (idx=noCards; idx < WC.NO_OF_CARDS; idx++) {
            mGameCards[idx-noCards] = mGameCards[idx];
        }

        // zwischengespeicherte Karten am rechten Rand einfuegen
        for (idx=0; idx < noCards; idx++) {
            mGameCards[WC.NO_OF_CARDS-noCards+idx] = einrueckTeil[idx];
        }

    }

    /**
     * mHauptschlag has to be assigned before createTrumpSequence runs, because that method calls
     * isSchlag and isHauptschlag, which read it. mNoTrump is reset to the full sequence length
     * whatever has already been played.
     */
    public void setHauptschlag(Card schlag) {
        mHauptschlag = schlag;
        mTrumpSequence = createTrumpSequence(schlag);
        mNoTrump = mTrumpSequence.length;
    }

    public void setHauptschlag(int color, int type) {
        // Looks the card up by the color-major layout of WC.CARDS.
        setHauptschlag (WC.CARDS[color*WC.NO_CARDS_PER_COLOR+type]);
    }

    public Card getHauptschlag() {
        return mHauptschlag;
    }


    /**
     * Builds the order from weak to strong. It starts with the Hauptschlag's color without
     * Kritische and without its Schlag type, then adds the Schlag-type cards of each color without
     * Kritische and the Hauptschlag, then the Hauptschlag unless it is a Kritischer, and ends with
     * WC.TRUMP_SEQUENCE_DEFAULT.
     */
    private int[] createTrumpSequence(Card schlag) {
        int[] h = new int[WC.TRUMP_SEQUENCE_MAX_LENGTH];
        int col;
        int typ;
        int index = 0;

        for (int i=0; i<WC.TRUMP_SEQUENCE_MAX_LENGTH; i++)
            h[i] = -1;

        int schlagColor = schlag.getColor();
        int schlagType = schlag.getCardType();

        for (typ = 0; typ < WC.NO_CARDS_PER_COLOR; typ++) {
            Card card = WC.CARDS[schlagColor*WC.NO_CARDS_PER_COLOR+typ];
            // isSchlag(card, true) also matches the Hauptschlag, so the Schlag-type card of this
            // color is left out here and added later.
            if (!card.isKritischer() && !isSchlag(card, true)) {
                h[index] = card.getCardIndex();
                index++;
            }
        }

        for (col = 0; col < WC.NO_COLORS; col++) {
            Card card = WC.CARDS[col*WC.NO_CARDS_PER_COLOR+schlagType];
            if (!card.isKritischer() && !isHauptschlag(card)) {
                h[index] = card.getCardIndex();
                index++;
            }
        }

        if (!schlag.isKritischer()) {
            h[index] = schlag.getCardIndex();
            index++;
        }

        // KRT cards with highest trump hardcoded
        for (int i=0; i < WC.TRUMP_SEQUENCE_DEFAULT.length; i++) {
            h[index] = WC.TRUMP_SEQUENCE_DEFAULT[i];
            index++;
        }

        // Slots are filled from index 0 with no gaps, so counting the non -1 entries gives the
        // filled length, and the result is trimmed to it.
        int count = 0;
        for (int i=0; i < WC.TRUMP_SEQUENCE_MAX_LENGTH; i++) {
            if (h[i] != -1)
                count++;
        }
        int[] result = new int[count];
        for (int i=0; i < count; i++)
            result[i] = h[i];

        return result;
    }
    public void setSchlagAnnouncer(int schlagAnnouncer) {
        mSchlagAnnouncer = schlagAnnouncer;
    }

    public int getSchlagAnnouncer() {
        return mSchlagAnnouncer;
    }

    public int getColorAnnouncer() {
        return mColorAnnouncer;
    }

    public void setColorAnnouncer(int colorAnnouncer) {
        mColorAnnouncer = colorAnnouncer;
    }

    /**
     * Turns a seat into a team code: seats 0 and 2 give 2, any other seat gives 3, and -1 stays
     * -1. For example, winner 1 is stored as 3.
     */
    public void setGameWinner(int winner) {

        if (winner == -1)
            mGameWinner = -1;
        else if (winner == 2 || winner == 0)
            mGameWinner = 2;
        else
            mGameWinner = 3;
    }

    public int getGameWinner() {
        return mGameWinner;
    }

    public void setWinReason(int wReason) {
        mWinReason = wReason;
    }

    public int getWinReason() {
        return mWinReason;
    }

    public void setSchlag(int schlag) {
        mSchlag = schlag;
    }

    public int getSchlagType() {
        return mSchlag;
    }

    public void setNoGeschleckte(int noGeschleckte) {
        mNoGeschleckte = noGeschleckte;
    }

    public int getNoGeschleckte() {
        return mNoGeschleckte;
    }

    public void setAbgehoben(Card abgehoben) {
        mAbgehoben = abgehoben;
    }

    public Card getAbgehoben() {
        return mAbgehoben;
    }

    public void setWinPoints(int winPoints) {
        mActWinPoints = winPoints;
    }

    public int getWinPoints() {
        return mActWinPoints;
    }

    public void setRoundWinPoints(int winPoints) {
        mRoundWinPoints = winPoints;
    }

    public int getRoundWinPoints() {
        return mRoundWinPoints;
    }

    public void setNSStartPoints(int points) {
        mNSStartPoints = points;
    }

    public int getNSStartPoints() {
        return mNSStartPoints;
    }

    public void setWOStartPoints(int points) {
        mWOStartPoints = points;
    }

    public int getWOStartPoints() {
        return mWOStartPoints;
    }


    /**
     * True only in the first trick, when the card led is the Hauptschlag and the Hauptschlag is
     * still the winning card.
     */
    public boolean isTrumpOrKritisch() {

        Trick trick = getActiveTrick();
        if (trick == null)
            return false;
        else
            return (getTrickCount() == 0) &&
                (trick.getFirstCard() != null) &&
                (trick.getFirstCard().equals(getHauptschlag())) &&
                (trick.getCard(trick.getTrickWinner()).equals(getHauptschlag()));

    }

    /**
     * True when either side's start points are at least ROUND_WIN_POINTS - 2.
     */
    public boolean isGespannt() {
        if (getNSStartPoints() >= WC.ROUND_WIN_POINTS-2)
            return true;
        else if (getWOStartPoints() >= WC.ROUND_WIN_POINTS-2)
            return true;
        else
            return false;
    }

    public boolean isBothGespannt() {
        return (getNSStartPoints() >= WC.ROUND_WIN_POINTS-2) &&
            (getWOStartPoints() >= WC.ROUND_WIN_POINTS-2);
    }

    /**
     * Even seats test the WO start points and odd seats the NS start points, each against
     * ROUND_WIN_POINTS - 2.
     */
    public boolean isTeamGespannt(int team) {
        if (team % 2 == 0) {
            if (getWOStartPoints() >= WC.ROUND_WIN_POINTS-2)
                return true;
            else
                return false;
        }
        else {
            if (getNSStartPoints() >= WC.ROUND_WIN_POINTS-2)
                return true;
            else
                return false;
        }
    }


    public int getLastChallenger() {
        return mLastChallenger;
    }

    public void setLastChallenger(int challenger) {
        mLastChallenger = challenger;
    }


    /**
     * Counts Kritische that are already played and sit in this seat's position in each trick up to
     * and including the active one. playerIdx is raised by NO_OF_PLAYERS when it is below the
     * trick starter, so the difference is never negative. The raised value carries into later
     * tricks, where the modulo still gives the same offset.
     */
    public int getNoKRTPlayed(int playerIdx) {
        int krt = 0;
        for (int i = 0; i <= getTrickCount(); i++) {
            Trick trick = getTrick(i);
            if (trick != null) {
                int trickstarter = trick.getTrickStarter();
                if (trickstarter > playerIdx)
                    playerIdx += WC.NO_OF_PLAYERS;
                Card card = trick.getCard((playerIdx - trickstarter) % WC.NO_OF_PLAYERS);
                if (card != null && card.isKritischer() && isPlayed(card))
                    krt++;
            }
        }
        return krt;
    }

    /**
     * Counts the cards of WC.TRUMP_SEQUENCE_DEFAULT that have not been played yet.
     */
    public int getNoKRT() {
        int krtcount = 0;
        for (int i = 0; i < WC.TRUMP_SEQUENCE_DEFAULT.length; i++) {
            if (isAvailable(WC.CARDS[WC.TRUMP_SEQUENCE_DEFAULT[i]]))
                krtcount += 1;
        }
        return krtcount;
    }


    /**
     * Copies the given cards into the seat's row from index 0; slots beyond krt.length keep their
     * old values.
     */
    public void setStartCards(int playerIdx, Card[] krt) {
        for (int i=0; i < krt.length; i++) {
            mStartCards[playerIdx][i] = krt[i];
        }
    }

    public Card[] getStartCards(int playerIdx) {

        // Returns the stored row itself, so changes made by the caller change this game's start
        // cards.
        return mStartCards[playerIdx];
    }


    /*** DeutenClass-BEREICH ***/



    public void addDeuten(int playerIdx, Card card) {
        // Takes the first free slot and tags the entry with the current trick number. When no slot
        // is free, nothing is stored.
        for (int i=0; i < mDeutHistory.length; i++) {
            if (mDeutHistory[i] == null) {
                mDeutHistory[i] = new Deuten(playerIdx, getTrickCount(), card);
                break;
            }
        }
    }

    // playeridx is hierunter der Spieler, bei dem wir ein Wissen zuordnen
    public void updateDeuten(int playerIdx, Card card, boolean partnerSaw, boolean oppBeforeSaw, boolean oppAfterSaw) {
        // Updates every entry for this seat with this card, not just the latest one. Cheating is
        // set when the card was not among the seat's start cards.
        for (int i = mDeutHistory.length-1; i >= 0; i--) {
            if (mDeutHistory[i] == null)
                continue;
            if (mDeutHistory[i].getPlayerIdx() == playerIdx) {
                if (mDeutHistory[i].getCard().equals(card)) {
                    mDeutHistory[i].setCheating(!hasPlayerCard(playerIdx, card));
                    mDeutHistory[i].setPartnerSaw(partnerSaw);
                    mDeutHistory[i].setOppBeforeSaw(oppBeforeSaw);
                    mDeutHistory[i].setOppAfterSaw(oppAfterSaw);
                }
            }
        }
    }

    // prueft, ob die Karte unter den Startkarten des Spielers war
    private boolean hasPlayerCard(int playerIdx, Card card) {

        int j = 0;
        if (playerIdx <= -1 || playerIdx >= WC.NO_OF_PLAYERS) {
            // An index outside the seats is only logged at debug level.
            Log.d(WC.LOG_TAG, "Wrong playerIdx = " + playerIdx);
        }
        for (j = 0; j < WC.NO_OF_PLAYER_CARDS; j++) {
            Card startCard = mStartCards[playerIdx][j];
            if (startCard != null && startCard.equals(card))
                return true;
        }
        return false;
    }


    public boolean wasDeutet(Card card) {
        if (card == null)
            return false;

        // The scan can stop at the first null because addDeuten fills the slots without gaps.
        for (int i = 0; i < mDeutHistory.length; i++) {
            if (mDeutHistory[i] == null)
                break;
            if (card.equals(mDeutHistory[i].getCard())) {
                return true;
            }
        }
        return false;
    }


    public int getNoTeamDeuten(int playerIdx) {

        // The partner sits two seats on, so entries from both team members are counted.
        int partnerIdx = (playerIdx+2)%WC.NO_OF_PLAYERS; //Partner bei 4 Spielern
        int count = 0;
        for (int i = 0; i < mDeutHistory.length; i++) {
            if (mDeutHistory[i] == null)
                break;
            if (mDeutHistory[i].getPlayerIdx() == playerIdx || mDeutHistory[i].getPlayerIdx() == partnerIdx) {
                count++;
            }
        }
        return count;
    }

    public Deuten[] getDeutenHistory() {
        return mDeutHistory;
    }

    public boolean didPlayerCheatingDeuten(int playerIdx) {
        // Scans from the end, so the latest entry for the seat decides the result; a seat with no
        // entry gives false.
        for (int i = mDeutHistory.length-1; i >= 0; i--) {
            if (mDeutHistory[i] == null)
                continue;
            if (mDeutHistory[i].getPlayerIdx() == playerIdx)
                return mDeutHistory[i].isCheating();
        }
        return false;
    }


    /**
     * Returns the first entry matching both the seat and the trick number, or null.
     */
    public Deuten getDeuten(int playerIdx, int trickIdx) {
        for (int i = 0; i < mDeutHistory.length; i++) {
            if (mDeutHistory[i] == null)
                break;
            if (mDeutHistory[i].getPlayerIdx() == playerIdx && mDeutHistory[i].getTrickNo() == trickIdx) {
                return mDeutHistory[i];
            }
        }
        return null;
    }

    // zufaellig einer der noch nicht gespielten Kritischen
    public Card getNotPlayedKritischer() {
        // Picks one available Kritischer at random. krtcount becomes the rank of the pick among
        // the available ones, checked in the order SPITZ, BELLO, MAX. Because && short-circuits,
        // only available cards lower the count: with SPITZ played and a count of 2, BELLO brings
        // it to 1 and MAX to 0, so MAX is returned.
        int krtcount = getNoKRT();
        if (krtcount > 0) {
            // With a single Kritischer left, no random draw is needed.
            if (krtcount > 1)
                krtcount = WattenActivity.getWCRandom(krtcount) + 1;
            if (isAvailable(WC.SPITZ) && --krtcount == 0)
                return WC.SPITZ;
            else if (isAvailable(WC.BELLO) && --krtcount == 0)
                return WC.BELLO;
            else if (isAvailable(WC.MAX) && --krtcount == 0)
                return WC.MAX;
        }
        return null;
    }

    public boolean didOpponentChallenge(int playerIdx) {
        int lastChallenger = getLastChallenger();
        // Opponents are the seats one and three places on; for player 0 that is seat 1 or seat 3.
        // -1 means no challenge has happened yet.
        if (lastChallenger != -1
            && (lastChallenger == (playerIdx+1) % WC.NO_OF_PLAYERS
                    || lastChallenger == (playerIdx+3) % WC.NO_OF_PLAYERS)) {
            return true;
        }
        return false;
    }

    /**
     * True only when the relevant start points plus the current win points plus one equal
     * ROUND_WIN_POINTS exactly. Seats 0 and 2 use the WO points and the other seats the NS points.
     * For example, WO points of ROUND_WIN_POINTS - 3 with 2 win points give true, and one point
     * more gives false.
     */
    public boolean canFinalize(int player) {
        int points;
        if (player == 0 || player == 2) {
            points = getWOStartPoints() + getWinPoints() +1;
            if (points == WC.ROUND_WIN_POINTS)
                return true;
            else
                return false;
        }
        else {
            points = getNSStartPoints() + getWinPoints() +1;
            if (points == WC.ROUND_WIN_POINTS)
                return true;
            else
                return false;
        }
    }

    // n-ter Ausschaffer, vom letzten Trick rueckwaerts gezaehlt
    public int getPreviousChallenger(int n) {
        // Walks tricks 4 down to 0 and seats 3 down to 0, counting each recorded challenge. The
        // n-th one found, counted from 0, gives its challenger, so n = 0 returns the challenge
        // found first in this backward order. -1 is returned when fewer than n + 1 challenges
        // exist.
        int count = 0;
        for (int i = 4; i >= 0; i--) {
            Trick trick = getTrick(i);
            if (trick == null)
                continue;
            for (int j = 3; j >= 0; j--) {
                Ausschaffen auschaff = trick.getAuschaffen(j);
                if (auschaff == null)
                    continue;
                if (count == n)
                    return auschaff.getAusschaffer();
                else
                    count++;
            }
        }
        return -1;
    }

    public void setSchodLevel (int level)  {
        mSchodLevel = level;
    }

    public boolean isSchodDialog() {
        // Any level other than -1 means the dialog is active.
        if (mSchodLevel == -1)
            return false;
        else
            return true;
    }

    public int getSchodLevel() {
        return mSchodLevel;
    }
}
