package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.TextComponent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the calculator once and works its window with real key presses. Never presses Escape or
 * closes the window: both call System.exit.
 */
public class CalculatorTest {

	static Robot robot;

	@BeforeClass
	public static void start() throws Exception {
		Calculator.main(new String[0]);
		robot = new Robot();
		robot.setAutoDelay(20);
		robot.waitForIdle();

		// A click gives the input area the focus, as a user's would.
		Point p = Calculator.input.getLocationOnScreen();
		robot.mouseMove(p.x + 20, p.y + 20);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	@Before
	public void clear() {
		Calculator.input.setText("");
		robot.waitForIdle();
	}

	// Presses the keys for digits, lower-case letters and the symbols used here.
	static void type(String s) {
		for (char ch : s.toCharArray()) {
			// Assumes a US layout, where Shift+8, Shift+= and Shift+9 give '*', '+' and '('.
			int i = "*+(".indexOf(ch);
			if (i >= 0)
				press(KeyEvent.VK_SHIFT, new int[] { KeyEvent.VK_8, KeyEvent.VK_EQUALS, KeyEvent.VK_9 }[i]);
			else
				press(KeyEvent.getExtendedKeyCodeForChar(ch));
		}
	}

	static void press(int... keys) {
		for (int k : keys)
			robot.keyPress(k);
		// Keys are released in reverse order, so Shift stays held until the shifted key is up.
		for (int i = keys.length - 1; i >= 0; i--)
			robot.keyRelease(keys[i]);
	}

	// Waits for the events to be handled, then for the component to show what is expected.
	static void assertShows(TextComponent c, String expected) throws InterruptedException {
		robot.waitForIdle();
		// The output can change after the event queue is idle, so this polls up to 50 times 20 ms,
		// about one second.
		for (int i = 0; i < 50 && !expected.equals(c.getText()); i++)
			Thread.sleep(20);
		assertEquals(expected, c.getText());
	}

	static void assertOutput(String expected) throws InterruptedException {
		assertShows(Calculator.output, expected);
	}

	@Test
	public void windowOpens() {
		// Relies on the input area sitting two containers below the frame.
		Frame f = (Frame) Calculator.input.getParent().getParent();
		assertEquals("Calc", f.getTitle());
		assertTrue(f.isShowing());
		assertNotNull(f.getIconImage());
		assertTrue(Calculator.input.isShowing());
		assertTrue(Calculator.output.isShowing());
		assertFalse(Calculator.output.isEditable());
	}

	@Test
	public void typingShowsResultOrError() throws Exception {
		type("2*pi");
		assertOutput("6.283185307179586");

		Calculator.input.setText("");
		// Setting the text from code must update the output as typing does.
		assertOutput("Expression is empty.");

		type("1+e");
		assertOutput("3.718281828459045");

		Calculator.input.setText("");
		type("(1");
		assertOutput("There are 1 unmatched parantheses in expression '(1'");
	}

	@Test
	public void enterCommitsOnlyAResult() throws Exception {
		type("6*7");
		press(KeyEvent.VK_ENTER);
		assertShows(Calculator.input, "42.0");

		Calculator.input.setText("");
		type("(1");
		press(KeyEvent.VK_ENTER);
		// Enter on an error leaves the input unchanged.
		assertShows(Calculator.input, "(1");
	}

	@Test
	public void shiftEnterBreaksTheLine() throws Exception {
		type("1");
		press(KeyEvent.VK_SHIFT, KeyEvent.VK_ENTER);
		type("2");
		assertShows(Calculator.input, "1\n2");
		// The line break is expected to be skipped, so "1" and "2" read as 12.
		assertOutput("12.0");
	}
}
