package com.milelia.watten;

/**
 * Rule tables of the machine players, in PlayRuleEngine's format: rule number, length, action,
 * then conditions (left variable, compare operation, right variable); -1 ends a table. The first
 * rule that holds decides, and every table ends with one that always holds (1 == 1).
 *
 * Variables (below 128 literals): 130 own seat in the trick, 131 partner's seat, 140 141 143
 * own share of the 1, 2, 3 highest trumps, 150 Hauptschlag held, 151 Schläge, 152 Kritische,
 * 155 trumps held, 157 cards held, 158 trump colour cards, 160 team tricks, 162 trick, 167 lowest
 * beating trump, 170 highest of the winner's colour, 182 winner's seat, 184 winning card, 188 its
 * colour rank, 190 Trumpf oder Kritisch, 192 196 sure tricks / sure win (0 own, 1 with partner),
 * 220 gespannt, 256 early strategy, 264 random 0..9.
 * Compare: 0 ==, 1 !=, 2 >, 3 >=, 4 <, 10 beats, 20 is trump.
 * Actions: 1 highest trump, 2 Hauptschlag, 3 Schlag, 10 smallest trump, 11 medium trump,
 * 12 highest of the winner's colour, 14 highest colour, 16 smallest colour, 20 lowest beating
 * trump, 22 bluff; 64 declines a challenge; 61..65 answer 1..5 points.
 * "155 < 157" means a colour card is held.
 */
public class PC {

	// seat 0: leads the trick
	private static final int[] LEAD = {
		10, 12, 2,	150,0,1, 162,0,0, 155,3,2,	// first trick: Hauptschlag, Trumpf oder Kritisch follows
		20, 6, 1,	141,0,2,					// the two highest trumps: pull trumps
		30, 9, 1,	140,0,1, 155,3,2,			// the highest and more trumps
		40, 9, 3,	151,2,0, 152,2,0,			// a Schlag, Kritische behind it
		50, 12, 22,	264,0,0, 155,2,0, 155,4,157,	// bluff now and then
		60, 6, 14,	155,4,157,					// the highest colour
		70, 6, 11,	155,3,3,					// only trumps: a medium one
		80, 6, 10,	1,0,1,
		-1 };

	// seat 1: an opponent holds the trick
	private static final int[] SECOND = {
		10, 9, 20,	190,0,1, 167,3,0,			// Trumpf oder Kritisch: beat the Hauptschlag
		20, 9, 10,	190,0,1, 158,2,0,			// or give a plain trump
		25, 9, 1,	190,0,1, 152,2,0,			// or a Kritischer (the Max led as Hauptschlag)
		30, 6, 12,	170,10,184,					// beat in colour
		40, 12, 20,	184,20,0, 188,0,0, 155,2,0,	// trump the highest of a colour
		50, 9, 20,	184,20,0, 155,3,2,			// trump a colour with trumps to spare
		60, 9, 20,	184,20,1, 167,3,0,			// beat a trump
		70, 12, 22,	264,0,0, 155,2,0, 155,4,157,
		80, 6, 16,	155,4,157,
		90, 6, 10,	1,0,1,
		-1 };

	// seats 2 and 3: partner or opponent holds the trick
	private static final int[] FOLLOW = {
		10, 12, 10,	190,0,1, 182,0,131, 158,2,0,	// Trumpf oder Kritisch, partner holds
		20, 9, 20,	190,0,1, 167,3,0,
		30, 9, 10,	190,0,1, 158,2,0,
		35, 9, 1,	190,0,1, 152,2,0,
		40, 9, 16,	182,0,131, 155,4,157,		// partner holds: smallest colour
		50, 9, 12,	182,1,131, 170,10,184,		// opponent holds: beat in colour
		60, 9, 20,	182,1,131, 167,3,0,			// or with the lowest trump that does
		70, 6, 16,	155,4,157,
		80, 6, 10,	1,0,1,
		-1 };

	/** [seat in trick][trick 0..3]; the last trick needs no rules. */
	public static final int[][][] RULES = {
		{ LEAD, LEAD, LEAD, LEAD },
		{ SECOND, SECOND, SECOND, SECOND },
		{ FOLLOW, FOLLOW, FOLLOW, FOLLOW },
		{ FOLLOW, FOLLOW, FOLLOW, FOLLOW } };

	// Ausschaffen in tricks 0 and 1
	private static final int[] AS_EARLY = {
		10, 6, 64,	220,0,1,					// gespannt: no Ausschaffen
		20, 9, 1,	196,3,0, 155,2,0,			// a sure win
		30, 6, 16,	196,3,0,
		40, 15, 1,	256,0,1, 162,0,1, 160,0,1, 141,3,1,	// early strategy
		50, 12, 1,	264,0,0, 143,3,2, 155,3,3,	// now and then with strong trumps
		60, 6, 64,	1,0,1,
		-1 };

	// Ausschaffen in tricks 2 to 4: bolder
	private static final int[] AS_LATE = {
		10, 6, 64,	220,0,1,
		20, 9, 1,	196,3,0, 155,2,0,
		30, 6, 16,	196,3,0,
		40, 15, 20,	130,0,3, 160,0,2, 182,1,131, 167,3,0,	// last seat takes the third trick
		50, 15, 16,	130,0,3, 160,0,2, 182,0,131, 155,4,157,	// partner holds the third trick
		60, 9, 1,	160,0,2, 141,3,1,			// two tricks, one of the two highest trumps
		70, 12, 1,	160,0,1, 143,3,2, 155,3,2,	// one trick, two of the three highest
		80, 12, 1,	264,0,0, 160,3,1, 155,3,2,	// bluff now and then
		90, 6, 64,	1,0,1,
		-1 };

	/** [seat in trick][trick 0..4], not for seat 1 (North). */
	public static final int[][][] AS_RULES = {
		{ AS_EARLY, AS_EARLY, AS_LATE, AS_LATE, AS_LATE },
		{ AS_EARLY, AS_EARLY, AS_LATE, AS_LATE, AS_LATE },
		{ AS_EARLY, AS_EARLY, AS_LATE, AS_LATE, AS_LATE },
		{ AS_EARLY, AS_EARLY, AS_LATE, AS_LATE, AS_LATE } };

	/** North, the user's partner: only what its own hand secures. */
	public static final int[] AS_NORTH_RULES = {
		10, 6, 64,	220,0,1,
		20, 9, 1,	196,0,0, 155,2,0,
		30, 6, 16,	196,0,0,
		40, 15, 20,	130,0,3, 160,0,2, 182,1,131, 167,3,0,
		50, 15, 16,	130,0,3, 160,0,2, 182,0,131, 155,4,157,
		60, 6, 64,	1,0,1,
		-1 };

	// answer to a challenge: the more sure tricks, the more points
	private static final int[] CC = {
		10, 6, 65,	196,3,0,
		20, 6, 64,	192,3,2,
		30, 9, 64,	160,3,1, 192,3,1,
		40, 6, 63,	192,3,1,
		50, 9, 63,	160,3,1, 143,3,1,
		60, 6, 62,	155,3,2,
		70, 6, 61,	1,0,1,
		-1 };

	/** [trick 0..4] */
	public static final int[][] CC_RULES = { CC, CC, CC, CC, CC };
}
