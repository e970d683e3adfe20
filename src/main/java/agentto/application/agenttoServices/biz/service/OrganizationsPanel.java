/*
 * Shows the user's organizations in a grid and marks each one with whether it has active work and
 * whether it has unread news. onCreate builds the list once through loadOrganizations. That method
 * reads Organization2 records sorted by name, then checks the "Notification" database and the
 * unread professional chats for each organization. The panel registers with the notification and
 * chat services only while it is resumed, and with the organization sync service from creation
 * until destruction. Each callback from these services starts a NotificationsRefreshTask, and so
 * does each resume.
 */
package agentto.application.agenttoServices.biz.service;

import agentto.DatabaseHelper;
import agentto.OrganizationSyncListener;
import agentto.Logger;
import agentto.application.R;
import agentto.application.agenttoServices.biz.data.OrganizationSyncService;
import agentto.application.agenttoServices.bodyguard.service.relationship.chat.ChatMessageService;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;
import agentto.application.shell.control.explorer.notification.NotificationService;
import agentto.OrganizationNotificationItem;
import agentto.OrganizationsAdapter;
import agentto.NotificationsRefreshTask;
import agentto.ChatSelectionCallback;
import agentto.GeolocatedChatEntity;
import agentto.FeatureCategory;
import agentto.Measurable;
import agentto.ChatType;
import agentto.Organization2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.GridView;

import java.util.Iterator;
import java.util.LinkedList;

public class OrganizationsPanel extends AgenttoActivity implements OrganizationSyncListener, ChatSelectionCallback, Measurable{
    private GridView grid;
    private OrganizationsAdapter adapter;

    /**
     * Static accessor to a panel's private adapter; it returns null until that panel's onCreate
     * has run.
     */
    public static OrganizationsAdapter getAdapter(OrganizationsPanel panel) {
        return panel.adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.biz_organizations_panel);
        grid = (GridView) findViewById(R.id.biz_organization_panel_grid);
        LinkedList<OrganizationNotificationItem> organizations = loadOrganizations();
        adapter = new OrganizationsAdapter(this,this, organizations);
        grid.setAdapter(adapter);
        // Registered here and cleared only in onDestroy, so sync events still trigger refreshes
        // while the panel is paused.
        OrganizationSyncService.setSyncListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume(){
        // Runs a background refresh on each resume, so the grid is re-evaluated whenever the panel
        // returns to the foreground.
        new NotificationsRefreshTask(this, null).execute();
        NotificationService.setProfessionalListener(this);
        ChatMessageService.setChatListener(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        OrganizationSyncService.setSyncListener(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The cast fixes which setProfessionalListener overload receives the null.
        NotificationService.setProfessionalListener((Measurable) null);
        ChatMessageService.setChatListener(null);
        super.onPause();
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.organizations_panel_title);
    }

    @Override
    public FeatureCategory getFeatureCategory() {
        return FeatureCategory.Other;
    }

    /**
     * Static bridge to the private loader; it queries the databases on the calling thread.
     */
    public static LinkedList<OrganizationNotificationItem> loadOrganizations(OrganizationsPanel panel) {
        return panel.loadOrganizations();
    }

    private LinkedList<OrganizationNotificationItem> loadOrganizations(){
        // Each organization becomes exactly one item, even when its queries find nothing, so the
        // result keeps the OrganizationName order.
        LinkedList<Organization2> organizations = Organization2.findAll(this,Organization2.class,null,"OrganizationName");
        LinkedList<OrganizationNotificationItem> organizationsItems =  new LinkedList<OrganizationNotificationItem>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try{
            database = DatabaseHelper.openDatabase(this,"Notification",Context.MODE_PRIVATE,null);
            for(Organization2 organization : organizations){
                OrganizationNotificationItem notification = new OrganizationNotificationItem(this);
                notification.organization = organization;
                boolean active = false;
                boolean newNotifications = false;
                // Returns only PROFESSIONAL-scope rows for this organization that are active or
                // have new notifications; an empty cursor leaves both flags false.
                cursor = database.query("NotificationItem",new String[]{"IsActive","NewNotificationsCount"},"NotificationScope = 'PROFESSIONAL' AND DispatcherOrganizationId = " + organization.getOrganizationId() + " AND (IsActive = 'true' OR NewNotificationsCount > 0)",null,null,null,null);
                // The flags are OR-ed across rows. For example, one row with IsActive 'true' and 0
                // new, plus one with 'false' and 3 new, gives active=true and
                // newNotifications=true.
                if(cursor != null && cursor.moveToFirst()){
                    do{
                        String activeStr = cursor.getString(cursor.getColumnIndex("IsActive"));
                        // IsActive is stored as the text 'true' or 'false', hence the string
                        // comparison.
                        if(activeStr.equals("true"))
                            active = true;
                        int newNotificationsCount = cursor.getInt(cursor.getColumnIndex("NewNotificationsCount"));
                        if(newNotificationsCount>0)
                            newNotifications = true;
                    }while(cursor.moveToNext());
                }
                // Unread professional chats also mark the organization as active with news
                StringBuilder builder = new StringBuilder();
                builder.append("ChatType").append(" = '").append(ChatType.PROFESSIONAL.toString())
                        .append("' AND ")
                        .append("DispatcherOrganizationId").append(" = ").append(organization.getOrganizationId())
                        .append(" AND ")
                        .append("Read").append(" = 'false'");
                // Counts GeolocatedChatEntity rows of PROFESSIONAL chat type for this organization
                // whose Read column holds the text 'false'.
                int unreadChats = DatabaseHelper.countWhere(this,GeolocatedChatEntity.class,builder.toString());
                if(unreadChats>0) {
                    newNotifications = true;
                    active = true;
                }
                notification.active = active;
                notification.newNotifications = newNotifications;
                organizationsItems.add(notification);
                // A new cursor is opened on every pass, so each one is closed before the next
                // query; the finally block covers a loop cut short by an exception.
                if(cursor!=null) cursor.close();
            }
        } catch (Exception e) {
            // The exception is logged, not rethrown, so a failing query returns the items built so
            // far, possibly an empty list.
            Logger.error("ORGANIZATIONS","Error while getting active notifications",e);
        } finally {
            if(database!=null)database.close();
            if(cursor!=null)cursor.close();
        }

        return organizationsItems;
    }

    @Override
    public void measure() {
        // All three listener callbacks below ignore their arguments and start the same full
        // background refresh.
        new NotificationsRefreshTask(this, null).execute();
    }

    @Override
    public void onItemSelected(GeolocatedChatEntity geolocatedChatEntity) {
        new NotificationsRefreshTask(this, null).execute();
    }

    @Override
    public void onOrganizationSynced(long organizationId) {
        new NotificationsRefreshTask(this, null).execute();
    }
}
