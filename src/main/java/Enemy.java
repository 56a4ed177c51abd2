/*
 * Computer opponent that hides ships on random cells and picks its attacks from a private board of
 * marks. listenHand scores the other side's shot against shipMap. put and listenRsult work as a
 * pair: put stores the chosen cell in lastHand, and listenRsult uses that hand to update
 * attackMap, so put must come before each listenRsult. Attacks favour torpedo-near marks, then
 * search-near marks, then blank cells, then anything else.
 */
import java.util.Vector;

public class Enemy implements Player {

private char shipMap[][];
private char attackMap[][];
private int  shipNumber = 0;
private Hand lastHand;
Setting set;

public Enemy(Setting set) {
	this.set = set;
}

public void finish(int result) { }

public void init() {
	shipMap = new char[set.rows()][set.cols()];
	attackMap  = new char[set.rows()][set.cols()];
	
	for(int iRow=0; iRow<set.rows(); iRow++) {
		for(int iCol=0; iCol<set.cols(); iCol++) {
			shipMap[iRow][iCol] = '　';
			attackMap[iRow][iCol] = '　';
		}
	}
	
	int iRow, iCol;
	// Picks random cells and retries occupied ones, so the loop ends only while ships does not
	// exceed rows times cols, which SettingDialog checks.
	while(shipNumber < set.ships()) {
		iRow = (int) (Math.random()*set.rows());
		iCol = (int) (Math.random()*set.cols());
		if (shipMap[iRow][iCol] == '　') {
			shipMap[iRow][iCol] = '艦';
			shipNumber++;
		}
	}
}

/**
 * Type 0 is a torpedo: HIT on a hit, NEAR if a ship is in the surrounding 3x3 block, else OFF. Any
 * other type is a search that reports only NEAR or OFF over a 5x5 block.
 */
public int listenHand(Hand hand) {
	if (hand.type == 0) {
		if (shipMap[hand.row][hand.col] == '艦') {
			// The sunk mark no longer matches the ship mark, so a repeat torpedo on this cell
			// scores NEAR or OFF instead of a second HIT.
			shipMap[hand.row][hand.col] = '沈';
			shipNumber--;
			return Judge.HIT;
		}else {
			for(int iRow=hand.row-1; iRow<=hand.row+1; iRow++) {
				for(int iCol=hand.col-1; iCol<=hand.col+1; iCol++) {
					if(iRow>=0 && set.rows()>iRow && iCol>=0 && set.cols()>iCol) {
						if (shipMap[iRow][iCol] == '艦') return Judge.NEAR;
					}
				}
			}
			return Judge.OFF;
		}
	}else{
		for(int iRow=hand.row-2; iRow<=hand.row+2; iRow++) {
			for(int iCol=hand.col-2; iCol<=hand.col+2; iCol++) {
				if(iRow>=0 && set.rows()>iRow && iCol>=0 && set.cols()>iCol) {
					if (shipMap[iRow][iCol] == '艦') return Judge.NEAR;
				}
			}
		}
		return Judge.OFF;
	}
}

public void listenRsult(int result) {
	// After a hit every near mark is cleared back to blank, so the search restarts from the
	// remaining unknown cells.
	if (result == Judge.HIT) {
		for(int iRow=0; iRow< set.rows(); iRow++) {
			for(int iCol=0; iCol< set.cols(); iCol++) {
				if (attackMap[iRow][iCol] == '近') attackMap[iRow][iCol] = '　';
				else if (attackMap[iRow][iCol] == '在') attackMap[iRow][iCol] = '　';
			}
		}
	}else {
		if(lastHand.type == 0) {
			for(int iRow=lastHand.row-1; iRow<=lastHand.row+1; iRow++) {
				for(int iCol=lastHand.col-1; iCol<=lastHand.col+1; iCol++) {
					// Cells already ruled out stay ruled out even when a later result is NEAR.
					if(iRow>=0 && set.rows()>iRow && iCol>=0 && set.cols()>iCol&&attackMap[iRow][iCol]!='外'){
						if (result == Judge.NEAR) attackMap[iRow][iCol] = '近';
						else if (result == Judge.OFF)
							attackMap[iRow][iCol] = '外';
					}
				}
			}			
		}else if(lastHand.type == 1) {
			for(int iRow=lastHand.row-2; iRow<=lastHand.row+2; iRow++) {
				for(int iCol=lastHand.col-2; iCol<=lastHand.col+2; iCol++) {
					if(iRow>=0 && set.rows()>iRow && iCol>=0 && set.cols()>iCol && attackMap[iRow][iCol]!='外') {
						if (result == Judge.NEAR) attackMap[iRow][iCol] = '在';
						else if (result == Judge.OFF) attackMap[iRow][iCol] = '外';
					}
				}
			}			
		}			
	}
		// The torpedoed cell itself is ruled out afterward. Example: a NEAR torpedo at 0,0 marks
		// 0,0, 0,1, 1,0 and 1,1 as near, then this line rules out 0,0, leaving three candidates.
		if(lastHand.type == 0) attackMap[lastHand.row][lastHand.col] = '外';
	}

public boolean lost() {
	return shipNumber == 0;
}

public Hand put() {
	Vector<Hand> v_n = new Vector<Hand>();
	Vector<Hand> v_a = new Vector<Hand>();
	Vector<Hand> v_e = new Vector<Hand>();
	Vector<Hand> v_o = new Vector<Hand>();
	
	for(int iRow=0; iRow< set.rows(); iRow++) {
		for(int iCol=0; iCol< set.cols(); iCol++) {
			if (attackMap[iRow][iCol] == '近')
				v_n.addElement(new Hand(iRow, iCol, 0));
			else if (attackMap[iRow][iCol] == '在')
				v_a.addElement(new Hand(iRow, iCol, 0));
			else if (attackMap[iRow][iCol] == '　') 
				v_e.addElement(new Hand(iRow, iCol, 0));
			else
				v_o.addElement(new Hand(iRow, iCol, 0));
		}
	}
	
	if (v_n.size() > 0) {
		lastHand = v_n.elementAt((int)(v_n.size()*Math.random()));
	}else if (v_a.size() > 0) {
		lastHand = v_a.elementAt((int)(v_a.size()*Math.random()));
	}else if (v_e.size() > 0) {
		lastHand = v_e.elementAt((int)(v_e.size()*Math.random()));
		// With search enabled, about seventy percent of blank-cell picks become a search at the
		// same cell; picks from near marks stay torpedoes.
		if (set.search() && Math.random() > 0.3) 
			lastHand = new Hand(lastHand.row, lastHand.col, 1);
	}else {
		lastHand = v_o.elementAt((int)(v_o.size()*Math.random()));
		}
	return lastHand;
	}

};
