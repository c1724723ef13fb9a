/*
 * Holds one tableau card's face code and face-up flag, both read and changed directly.
 */
package model;

/**
 * A card on a tableau pile: its face code (CardIndex.codeOf) and whether it lies face up.
 */
public class Card {
	public boolean faceUp;
	public int faceIndex;

	public Card(int faceIndex, boolean faceUp) {
		this.faceIndex = faceIndex;
		this.faceUp = faceUp;
	}
}
