/*
 * Drives whole games through the main window: menu items are dispatched on their own threads, and
 * the helpers poll until dialogs, status lines or flags change before they answer or assert. The
 * later tests call BoardPanel, Enemy and Setting directly, with BoardPanel.init() and put() on
 * side threads while the test thread sends the clicks they wait for. The exit test starts a second
 * JVM that runs this class's main. All windows are disposed after each test, so showing() and
 * start() see only what the current test opened.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;

/**
 * The jobs through the program's own window, menus, Judge, BoardPanel clicks and Enemy, then the
 * rules they rest on. A modal dialog blocks its caller, so menu items run on another thread.
 */
public class BattleshipTest {

@After
public void closeWindows() {
	// Without this, a dialog or frame from an earlier test would still be in Window.getWindows()
	// and could be found by showing() or start().
	for (Window w : Window.getWindows()) w.dispose();
}

@Test
public void startOpensTheMainWindowWithItsMenusAndBoard() {
	Battleship b = start();
	assertEquals("戦艦魚雷ゲーム", b.getTitle());
	assertEquals("ゲーム設定ヘルプ", b.getMenuBar().getMenu(0).getLabel()
		+ b.getMenuBar().getMenu(1).getLabel() + b.getMenuBar().getMenu(2).getLabel());
	assertTrue(b.getComponent(0) instanceof BoardPanel);
}

@Test
public void gamesAgainstTheComputerRunToTheEndWithTheChosenSideFirst() {
	// Item 0 of the first menu is used when first is 0 and item 1 when first is 1, and the
	// assertion below expects the computer to have fired first only in the second case.
	for (int first = 0; first < 2; first++) {
		Battleship b = start();
		BoardPanel p = (BoardPanel) b.getComponent(0);
		click(b, 0, first);
		place(p);
		until(() -> p.status.getText().endsWith("閣下の番です。"));
		// The status line tells of the computer's shot only if it has already fired.
		assertEquals(first == 1, p.status.getText().startsWith("敵の"));
		fireUntilTheEnd(p);
		ok(shown(), "閣下の");
		// Waits for the game flag to clear before disposing, so the next round starts with no game
		// running.
		until(() -> !b.playing);
		b.dispose();
	}
}

@Test
public void versusGameHasASecondWindowThatClosesOnlyAfterTheGame() throws Exception {
	Battleship b = start();
	// join() returns once the menu action has finished, so b.vsFrame is set before it is read.
	click(b, 0, 2).join();
	BoardPanel p0 = (BoardPanel) b.getComponent(0), p1 = (BoardPanel) b.vsFrame.getComponent(0);
	assertEquals("戦艦魚雷ゲーム(対戦)", b.vsFrame.getTitle());
	// The close is sent from another thread because the refusal dialog it raises is modal and
	// would block this one.
	async(() -> b.vsFrame.dispatchEvent(new WindowEvent(b.vsFrame, WindowEvent.WINDOW_CLOSING)));
	ok(shown(), "閣下！　敵前逃亡はなりませんぞ。");
	place(p0);
	place(p1);
	fireUntilTheEnd(p0, p1);
	// Both fleets lie on the same cells and p0 shoots first, so p0 sinks the last ship first.
	ok(shown(), "閣下の勝利です。");
	// The second result dialog belongs to the versus window, so it carries the other side's loss.
	Dialog d = shown();
	assertSame(b.vsFrame, d.getOwner());
	ok(d, "閣下の敗北です。");
	until(() -> !b.playing);
	Frame ended = b.vsFrame;
	// Starting another versus game replaces b.vsFrame, so the ended window is kept in a local
	// first.
	click(b, 0, 2).join();
	// The ended game's window closes while the next game runs, and leaves that game's window.
	async(() -> ended.dispatchEvent(new WindowEvent(ended, WindowEvent.WINDOW_CLOSING)));
	until(() -> !ended.isDisplayable());
	assertTrue(b.vsFrame.isShowing());
	b.finish();
	// Once b.finish() has run, closing the current versus window disposes it, which the next line
	// checks right after the dispatch.
	b.vsFrame.dispatchEvent(new WindowEvent(b.vsFrame, WindowEvent.WINDOW_CLOSING));
	assertFalse(b.vsFrame.isDisplayable());
}

@Test
public void gamesAndSettingsAreRefusedWhileAGameRuns() {
	Battleship b = start();
	// Forcing the flag makes every menu see a running game without playing one.
	b.playing = true;
	click(b, 0, 0);
	ok(shown(), "閣下！　敵前逃亡はなりませんぞ。");
	click(b, 0, 2);
	ok(shown(), "閣下！　敵前逃亡はなりませんぞ。");
	click(b, 1, 0);
	ok(shown(), "閣下！　交戦中ですぞ。");
}

@Test
public void settingsRejectBadCountsAndApplyOnlyOnOk() throws Exception {
	Battleship b = start();
	Thread opened = click(b, 1, 0);
	Dialog d = shown();
	TextField field = (TextField) find(d, null);
	// Each bad text must raise its own error dialog and leave the settings dialog open for another
	// try.
	for (String bad : new String[] {"106", "x"}) {
		field.setText(bad);
		async(() -> press(d, "OK"));
		ok(shown(), bad + "は無効な数値です。");
		assertTrue(d.isShowing());
	}
	field.setText("3");
	((Checkbox) find(d, "使わない")).setState(true);
	((Checkbox) find(d, "メモを優先")).setState(true);
	// Enter in the count field accepts the settings as OK does, and the menu thread returns once
	// the dialog closes.
	field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, "3"));
	opened.join(5000);
	opened = click(b, 1, 0);
	Dialog again = shown();
	((TextField) find(again, null)).setText("7");
	// The button is looked up by its label as written; cancelling must discard the 7, so the next
	// game still asks for 3 ships.
	press(again, "Cansel");
	opened.join(5000);
	click(b, 0, 0);
	BoardPanel p = (BoardPanel) b.getComponent(0);
	until(() -> p.status.getText().equals("自軍の海に戦艦を3隻配置してください。"));
	assertFalse(p.cb_search.isEnabled());
	// With memo priority the left button toggles the memo instead of firing.
	press(p.attackMap[0][0], MouseEvent.BUTTON1);
	assertEquals(Color.pink, p.attackMap[0][0].getBackground());
}

@Test
public void aboutShowsVersionAndExtraLine() {
	Battleship b = start();
	click(b, 2, 0);
	Dialog d = shown();
	assertTrue(text(d).contains("Present to Sample Friend"));
	ok(d, "戦艦魚雷ゲーム ver.1.10 (c)SampleAuthor 2001");
}

@Test
public void exitMenuAndClosingTheWindowEndTheProgram() throws Exception {
	for (String how : new String[] {"menu", "close"}) {
		// The exit runs in its own JVM so that ending the program cannot end the test runner; the
		// child gets this classpath and the way to exit as its argument.
		Process program = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), "BattleshipTest", how).inheritIO().start();
		assertTrue(how, program.waitFor(30, TimeUnit.SECONDS));
		assertEquals(how, 0, program.exitValue());
	}
}

/** The exit test's own JVM. */
public static void main(String[] argv) {
	Battleship b = start();
	// Item 3 of the first menu is the exit item; the window-close path is the other way tried.
	if (argv[0].equals("menu")) click(b, 0, 3);
	else b.dispatchEvent(new WindowEvent(b, WindowEvent.WINDOW_CLOSING));
}

@Test
public void boardPanelAnswersByEnemysRules() {
	Setting s = new Setting();
	s.ships(2);
	BoardPanel p = new BoardPanel(s);
	Thread init = startInit(p);
	// The second press on the same cell does nothing because the cell is no longer blank, so
	// init() keeps waiting for a second ship.
	press(p.shipMap[3][3], MouseEvent.BUTTON1);
	press(p.shipMap[3][3], MouseEvent.BUTTON1);
	assertTrue(init.isAlive());
	press(p.shipMap[0][14], MouseEvent.BUTTON1);
	until(() -> !init.isAlive());
	// The ship is at (3,3); (2,2) is one row and one column away, inside the torpedo's 3x3 block,
	// so NEAR, reported 1-based as (3,3).
	assertEquals(Judge.NEAR, p.listenHand(new Hand(2, 2, 0)));
	assertEquals("敵の魚雷(3,3)：至近。", p.status.getText());
	// (1,1) is two rows and two columns from (3,3): outside the torpedo's block but inside the
	// search torpedo's 5x5 block.
	assertEquals(Judge.OFF, p.listenHand(new Hand(1, 1, 0)));
	assertEquals(Judge.NEAR, p.listenHand(new Hand(1, 1, 1)));
	assertEquals(Judge.NEAR, p.listenHand(new Hand(3, 3, 1)));
	assertEquals(Judge.HIT, p.listenHand(new Hand(3, 3, 0)));
	assertEquals("沈", p.shipMap[3][3].getText());
	// The sunk cell reads 沈 rather than 艦, so it no longer counts for NEAR.
	assertEquals(Judge.OFF, p.listenHand(new Hand(2, 2, 0)));
	// (1,13) is one row below and one column left of the ship at (0,14).
	assertEquals(Judge.NEAR, p.listenHand(new Hand(1, 13, 0)));
	assertFalse(p.lost());
	assertEquals(Judge.HIT, p.listenHand(new Hand(0, 14, 0)));
	assertTrue(p.lost());
}

@Test
public void boardPanelFiresOnlyWhenAskedAndMemosFollowThePriority() throws Exception {
	// With memo false the left button fires, the right one toggles memos and searches are off;
	// with memo true the buttons swap and searches are on.
	for (boolean memo : new boolean[] {false, true}) {
		Setting s = new Setting();
		s.ships(1);
		s.memo(memo);
		s.search(memo);
		BoardPanel p = new BoardPanel(s);
		Thread init = startInit(p);
		press(p.shipMap[0][0], MouseEvent.BUTTON1);
		init.join(5000);
		assertEquals(s.search(), p.cb_search.isEnabled());
		p.cb_search.setState(s.search());
		int fire = memo ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		int note = memo ? MouseEvent.BUTTON1 : MouseEvent.BUTTON3;
		Label cell = p.attackMap[2][3];
		// The shot is ignored because put() is not waiting yet, while memos work whenever a game
		// is on.
		press(p.attackMap[0][0], fire);
		press(cell, note);
		assertEquals(Color.pink, cell.getBackground());
		Hand hand[] = new Hand[1];
		Thread put = async(() -> hand[0] = p.put());
		// news is empty after init(), so the prompt is the whole status line.
		until(() -> p.status.getText().equals("閣下の番です。"));
		press(cell, note);
		assertEquals(Color.white, cell.getBackground());
		press(cell, fire);
		put.join(5000);
		assertEquals("2,3," + (memo ? 1 : 0), hand[0].row + "," + hand[0].col + "," + hand[0].type);
		p.listenRsult(Judge.NEAR);
		// A NEAR torpedo is marked 近 and a NEAR search 在, by MARK[type][result].
		assertEquals(memo ? "在" : "近", cell.getText());
		assertEquals(memo ? "我が索敵魚雷(3,4)：付近に艦あり。" : "我が魚雷(3,4)：至近。", p.status.getText());
	}
}

@Test
public void enemyPlacesItsShipAndAnswersByTheRules() {
	Setting s = new Setting();
	s.ships(1);
	Enemy e = new Enemy(s);
	e.init();
	// The loops assume a sea of 7 rows and 15 columns.
	int search[][] = new int[7][15], torpedo[][] = new int[7][15];
	int shipRow = -1, shipCol = -1;
	// Every cell is searched first, as a search never sinks the ship.
	for (int r = 0; r < 7; r++) for (int c = 0; c < 15; c++) search[r][c] = e.listenHand(new Hand(r, c, 1));
	// Torpedoes go in row-major order until one hits, so cells after the ship are never fired at.
	for (int k = 0; shipRow < 0; k++) {
		torpedo[k / 15][k % 15] = e.listenHand(new Hand(k / 15, k % 15, 0));
		if (torpedo[k / 15][k % 15] == Judge.HIT) { shipRow = k / 15; shipCol = k % 15; }
	}
	assertTrue(e.lost());
	for (int r = 0; r < 7; r++) for (int c = 0; c < 15; c++) {
		// Distance is the larger of the row and column gaps; a ship at (3,3) and cell (1,5) give
		// 2, NEAR for a search but OFF for a torpedo.
		int d = Math.max(Math.abs(r - shipRow), Math.abs(c - shipCol));
		assertEquals(d <= 2 ? Judge.NEAR : Judge.OFF, search[r][c]);
		// Only cells fired at before the hit hold a torpedo answer.
		if (r * 15 + c < shipRow * 15 + shipCol) assertEquals(d <= 1 ? Judge.NEAR : Judge.OFF, torpedo[r][c]);
	}
}

@Test
public void enemyShootsNextToANearMiss() {
	Setting s = new Setting();
	s.search(false);
	Enemy e = new Enemy(s);
	e.init();
	Hand first = e.put();
	e.listenRsult(Judge.NEAR);
	Hand next = e.put();
	// The next shot must be on a neighbouring cell, one step away in row, column or both.
	int d = Math.max(Math.abs(next.row - first.row), Math.abs(next.col - first.col));
	assertEquals(1, d);
}

@Test
public void lockedSettingIgnoresSetters() {
	Setting s = new Setting();
	s.lock();
	s.ships(9);
	// The setter after lock() changes nothing, so the count stays at 5.
	assertEquals(5, s.ships());
}

// ---- helpers ----

static Battleship start() {
	Battleship.main(new String[0]);
	// The Battleship window that main() made visible is returned.
	for (Window w : Window.getWindows()) if (w instanceof Battleship && w.isShowing()) return (Battleship) w;
	throw new AssertionError("no main window");
}

static Thread click(Battleship b, int menu, int item) {
	MenuItem mi = b.getMenuBar().getMenu(menu).getItem(item);
	// Dispatched on its own thread because a modal dialog opened by the item would block the
	// caller.
	return async(() -> mi.dispatchEvent(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, "")));
}

static Thread async(Runnable r) {
	Thread t = new Thread(r);
	t.start();
	return t;
}

static void until(BooleanSupplier done) {
	// Each wait gives up with a failure after 10 seconds, polling every 5 ms.
	long end = System.currentTimeMillis() + 10000;
	while (!done.getAsBoolean()) {
		assertTrue("timed out", System.currentTimeMillis() < end);
		try { Thread.sleep(5); } catch (InterruptedException e) { }
	}
}

/**
 * Waits for a dialog, then gives its show() time to start blocking: a modal dialog disposed in
 * between leaves its caller blocked for good.
 */
static Dialog shown() {
	until(() -> showing() != null);
	try { Thread.sleep(200); } catch (InterruptedException e) { }
	return showing();
}

/** The newest dialog on screen. */
static Dialog showing() {
	Dialog found = null;
	// The last showing dialog in Window.getWindows() order is taken as the newest.
	for (Window w : Window.getWindows()) if (w instanceof Dialog && w.isShowing()) found = (Dialog) w;
	return found;
}

static void ok(Dialog d, String message) {
	assertTrue(text(d), text(d).contains(message));
	press(d, "OK");
	// Waiting for the close keeps the next shown() from finding this same dialog.
	until(() -> !d.isShowing());
}

static void press(Container c, String label) {
	Component b = find(c, label);
	b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
}

static void press(Component cell, int button) {
	// The modifier mask matches the button, so getButton() and the modifiers agree.
	int mask = (button == MouseEvent.BUTTON3) ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
	cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_PRESSED, 0, mask, 1, 1, 1, false, button));
}

/** The button, checkbox or, for a null label, text field of that label. */
static Component find(Container c, String label) {
	for (Component child : c.getComponents()) {
		if (child instanceof Button ? ((Button) child).getLabel().equals(label)
			: child instanceof Checkbox ? ((Checkbox) child).getLabel().equals(label)
			: child instanceof TextField && label == null) return child;
		// The search is depth-first, so the first match in component order wins.
		Component found = (child instanceof Container) ? find((Container) child, label) : null;
		if (found != null) return found;
	}
	return null;
}

static String text(Container c) {
	String s = "";
	for (Component child : c.getComponents()) {
		// Each label gives one line, and nested containers add theirs in order.
		if (child instanceof Label) s += ((Label) child).getText() + "\n";
		if (child instanceof Container) s += text((Container) child);
	}
	return s;
}

static Thread startInit(BoardPanel p) {
	Thread init = async(p::init);
	// Clicks sent after this prompt block in the synchronized click() until init() waits and
	// releases the monitor, by which point it accepts placements.
	until(() -> p.status.getText().startsWith("自軍の海"));
	return init;
}

/** Places five ships on the first cells of the own sea's top row. */
static void place(BoardPanel p) {
	for (int i = 0; i < 5; i++) {
		Label cell = p.shipMap[0][i];
		// The press is repeated until the cell shows a ship, as in a game the panel may not be
		// placing yet when the first press arrives.
		until(() -> { press(cell, MouseEvent.BUTTON1); return cell.getText().equals("艦"); });
	}
}

/** Each panel in turn fires at the opponent's sea cell by cell until a result dialog shows. */
static void fireUntilTheEnd(BoardPanel... panels) {
	for (int k = 0; showing() == null; k++) {
		for (BoardPanel p : panels) {
			// k runs in row-major order, and k / 15 and k % 15 assume 15 columns.
			Label cell = p.attackMap[k / 15][k % 15];
			until(() -> {
				press(cell, MouseEvent.BUTTON1);
				// A mark on the cell means the shot was taken; a dialog means the game is over.
				return !cell.getText().equals("　") || showing() != null;
			});
		}
	}
}

}
