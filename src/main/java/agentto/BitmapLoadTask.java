/*
 * Loads an initiative's photo off the UI thread and shows it in an image view, with a spinner
 * while it loads. onPreExecute shrinks the view to wrap a rotating spinner drawable.
 * doInBackground looks the initiative up by the row id passed to execute and reads its photo.
 * onPostExecute then either expands the view to fill its parent, shows the bitmap and marks the
 * initiative read, or offers a retry or cancel dialog. The initiative field is written on the
 * background thread and read later in onPostExecute, so the two stages share it.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.InitiativeDetail;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class BitmapLoadTask extends AsyncTask<Long, Void, Bitmap> {
	final InitiativeDetail detail;
	ImageView imageView;
	/**
	 * Set in doInBackground and read in onPostExecute to mark the loaded initiative read.
	 */
	private Initiative initiative;

	public BitmapLoadTask (InitiativeDetail detail, ImageView imageView) {		
		this.detail = detail;		
		this.imageView = imageView;
	}
	
	@Override
	protected void onPreExecute() {
		// The spinner is shown while loading, and the wrap-content size keeps the small drawable
		// from being stretched to fill the view.
		imageView.setImageResource(R.drawable.spinner_gray_20);
		
		LayoutParams params = imageView.getLayoutParams();
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		imageView.setLayoutParams(params);
		
		Animation spinAnimation = AnimationUtils.loadAnimation (
	              detail.getApplicationContext(), R.anim.rotate_infinte);		
		imageView.startAnimation(spinAnimation);
	}
	
	@Override
	protected Bitmap doInBackground(Long... data) {
		// Only the first argument is used, so execute must receive at least one row id.
		long rowId = data[0];
		initiative = Initiative.findById(detail, Initiative.class, rowId);
		Bitmap toShow = null; 
		// Any failure reading the photo leaves toShow null, which onPostExecute turns into the
		// error dialog.
		try {
			toShow = initiative.getPhoto();
		} catch (Exception e) {
		}
		return toShow;		
	}
	
    @Override
    protected void onCancelled() {     	
    	// Stops the spinner rotation before the view is resized back.
    	imageView.clearAnimation();
    	// restore expanded size
		LayoutParams params = imageView.getLayoutParams();
		params.width = LayoutParams.FILL_PARENT;
		params.height = LayoutParams.FILL_PARENT;
		imageView.setLayoutParams(params);
    	super.onCancelled();
    }

	@Override
    protected void onPostExecute(Bitmap result) {
		// A cancelled task returns here without touching the view.
		boolean shouldCancel = isCancelled();
    	try {
    		if (shouldCancel) { return; }
    		if (result == null) {
    			// A null bitmap is sent to the same catch block as any other failure, so both
    			// cases show the dialog.
    			throw new Exception ();
    		}        	
	    	imageView.setAdjustViewBounds(true);
	    	// The spin must be cleared before the bitmap is shown, or the photo would keep
	    	// rotating.
	    	imageView.clearAnimation();
	    	
	    	// specify the size to expand to
			LayoutParams params = imageView.getLayoutParams();
			params.width = LayoutParams.FILL_PARENT;
			params.height = LayoutParams.FILL_PARENT;
			imageView.setLayoutParams(params);
	    	
	    	imageView.setImageBitmap(result);
	    	// The initiative is marked read only after its photo has been put on screen.
	    	initiative.setRead(true);
	    	initiative.save();
    	} catch (Exception e) {
	    	// A BadTokenException, raised when the detail window can no longer show a dialog, is
	    	// swallowed so it does not crash the app.
	    	try {
	    		AlertDialogBuilder builder = new AlertDialogBuilder(detail);
	    		builder.setTitle(detail.getString(R.string.shell_control_explorer_console_antiCoaction_connectionError_title));    		
	    		builder.setContent(VersionManager.withOutdatedWarning(detail, detail.getString(R.string.agenttoServices_bodyguard_service_incident_dossier_synchronizing_data_error)));
	    		// Retry starts a fresh task on the same view for the current position, and cancel
	    		// finishes the detail screen.
	    		builder.setPositiveButton(detail.getString(R.string.agenttoServices_bodyguard_service_incident_dossier_synchronizing_data_try_again), new RetryClickListener2(this));
	    		builder.setNegativeButton(detail.getString(R.string.agenttoServices_bodyguard_service_incident_dossier_synchronizing_data_cancel), new CancelClickListener2(this));
	    		builder.create().show();
	    	} catch(WindowManager.BadTokenException ex) {}
    	}
    }
}
