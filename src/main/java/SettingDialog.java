/*
 * Modal dialog that shows a Setting's ship count and two flags. On OK, or Enter in the ship field,
 * it validates the input into a new locked Setting. Cancel closes without replacing anything, so
 * getSetting then returns the object passed in. The caller reads getSetting after show returns.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingDialog extends Dialog implements ActionListener {

private Frame parent;
private Button ok, cansel;
private Setting set;
private TextField tf_ships;
private CheckboxGroup cbg_search, cbg_memo;

SettingDialog(Frame parent, Setting setting){
	super(parent, "Setting", true);
	this.parent = parent;
	this.set = setting;
	
	// ≧Center≦ Component
	readSetting(setting);
	
	// ≧South≦ Component
	Container container = new Panel();  
	ok = new Button("OK");
	cansel = new Button("Cansel");
	ok.addActionListener(this);
	cansel.addActionListener(this);
	container.add(ok);
	container.add(cansel);
	add(container, BorderLayout.SOUTH);
	
	pack();
}

public void actionPerformed(ActionEvent e){
	if (e.getSource()==cansel) dispose();
	else{
		if(writeSetting() == true) dispose();
	}
}

public Setting getSetting(){
	return set;
}

private void readSetting(Setting s){
	Container container, panel;
		panel = new Panel(new GridLayout(0, 1));
		container = new Panel();
		container.add(new Label("戦艦の初期数"));
		container.add(tf_ships = new TextField(String.valueOf(s.ships()), 10));
		// Enter in the field reaches actionPerformed with a source other than Cancel, so it
		// submits like OK.
		tf_ships.addActionListener(this);
		panel.add(container);
		container = new Panel();
		container.add(new Label("索敵魚雷を"));
		cbg_search = new CheckboxGroup();
		container.add(new Checkbox("使う", cbg_search, s.search()));
		container.add(new Checkbox("使わない", cbg_search, !s.search()));
		panel.add(container);
		container = new Panel();
		container.add(new Label("メモと魚雷の優先"));
		cbg_memo = new CheckboxGroup();
		container.add(new Checkbox("魚雷を優先", cbg_memo, !s.memo()));
		container.add(new Checkbox("メモを優先", cbg_memo, s.memo()));
		panel.add(container);
	add(panel);
}

private boolean writeSetting(){
	String str = "";
	try{
		// A fresh Setting keeps the default rows and columns, so the upper bound is 7 times 15;
		// for example, 105 ships pass, while 106 or 0 are rejected.
		Setting s = new Setting();
		str = tf_ships.getText();
		int i = Integer.parseInt(str);
		s.ships(i);
		if (i <= 0 || s.rows() * s.cols() < i) {
			(new MessageDialog(parent, "Warning", str+"は無効な数値です。")).show();
			return false;
		}
		// The flags come from comparing the selected label with the texts used in readSetting, so
		// those labels must stay identical.
		str = cbg_search.getSelectedCheckbox().getLabel();
		s.search(str.equals("使う"));
		str = cbg_memo.getSelectedCheckbox().getLabel();
		s.memo(str.equals("メモを優先"));
		s.lock();
		set = s;
		return true;
	}catch(NumberFormatException e) {
		(new MessageDialog(parent, "Warning", str+"は無効な数値です。")).show();
		return false;
	}
}

};
