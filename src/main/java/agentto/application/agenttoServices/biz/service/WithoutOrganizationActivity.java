/*
 * Shows a fixed screen telling the logged-in user that they belong to no organization, with its
 * title taken from resources. The layout and message are set before the base class's onCreate
 * runs. The state-restoring, item-click and click callbacks it implements have empty bodies, so
 * the screen reacts to nothing beyond what AgenttoActivity provides.
 */
package agentto.application.agenttoServices.biz.service;

import agentto.StateRestorable;
import agentto.FeatureCategory;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Activity which states that the current logged in user is not part of any organization
 */
public class WithoutOrganizationActivity extends AgenttoActivity implements StateRestorable,
        View.OnClickListener, AdapterView.OnItemClickListener{

    // ****************************************************************************************
    // AgenttoActivity methods
    // ****************************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come first, because findViewById on the next line searches this
        // layout.
        setContentView(R.layout.biz_without_organization);
        TextView withoutOrganizationText = (TextView) findViewById(R.id.biz_without_organization_text);
        // The message is set from a string resource in code, replacing whatever text the layout
        // defines for this view.
        withoutOrganizationText.setText(R.string.biz_without_organization_msg);

        super.onCreate(savedInstanceState);
    }

    @Override
    public String getScreenTitle() {
        return getResources().getString(R.string.biz_without_organization_title);
    }


    @Override
    public FeatureCategory getFeatureCategory() {
        // Returns null, so this screen reports no feature category; OrganizationsPanel reports
        // Other instead.
        return null;
    }

    // ****************************************************************************************
    // StateRestorable implemented methods
    // ****************************************************************************************
    @Override
    public void restoreState() {

    }

    // ****************************************************************************************
    // AdapterView.OnItemClickListener implemented methods
    // ****************************************************************************************
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

    }

    // ****************************************************************************************
    // View.OnClickListener implemented methods
    // ****************************************************************************************
    @Override
    public void onClick(View v) {
    }

}
