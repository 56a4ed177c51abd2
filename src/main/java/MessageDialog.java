/*
 * Modal message box that stacks one label per message in a one-column grid, with an OK button that
 * disposes it. addMessage appends a line and repacks, so callers add lines before show. show beeps
 * and, because the box is modal, returns only after the box closes.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageDialog extends Dialog implements ActionListener {

private Button ok;
private Panel pc = new Panel(new GridLayout(0,1));

MessageDialog(Frame parent, String title, Object obj) {
	super(parent, title, true);
	
	// ≧Center≦ Component
	Container container = new Panel();
	container.add(new Label(obj.toString()));
	pc.add(container);
	add(pc, BorderLayout.CENTER);
    
	// ≧South≦ Component
	container = new Panel();  
	ok = new Button("OK");
	ok.addActionListener(this);
    container.add(ok);
	add(container, BorderLayout.SOUTH);
	
	pack();
}
  
public void actionPerformed(ActionEvent e) {
	dispose();
}

public void addMessage(Object obj) {
	Container container = new Panel();
	container.add(new Label(obj.toString()));
	pc.add(container);
	pack();
}
  
public void show() {
	Toolkit.getDefaultToolkit().beep();
	super.show();
}
  
};
