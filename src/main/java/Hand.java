/**
 * One shot at the opponent's sea: type 0 is a torpedo, 1 a search torpedo.
 */
public class Hand {

/**
 * row and col are 0-based cell indexes.
 */
public int row, col, type;

public Hand(int row, int col, int type) {
	this.row = row;
	this.col = col;
	this.type = type;
}

};
