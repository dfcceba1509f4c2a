/*
 * Keeps the games of one round and the two team totals. Players with even index count for the
 * opponent team and odd ones for the player team, the same parity used when a game's points are
 * taken back out. getNewGame creates the game at the next index and seeds it with the current
 * totals and the round target; getActGame and the add methods read the game at mActGame, so a game
 * must exist first. After a game, one of the add methods adds its win points, and isRunning turns
 * false once either total reaches WC.ROUND_WIN_POINTS.
 */
package com.milelia.watten;

import android.os.Bundle;

public class GameRound {

    //Keys for saved instance state
    final static String GR_STARTER 			= "GR_STARTER";
    final static String GR_OPP_POINTS 		= "GR_OPP_POINTS";
    final static String GR_PLY_POINTS 		= "GR_PLY_POINTS";
    final static String GR_OPP_RE_SCHNEIDER = "GR_OPP_RE_SCHNEIDER";
    final static String GR_PLY_RE_SCHNEIDER = "GR_PLY_RE_SCHNEIDER";

    /**
     * Index of the current game in mGames. The constructors that take a starter set it to -1 until
     * the first game is constructed; the no-argument constructor sets it to 0.
     */
    private int  mActGame				    = 0;
    /**
     * Last game of the previous round, returned by getLastGame while this round has no earlier
     * game; null when no previous round was passed in.
     */
    private Game mLastGameLastRound         = null;
    private int  mPointsOpponentTeam	    = 0;
    private int  mPointsPlayerTeam          = 0;
    private boolean mPlyReSchneiderPossible = false;
    private boolean mOppReSchneiderPossible = false;

    /**
     * Starter of game i is (mStarterFirstGame + i) % WC.NO_OF_PLAYERS, so the starting seat moves
     * on by one player per game.
     */
    private int  mStarterFirstGame		    = 0;
    private Game[] mGames	                = null;

    public GameRound() {
        mActGame = 0;
        mLastGameLastRound = null;
        mPointsOpponentTeam = 0;
        mPointsPlayerTeam = 0;
        mPlyReSchneiderPossible = false;
        mOppReSchneiderPossible = false;
        // This constructor leaves mGames null, so the first constructGame call still takes the
        // branch that creates game 0.
        mStarterFirstGame = WattenActivity.getWCRandom(WC.NO_OF_PLAYERS);
    }

    // mActGame == -1: constructGame starts the first game at index 0
    public GameRound(int starterFirstGame) {
        mActGame=-1;
        mPointsOpponentTeam =0 ;
        mPointsPlayerTeam	=0 ;
        // Starter of the first game; each following game starts one player later
        mStarterFirstGame=starterFirstGame;
        mPlyReSchneiderPossible  = false;
        mOppReSchneiderPossible = false;
        mLastGameLastRound = null;
        mGames = null;
    }

    public GameRound(int starterFirstGame, GameRound previousGR) {
        mActGame=-1;
        mPointsOpponentTeam =0 ;
        mPointsPlayerTeam	=0 ;
        // Starter of the first game; each following game starts one player later
        mStarterFirstGame = starterFirstGame;
        mPlyReSchneiderPossible = false;
        mOppReSchneiderPossible = false;
        mLastGameLastRound = null;
        // Kept so getLastGame can answer for the first game of the new round.
        if(previousGR != null)
            mLastGameLastRound = previousGR.getActGame();
        mGames = null;
    }

    /**
     * mActGame + 1, so the index -1 set before the first game gives 0.
     */
    public int getNoGames() {
        return mActGame +1;
    }
    public int getNoActGame() {
        return mActGame;
    }
    public void setStarterFirstGame(int starter)
    {
        mStarterFirstGame = starter;
    }
    public int getStarterFirstGame()
    {
        return mStarterFirstGame;
    }
    public Game getNewGame() {
        return constructGame(false);
    }
    public Game getNewGame(boolean repeat) {
        return constructGame(repeat);
    }

    private Game constructGame(boolean repeat) {
        int i;
        Game nWG;

        if(!repeat) {
            // The else branch handles both a fresh round (mGames null) and the -1 index set by the
            // starter constructors, creating game 0 with the first starter.
            if(mGames != null && mActGame != -1) {
                mActGame++;

                if(mActGame >= mGames.length) {
                    // Grows the array when the new index reaches its length: an index equal to the
                    // length L yields a new array of L+5 with the old games copied over.
                    Game[] tmp = new Game[mActGame+5];
                    for (i=0; i<mGames.length; i++) {
                        tmp[i] = mGames[i];
                    }
                    mGames = tmp;
                }
                mGames[mActGame] = new Game((mStarterFirstGame+ mActGame)% WC.NO_OF_PLAYERS);
                // When either team is within two points of the target, the new game's win points
                // are set to WC.GESPANNT_WIN_POINTS.
                if(isGespannt())
                    mGames[mActGame].setWinPoints(WC.GESPANNT_WIN_POINTS);
            }
            else {
                // Initial capacity is WC.ROUND_WIN_POINTS+2; later games grow it as above.
                mGames = new Game[WC.ROUND_WIN_POINTS+2];
                mActGame = 0;
                mGames[mActGame] = new Game(mStarterFirstGame);
            }

            mGames[mActGame].setWOStartPoints(getNoPointsOpponentTeam());
            mGames[mActGame].setNSStartPoints(getNoPointsPlayerTeam());
            mGames[mActGame].setRoundWinPoints(WC.ROUND_WIN_POINTS);
            // Only a new game merges cards; a repeated game takes over the dealt cards instead.
            mGames[mActGame].mergeCards();

            return getActGame();
        }

        // A repeat replaces the game at the current index in place: mActGame is unchanged, so the
        // replaced game is lost and getLastGame still refers to the game before it.
        Game repGame = mGames[mActGame];
        // Returns null and changes nothing when there is no game at the current index.
        if(repGame == null)	return null;

        Card[] c = repGame.getGameCards();
        Card abghCard = repGame.getAbgehoben();
        int noGesck   = repGame.getNoGeschleckte();

        Card[] cardsWest = repGame.getStartCards(WC.WEST);
        Card[] cardsNorth = repGame.getStartCards(WC.NORTH);
        Card[] cardsEast = repGame.getStartCards(WC.EAST);
        Card[] cardsSouth = repGame.getStartCards(WC.SOUTH);

        // The repeated game keeps the starter of the game it replaces
        nWG = new Game((mStarterFirstGame+mActGame) % WC.NO_OF_PLAYERS);
        mGames[mActGame] = nWG;
        nWG.setRepeated(true);
        // The repeated game starts from the round's points as they are now, like a new game
        nWG.setWOStartPoints(getNoPointsOpponentTeam());
        nWG.setNSStartPoints(getNoPointsPlayerTeam());
        nWG.setRoundWinPoints(WC.ROUND_WIN_POINTS);
        if(isGespannt())
            nWG.setWinPoints(WC.GESPANNT_WIN_POINTS);

        // Reuse the dealt cards instead of merging new ones
        nWG.setGameCards(c);
        nWG.setAbgehoben(abghCard);
        nWG.setNoGeschleckte(noGesck);

        nWG.setStartCards(WC.WEST,cardsWest);
        nWG.setStartCards(WC.NORTH,cardsNorth);
        nWG.setStartCards(WC.EAST,cardsEast);
        nWG.setStartCards(WC.SOUTH,cardsSouth);

        return getActGame();
    }

    // Serialize instance state
    public void saveGameRound(Bundle savedInstanceState) {

        // Saves the starter of the current game. Example: first starter 1 and game index 2 give 3.
        int actGameStarter = (getStarterFirstGame() +getNoActGame()) % WC.NO_OF_PLAYERS;
        savedInstanceState.putInt(GR_STARTER, actGameStarter);

        savedInstanceState.putInt(GR_OPP_POINTS,  getNoPointsOpponentTeam());

        savedInstanceState.putInt(GR_PLY_POINTS,  getNoPointsPlayerTeam());

        savedInstanceState.putBoolean(GR_OPP_RE_SCHNEIDER,  isOppReSchneider());

        savedInstanceState.putBoolean(GR_PLY_RE_SCHNEIDER,  isPlyReSchneider());

    }

    public Game getActGame() {
        return mGames[mActGame];
    }

    public Game getLastGame() {
        // Index 0 (and -1) fall back to the previous round's last game.
        if(mActGame < 1) return mLastGameLastRound;
        else return mGames[mActGame-1];
    }

    public void setActGame(Game game) {
        mGames[mActGame] = game;
    }

    public boolean isRunning() {
        if(mActGame < 0) return false;
        // The round ends as soon as either total reaches WC.ROUND_WIN_POINTS; before the first
        // game (index -1) it is not running either.
        if(mPointsOpponentTeam >= WC.ROUND_WIN_POINTS) return false;
        if(mPointsPlayerTeam >= WC.ROUND_WIN_POINTS) return false;
        return true;
    }

    /**
     * Adds the current game's win points to the opponents. Before that, if the player team is
     * within two points of the target (isGespannt(3)) while the opponents still have zero,
     * mOppReSchneiderPossible is set; nothing here clears it.
     */
    public void addPointsOpponentTeam() {

        // Re-Schneider?
        if(isGespannt(3)  && mPointsOpponentTeam == 0)
            mOppReSchneiderPossible = true;

        mPointsOpponentTeam += getActGame().getWinPoints();
    }

    public void setPointsOpponentTeam(int points) {
        mPointsOpponentTeam = points;
    }

    public int getNoPointsOpponentTeam() {

        return getNoPointsOpponentTeam(false);
    }
    public int getNoPointsOpponentTeam(boolean lastGame) {

        if(!lastGame) return mPointsOpponentTeam;

        // Points before the last game

        // First game has no previous game
        if(mActGame == 0) return 0;

        Game lastGame_ = mGames[mActGame-1];
        if(lastGame_ == null) return 0;

        // Takes the previous game's points back out if its winner had an even index (opponent
        // team). Example: total 10, previous game worth 3 won by player 2 gives 7; won by player 1
        // it gives 10.
        int lastWinner = lastGame_.getGameWinner();

        // Opponents won the last game: remove its points
        if(lastWinner % 2 == 0)
            return mPointsOpponentTeam-lastGame_.getWinPoints();

        return mPointsOpponentTeam;
    }

    public void setPointsPlayerTeam(int points) {
        mPointsPlayerTeam = points;
    }
    /**
     * Mirror of addPointsOpponentTeam: the player-team flag is set when the opponents are within
     * two points (isGespannt(2)) and the player team still has zero.
     */
    public void addPointsPlayerTeam() {
        // Re-Schneider?
        if(isGespannt(2) && mPointsPlayerTeam == 0)
            mPlyReSchneiderPossible = true;

        mPointsPlayerTeam += getActGame().getWinPoints();
    }

    public int getNoPointsPlayerTeam() {
        return getNoPointsPlayerTeam(false);
    }

    public int getNoPointsPlayerTeam(boolean lastGame) {

        if(!lastGame) return mPointsPlayerTeam;

        // Points before the last game

        // First game has no previous game
        if(mActGame == 0) return 0;

        Game lastGame_ = mGames[mActGame-1];
        if(lastGame_ == null) return 0;

        // An odd winner index means the player team won the previous game, so its win points are
        // subtracted; otherwise the total is returned as it is.
        int lastWinner = lastGame_.getGameWinner();

        // Player team won the last game: remove its points
        if(lastWinner % 2 == 1)
            return mPointsPlayerTeam-lastGame_.getWinPoints();

        return mPointsPlayerTeam;
    }

    public int getNoTeamPoints(int player) {
        if(player % 2 == 0)
            return getNoPointsOpponentTeam();

        return getNoPointsPlayerTeam();
    }

    public boolean isGespannt() {
        // A team is gespannt when it needs at most two more points: a total of
        // WC.ROUND_WIN_POINTS-2 or more makes this true.
        int playerTeamP = getNoPointsPlayerTeam() + 2;
        if(playerTeamP >= WC.ROUND_WIN_POINTS)
            return true;

        int opptTeamP = getNoPointsOpponentTeam() + 2;
        if(opptTeamP >= WC.ROUND_WIN_POINTS)
            return true;

        return false;
    }

    public boolean isGespannt(int player) {
        int pts = 0;

        // Players 0 and 2 select the opponent team total, 1 and 3 the player team; any other index
        // gives false.
        if(player == 2 || player == 0){
            pts = getNoPointsOpponentTeam() + 2;
            if(pts < WC.ROUND_WIN_POINTS)
                return false;
            return true;
        }
        else if(player == 1 || player == 3){
            pts = getNoPointsPlayerTeam() + 2;
            if(pts < WC.ROUND_WIN_POINTS)
                return false;
            return true;
        }
        return false;
    }
    public void setPlyReSchneider(boolean state) {
        mPlyReSchneiderPossible = state;
    }
    public boolean isPlyReSchneider() {
        return mPlyReSchneiderPossible;
    }

    public void setOppReSchneider(boolean state) {
        mOppReSchneiderPossible = state;
    }
    public boolean isOppReSchneider() {
        return mOppReSchneiderPossible;
    }

}
