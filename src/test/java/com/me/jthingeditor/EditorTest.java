/*
 * The editor is built on the event thread once WALKER.xml has been rewritten as a clone of PLAYER.
 * The class is skipped when there is no display. Private components are read by reflection through
 * field(), and every read or change goes through onSwing or run, so it happens on the event
 * dispatch thread. A click's dialogs are answered by a background thread that polls for showing
 * JDialogs. Message texts are kept in _mMessages in the order they appear, and the test checks
 * them by index. closeEditor restores WALKER.xml's text, deletes TESTER.xml and disposes of the
 * frame.
 */
package com.me.jthingeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.me.shared.TestGdx;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives JThingEditor as a user would: its buttons, boxes and dialogs, in a window under a display.
 */
public class EditorTest {
	/**
	 * Made by the test through the editor, and deleted both before and after, so each run starts
	 * without it.
	 */
	private static final File TESTER = new File("data/things/TESTER.xml");
	private static final File WALKER = new File("data/things/WALKER.xml");
	/**
	 * The original text of WALKER.xml. It stays null if startup stopped before reading the file,
	 * which is why closeEditor checks it first.
	 */
	private static String _mWalker;
	private static JThingEditor _mEditor;
	private static JFrame _mFrame;
	/**
	 * Index 0 is expected to be the refused thing name and index 1 the refused setting name,
	 * because those are the first two message dialogs the test answers.
	 */
	private static final List<String> _mMessages = new ArrayList<String>();
	
	@BeforeClass
	public static void startEditor() throws Exception {
		TestGdx.start();
		// Skips every test in the class when no display is available. TestGdx.start may already
		// have skipped on a machine that is not x86.
		Assume.assumeFalse("the editor needs a display", GraphicsEnvironment.isHeadless());
		// Ensures TESTER starts without a file, which the test checks through the File Exists box.
		TESTER.delete();
		// the first thing listed is a clone
		_mWalker = new String(Files.readAllBytes(WALKER.toPath()));
		// The exact text IS_CLONE false must appear in WALKER.xml for this to take effect. It then
		// becomes a clone of PLAYER, so the form shows Clone ticked with PLAYER chosen.
		Files.write(WALKER.toPath(), _mWalker.replace("<IS_CLONE>false</IS_CLONE>", "<IS_CLONE>true</IS_CLONE>\n\t<CLONE_STRING>PLAYER</CLONE_STRING>").getBytes());
		EventQueue.invokeAndWait(() -> {
			_mEditor = new JThingEditor();
			_mFrame = (JFrame) field("frmJthingeditor");
			_mFrame.setVisible(true);
		});
	}
	
	@AfterClass
	public static void closeEditor() throws Exception {
		TESTER.delete();
		// Writes back the text read at startup, undoing the clone change and anything updateAll
		// rewrote.
		if(_mWalker != null) Files.write(WALKER.toPath(), _mWalker.getBytes());
		if(_mFrame != null) EventQueue.invokeAndWait(() -> _mFrame.dispose());
	}
	
	/**
	 * Reads a private field of _mEditor. A missing field becomes an AssertionError, so the test
	 * fails with the reflective cause attached.
	 */
	static Object field(String name) {
		try {
			java.lang.reflect.Field field = JThingEditor.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(_mEditor);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
	
	/**
	 * The lambda cannot assign a local variable, so the one-element array carries the result out.
	 * Checked exceptions are wrapped, and invokeAndWait rethrows them as an
	 * InvocationTargetException.
	 */
	static <T> T onSwing(Callable<T> call) throws Exception {
		Object[] result = new Object[1];
		EventQueue.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
		// uses the value.
		@SuppressWarnings("unchecked") T value = (T) result[0];
		return value;
	}
	
	static void run(Runnable action) throws Exception {
		EventQueue.invokeAndWait(action);
	}
	
	/**
	 * A depth-first search through nested containers that returns the first component of the type.
	 * With a non-null text, only a button whose getText equals it matches. With null, any
	 * component of the type matches.
	 */
	static <T extends Component> T find(Container container, Class<T> type, String text) {
		for(Component component : container.getComponents()) {
			if(type.isInstance(component) && (text == null || (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())))) {
				return type.cast(component);
			}
			if(component instanceof Container) {
				T found = find((Container) component, type, text);
				if(found != null) return found;
			}
		}
		return null;
	}
	
	/** Clicks a button, answering the dialogs that it opens in turn: text for an input, a file for a chooser, OK for a message. */
	static void click(AbstractButton button, Object... answers) throws Exception {
		// The answers must come from another thread: a modal dialog opened by doClick keeps
		// invokeAndWait below from returning until the dialog closes.
		Thread answering = new Thread(() -> {
			for(Object answer : answers) {
				// Each answer waits up to 60 seconds, polling every 200 ms. If no dialog shows in
				// time, the loop moves on to the next answer.
				long end = System.currentTimeMillis() + 60000;
				while(System.currentTimeMillis() < end && !answerDialog(answer)) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		answering.start();
		run(() -> button.doClick());
		// Also waits at most 60 seconds, so a click whose dialogs never appear does not hang the
		// test.
		answering.join(60000);
	}
	
	/**
	 * Answers the first showing JDialog that holds a file chooser or an option pane. A chooser
	 * gets the answer as a File and is approved. A pane that wants input gets the answer as its
	 * value. Any other pane has its message recorded, and the answer is ignored. Setting OK closes
	 * the pane. Returns true once one dialog has been answered, so each answer is used for exactly
	 * one dialog.
	 */
	private static boolean answerDialog(Object answer) {
		for(Window window : Window.getWindows()) {
			if(!(window instanceof JDialog) || !window.isShowing()) continue;
			JOptionPane pane = find((JDialog) window, JOptionPane.class, null);
			JFileChooser chooser = find((JDialog) window, JFileChooser.class, null);
			try {
				EventQueue.invokeAndWait(() -> {
					if(chooser != null) {
						chooser.setSelectedFile((File) answer);
						chooser.approveSelection();
					} else if(pane != null) {
						if(pane.getWantsInput()) pane.setInputValue(answer);
						else _mMessages.add(String.valueOf(pane.getMessage()));
						pane.setValue(JOptionPane.OK_OPTION);
					}
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			if(chooser != null || pane != null) return true;
		}
		return false;
	}
	
	static JCheckBox check(String name) { return (JCheckBox) field(name); }
	static JTextField text(String name) { return (JTextField) field(name); }
	@SuppressWarnings("unchecked") static JComboBox<String> combo(String name) { return (JComboBox<String>) field(name); }
	@SuppressWarnings("unchecked") static JList<String> list(String name) { return (JList<String>) field(name); }
	static AbstractButton button(String text) { return find(_mFrame.getContentPane(), AbstractButton.class, text); }
	
	static void select(String thing) throws Exception {
		run(() -> list("lstThings").setSelectedValue(thing, true));
	}
	
	/**
	 * setText fires no key events, so a key release is dispatched afterwards for listeners that
	 * react to typing.
	 */
	static void type(String name, String value) throws Exception {
		run(() -> {
			text(name).setText(value);
			text(name).dispatchEvent(new KeyEvent(text(name), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
		});
	}
	
	@Test
	public void aThingIsMadeSavedAndLoadedAgain() throws Exception {
		// the things, routines, states and phases
		assertEquals("[WALKER, PLAYER]", onSwing(() -> java.util.Arrays.toString(((javax.swing.DefaultListModel<?>) list("lstThings").getModel()).toArray())));
		assertEquals(2, (int) onSwing(() -> combo("cmbAI").getItemCount()));
		assertEquals("WALK", onSwing(() -> combo("cmbPhases").getItemAt(1)));
		assertTrue(onSwing(() -> check("cbClone").isSelected()));
		assertEquals("PLAYER", onSwing(() -> combo("cmbCloneList").getSelectedItem()));
		
		// a thing is added under its upper-case name, an empty name refused
		click(button("Add Thing"), "tester");
		// The first answer is the empty name. The second closes the refusal message, whose text
		// goes into _mMessages.
		click(button("Add Thing"), "", "");
		assertEquals("[WALKER, PLAYER, TESTER]", onSwing(() -> java.util.Arrays.toString(((javax.swing.DefaultListModel<?>) list("lstThings").getModel()).toArray())));
		assertTrue(_mMessages.get(0).startsWith("Not a valid name for a thing"));
		
		// a saved thing loads into the form
		select("WALKER");
		assertTrue(onSwing(() -> check("ckHasAI").isSelected()));
		assertEquals(1, (int) onSwing(() -> combo("cmbAI").getSelectedIndex()));
		assertEquals("24", onSwing(() -> text("txtCollisionWidth").getText()));
		assertEquals("SPEED", onSwing(() -> combo("cmbSettingsKey").getItemAt(0)));
		
		select("TESTER");
		assertFalse(onSwing(() -> check("ckFileExists").isSelected()));
		assertFalse(onSwing(() -> check("ckHasAI").isSelected()));
		assertEquals(0, (int) onSwing(() -> combo("cmbSettingsKey").getItemCount()));
		run(() -> {
			check("ckHasAI").doClick();
			combo("cmbAI").setSelectedIndex(1);
			check("ckHasCollision").doClick();
			text("txtCollisionWidth").setText("10");
			text("txtCollisionHeight").setText("12");
			text("txtPreallocationAmount").setText("2");
			check("ckHasSettings").doClick();
		});
		
		// settings keys are added, refused when empty, removed, and take their values
		AbstractButton add = find((Container) field("grpSettings"), AbstractButton.class, "Add");
		click(add, "speed");
		click(add, "extra");
		// As with things, an empty key is refused and the second answer closes the message.
		click(add, "", "");
		assertTrue(_mMessages.get(1).startsWith("Not a valid name for a setting"));
		run(() -> combo("cmbSettingsKey").setSelectedIndex(1));
		// Removes the selected second key, leaving one.
		click(find((Container) field("grpSettings"), AbstractButton.class, "Remove"));
		assertEquals(1, (int) onSwing(() -> combo("cmbSettingsKey").getItemCount()));
		run(() -> combo("cmbSettingsKey").setSelectedIndex(0));
		type("txtSettingsValue", "3");
		
		// images are added from data/gfx/game and previewed
		run(() -> {
			check("ckHasDraw").doClick();
			combo("cmbPhases").setSelectedItem("WALK");
		});
		// The file chooser gets an absolute path. The list then shows the image as walker, with
		// Animation ticked.
		click(button("Add Image"), new File("data/gfx/game/walker00.png").getAbsoluteFile());
		assertEquals("walker", onSwing(() -> list("lstImages").getModel().getElementAt(0)));
		assertTrue(onSwing(() -> check("cbAnimation").isSelected()));
		run(() -> {
			text("txtFlipSpeed").setText("0.25");
			// Only the flip speed is committed with an action event. The other fields are just set
			// as text.
			text("txtFlipSpeed").postActionEvent();
			text("txtImageXOffset").setText("4");
			text("txtDepth").setText("0.5");
			text("txtRotation").setText("90");
		});
		assertEquals("15", onSwing(() -> text("txtAnimatedFrames").getText()));
		// The preview image is fetched once, and its count is checked after each save.
		JPreviewImage preview = onSwing(() -> ((JPreviewFrame) field("_mPreviewFrame")).getPreviewImage());
		AbstractButton save = find((Container) field("grpDraw"), AbstractButton.class, "Preview/Save Draw Data");
		click(save);
		assertEquals(1, preview.getImageCount());
		
		// With Image Stack ticked, a second image joins the preview rather than replacing it, so
		// the count rises from 1 to 2.
		run(() -> check("cbImageStack").doClick());
		click(button("Add Image"), new File("data/gfx/game/player.png").getAbsoluteFile());
		assertEquals("player", onSwing(() -> list("lstImages").getSelectedValue()));
		assertFalse(onSwing(() -> check("cbAnimation").isSelected()));
		click(save);
		assertEquals(2, preview.getImageCount());
		click(find((Container) field("grpDrawAddRemove"), AbstractButton.class, "Remove Image"));
		assertEquals(1, (int) onSwing(() -> list("lstImages").getModel().getSize()));
		click(button("Clear Preview"));
		assertEquals(0, preview.getImageCount());
		run(() -> combo("cmbScale").setSelectedItem("2"));
		// Choosing a scale in the combo sets the preview's mCurrentScale.
		assertEquals(2f, preview.mCurrentScale, 0f);
		
		run(() -> check("cbShowCollision").doClick());
		// Polls screen pixels, so these checks need the window visible on an actual screen.
		assertTrue(waitForCentre(true));
		run(() -> check("cbShowCollision").doClick());
		assertTrue(waitForCentre(false));
		
		// File > Save Thing writes the file and ticks File Exists?
		JMenuItem saveThing = onSwing(() -> _mFrame.getJMenuBar().getMenu(0).getItem(0));
		// The first item of the first menu must have Ctrl+S as its accelerator.
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK), saveThing.getAccelerator());
		click(saveThing);
		assertTrue(TESTER.exists());
		assertTrue(onSwing(() -> check("ckFileExists").isSelected()));
		
		// Selecting another thing and then TESTER again reloads the form, so these values must
		// come from what was saved.
		select("PLAYER");
		select("TESTER");
		assertEquals("2", onSwing(() -> text("txtPreallocationAmount").getText()));
		assertEquals(1, (int) onSwing(() -> combo("cmbAI").getSelectedIndex()));
		assertEquals("12", onSwing(() -> text("txtCollisionHeight").getText()));
		run(() -> combo("cmbSettingsKey").setSelectedIndex(0));
		assertEquals("3", onSwing(() -> text("txtSettingsValue").getText()));
		run(() -> combo("cmbPhases").setSelectedItem("WALK"));
		assertEquals(1, (int) onSwing(() -> list("lstImages").getModel().getSize()));
		run(() -> list("lstImages").setSelectedIndex(0));
		assertEquals("4", onSwing(() -> text("txtImageXOffset").getText()));
		assertEquals("0.25", onSwing(() -> text("txtFlipSpeed").getText()));
		
		// updateAll writes every thing's file again in its own form
		String saved = new String(Files.readAllBytes(TESTER.toPath()));
		String walker = new String(Files.readAllBytes(Paths.get("data/things/WALKER.xml")));
		// Blank lines are appended so the next check shows that updateAll rewrote the file. The
		// WALKER check shows that its rewrite reproduces the file unchanged.
		Files.write(TESTER.toPath(), (saved + "\n\n").getBytes());
		_mEditor.updateAll();
		assertEquals(saved, new String(Files.readAllBytes(TESTER.toPath())));
		assertEquals(walker, new String(Files.readAllBytes(Paths.get("data/things/WALKER.xml"))));
		
		// removing an image moves the draw data of the images after it, with or without data between
		click(button("Add Image"), new File("data/gfx/game/player.png").getAbsoluteFile());
		click(button("Add Image"), new File("data/gfx/game/walker00.png").getAbsoluteFile());
		run(() -> text("txtImageXOffset").setText("7"));
		click(save);
		run(() -> list("lstImages").setSelectedIndex(0));
		// Removing index 0 moves walker up to index 1, and its x offset of 7 must move with it.
		click(find((Container) field("grpDrawAddRemove"), AbstractButton.class, "Remove Image"));
		run(() -> list("lstImages").setSelectedIndex(1));
		assertEquals("walker", onSwing(() -> list("lstImages").getSelectedValue()));
		assertEquals("7", onSwing(() -> text("txtImageXOffset").getText()));
	}
	
	@Test
	public void animationFramesAreFoundInNumberOrder() throws Exception {
		// A plain string sort would put count10 before count2. The expected list is in numeric
		// order.
		String[] numbers = {"0", "1", "2", "10"};
		try {
			for(String number : numbers) Files.copy(Paths.get("data/gfx/game/player.png"), Paths.get("data/gfx/game/count" + number + ".png"));
			// getFrameNames is private, so it is reached by reflection.
			java.lang.reflect.Method frames = JPreviewImage.class.getDeclaredMethod("getFrameNames", String.class);
			frames.setAccessible(true);
			assertEquals("[game/count0, game/count1, game/count2, game/count10]", java.util.Arrays.toString((String[]) frames.invoke(new JPreviewImage(), "count")));
		} finally {
			for(String number : numbers) Files.deleteIfExists(Paths.get("data/gfx/game/count" + number + ".png"));
		}
	}
	
	/** Waits until the middle of the preview shows the red collision box, or no longer does. */
	private static boolean waitForCentre(boolean red) throws Exception {
		// Uses a Robot to read the screen pixel at the centre of the preview frame's first
		// component. The pixel counts as red when its red value is more than 40 above its green
		// value. The check is tried 60 times at 500 ms intervals, up to 30 seconds, and returns
		// false when time runs out.
		Component canvas = onSwing(() -> ((JPreviewFrame) field("_mPreviewFrame")).getComponent(0));
		Point centre = onSwing(() -> {
			Point point = canvas.getLocationOnScreen();
			point.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
			return point;
		});
		Robot robot = new Robot();
		for(int i = 0; i < 60; i++) {
			java.awt.Color color = robot.getPixelColor(centre.x, centre.y);
			// Comparing with the wanted flag lets the same loop wait for the red box to appear or
			// to disappear.
			if((color.getRed() > color.getGreen() + 40) == red) return true;
			Thread.sleep(500);
		}
		return false;
	}
}
