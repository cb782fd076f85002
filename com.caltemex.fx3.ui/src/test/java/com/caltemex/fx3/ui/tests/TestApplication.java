package com.caltemex.fx3.ui.tests;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Runs the plug-in's tests inside the Eclipse runtime (application com.caltemex.fx3.ui.tests,
 * started by host/eclipse.py test) on the display's thread; exits non-zero when any test fails.
 */
public class TestApplication implements IApplication {

	@Override
	public Object start(IApplicationContext context) {
		// Making the Display here makes this thread the UI thread, which the tests' widgets and
		// Ui.closeDialog rely on.
		Display display = new Display();
		JUnitCore junit = new JUnitCore();
		junit.addListener(new TextListener(System.out));
		Result result = junit.run(ActivatorTest.class, ActionsTest.class, PreferencesTest.class, WizardsTest.class);
		System.out.println((result.getRunCount() - result.getFailureCount()) + " passed, " + result.getFailureCount() + " failed");
		display.dispose();
		// Any failed test gives exit code 1, so the calling script sees the run as failed.
		return result.wasSuccessful() ? IApplication.EXIT_OK : Integer.valueOf(1);
	}

	@Override
	public void stop() {
	}
}
