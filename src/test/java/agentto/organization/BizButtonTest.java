/*
 * Checks where the console's biz button leads for zero, one or several stored organizations, and
 * how the organizations panel marks and opens them. organization() writes rows straight to the
 * local store. clickBiz builds a fresh console each time, clicks the button, tears the console
 * down and scans the application's started-activity queue for the biz screen. setUp signs in
 * against the stub server and tearDown stops it.
 */
package agentto.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import agentto.Organization2;
import agentto.application.agenttoServices.biz.service.OrganizationDetailsActivity;
import agentto.application.agenttoServices.biz.service.OrganizationsPanel;
import agentto.application.agenttoServices.biz.service.WithoutOrganizationActivity;
import agentto.application.shell.control.explorer.console.Agentto;
import agentto.notification.SignedIn;

/**
 * Job 4, start: the console's biz button opens the screen for zero, one or several stored
 * organizations.
 */
@RunWith(RobolectricTestRunner.class)
public class BizButtonTest {

    /**
     * The test application, whose started-activity queue clickBiz drains.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The console's calls reach the server replacement (without one, the app's authenticator
        // can't get a token and the app removes the account).
        SignedIn.start(app);
    }

    @After
    public void tearDown() {
        agentto.support.AppRun.stopServer();
    }

    /**
     * The server id goes into OrganizationId. The local id assigned by save is the one the screens
     * later pass as their organization extra.
     */
    static Organization2 organization(Application app, long serverId, String name) {
        Organization2 o = new Organization2(app);
        o.setOrganizationId(serverId);
        o.setOrganizationName(name);
        o.save();
        return o;
    }

    /**
     * Runs the console's full lifecycle on each call, so each click sees the organizations stored
     * so far.
     */
    Intent clickBiz() {
        org.robolectric.android.controller.ActivityController<Agentto> c = Robolectric.buildActivity(Agentto.class).setup();
        Agentto console = c.get();
        assertFalse(console.isFinishing());
        // Idling the main looper lets the console's posted startup work run before the click.
        shadowOf(Looper.getMainLooper()).idle();
        console.findViewById(agentto.application.R.id.shell_control_agentto_biz).performClick();
        // The console is left, as the user does on the screen it opens.
        c.pause().stop().destroy();
        // Drains the started-activity queue, skipping anything outside the app's package or
        // outside a ".biz." class. It returns the first match, or null once the queue is empty.
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null)
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())
                    && next.getComponent().getClassName().contains(".biz."))
                return next;
        return null;
    }

    @Test
    public void bizButtonRoutesByNumberOfOrganizations() {
        // With no organizations stored, the button leads to WithoutOrganizationActivity.
        assertEquals(WithoutOrganizationActivity.class.getName(), clickBiz().getComponent().getClassName());

        Organization2 only = organization(app, 1, "City Guard");
        // With one organization, the button opens its details and passes that row's local id under
        // "organizationId".
        Intent one = clickBiz();
        assertEquals(OrganizationDetailsActivity.class.getName(), one.getComponent().getClassName());
        assertEquals(only.getId(), one.getLongExtra("organizationId", -1));

        // The second organization is added to the first, so two are stored and the panel opens.
        organization(app, 2, "Public Works");
        assertEquals(OrganizationsPanel.class.getName(), clickBiz().getComponent().getClassName());
    }

    @Test
    public void thePanelMarksTheOrganizationWithNewsAndOpensItsDetails() throws Exception {
        Organization2 guard = organization(app, 1, "City Guard");
        organization(app, 2, "Public Works");
        // A professional panic for organization 1 under group "701" gives that organization the
        // news mark in the panel, and organization 2 gets none.
        OrganizationDetailsTest.professionalPanic(app, "701", 1);

        org.robolectric.android.controller.ActivityController<OrganizationsPanel> c = Robolectric.buildActivity(OrganizationsPanel.class).setup();
        OrganizationsPanel panel = c.get();
        GridView grid = (GridView) panel.findViewById(agentto.application.R.id.biz_organization_panel_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Row views are taken straight from the adapter, so the grid does not need to be laid out.
        View first = grid.getAdapter().getView(0, null, grid);
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("City Guard", ((TextView) first.findViewById(agentto.application.R.id.biz_organization_panel_item_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(agentto.application.R.id.biz_organization_panel_item_mark_active).getVisibility());
        assertEquals(View.GONE, second.findViewById(agentto.application.R.id.biz_organization_panel_item_mark_active).getVisibility());

        first.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(OrganizationDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Tapping the first cell opens the details of the organization shown in it, by its local
        // id.
        assertEquals(guard.getId(), details.getLongExtra(OrganizationDetailsActivity.EXTRA_ORGANIZATION_ID, -1));
        c.pause().stop().destroy();
    }
}
