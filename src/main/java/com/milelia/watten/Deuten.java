package com.milelia.watten;

/**
 * One card shown by a player in a given trick, with a cheating flag and which of the other three
 * players saw it.
 */
public class Deuten {

    private int	mPlayerIdx;
    private int mTrickNo;
    Card mDeutCard;

    private boolean	mCheating;

    // TFT =  True, False, False - partner saw that or not? how about the 2 opponents?
    private boolean	mPpartnerSaw;
    private boolean	mOppBeforeSaw;
    private boolean	mOppAfterSaw;

    // Card shown ("gedeutet") by a player in a trick
    public Deuten(int playerIdx, int trickNo, Card card) {
        mPlayerIdx = playerIdx;
        mTrickNo = trickNo;
        mDeutCard= card;
        mCheating = false;
        mPpartnerSaw = false;
        mOppBeforeSaw = false;
        mOppAfterSaw = false;
    }

    /// @return array of 3 boolean values:
    ///         - true: did the associated player see the deut card?
    ///         In position:
    ///         [0] - partner of player idx
    ///         [1] - opponent of player from before
    ///         [2] - opponent of player from behind
    public static boolean[] whoSaws(String tft) {

        // Null or fewer than three characters gives all false. Only an uppercase 'T' counts, and
        // characters after the third are ignored.
        boolean[]   saws = { false, false, false };

        if(tft == null) return saws;
		if(tft.length() < 3)
            return saws;

		if(tft.charAt(0) == 'T')
            saws[0] = true;

		if(tft.charAt(1) == 'T')
            saws[1] = true;

		if(tft.charAt(2) == 'T')
            saws[2] = true;

        return saws;
    }
    public int getPlayerIdx() {
        return mPlayerIdx;
    }
    public int getTrickNo() {
        return mTrickNo;
    }
    public Card getCard() {
        return mDeutCard;
    }

    public void setCheating(boolean cheating) {
        mCheating = cheating;
    }
    public void setPartnerSaw(boolean ps) {
        mPpartnerSaw = ps;
    }
    public void setOppBeforeSaw(boolean saw) {
        mOppBeforeSaw = saw;
    }
    public void setOppAfterSaw(boolean saw) {
        mOppAfterSaw = saw;
    }

    public boolean isCheating() {
        return mCheating;
    }
    public boolean getPartnerSaw() {
        return mPpartnerSaw;
    }
    public boolean getOppBeforeSaw() {
        return mOppBeforeSaw;
    }
    public boolean getOppAfterSaw() {
        return mOppAfterSaw;
    }

    /**
     * Always three characters in whoSaws order (partner, opponent before, opponent after), so
     * whoSaws reads it back. Example: only the partner saw it gives "TFF".
     */
    public String getTFTString() {
        String ret;

        ret = "F";
        if(getPartnerSaw()) ret = "T";

        if(getOppBeforeSaw()) ret += "T";
        else ret += "F";

        if(getOppAfterSaw()) ret += "T";
        else ret += "F";

        return ret;
    }

}
