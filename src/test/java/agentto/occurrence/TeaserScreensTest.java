/*
 * Opens each static screen and compares the visible text found by walking its view tree with a
 * string resource, or with nothing for screens that show no text.
 */
package agentto.occurrence;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import agentto.application.R;
import agentto.application.agenttoServices.advisor.ComingSoon;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OrganizationPicker;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.PublicProblemTeaser;
import agentto.application.agenttoServices.bodyguard.service.Reporting.Teaser;

/** The static screens open as their code lays them out. */
@RunWith(RobolectricTestRunner.class)
public class TeaserScreensTest {

	@Before public void setUp() throws Exception { OccurrenceRun.signIn(); }
	@After public void tearDown() { OccurrenceRun.stop(); }

	/**
	 * Depth-first collection of the text of each visible TextView, each followed by a newline;
	 * subclasses such as buttons count too. Visibility is checked only on TextViews, so a hidden
	 * group's children are still walked. An empty result means no visible TextView at all.
	 */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/**
	 * Fails if the activity finished itself while starting, before any text is read from its
	 * window.
	 */
	static String shown(Class<? extends Activity> cls) {
		Activity a = OccurrenceRun.start(cls);
		assertFalse(a.isFinishing());
		return texts(a.getWindow().getDecorView());
	}

	@Test
	public void teasersOpen() {
		// This started screen is used only to resolve string resources.
		Activity ctx = OccurrenceRun.start(Teaser.class);
		assertTrue(shown(ComingSoon.class).contains(ctx.getString(R.string.agenttoServices_advisor_comingsoon_description)));
		assertTrue(shown(PublicProblemTeaser.class).contains(ctx.getString(R.string.shell_control_explorer_console_agentto_communicate_public_teaser)));
		// Teaser and OrganizationPicker must show no visible text.
		assertEquals("", shown(Teaser.class));
		assertEquals("", shown(OrganizationPicker.class));
	}
}
