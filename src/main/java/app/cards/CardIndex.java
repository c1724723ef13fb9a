/*
 * Packs a suit and a rank into one code and reads the rank back: suit 3, rank 2 gives 3 * 13 + 2 =
 * 41, and 41 % 13 gives 2.
 */
package app.cards;

/**
 * Card face codes: suit * 13 + rank, for suits 0 clubs, 1 diamonds, 2 hearts, 3 spades and ranks 0
 * (ace) to 12 (king). The deck atlas keys its regions by these codes.
 */
public final class CardIndex {
	public static int codeOf(int suit, int rank) {
		return suit * 13 + rank;
	}

	/**
	 * Rank of a face code, 0 (ace) to 12 (king).
	 */
	public static int rankOf(int code) {
		return code % 13;
	}
}
