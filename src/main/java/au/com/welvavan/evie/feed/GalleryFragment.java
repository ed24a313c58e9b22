/*
 * Shows a titled grid of media fetched from the server, or a placeholder overlay when the fetch
 * fails. onCreateView builds the header and calls loadMedia, which shows the activity's progress
 * bar and starts a GalleryJsonTask. That task calls setLoading(false) and then handleResponse. A
 * 200 response stores the media array and installs a GalleryAdapter and GalleryItemClickListener
 * built on this fragment; any other outcome ends in showEmptyState, whose placeholder image gets a
 * click listener.
 */
package au.com.welvavan.evie.feed;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.modules.ModuleKey;
import au.com.welberia.iag18.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Fragment for displaying a grid image gallery
 * Attempts to fetch gallery data from the server using Gallery endpoint
 */
public class GalleryFragment extends Fragment implements ModuleKey {
	
	private int sectionId = 0;
	String galleryUrl;
	int retryCount = 0;
	private View rootView;
	private ProgressBar loadingBar;
	/**
	 * Set only by handleResponse on a 200 response, and null until then.
	 */
	JSONArray mediaArray;
	private GridView grid;
	
	public GalleryFragment(){}
	
	/**
	 * Switches the placeholder to the alternate drawable, then posts a PlaceholderResetRunnable
	 * 300 ms later on a Handler bound to the current thread's looper.
	 */
	void showNoDataImage(ImageView imageView){
		imageView.setImageResource(R.drawable.no_dataw);
		new Handler().postDelayed(new PlaceholderResetRunnable(this, imageView), 300);
	}

	void handleResponse(JSONObject response){
		// Every failure ends in showEmptyState: a status other than 200 throws below, a missing
		// "response" or "media" key throws JSONException, and a null response throws
		// NullPointerException, all caught here.
		try {
			
			int status = response.getInt("response");
			if (status == 200) {
				// attempt to parse json
				mediaArray = response.getJSONArray("media");
				grid.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
				grid.setAdapter(new GalleryAdapter(this));
				grid.setOnItemClickListener(new GalleryItemClickListener(this));
			} else {
				// status !== 200
				throw new Exception("Invalid Response");
			}

		} catch (Exception e) {
			Logger.error(e.getMessage());
			showEmptyState();
		}
	}

	void setLoading(boolean isLoading) {
		// Returns early when the fragment has no activity, so a callback arriving after detachment
		// does nothing; an activity that isn't a BaseActivity gets no progress bar either.
		if (getActivity() == null)
			return;
		if (getActivity() instanceof BaseActivity) {
			if (isLoading) {
				((BaseActivity) getActivity()).showProgressBar((ViewGroup) rootView);
			} else {
				((BaseActivity) getActivity()).hideProgressBar((ViewGroup) rootView);
			}
		}
	}

	private void loadMedia() {
		// The bar is shown before the task starts, and GalleryJsonTask hides it before handling
		// the result.
		setLoading(true);
		GalleryJsonTask task = new GalleryJsonTask(this,
				ApiEndpoints.getMediaUrl());
		JSONObject params = AppSettings.createRequestJson(getActivity());
		task.execute(params);
	}
	
	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle b){
		
		AppSettings settings = AppSettings.getInstance(getActivity());
		rootView = inf.inflate(R.layout.gallery_fragment, null, false);
		loadingBar = (ProgressBar) rootView.findViewById(R.id.page_loading);
		grid = (GridView)rootView.findViewById(R.id.gallery_grid);
		galleryUrl = String.format(Locale.ENGLISH, ApiEndpoints.mediaUrlFormat, AppSettings.getInstance(getActivity()).projectId);
		
		int textColour = settings.getColor(9);
		TextView name = (TextView) rootView.findViewById(R.id.page_name);
		name.setText(settings.getModuleString(this, 1));
		name.setTextColor(textColour);
		
		View details = rootView.findViewById(R.id.page_details);
		details.setBackgroundColor(settings.getColor(8));
		
		// Under a translucent status bar the header's top padding grows by the bar height; for
		// example 10 dp at density 2 is 20 px, and with a 48 px bar the padding becomes 20, 68,
		// 20, 20.
		if(AppUtils.hasTranslucentStatusBar()){
			int detailsPadding = AppUtils.dpToPx(10, getActivity());
			details.setPadding(detailsPadding, detailsPadding+AppUtils.getStatusBarHeight(getActivity()), detailsPadding, detailsPadding);
		}
		
		loadMedia();		
		
		return rootView;
		
	}

	public void setSectionId(int sectionId){
		this.sectionId = sectionId;
	}
	
	/**
	 * These ids make settings.getModuleString resolve the page title for template 221, module 1.
	 */
	@Override
	public int getModuleId() {
		return 1;
	}

	@Override
	public int getTemplateId() {
		return 221;
	}
	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void showEmptyState(){
		
		// Nothing is built once detached, since every view below needs the activity as its
		// context.
		if(getActivity() == null) {
			return;
		}
		
		RelativeLayout overlay = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT); 
		// BELOW only takes effect if the grid's parent is a RelativeLayout that also holds
		// page_details.
		overlayParams.addRule(RelativeLayout.BELOW, R.id.page_details);
		overlay.setLayoutParams(overlayParams);
		
		int size = AppUtils.dpToPx(100, getActivity());
		
		ImageView noDataView = new ImageView(getActivity());
		noDataView.setImageResource(R.drawable.no_data);
		noDataView.setId(R.id.def_message_image);
		RelativeLayout.LayoutParams imageParams;
		imageParams = new RelativeLayout.LayoutParams(size, size);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		noDataView.setLayoutParams(imageParams);
		
		overlay.addView(noDataView);
		
		noDataView.setOnClickListener(new GalleryPlaceholderClickListener(this, noDataView));
		
		TextView message = new TextView(getActivity());
		message.setText(AppSettings.getInstance(getActivity()).getLocalizedString(6));
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
		tvParams.addRule(RelativeLayout.BELOW, noDataView.getId());
		tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		message.setLayoutParams(tvParams);
		message.setTextSize(15);
		message.setTextColor(0xFFd2d2d2);
		overlay.addView(message);
		
		Animation rail = AnimationUtils.loadAnimation(getActivity(), R.anim.rail);
		overlay.startAnimation(rail);
		
		// If the grid has no parent, addView throws NullPointerException; if the parent isn't a
		// ViewGroup, the cast throws. Either way the same message is shown as a Toast instead.
		try{
			ViewGroup parent = (ViewGroup) grid.getParent();
			parent.addView(overlay);
		}catch(Exception e){
			Toast.makeText(getActivity(), AppSettings.getInstance(getActivity()).getLocalizedString(6), Toast.LENGTH_LONG).show();
		}
		
	}

}
