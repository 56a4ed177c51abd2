/**
 * Game configuration of board size, ship count and two flags, defaulting to 7 rows, 15 columns and
 * 5 ships. After lock every setter is ignored, so a locked instance can be shared while a game
 * runs.
 */
public class Setting {

private int n_rows, n_cols, n_ships;
private boolean b_memo, b_search, b_lock;

public Setting(){
	n_rows=7;
	n_cols=15;
	n_ships=5;
	b_memo=false;
	b_search=true;
	b_lock=false;
}
  
public int cols(){
	return n_cols;
}

public void cols(int i){
	if(!b_lock) n_cols=i;
}

public void lock(){
	b_lock=true;
}

public boolean memo(){
	return b_memo;
}

public void memo(boolean f){
	if(!b_lock) b_memo=f;
}

public int rows(){
	return n_rows;
}

public void rows(int i){
	if(!b_lock) n_rows=i;
}

public boolean search(){
	return b_search;
}

public void search(boolean f){
	if(!b_lock) b_search=f;
}

public int ships(){
	return n_ships;
}

public void ships(int i){
	if(!b_lock) n_ships=i;
}
  
};
