import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The human player: the own sea where the fleet is placed, the opponent's sea where the player
 * fires and keeps memos, and a status line. The Judge calls it on its own thread, so init() and
 * put() wait for the clicks, which arrive on the AWT event thread.
 */
public class BoardPanel extends Panel implements Player {

/**
 * mode names the click that init() or put() is waiting for. done() sets it back to IDLE, and that
 * ends waitFor().
 */
static private final int IDLE  = 0;
static private final int PLACE = 1;
static private final int FIRE  = 2;
static private final Color MEMO = Color.pink;
// Indexed by [type][result]: the marks are Enemy's own, and a search never answers HIT.
static private final String KIND[] = {"魚雷", "索敵魚雷"};
static private final String MARK[][] = {{"沈", "近", "外"}, {"", "在", "外"}};
static private final String WORD[][] = {{"命中", "至近", "外れ"}, {"", "付近に艦あり", "付近に艦なし"}};

Label shipMap[][], attackMap[][];
Label status = new Label("ゲームの開始を待っています。");
private Checkbox cb_torpedo;
Checkbox cb_search;
private Setting set;
private int mode = IDLE;
private int shipNumber = 0;
private boolean playing = false;
private Hand lastHand;
private String news = "";

public BoardPanel(Setting set) {
	super(new BorderLayout());
	this.set = set;
	MouseAdapter listener = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			click(e);
		}
	};

	// ≧North≦ Component
	Container container = new Panel();
	CheckboxGroup cbg_torpedo = new CheckboxGroup();
	container.add(new Label("攻撃に"));
	container.add(cb_torpedo = new Checkbox("魚雷", cbg_torpedo, true));
	container.add(cb_search = new Checkbox("索敵魚雷", cbg_torpedo, false));
	add(container, BorderLayout.NORTH);

	// ≧Center≦ Component
	container = new Panel(new GridLayout(1, 2, 10, 0));
	shipMap = makeSea(container, "自軍の海", listener);
	attackMap = makeSea(container, "敵の海", listener);
	add(container, BorderLayout.CENTER);

	// ≧South≦ Component
	add(status, BorderLayout.SOUTH);
}

private Label[][] makeSea(Container parent, String title, MouseAdapter listener) {
	Label cells[][] = new Label[set.rows()][set.cols()];
	Container grid = new Panel(new GridLayout(set.rows(), set.cols(), 1, 1));
	grid.setBackground(Color.gray);
	for(int iRow=0; iRow<set.rows(); iRow++) {
		for(int iCol=0; iCol<set.cols(); iCol++) {
			// This blank text marks an empty cell. click() places a ship only on it, and init()
			// puts it back.
			cells[iRow][iCol] = new Label("　", Label.CENTER);
			cells[iRow][iCol].setBackground(Color.white);
			cells[iRow][iCol].addMouseListener(listener);
			grid.add(cells[iRow][iCol]);
		}
	}
	Container panel = new Panel(new BorderLayout());
	panel.add(new Label(title, Label.CENTER), BorderLayout.NORTH);
	panel.add(grid, BorderLayout.CENTER);
	parent.add(panel);
	return cells;
}

/**
 * The grids keep the size of the Setting given to the constructor, while the loops read this one,
 * so its rows and cols must not be larger.
 */
public void setting(Setting set) {
	this.set = set;
}

/**
 * On the opponent's sea the left button fires and the right one toggles a memo, the other way round
 * when memo has priority. A memo never uses the turn.
 */
private synchronized void click(MouseEvent e) {
	for(int iRow=0; iRow<set.rows(); iRow++) {
		for(int iCol=0; iCol<set.cols(); iCol++) {
			Label cell = attackMap[iRow][iCol];
			// Only a blank cell takes a ship, so a second click on the same cell is not counted.
			if (e.getSource() == shipMap[iRow][iCol] && mode == PLACE
					&& shipMap[iRow][iCol].getText().equals("　")) {
				shipMap[iRow][iCol].setText("艦");
				// Placing the last ship releases init().
				if (++shipNumber == set.ships()) done();
			}else if (e.getSource() == cell && playing) {
				// A memo needs only a running game, not FIRE mode, so memos can be set during
				// placement and during the opponent's turn.
				if ((e.getButton() == MouseEvent.BUTTON3) != set.memo()) {
					cell.setBackground(MEMO.equals(cell.getBackground()) ? Color.white : MEMO);
				}else if (mode == FIRE) {
					// When searching is off, init() disables the search box and selects the
					// torpedo, so the type is 0.
					lastHand = new Hand(iRow, iCol, cb_search.getState() ? 1 : 0);
					done();
				}
			}
		}
	}
}

/**
 * Only called from click(), which holds the monitor that notify() requires.
 */
private void done() {
	mode = IDLE;
	notify();
}

/**
 * Called with the monitor held. wait() releases it so click() can run. The loop swallows
 * interrupts and returns only once a click has reset mode.
 */
private void waitFor(int m) {
	mode = m;
	while (mode == m) {
		try {
			wait();
		}catch(InterruptedException e) { }
	}
}

public void finish(int result) {
	// Only the flag is set under the lock. The modal show() below blocks until the dialog closes,
	// and holding the monitor that long would stall every synchronized method.
	synchronized(this) {
		playing = false;
	}
	String message = (result == Judge.WIN) ? "閣下の勝利です。" : "閣下の敗北です。";
	status.setText(message);
	// The panel must sit inside a Frame, or this walk reaches null.
	Container frame = getParent();
	while (!(frame instanceof Frame)) frame = frame.getParent();
	(new MessageDialog((Frame) frame, "Result", message)).show();
}

public synchronized void init() {
	for(int iRow=0; iRow<set.rows(); iRow++) {
		for(int iCol=0; iCol<set.cols(); iCol++) {
			shipMap[iRow][iCol].setText("　");
			attackMap[iRow][iCol].setText("　");
			attackMap[iRow][iCol].setBackground(Color.white);
		}
	}
	// Counts up as ships are placed and down as they sink. lost() is true at zero.
	shipNumber = 0;
	news = "";
	// Set before waiting, so memos already work during placement.
	playing = true;
	cb_search.setEnabled(set.search());
	if (!set.search()) cb_torpedo.setState(true);
	status.setText("自軍の海に戦艦を"+set.ships()+"隻配置してください。");
	waitFor(PLACE);
	status.setText("配置完了。");
}

/**
 * Same rules as Enemy.listenHand: a torpedo sinks the ship on its cell, else a ship in the 3x3
 * block is NEAR; any other type is NEAR for a ship in the 5x5 block.
 */
public synchronized int listenHand(Hand hand) {
	int result = Judge.OFF;
	// Only a torpedo can sink. A search torpedo on a ship's cell answers NEAR.
	if (hand.type == 0 && shipMap[hand.row][hand.col].getText().equals("艦")) {
		shipMap[hand.row][hand.col].setText("沈");
		shipNumber--;
		result = Judge.HIT;
	}else {
		// d=1 checks the 3x3 block and d=2 the 5x5 one, clipped at the edges. For example, a
		// torpedo at (0,0) checks rows 0-1 and cols 0-1.
		int d = (hand.type == 0) ? 1 : 2;
		for(int iRow=Math.max(hand.row-d, 0); iRow<=Math.min(hand.row+d, set.rows()-1); iRow++) {
			for(int iCol=Math.max(hand.col-d, 0); iCol<=Math.min(hand.col+d, set.cols()-1); iCol++) {
				if (shipMap[iRow][iCol].getText().equals("艦")) result = Judge.NEAR;
			}
		}
	}
	// This is appended to our own result from listenRsult(), so put() shows both before asking for
	// the next shot.
	news += tell("敵の", hand, result);
	status.setText(news);
	return result;
}

public synchronized void listenRsult(int result) {
	// Needs a prior put(), because lastHand stays null until the first shot.
	attackMap[lastHand.row][lastHand.col].setText(MARK[lastHand.type][result]);
	news = tell("我が", lastHand, result);
	status.setText(news);
}

private String tell(String who, Hand hand, int result) {
	// Any non-zero type reads as a search torpedo. Cells are shown 1-based: Hand(2,3) prints
	// (3,4).
	int type = (hand.type == 0) ? 0 : 1;
	return who+KIND[type]+"("+(hand.row+1)+","+(hand.col+1)+")："+WORD[type][result]+"。";
}

public boolean lost() {
	return shipNumber == 0;
}

public synchronized Hand put() {
	status.setText(news+"閣下の番です。");
	waitFor(FIRE);
	return lastHand;
}

};
