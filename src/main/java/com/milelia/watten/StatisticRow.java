/*
 * Tracks one kind of event for one player. Each addValue records a game number and whether it
 * counted as a win, both in running totals and in a ring buffer of WC.PLY_STAT_LENGHT slots. The
 * total getters compute percentages over every value ever added. The near-past getters first
 * rebuild their counts from the buffer, so they only see the latest entries.
 */
package com.milelia.watten;

public class StatisticRow {

    /**
     * Slots hold -1 until written; calculateNPValues relies on that to find where the recorded
     * data ends.
     */
    private int[] mStatGame = null;
    private boolean[] mStatWin = null;

    // all near past values
    private int mNPlastGame = -1;
    private int mNPfirstGame = -1;
    private int mNPactions = 0;
    private int mNPwins = 0;

    // all values for all own games
    private int mStartGameNo = -1;
    private int mLastGameNo = -1;
    private int mTotalActions = 0;
    private int mTotalWins = 0;

    private int mActPos = -1;


    public StatisticRow() {

        int index;

        mStatGame = new int[WC.PLY_STAT_LENGHT];
        mStatWin = new boolean[WC.PLY_STAT_LENGHT];

        for (index = 0; index < WC.PLY_STAT_LENGHT; index++) {
            mStatGame[index] = -1;
            mStatWin[index] = false;
        }
    }

    public void addValue(int gameNo, boolean isWinner) {

        if (mStartGameNo == -1) {
            mStartGameNo = gameNo;
        }
        mLastGameNo = gameNo;

        mTotalActions++;
        if (isWinner) {
            mTotalWins++;
        }

        // mActPos starts at -1, so the first value lands in slot 0. Once the index wraps, each new
        // value overwrites the oldest slot.
        mActPos++;
        if (mActPos >= WC.PLY_STAT_LENGHT || mActPos < 0) {
            mActPos = 0;
        }
        mStatGame[mActPos] = gameNo;
        mStatWin[mActPos] = isWinner;
    }

    public int getTotalActionRate() {

        int numbOfGames = 0;

        if (mStartGameNo == -1) {
            return 0;
        }

        // Percent of the games in the span that produced an entry. For example, start game 3, last
        // game 12 and four entries give 400 / 10 = 40.
        numbOfGames = mLastGameNo - mStartGameNo + 1;
        return (mTotalActions * 100) / numbOfGames;
    }

    public int getTotalWinRate() {

        if (mLastGameNo == -1) {
            return 0;
        }
        return (mTotalWins * 100) / mTotalActions;
    }

    public int getTotalLooseRate() {

        if (mLastGameNo == -1) {
            return 0;
        }
        return ((mTotalActions - mTotalWins) * 100) / mTotalActions;
    }

    private void calculateNPValues() {

        int index;

        if (mActPos == -1) {
            return;
        }

        // Starts from the newest slot, so after the walk mNPfirstGame holds the oldest game still
        // in the buffer.
        index = mActPos;
        mNPlastGame = mStatGame[index];
        mNPfirstGame = mStatGame[index];
        mNPactions = 0;
        mNPwins = 0;
        if (mNPlastGame <= -1) {
            return;
        }

        // walk backwards through the ring buffer until an empty slot or the start is reached
        do {

            if (mStatGame[index] == -1) {
                return;
            }
            mNPactions++;
            mNPfirstGame = mStatGame[index];
            if (mStatWin[index]) {
                mNPwins++;
            }

            index--;
            if (index <= -1) {
                index = WC.PLY_STAT_LENGHT - 1;
            }
        } while (index != mActPos);
    }

    public int getNearPastActionRate() {

        int numbOfGames = 0;

        calculateNPValues();

        if (mNPlastGame == -1) {
            return 0;
        }

        // For example, with buffer games 5, 7 and 9 there are 3 actions over 9 - 5 + 1 = 5 games,
        // which gives 60.
        numbOfGames = mNPlastGame - mNPfirstGame + 1;
        return (mNPactions * 100) / numbOfGames;
    }

    public int getNearPastWinRate() {

        calculateNPValues();

        if (mNPlastGame == -1) {
            return 0;
        }
        return (mNPwins * 100) / mNPactions;
    }

    public int getNearPastLooseRate() {

        calculateNPValues();

        if (mNPlastGame == -1) {
            return 0;
        }
        return ((mNPactions - mNPwins) * 100) / mNPactions;
    }
}
