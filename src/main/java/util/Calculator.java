/*
 * Runs a small AWT window where a multi-line text area holds an arithmetic expression and a
 * read-only field below shows its value, which exp4j recomputes on every edit. The text listener
 * calls evaluate, which stores the value in the shared static result. submit then copies that
 * value back into the input on a plain Enter or when the input loses focus. Escape exits from any
 * component.
 */
package util;

import de.congrace.exp4j.ExpressionBuilder;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;

public class Calculator {

	public static final String TEXT_SUBMIT = "text-submit";
	public static final String INSERT_BREAK = "insert-break";

	/**
	 * Set only by main, so submit and evaluate need main to have run first.
	 */
	static TextArea input;
	static TextField output;
	// The last result evaluate() gave, or null when the output shows an error.
	static Double result;

	public static void main(String[] args) {

		final Frame f = new Frame("Calc");

		f.setIconImage(new ImageIcon(ClassLoader.getSystemResource("icon.png")).getImage());

		f.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Disposing the only frame fires windowClosed, so every close goes through the
				// exit below.
				f.dispose();
			}

			@Override
			public void windowClosed(WindowEvent e) {
				System.out.println("System exit");
				System.exit(0);
			}
		});

		Panel p = new Panel();
		p.setLayout(new GridBagLayout());

		input = new TextArea(9, 64);

		// Sees key events for every component before delivery; returning true consumes the event.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {

			@Override
			public boolean dispatchKeyEvent(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					System.exit(0);
					return true;
				}

				// Only KEY_PRESSED submits; the matching KEY_TYPED and KEY_RELEASED events still
				// pass through. The text area breaks no line itself, so Shift+Enter inserts one here.
				if (e.getKeyCode() == KeyEvent.VK_ENTER && !e.isShiftDown() && e.getID() == KeyEvent.KEY_PRESSED) {
					submit();
					return true;
				}
				// Checks the component so Shift+Enter inserts a break only while the input has
				// focus.
				if (e.getKeyCode() == KeyEvent.VK_ENTER && e.isShiftDown() && e.getID() == KeyEvent.KEY_PRESSED && e.getComponent() == input) {
					input.insert("\n", input.getCaretPosition());
					return true;
				}
				return false;
			}
		});

		input.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				submit();
			}
		});

		input.addTextListener(new TextListener() {

			@Override
			public void textValueChanged(TextEvent e) {
				evaluate();
			}
		});

		output = new TextField(64);
		output.setEditable(false);

		GridBagConstraints c = new GridBagConstraints();
		// With the default relative gridy, both components stack in one column, input above
		// output.
		c.gridx = 0;

		p.add(input, c);
		p.add(output, c);

		f.add(p);
		f.pack();

		f.setLocationRelativeTo(null);
		f.setVisible(true);
	}

	protected static void submit() {
		// Commits the result, as "=" does; after an error the input stays as typed.
		if (result != null)
			input.setText(String.valueOf(result));
	}

	protected static void evaluate() {
		String expr = input.getText();

		// Breaks from Shift+Enter are dropped, so "1+\n2" parses as "1+2" and gives 3.0.
		expr = expr.replaceAll("\n", "");
		expr = expr.replaceAll("\r", "");

		try {
			// Routes empty input through the catch, which shows this message and clears result.
			if (expr.isEmpty())
				throw new IllegalArgumentException("Expression is empty.");

			ExpressionBuilder b = new ExpressionBuilder(expr);
			// Lets expressions use pi and e by name, as in "2*pi".
			b.withVariable("pi", Math.PI);
			b.withVariable("e", Math.E);

			result = b.build().calculate();
			output.setText(String.valueOf(result));

		} catch (Exception e) {
			result = null;
			output.setText(e.getMessage());
		}
	}
}
