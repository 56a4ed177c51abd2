/*
 * Builds the main window with game, settings and help menus, and starts matches from those menus.
 * Menu clicks reach actionPerformed, which either opens a modal dialog or starts a Judge on a new
 * thread. The Judge gets the shared board panel plus either a computer Enemy or a second board
 * panel in its own window. The volatile playing flag is set when a match starts and cleared by the
 * Judge thread through finish; while it is set, new games and setting changes are refused. The
 * current Setting is replaced rather than edited after the settings dialog closes.
 */
import java.awt.Color;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class Battleship extends Frame implements ActionListener {

static private final String TITLE   = "戦艦魚雷ゲーム";
static private final String AUTHOR  = "SampleAuthor";
static private final String VERSION = "1.10";

private MenuItem	mi_exit, 
					mi_startMan,
					mi_startCom,
					mi_startVs,
					mi_setting,
					mi_about;
private BoardPanel 	theBoardPanel;
/**
 * Volatile because play and playVs set it on the event thread while finish clears it on the Judge
 * thread.
 */
volatile boolean playing = false;
Frame vsFrame;
private Setting set;

public Battleship() {
	super(TITLE);
	setBackground(Color.lightGray);
	addWindowListener(
		new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
				System.exit(0);
			}
		}
	);
    set = new Setting();
	// Locking the defaults turns later setters into no-ops, so a changed configuration arrives as
	// a new Setting from SettingDialog.
	set.lock();
	
	MenuBar mb = new MenuBar();
	setMenuBar(mb);
	
	Menu mGame = new Menu("ゲーム");
	mb.add(mGame);
	Menu mSetting = new Menu("設定");
	mb.add(mSetting);
	Menu mHelp = new Menu("ヘルプ");
	mb.add(mHelp);

	mi_startMan = new MenuItem("プレーヤーが先手で開始");
    mi_startCom = new MenuItem("コンピュータが先手で開始");
	mi_startVs  = new MenuItem("対戦で開始");
	mi_setting  = new MenuItem("設定");
    mi_exit     = new MenuItem("終了");
    mi_about    = new MenuItem("アバウト");
    
    mGame.add(mi_startMan);
    mGame.add(mi_startCom);
    mGame.add(mi_startVs);
    mGame.add(mi_exit);
    mSetting.add(mi_setting);
    mHelp.add(mi_about);
    
    mi_startMan.addActionListener(this);
    mi_startCom.addActionListener(this);
    mi_startVs.addActionListener(this);
    mi_exit.addActionListener(this);
    mi_setting.addActionListener(this);
    mi_about.addActionListener(this);
    
    theBoardPanel= new BoardPanel(set);
    add(theBoardPanel);
	}

public void actionPerformed(ActionEvent e) {
	// Argument 0 lets the board panel, added first to the Judge, open the first round; 1 starts
	// that round at the Enemy.
	if (e.getSource() == mi_startMan) play(0);
	else if (e.getSource() == mi_startCom) play(1);
	else if (e.getSource() == mi_startVs) playVs();
	else if (e.getSource() == mi_exit) {
		dispose();
		System.exit(0);
	}
	else if (e.getSource() == mi_setting) {
		if (playing) {
			(new MessageDialog(this, "Warning", "閣下！　交戦中ですぞ。")).show();
		}else {
			SettingDialog dialog = new SettingDialog(this, set);
			dialog.show();
			// The dialog is modal, so show returns only after it closes; after Cancel getSetting
			// returns the unchanged object.
			set = dialog.getSetting();
		}
	}
	else if (e.getSource() == mi_about) {
		MessageDialog dialog = 
			new MessageDialog(this,"About",
				TITLE+" ver."+VERSION+" (c)"+AUTHOR+" 2001");
		dialog.addMessage("Present to Sample Friend");
		dialog.show();
	}
}

public void finish() {
	playing = false;
}

static public void main(String argv[]) {
	Battleship window = new Battleship();
	window.pack();
	window.show();
}

private void play(int first) {
	if (playing) {
		(new MessageDialog(this, "Warning", "閣下！　敵前逃亡はなりませんぞ。")).show();
	}else {
		playing = true;
		// A versus window left open from an ended game belongs to no running game.
		vsFrame = null;
		Judge judge = new Judge(first, this, set);
		// The panel is reused across games, so it receives the current Setting before the Judge
		// thread starts.
		theBoardPanel.setting(set);
		judge.addPlayer(theBoardPanel);
		judge.addPlayer(new Enemy(set));
		new Thread(judge).start();
	}
}

private void playVs() {
	if (playing) {
		(new MessageDialog(this, "Warning", "閣下！　敵前逃亡はなりませんぞ。")).show();
	}else {
		playing = true;
		Judge judge = new Judge(0, this, set);
		theBoardPanel.setting(set);
		judge.addPlayer(theBoardPanel);
		vsFrame = new Frame(TITLE+"(対戦)");
		BoardPanel panel = new BoardPanel(set);
		vsFrame.setBackground(Color.lightGray);
		vsFrame.add(panel);
		vsFrame.pack();
		vsFrame.show();
		vsFrame.addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// Closing is refused only for the window of the running game; windows from
					// earlier games, or this one after finish, close normally.
					if (playing && e.getWindow() == vsFrame) {
						(new MessageDialog(vsFrame, "Warning", "閣下！　敵前逃亡はなりませんぞ。")).show();
					}else {
						e.getWindow().dispose();
					}
				}
			}
		);
		judge.addPlayer(panel);
		new Thread(judge).start();
	}
}

};
