/*
 * Runs one match on its own thread. It first initialises every player, then each player in list
 * order attacks the next one, and the last player attacks the first. The starting index applies
 * only to the first round. When a defender reports lost, every player is told WIN or LOSE and the
 * parent window's playing flag is cleared.
 */
import java.util.Vector;

public class Judge implements Runnable {

public static final int WIN  = 0;
public static final int LOSE = 1;
public static final int HIT  = 0;
public static final int NEAR = 1;
public static final int OFF  = 2;
	
private Vector players = new Vector();
private int first = 0;
private Battleship parent;
Setting set;
	
public Judge(int first, Battleship parent, Setting set){
	this.first = first;
	this.parent = parent;
	this.set = set;
	}

public void addPlayer(Player player) {
	players.addElement(player);
}
	
public void run() {
	for(int i=0; i<players.size(); i++) {
		((Player) players.elementAt(i)).init();
	}
		
	while(true) {
		for(int i=this.first; i<players.size(); i++) {
			Player a, d;
			a = (Player) players.elementAt(i);
			if(i == players.size()-1)
				d = (Player) players.elementAt(0);
			else
				d = (Player) players.elementAt(i+1);
			a.listenRsult(d.listenHand(a.put()));
			if (d.lost()){
				for(int k=0; k<players.size(); k++) {
					Player p = (Player) players.elementAt(k);
					if (p != d) p.finish(WIN); else p.finish(LOSE);
				}
				parent.finish();
				return;
			}
		}
		this.first = 0;
	}
}

};
