/*
 * Accumulates statistics over finished games: a game counter, counters for each way a game ended,
 * and six StatisticRow arrays with one row per player. addGame skips null games, games without a
 * win reason (-1) and repeated games, then advances mGameNo. Depending on the win reason, it
 * records win or loss entries into the rows of the challenger, the winner's opponents or the
 * gespannt team. handlePreviousChallenges adds entries for the earlier challengers of the same
 * game. The getNp getters only forward to a row's near-past rates, so they reflect the newest
 * WC.PLY_STAT_LENGHT entries of that row.
 */
package com.milelia.watten;

public class Statistics {

    private int mGameNo = 0;
    private int mRoundNo = 0;

    /**
     * Counters for each end-of-game reason; only addGame increments them, and only the constructor
     * resets them.
     */
    private int mNoNormalEnd = 0;
    private int mNoGone = 0;
    private int mNoGespannt = 0;
    private int mNoBothGespannt = 0;
    private int mNoGoGespannt = 0;
    private int mNoMachine = 0;
    private int mNoAusgeschafft = 0;


    /**
     * Indexed by player number 0 to WC.NO_OF_PLAYERS - 1. The updates in addGame treat player and
     * player + 2 as teammates, so seat parity decides the team.
     */
    private StatisticRow[] asStat = new StatisticRow[WC.NO_OF_PLAYERS];
    private StatisticRow[] nasStat = new StatisticRow[WC.NO_OF_PLAYERS];

    private StatisticRow[] goAsStat = new StatisticRow[WC.NO_OF_PLAYERS];
    private StatisticRow[] stayAsStat = new StatisticRow[WC.NO_OF_PLAYERS];

    private StatisticRow[] goGsStat = new StatisticRow[WC.NO_OF_PLAYERS];
    private StatisticRow[] stayGsStat = new StatisticRow[WC.NO_OF_PLAYERS];


    public Statistics() {

        int index;

        for (index = 0; index < WC.NO_OF_PLAYERS; index++) {
            asStat[index] = new StatisticRow();
            nasStat[index] = new StatisticRow();
            goAsStat[index] = new StatisticRow();
            stayAsStat[index] = new StatisticRow();
            goGsStat[index] = new StatisticRow();
            stayGsStat[index] = new StatisticRow();
        }

        mGameNo = 0;
        mRoundNo = 0;
        mNoNormalEnd = 0;
        mNoGone = 0;
        mNoGespannt = 0;
        mNoBothGespannt = 0;
        mNoGoGespannt = 0;
        mNoMachine = 0;
        mNoAusgeschafft = 0;
    }

    public void setGameNo(int gameNo) {

        mGameNo = gameNo;
    }

    public void setRoundNo(int roundNo) {

        mRoundNo = roundNo;
    }

    public int getGameNo() {

        return mGameNo;
    }

    public int getRoundNo() {

        return mRoundNo;
    }

    public int getNoGone() {

        return mNoGone;
    }

    public int getNoGespannt() {

        return mNoGespannt;
    }

    public int getNoBothGespannt() {

        return mNoBothGespannt;
    }

    public int getNoGoGespannt() {

        return mNoGoGespannt;
    }

    public int getNoMachine() {

        return mNoMachine;
    }

    public int getNoNormalEnd() {

        return mNoNormalEnd;
    }

    public int getNoAusgeschafft() {

        return mNoAusgeschafft;
    }


    /**
     * Each getNp getter indexes the array directly, so a player number outside its range throws.
     */
    public int getNpAsActionRate(int playerNo) {

        return asStat[playerNo].getNearPastActionRate();
    }

    public int getNpAsWinRate(int playerNo) {

        return asStat[playerNo].getNearPastWinRate();
    }

    public int getNpAsLooseRate(int playerNo) {

        return asStat[playerNo].getNearPastLooseRate();
    }


    public int getNpNasActionRate(int playerNo) {

        return nasStat[playerNo].getNearPastActionRate();
    }

    public int getNpNasWinRate(int playerNo) {

        return nasStat[playerNo].getNearPastWinRate();
    }

    public int getNpNasLooseRate(int playerNo) {

        return nasStat[playerNo].getNearPastLooseRate();
    }


    public int getNpGoAsActionRate(int playerNo) {

        return goAsStat[playerNo].getNearPastActionRate();
    }

    public int getNpGoAsWinRate(int playerNo) {

        return goAsStat[playerNo].getNearPastWinRate();
    }

    public int getNpGoAsLooseRate(int playerNo) {

        return goAsStat[playerNo].getNearPastLooseRate();
    }


    public int getNpGoGsActionRate(int playerNo) {

        return goGsStat[playerNo].getNearPastActionRate();
    }

    public int getNpGoGsWinRate(int playerNo) {

        return goGsStat[playerNo].getNearPastWinRate();
    }

    public int getNpGoGsLooseRate(int playerNo) {

        return goGsStat[playerNo].getNearPastLooseRate();
    }


    public int getNpStayActionRate(int playerNo) {

        return stayAsStat[playerNo].getNearPastActionRate();
    }

    public int getNpStayAsWinRate(int playerNo) {

        return stayAsStat[playerNo].getNearPastWinRate();
    }

    public int getNpStayAsLooseRate(int playerNo) {

        return stayAsStat[playerNo].getNearPastLooseRate();
    }


    public int getNpStayGsActionRate(int playerNo) {

        return stayGsStat[playerNo].getNearPastActionRate();
    }

    public int getNpStayGsWinRate(int playerNo) {

        return stayGsStat[playerNo].getNearPastWinRate();
    }

    public int getNpStayGsLooseRate(int playerNo) {

        return stayGsStat[playerNo].getNearPastLooseRate();
    }

    public void addGame(Game game) {

        addGame(game, false);
    }

    /**
     * bidBlank is written as the win flag of the goAs and goGs entries, so the caller decides what
     * counts as a success there; the one-argument overload passes false.
     */
    public void addGame(Game game, boolean bidBlank) {

        int winReason;

        if (game == null) {
            return;
        }
        if (game.getWinReason() == -1) {
            return;   // no game to be added
        }
        if (game.isRepeated()) {
            return;
        }

        // Counted before any row is updated, so every entry for this game carries the same new
        // game number.
        mGameNo++;

        if (game.isGespannt()) {
            mNoGespannt++;
            if (game.isBothGespannt()) {
                mNoBothGespannt++;
            }
        }

        int lastWinner = game.getGameWinner();
        int lastChallanger = game.getLastChallenger();
        winReason = game.getWinReason();
        if (winReason == WC.EOG_NORMAL) {
            mNoNormalEnd++;
            // With no challenger and no gespannt team, the winner and partner each get a loss and
            // both opponents a win. For example, winner 1 marks players 1 and 3 false and players
            // 2 and 0 true.
            if (lastChallanger == -1) {
                // no challenger
                if (!game.isGespannt()) {
                    nasStat[lastWinner].addValue(mGameNo, false);
                    nasStat[(lastWinner + 2) % WC.NO_OF_PLAYERS].addValue(mGameNo, false);
                    nasStat[(lastWinner + 1) % WC.NO_OF_PLAYERS].addValue(mGameNo, true);
                    nasStat[(lastWinner + 3) % WC.NO_OF_PLAYERS].addValue(mGameNo, true);
                }

            } else {
                // ask challange
                if ((lastChallanger % 2) == (lastWinner % 2)) {
                    // player team got the points
                    asStat[lastChallanger].addValue(mGameNo, true);

                    // Both opponents of the challenger, challenger + 1 and challenger + 3, get the
                    // opposite result. For example, challenger 2 with winner 0 are on the same
                    // team, so asStat[2] gets true and players 3 and 1 get false.
                    stayAsStat[(lastChallanger + 1) % WC.NO_OF_PLAYERS].addValue(mGameNo, false);
                    stayAsStat[(lastChallanger + 1 + 2) % WC.NO_OF_PLAYERS].addValue(mGameNo, false);
                } else {
                    // player didnt got the points
                    asStat[lastChallanger].addValue(mGameNo, false);

                    stayAsStat[(lastChallanger + 1) % WC.NO_OF_PLAYERS].addValue(mGameNo, true);
                    stayAsStat[((lastChallanger + 1 + 2) % WC.NO_OF_PLAYERS)].addValue(mGameNo, true);
                }
                // Earlier challengers of this game are scored against the same winner and game
                // number.
                handlePreviousChallenges(game);
            }
            if (game.isGespannt()) {
                if (!game.isBothGespannt()) {
                    // When only one team is gespannt, team is 0 or 1 and its players are team and
                    // team + 2. For example, team 1 gespannt with winner 3 gives both players 1
                    // and 3 a win.
                    int team = 0;
                    if (!game.isTeamGespannt(0)) {
                        team = 1;
                    }
                    boolean winPlayer;
                    if ((lastWinner % 2) == team) {
                        winPlayer = true;
                    } else {
                        winPlayer = false;
                    }
                    stayGsStat[team].addValue(mGameNo, winPlayer);
                    stayGsStat[team + 2].addValue(mGameNo, winPlayer);
                }
            }
        }

        // This branch indexes asStat with lastChallanger, so it expects a challenger to be
        // recorded for this win reason.
        if (game.getWinReason() == WC.EOG_AUSGESCHAFFEN) {
            mNoGone++;

            asStat[lastChallanger].addValue(mGameNo, true);

            // the two players of the team opposing the winner
            goAsStat[(lastWinner + 1) % WC.NO_OF_PLAYERS].addValue(mGameNo, bidBlank);
            goAsStat[(lastWinner + 1 + 2) % WC.NO_OF_PLAYERS].addValue(mGameNo, bidBlank);

            handlePreviousChallenges(game);
        }

        // A check-gespannt end records only the two opponents of the winner, again flagged with
        // bidBlank.
        if (game.getWinReason() == WC.EOG_CHECK_GESPANNT) {
            mNoGoGespannt++;

            // the two players of the team opposing the winner
            goGsStat[(lastWinner + 1) % WC.NO_OF_PLAYERS].addValue(mGameNo, bidBlank);
            goGsStat[(lastWinner + 1 + 2) % WC.NO_OF_PLAYERS].addValue(mGameNo, bidBlank);
        }

        if (game.getWinReason() == WC.EOG_MACHINE) {
            mNoMachine++;
        }

        // refresh no of ausgeschafft
        int index = 0;
        // Counts every previous challenger the game reports from index 0 onwards, stopping at the
        // first -1.
        while (game.getPreviousChallenger(index) != -1) {
            mNoAusgeschafft++;
            index++;
        }

        return;
    }

    /**
     * Starts at index 1 and does nothing when the game has no last challenger or no winner. For
     * each earlier challenger it applies the same parity rule as addGame; challenger + 3 is the
     * same seat as challenger + 1 + 2 there.
     */
    private void handlePreviousChallenges(Game game) {

        int winner;
        int challanger;

        if (game == null) {
            return;
        }

        // run the ausgeschafft rounds
        challanger = game.getLastChallenger();
        winner = game.getGameWinner();
        if ((challanger == -1) || (winner == -1)) {
            return;
        }
        int i = 1;
        challanger = game.getPreviousChallenger(i);
        while (challanger != -1) {
            if ((challanger % 2) == (winner % 2)) {
                // player team got the points
                asStat[challanger].addValue(mGameNo, true);

                stayAsStat[(challanger + 1) % WC.NO_OF_PLAYERS].addValue(mGameNo, false);
                stayAsStat[(challanger + 3) % WC.NO_OF_PLAYERS].addValue(mGameNo, false);
            } else {
                // player didnt got the points
                asStat[challanger].addValue(mGameNo, false);

                stayAsStat[(challanger + 1) % WC.NO_OF_PLAYERS].addValue(mGameNo, true);
                stayAsStat[(challanger + 3) % WC.NO_OF_PLAYERS].addValue(mGameNo, true);
            }
            i++;
            challanger = game.getPreviousChallenger(i);
        }
    }
}
