/*
 * Holds the shared constants and adjustable settings of the Watten game. Cards are numbered suit *
 * 8 + rank, using the suit and rank codes defined here. The CARDS table stores each card's
 * metadata at the position equal to its index, so an index can be looked up directly. Seats,
 * game-flow codes and string keys are fixed values, while the non-final statics hold settings that
 * any class can read and change at runtime.
 */
package com.milelia.watten;

public class WC {
	/**
	 * Rank offsets within a suit. A king of HERZ is 1 * 8 + 6 = 14, which is HK.
	 */
	public static final int KOENIG = 6;
	public static final int SIEBEN = 0;
	public static final int ACHT = 1;
	public static final int NEUN = 2;
	/**
	 * Suit codes follow the row order of CARDS and the order of COLOR_TEXT.
	 */
	public static final int SCHELLE = 0;
	public static final int HERZ = 1;
	public static final int GRUEN = 2;
	public static final int EICHEL = 3;
	public static final int VORNE = 0;
	public static final int HINTEN = 3;
	/**
	 * Values repeat inside this group: GO_GO_LIMIT equals GO_ANSWER_AUSSCHAFFEN, and GO_STAY_LIMIT
	 * equals GO_CHECK_SCHODA, so these codes cannot all be told apart by value.
	 */
	public static final int GO_GO_LIMIT = 1;
	public static final int GO_ANSWER_AUSSCHAFFEN = 1;
	public static final int GO_ASK_AUSSCHAFFEN = 2;
	public static final int GO_PARTNER_ASK_AUSSCHAFFEN = 3;
	public static final int GO_CHECK_GESPANNT = 4;
	public static final int GO_CHECK_SCHODA = 5;
	public static final int GO_PARTNER_CHECK_SCHODA = 6;
	public static final int GO_STAY_LIMIT = 5;
	public static final int GO_SHOW_INFO = 7;
	/**
	 * A three-step scale running from 0 to 2.
	 */
	public static final int SCHOD_NED = 0;
	public static final int SCHOD_BISSERL = 1;
	public static final int SCHOD_SCHO = 2;
	public static final int SMALL_WIDTH = 600;
	public static final int MAX_NO_KRITISCHE = 3;
	public static final int NO_KRITISCH = 3;
	public static final int EOG_NORMAL = 1;
	public static final int EOG_AUSGESCHAFFEN = 2;
	public static final int EOG_CHECK_GESPANNT = 3;
	public static final int EOG_MACHINE = 4;
	/**
	 * The same -1 that Trick uses for an unset starter or winner and for an empty slot in
	 * getTrickCardIdx.
	 */
	public static final int NONE = -1;
	public static final String LOG_TAG = "com.milelia.watten";
	public static final int TRUMP_SEQUENCE_MAX_LENGTH = 14;
	public static final int VALUE_LENGHT = 3;
	public static final int GESPANNT_WIN_POINTS = 3;
	public static final int GAME_DEF_WIN_POINTS = 2;
	public static final int BILLING_REQUEST = 10001;
	public static final int ACCOUNT_REQUEST_PREMIUM = 10101;
	public static final int HAUPT_SCHLAG_VALUE = 11;
	public static final int SCHLAG_VALUE = 9;
	/* Ansagen */
	public static final int ANNOUNCE_SCHLAG = 1;
	public static final int ANNOUNCE_COLOR = 2;

	/**
	 * The AFTER_ and PLAY_CARD codes share values such as 3, 4 and 5, so each group only makes
	 * sense within its own context.
	 */
	public static final int AFTER_CHECK_GESPANNT = 1;
	public static final int AFTER_AUSSCHAFFEN = 2;
	public static final int AFTER_DEUTEN = 3;
	public static final int AFTER_CARD_ON_TABLE = 4;
	public static final int AFTER_PARTNER_SCHODA = 5;
	public static final int PLAY_CARD = 3;
	public static final int PLAY_CARD_SCHODA = 4;
	public static final int PLAY_CARD_AUSSCHAFFEN = 5;
	public static final int STRATEGY_EARLY = 1;
	public static final int STRATEGY_LATE = 2;
	public static final int MANUAL_NO = 4711;

	/* Card indices: color * 8 + type */
	public static final int S7 = 0;

	public static final int S8 = 1;

	public static final int S9 = 2;

	public static final int SZ = 3;

	public static final int SU = 4;

	public static final int SO = 5;

	public static final int SK = 6;

	public static final int SA = 7;

	/**
	 * HERZ rows start at 1 * 8 = 8, so H7 = 8 and HA = 8 + 7 = 15.
	 */
	public static final int H7 = 8;
	public static final int H8 = 9;
	public static final int H9 = 10;
	public static final int HZ = 11;
	public static final int HU = 12;
	public static final int HO = 13;
	public static final int HK = 14;
	public static final int HA = 15;

	public static final int G7 = 16;
	public static final int G8 = 17;
	public static final int G9 = 18;
	public static final int GZ = 19;
	public static final int GU = 20;
	public static final int GO = 21;
	public static final int GK = 22;
	public static final int GA = 23;

	public static final int E7 = 24;
	public static final int E8 = 25;
	public static final int E9 = 26;
	public static final int EZ = 27;
	public static final int EU = 28;
	public static final int EO = 29;
	public static final int EK = 30;
	public static final int EA = 31;

	public static final String PL_W_PA = "wt_wrong_no_play_auto";
	public static final String PL_W_PM = "wt_wrong_no_play_manual";
	public static final String PL_W_PR = "wt_wrong_no_play_manual_recom";
	public static final String PL_W_AU = "wt_wrong_no_ausschaffen";
	public static final String PL_W_AUP = "wt_wrong_no_all_p_ausschaffen";
	public static final String PL_W_CBN = "wt_wrong_no_cards_np";
	public static final String PL_W_CB = "wt_wrong_no_cards_before";
	public static final String PL_W_CMB = "wt_wrong_no_cards_manual_before";
	public static final String PL_W_CDA = "wt_wrong_no_cards_after_deuten";
	public static final String PL_W_CA = "wt_wrong_no_cards_after";
	public static final String PL_W_CMA = "wt_wrong_no_cards_manual_after";
	public static final String PL_W_APPA = "wt_wrong_no_all_p_play_after";
	public static final String PL_W_APB = "wt_wrong_no_all_p_before";
	public static final String PL_W_APAA = "wt_wrong_no_all_p_auto_after";
	public static final String PL_W_APAB = "wt_wrong_no_all_p_auto_before";
	public static final String G_BEG = "wt_game_start";
	public static final String G_END = "wt_game_finished";
	public static final String W_2 = "wt_win_2_points";
	public static final String W_3_GS = "wt_win_3_points_gs";
	public static final String W_3_NGS = "wt_win_3_points_ngs";
	public static final String W_4 = "wt_win_4_points";
	public static final String W_5 = "wt_win_5_points";
	public static final String W_6_PLUS = "wt_win_6_points_plus";
	public static final String R_END = "wt_round_end";
	public static final String R_M_W = "wt_round_manu_won";
	public static final String R_A_W = "wt_round_auto_won";

	public static final String G_M_W = "wt_game_manu_won";
	public static final String G_A_W = "wt_game_auto_won";

	public static final String G_M_ST_NS = "wt_game_manu_bleiben_NS";
	public static final String G_M_AS_S = "wt_game_manu_ausschaffen_S";
	public static final String G_M_GS_NS = "wt_game_manu_go_gespannt_NS";
	public static final String G_A_ST_EW = "wt_game_auto_bleiben";
	public static final String G_A_AS_N = "wt_game_auto_ausschaffen_N";
	public static final String G_A_AS_EW = "wt_game_auto_ausschaffen_EW";
	public static final String G_A_GS_EW = "wt_game_auto_go_gespannt_EW";

	/**
	 * NO_OF_CARDS is 4 * 8 = 32, so card indices run from 0 to 31 and CARDS has 32 entries.
	 */
	public static final int NO_COLORS = 4;
	public static final int NO_CARDS_PER_COLOR = 8;
	/**
	 * Trick sizes its per-seat arrays with NO_OF_PLAYERS and wraps seats modulo this value. Five
	 * cards per player means one card for each of the five tricks, and 3 tricks is a majority of
	 * 5.
	 */
	public static final int NO_OF_PLAYERS = 4;
	public static final int NO_OF_PLAYER_CARDS = 5;
	public static final int WIN_TRICKS = 3;
	public static final int NO_OF_TRICKS = 5;
	public static final int NO_OF_CARDS = NO_COLORS * NO_CARDS_PER_COLOR;

	/**
	 * Seats are numbered WEST 0, NORTH 1, EAST 2, SOUTH 3. DEF_CARDS and DEFAULT_PLAYER_NAMES list
	 * their entries in this same order.
	 */
	public static final int NORTH = 1;
	public static final int EAST = 2;
	public static final int SOUTH = 3;
	public static final int WEST = 0;
	public static final int MACHINE_ONE_PLAYER = 1;
	public static final int MACHINE_ONE_TEAM = 2;
	/**
	 * Kept different from NONE so that "not known" can be told apart from "no seat".
	 */
	public static final int UNKNOWN = -2;
	public static final boolean SHOW_DECISION = true;
	public static final boolean DYNAMIC_BEHAVIOR = true;
	public static final boolean CHALLENGE_NORTH_ENABLED = true;
	public static final boolean SEND_REPORT_BY_EMAIL = true;
	public static final String SKU_WC_PREMIUM = "watten_champion_premium";
	public static final String SKU_TEST_REFUNDED = "android.test.refunded";
	public static final String SKU_TEST_PURCHASED = "android.test.purchased";
	public static final String SKU_TEST_CANCELD = "android.test.canceled";
	public static final String SKU_TEST_NOT_AVAILABLE = "android.test.item_unavailable";
	public static final long BILLING_MAGIC = 39050923;
	public static final String base64Key = "YOUR_BASE64_PUBLIC_KEY";

	/**
	 * Indexed by suit code, so a card's suit label is COLOR_TEXT[index / 8]. TYPE_TEXT is indexed
	 * by rank, so its rank label is TYPE_TEXT[index % 8].
	 */
	public static final int COLOR_TEXT[] = { R.string.color_schelle, R.string.color_herz, R.string.color_gruen,
			R.string.color_eichel };

	public static final int TYPE_TEXT[] = { R.string.type_7, R.string.type_8, R.string.type_9, R.string.type_z,
			R.string.type_u, R.string.type_o, R.string.type_k, R.string.type_a };

	/**
	 * These complete the rank offsets from 0 to 7 together with SIEBEN, ACHT, NEUN and KOENIG. In
	 * the CARDS table below, Ass counts 11, Zehn 10, Koenig 4, Ober 3, Unter 2 and the rest 0,
	 * which gives 30 points per suit; Trick.getTrickPoints adds up these values.
	 */
	public static final int ZEHN = 3;
	public static final int OBER = 5;
	public static final int UNTER = 4;
	public static final int ASS = 7;
	/**************** Metadata for cards ******************************/
	public static final Card[] CARDS = {

	new Card(
			S7, // Card Index
			R.string.sn_s_7, // Short Name
			R.string.cn_s_7, // Card Name
			0, // Card Value
			R.drawable.s_7 // Resource Id for small card image
	),
	new Card(S8, R.string.sn_s_8, R.string.cn_s_8, 0, R.drawable.s_8),
	new Card(S9, R.string.sn_s_9, R.string.cn_s_9, 0, R.drawable.s_9),
	new Card(SZ, R.string.sn_s_10, R.string.cn_s_10, 10, R.drawable.s_10),
	new Card(SU, R.string.sn_s_unter, R.string.cn_s_unter, 2, R.drawable.s_unter),
	new Card(SO, R.string.sn_s_ober, R.string.cn_s_ober, 3, R.drawable.s_ober),
	new Card(SK, R.string.sn_s_koenig, R.string.cn_s_koenig, 4, R.drawable.s_koenig),
	new Card(SA, R.string.sn_s_ass, R.string.cn_s_ass, 11, R.drawable.s_ass),

	new Card(H7, R.string.sn_h_7, R.string.cn_h_7, 0, R.drawable.h_7),
	new Card(H8, R.string.sn_h_8, R.string.cn_h_8, 0, R.drawable.h_8),
	new Card(H9, R.string.sn_h_9, R.string.cn_h_9, 0, R.drawable.h_9),
	new Card(HZ, R.string.sn_h_10, R.string.cn_h_10, 10, R.drawable.h_10),
	new Card(HU, R.string.sn_h_unter, R.string.cn_h_unter, 2, R.drawable.h_unter),
	new Card(HO, R.string.sn_h_ober, R.string.cn_h_ober, 3, R.drawable.h_ober),
	new Card(HK, R.string.sn_h_koenig, R.string.cn_h_koenig, 4, R.drawable.h_koenig),
	new Card(HA, R.string.sn_h_ass, R.string.cn_h_ass, 11, R.drawable.h_ass),

	new Card(G7, R.string.sn_g_7, R.string.cn_g_7, 0, R.drawable.g_7),
	new Card(G8, R.string.sn_g_8, R.string.cn_g_8, 0, R.drawable.g_8),
	new Card(G9, R.string.sn_g_9, R.string.cn_g_9, 0, R.drawable.g_9),
	new Card(GZ, R.string.sn_g_10, R.string.cn_g_10, 10, R.drawable.g_10),
	new Card(GU, R.string.sn_g_unter, R.string.cn_g_unter, 2, R.drawable.g_unter),
	new Card(GO, R.string.sn_g_ober, R.string.cn_g_ober, 3, R.drawable.g_ober),
	new Card(GK, R.string.sn_g_koenig, R.string.cn_g_koenig, 4, R.drawable.g_koenig),
	new Card(GA, R.string.sn_g_ass, R.string.cn_g_ass, 11, R.drawable.g_ass),

	new Card(E7, R.string.sn_e_7, R.string.cn_e_7, 0, R.drawable.e_7),
	new Card(E8, R.string.sn_e_8, R.string.cn_e_8, 0, R.drawable.e_8),
	new Card(E9, R.string.sn_e_9, R.string.cn_e_9, 0, R.drawable.e_9),
	new Card(EZ, R.string.sn_e_10, R.string.cn_e_10, 10, R.drawable.e_10),
	new Card(EU, R.string.sn_e_unter, R.string.cn_e_unter, 2, R.drawable.e_unter),
	new Card(EO, R.string.sn_e_ober, R.string.cn_e_ober, 3, R.drawable.e_ober),
	new Card(EK, R.string.sn_e_koenig, R.string.cn_e_koenig, 4, R.drawable.e_koenig),
	new Card(EA, R.string.sn_e_ass, R.string.cn_e_ass, 11, R.drawable.e_ass) };
	/**
	 * Holds the eight GRUEN cards with the same indices and values as CARDS, but with other
	 * images. This array is indexed by rank, not by card index: SCHLAG_CARDS[r] carries index 16 +
	 * r.
	 */
	public static final Card[] SCHLAG_CARDS = {
			new Card(G7, R.string.sn_g_7, R.string.cn_g_7, 0, R.drawable.sw_g_7),
			new Card(G8, R.string.sn_g_8, R.string.cn_g_8, 0, R.drawable.sw_g_8),
			new Card(G9, R.string.sn_g_9, R.string.cn_g_9, 0, R.drawable.sw_g_9),
			new Card(GZ, R.string.sn_g_10, R.string.cn_g_10, 10, R.drawable.sw_g_10),
			new Card(GU, R.string.sn_g_unter, R.string.cn_g_unter, 2, R.drawable.sw_g_unter),
			new Card(GO, R.string.sn_g_ober, R.string.cn_g_ober, 3, R.drawable.sw_g_ober),
			new Card(GK, R.string.sn_g_koenig, R.string.cn_g_koenig, 4, R.drawable.sw_g_koenig),
			new Card(GA, R.string.sn_g_ass, R.string.cn_g_ass, 11, R.drawable.sw_g_ass) };

	/**************** End of Metadata for cards ******************************/
	public static final Card MAX = CARDS[HK];
	/**
	 * SIEBEN is rank 0 and SCHELLE is suit 0, so CARDS[SIEBEN] is S7. Together with MAX (HK) and
	 * SPITZ (E7) these are the three cards of TRUMP_SEQUENCE_DEFAULT, and they refer to the same
	 * Card objects held in CARDS.
	 */
	public static final Card BELLO = CARDS[SIEBEN];
	public static final Card SPITZ = CARDS[E7];

	/**
	 * Non-final statics from here on act as settings. Code anywhere can assign them, and every
	 * reader sees the current value.
	 */
	public static int MAX_SCHLECK = 3;
	public static boolean CHANGE_SCHLAG_ENABLED = false;

	public static final String DEFAULT_PLAYER_NAMES[] = { "Links", "Oben", "Rechts", "Unten" };
	/**
	 * Starts as an element-by-element copy of the defaults. The array reference is final, but its
	 * entries can be replaced without changing DEFAULT_PLAYER_NAMES.
	 */
	public static final String PLAYER_NAMES[] = { DEFAULT_PLAYER_NAMES[0], DEFAULT_PLAYER_NAMES[1],
			DEFAULT_PLAYER_NAMES[2], DEFAULT_PLAYER_NAMES[3] };
	/**
	 * Preset hands of five cards per seat, 20 distinct cards in all.
	 */
	public static int DEF_CARDS_WEST[] = { EU, EZ, EA, EK, EO };
	public static int DEF_CARDS_NORTH[] = { GU, GZ, GA, GK, GO };
	public static int DEF_CARDS_EAST[] = { HU, HZ, HA, H9, HO };
	public static int DEF_CARDS_SOUTH[] = { SZ, HK, E7, S7, SA };
	/**
	 * Holds the four hand arrays themselves, so a change made through DEF_CARDS also shows in
	 * DEF_CARDS_WEST and the others.
	 */
	public static int DEF_CARDS[][] = { DEF_CARDS_WEST, DEF_CARDS_NORTH, DEF_CARDS_EAST, DEF_CARDS_SOUTH };
	public static final int TRUMP_SEQUENCE_DEFAULT[] = { E7, S7, HK };
	public static int TABLE_SHOW_INTERVAL = 400;
	public static int DEUTEN_SHOW_INTERVAL = 600;
	/**
	 * The default DEUTEN_SHOW_INTERVAL of 600 lies inside this 300 to 1500 range.
	 */
	public static int DEUTEN_SHOW_INTERVAL_MIN = 300;
	public static int DEUTEN_SHOW_INTERVAL_MAX = 1500;
	public static int MAX_NO_DEUTEN = 3;
	public static int MAX_NO_CHEAT = 1;
	public static boolean DEUTEN_MANUAL_PLAYER = false;
	public static int PLY_STAT_LENGHT = 6;
	public static int PLY_STAT_LENGHT_DEFAULT = 20;
	public static int PARTNER_ATTENTION = 80;
	/**
	 * Integer arithmetic gives 8000 / 75 = 106, with the fraction dropped.
	 */
	public static int OPPONET_ATTENTION = 80 * 100 / 75;
	public static int ROUND_DEF_WIN_POINTS = 13;
	public static int ROUND_MIN_WIN_POINTS = 5;
	public static int ROUND_MAX_WIN_POINTS = 25;
	/**
	 * Copied once when the class loads, so later changes to ROUND_DEF_WIN_POINTS do not reach it.
	 * The default of 13 lies inside the 5 to 25 bounds above.
	 */
	public static int ROUND_WIN_POINTS = ROUND_DEF_WIN_POINTS;
	public static final boolean GIVE_TEST_CARDS = false;
	public static boolean SHOW_CARDS_AT_GAME_END = true;
	/**
	 * Takes one of the MACHINE_ONE_ values.
	 */
	public static int MACHINE_MODE = MACHINE_ONE_PLAYER;
	public static boolean PLAY_OPEN = false;
	public static final int MAX_PARTNER_ANSWER = 5;

	public static boolean AD_MODE_ENABLED = true;
	public static String DEF_USER_NAME = "";
	/**
	 * Copied once when the class loads, in the same way as ROUND_WIN_POINTS.
	 */
	public static String USER_NAME = DEF_USER_NAME;
	public static int ANDROID6_SDK_VERSION = 23;

	public static int ZUF_VALUE = -1;

	public static boolean DEUTEN_ENABLED = true;

	public static boolean REPEAT_ENABLED = false;

	public static boolean PROPOSAL_ENABLED = false;

}
