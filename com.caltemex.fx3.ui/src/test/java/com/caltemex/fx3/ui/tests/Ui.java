/*
 * Finds widgets by type and leading text with a depth-first search, and reads the text field
 * placed after a label. closeDialog captures modal dialogs: while a blocking job runs, it polls on
 * a display timer, records the first visible shell's title and labels, then closes that shell so
 * the job can return. All calls must be made on the display thread.
 */
package com.caltemex.fx3.ui.tests;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Finds the plug-in's widgets by their text, and reads the modal dialogs that it opens.
 */
public class Ui {

	/**
	 * Pre-order search: a child is tested before its descendants, and the first match wins. Only
	 * Label and Button text is compared; other controls count as "", so an empty prefix matches
	 * the first control of the type. Returns null when nothing matches.
	 */
	public static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control child : parent.getChildren()) {
			String childText = child instanceof Label ? ((Label) child).getText()
					: child instanceof Button ? ((Button) child).getText() : "";
			if (type.isInstance(child) && childText.startsWith(text)) {
				return type.cast(child);
			}
			if (child instanceof Composite) {
				T found = find((Composite) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The text field that follows the given label */
	public static Text field(Composite parent, String label) {
		Label found = find(parent, Label.class, label);
		// Takes the label's next sibling in child order as the field, so the layout must put the
		// Text directly after its Label.
		Control[] siblings = found.getParent().getChildren();
		for (int i = 0; i < siblings.length; i++) {
			if (siblings[i] == found) {
				return (Text) siblings[i + 1];
			}
		}
		return null;
	}

	/** Runs job, which opens a modal dialog; returns the dialog's title and labels once it is closed */
	public static String closeDialog(Runnable job) {
		final Display display = Display.getCurrent();
		final StringBuilder shown = new StringBuilder();
		Runnable reader = new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible()) {
						shown.append(shell.getText());
						appendLabels(shell, shown);
						shell.close();
						return;
					}
				}
				// Not shown yet, so it checks again in 100 ms.
				display.timerExec(100, this);
			}
		};
		// Scheduled before job.run because run blocks in the dialog's event loop, and that loop is
		// what fires the timer.
		display.timerExec(100, reader);
		job.run();
		// A delay of -1 cancels the reader if it is still pending, for a job that returned without
		// showing a dialog.
		display.timerExec(-1, reader);
		return shown.toString();
	}

	private static void appendLabels(Composite parent, StringBuilder shown) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Label) {
				shown.append('\n').append(((Label) child).getText());
			} else if (child instanceof Composite) {
				appendLabels((Composite) child, shown);
			}
		}
	}
}
