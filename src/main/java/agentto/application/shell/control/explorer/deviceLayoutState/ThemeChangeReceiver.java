/*
 * Recolors the current activity's background, header, handle and a caller-supplied list of views
 * to match a named mode, which arrives either by broadcast or by a direct call. onReceive pulls
 * the mode string from the intent extras and hands it to applyMode. applyMode picks drawables and
 * a color for that mode, and through applyColorToViews tints each registered view's text or
 * background. The activity is held in a field that setActivity or applyModeWithActivity can
 * replace, so later broadcasts act on whichever activity was set last.
 */
package agentto.application.shell.control.explorer.deviceLayoutState;

import agentto.application.R;
import agentto.application.shell.control.explorer.console.Agentto;
import agentto.StateMachine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ThemeChangeReceiver extends BroadcastReceiver {
  private Activity activity;
  /**
   * Raw list expected to hold android.util.Pair entries of a View and an Integer tag;
   * applyColorToViews casts each entry that way, so any other element type fails there with a
   * ClassCastException.
   */
  private ArrayList viewPairs;
  /**
   * Both views are looked up again on every applyMode call; the fields only carry them between
   * calls.
   */
  private ViewGroup headerView = null;
  private ViewGroup handleView = null;
  
  /**
   * Tag values compared against each pair's second element: TAG_TEXT recolors a TextView's text,
   * TAG_BACKGROUND fills the view's background, and a pair with any other tag is left unchanged.
   */
  public static final int TAG_BACKGROUND = 25;
  public static final int TAG_TEXT = 15;
  
  /**
   * Per-mode colors in ARGB form, each with a full alpha byte, so the applied tints are opaque.
   */
  public static final int COLOR_NORMAL = 0xFF7CA232;
  public static final int COLOR_ALERT = 0xFFF58B0D;
  public static final int COLOR_PANIC = 0xFFB90500;
  public static final int COLOR_PRIVATE = 0xFF737376;
  
  public ThemeChangeReceiver(Activity context , ArrayList viewMap) {
    this.activity = context;
    viewPairs = viewMap;
  }
  
  public void setActivity(Activity context) {
    activity = context;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle extras = intent.getExtras();
    
    if (extras == null) 
      return;
    
    String currentMode = extras.getString("mode");
    // A broadcast with silent set to true, or with no mode extra, leaves every view untouched.
    boolean silent = extras.getBoolean("silent", false);
    
    if (currentMode == null || silent) return;
    
    applyMode(currentMode);
    
  }
  
  /**
   * Background handling comes first and runs for any mode string. Header, handle and view colors
   * change only when the header view exists and the string equals one of the four exact names, so
   * an unknown or differently cased mode changes just the background.
   */
  public void applyMode(String currentMode) {
    
    //changing the activity background according to the test mode:
    if (activity instanceof PreferenceActivity) {
      ListView lv = ((PreferenceActivity) activity).getListView();
      if (lv != null) {
        lv.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.agentto_tiled_bg));
      }
    }
    else {
      View v = activity.findViewById(R.id.agentto_acitivity_default);
      if (v != null) {
        // Test mode is read from StateMachine here, not from currentMode, so the background
        // follows that check rather than the mode string.
        boolean bTestMode = StateMachine.isTestMode(activity);
        v.setBackgroundResource(bTestMode ? R.drawable.bg_test : R.drawable.agentto_tiled_bg);
        if (bTestMode) {
          BitmapDrawable bg = (BitmapDrawable) v.getBackground();
          bg.setTileModeXY(Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
          bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
      }
      
      if (activity != null) headerView = (ViewGroup) activity.findViewById(R.id.agentto_acitivity_default_header);
      handleView = (ViewGroup) activity.findViewById(R.id.handle);
      
      if (headerView != null) {
      
          if (currentMode.equals("Normal Mode")) {
            
            if (headerView != null)  headerView.setBackgroundResource(R.drawable.header_normal);
            if (handleView != null) handleView.setBackgroundResource(R.drawable.header_normal);
            if (viewPairs != null) applyColorToViews(COLOR_NORMAL);
            
            // On the Agentto console the slider indicator depends on touch: while idle it shows a
            // semi-transparent black indicator and hides the badge, and while touched it hides the
            // indicator and shows the badge.
            if (activity instanceof Agentto) {
              if (!((Agentto)activity).slider.isTouching()) {
                ((Agentto)activity).slider.setIndicatorState(0xAA000000, View.VISIBLE);
                ((Agentto)activity).slider.setBadgeHidden(true);
              } else {
                ((Agentto)activity).slider.setIndicatorState(0x00000000, View.GONE);
                ((Agentto)activity).slider.setBadgeHidden(false);
              }
            }
          }
          else if (currentMode.equals("Panic Mode")) {  
            if (headerView != null) headerView.setBackgroundResource(R.drawable.header_panic);
            if (handleView != null) handleView.setBackgroundResource(R.drawable.header_panic);
            if (viewPairs != null) applyColorToViews(COLOR_PANIC);
          }
          else if (currentMode.equals("Alert Mode")) {
            if (headerView != null) headerView.setBackgroundResource(R.drawable.header_alert);
            if (handleView != null) handleView.setBackgroundResource(R.drawable.header_alert);            
            if (viewPairs != null) applyColorToViews(COLOR_ALERT);
          
            if (activity instanceof Agentto) {
              if (!((Agentto)activity).slider.isTouching()) {
                ((Agentto)activity).slider.setIndicatorState(0xAA000000, View.VISIBLE);
                ((Agentto)activity).slider.setBadgeHidden(true);
              } else {
                ((Agentto)activity).slider.setIndicatorState(0x00000000, View.GONE);
                ((Agentto)activity).slider.setBadgeHidden(false);
              }
            }
            
          }
          else if (currentMode.equals("Private Mode")) {
            if (headerView != null) headerView.setBackgroundResource(R.drawable.header_private);
            if (handleView != null) handleView.setBackgroundResource(R.drawable.header_private);
            if (viewPairs != null) applyColorToViews(COLOR_PRIVATE);
          }
        }
        
          
    }
  }
  
  // each pair holds a view and a tag telling whether the color goes to its text or its background
  private void applyColorToViews(int color) {
    for (Pair pair : (ArrayList<Pair>)viewPairs) {
      View view = (View)pair.first;
      int tag = (Integer)pair.second;
      switch (tag) {
        // Assumes the paired view is a TextView; a view of another type with this tag throws
        // ClassCastException.
        case TAG_TEXT:
          ((TextView)view).setTextColor((int)color);
          break;
        case TAG_BACKGROUND:
          view.setBackgroundColor((int)color);
      }
    }
  }
  
  /**
   * Ignores a null activity; otherwise it replaces the stored activity for this call and for every
   * later one, then applies the mode.
   */
  protected void applyModeWithActivity(String mode, Activity activity) {
    if (activity == null) return;
    this.activity = activity;
    applyMode(mode);
      
  }

}
