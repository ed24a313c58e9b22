/*
 * Builds the screen for one module, chosen by a template id and a module id, inside a
 * support-library fragment. onCreateView resolves the template and tracking status from the
 * fragment arguments and loads child and descendant modules. It then calls buildContent, which
 * stacks the header image, subheader, optional custom view, sponsor banner and shadow in one
 * RelativeLayout. Each view is anchored below the previous one through subheaderId and bannerId.
 * After layout, checkPendingStatus posts a status request, and onStatusResponse uses the reply to
 * update the action bar's tracking tick, comment badge and interactive-session view. The remaining
 * helpers add rows to a ListBuilder for linked, filtered, tagged and action items.
 */
package au.com.welvavan.evie.Core.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Core.ActionDispatcher;
import au.com.welvavan.evie.Core.ActionTarget;
import au.com.welvavan.evie.Core.TemplateInfo;
import au.com.welvavan.evie.Core.ContentArguments;
import au.com.welvavan.evie.Core.TaggedModuleRow;
import au.com.welvavan.evie.Core.ListBuilder;
import au.com.welvavan.evie.Core.TemplateProperty;
import au.com.welvavan.evie.Core.Page.PageFragment;
import au.com.welvavan.evie.Models.ActivityCallbacks;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BadgeCounter;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.CalendarHelper;
import au.com.welvavan.evie.Models.DateUtils;
import au.com.welvavan.evie.Models.DownloadImageTask;
import au.com.welvavan.evie.Models.IntentLauncher;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ModuleClickListener;
import au.com.welvavan.evie.Models.PreferenceCounter;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.ScheduleComparator;
import au.com.welvavan.evie.Models.TimeFormatter;
import au.com.welvavan.evie.Models.alarms.SessionAlarmScheduler;
import au.com.welvavan.evie.Models.interactive.InteractiveSession;
import au.com.welvavan.evie.Models.modules.ModuleKey;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Models.modules.ModuleStatusManager;
import au.com.welvavan.evie.Models.modules.ModuleTree;
import au.com.welvavan.evie.Models.web.BottomSheetButton;
import au.com.welvavan.evie.Models.web.BottomSheetCallback;
import au.com.welvavan.evie.Models.sync.BookmarkSync;
import au.com.welvavan.evie.Models.sync.CacheEntry;
import au.com.welvavan.evie.Models.sync.SyncStore;
import au.com.welvavan.evie.Views.BadgeDialog;
import au.com.welvavan.evie.Views.BadgeView;
import au.com.welvavan.evie.Views.ConfirmDialog;
import au.com.welvavan.evie.Views.HeaderView;
import au.com.welberia.iag18.R;

import com.squareup.picasso.Picasso;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Subclasses supply onLayoutReady, which receives the populated mainContent, and may override the
 * protected hooks (createHeaderView, hasHeader, showHeaderDefault, onContentReady, onScanResult,
 * onModuleAccessResult). As a ModuleKey, the fragment itself serves as the key for bookmarks,
 * notes and status lookups.
 */
@SuppressLint("DefaultLocale") public abstract class ContentFragment extends Fragment implements ModuleKey {

	/**
	 * Set in onCreateView on the first build only; hideKeyboard takes its window token from here,
	 * so it must not be called before the view is first created.
	 */
	protected ViewGroup container;
	/**
	 * Loaded in onCreateView when null, and replaced by markVisited and markUnvisited; its viewed
	 * and visited flags persist through save.
	 */
	public ModuleStatus trackingState;
	/**
	 * Filled by loadItemTemplate from template.childTemplateId; stays null until that runs.
	 */
	public TemplateInfo itemTemplate;
	/**
	 * The action-bar containers are set by createActionBar and reset to null when their button is
	 * removed; checkPendingStatus and onStatusResponse test these fields for null to decide what
	 * to request and update.
	 */
	protected ViewGroup notesContainer; 
	public ViewGroup favouritesContainer; 
	protected ViewGroup trackingContainer; 
	/**
	 * Set to the generated header image when hasHeader returns false; showNoDataLayout reads its
	 * alpha to decide where the empty state is anchored.
	 */
	public HeaderView headerView;
	public float headerScale;
	public int headerHeight;
	protected ViewGroup container2;
	protected ViewGroup commentsContainer;
	/**
	 * Created once by showNoDataLayout; later calls only toggle its visibility.
	 */
	protected RelativeLayout noDataLayout;
	int tapCount;

	/**
	 * Only one bar is tracked; showProgressBar removes the previous one before adding a new one.
	 */
	private ProgressBar progressBar;

	//************************************************************
    // Abstract Methods
	//************************************************************
	
	public abstract void onLayoutReady(RelativeLayout rootView);

	/**
	 * Underlying data for this fragment
	 */
	public TemplateInfo template;
	/**
	 * Together with template.id, identifies the module this fragment displays.
	 */
	public int moduleId;
	private ProgressDialog progressDialog;
	/**
	 * Set only by setLayoutArguments when it receives a ContentArguments instance.
	 */
	protected ContentArguments arguments;
	/**
	 * Current index the pager is displaying
	 */
	public int pageIndex = 0;
	
	/**
	 * Sponsor shown in the banner, if any
	 */
	public int sponsorId;
	
	/**
	 * Root view for this fragment
	 */
	public View rootView;
	/**
	 * Root layout built by buildContent; the header, subheader, banner, empty states and refresh
	 * bar are added to it.
	 */
	public RelativeLayout mainContent;

	/**
	 * Children of this module, filled by loadItems; loadItemChildren iterates it, so it must be
	 * loaded first.
	 */
	public ArrayList<ModuleRef> sortedItems;
	public ArrayList<ModuleRef> extraItems;
	/**
	 * Created lazily by cacheView; findHeaderView returns null until something is cached.
	 */
	private HashMap<Integer, View> viewCache; 
	protected ArrayList<ModuleTree> filters;

	public int lastRequest = 0;
	
	/**
	 * When non-empty, loadItems switches to the filtered child query.
	 */
	public ArrayList<ModuleTree> pendingFilters = new ArrayList<>(); 
	
	/**
	 * Created by initClickListener at the start of buildContent. The views that use it carry
	 * Integer tags equal to dispatchAction's codes, such as 6 on the banner and 110 to 116 on the
	 * standard action rows.
	 */
	protected View.OnClickListener itemClickListener;
	
	/**
	 * Id of the lowest view stacked so far at the top; each new header element is placed BELOW it
	 * and then becomes the new anchor.
	 */
	protected int subheaderId = 0;
	/**
	 * Stays 0 until a sponsor banner is added; while it is positive, empty-state layouts sit ABOVE
	 * the banner instead of reaching the parent's bottom.
	 */
	protected int bannerId = 0;
	protected boolean headerEnabled = true;
	public LinearLayout subheaderLayout;
	protected View customHeader;
	protected View shadowView;
	
	//************************************************************
    // Init and processing
	//************************************************************

	/**
	 * Override to add a custom view below the subheader
	 */
	protected View createHeaderView(LayoutInflater inflater) {
		// Returning null makes buildContent skip the custom view and leave the subheader's bottom
		// padding unchanged.
		return null;
	}

	/**
	 * Returns the saved fragment view or builds a new one
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Handle recycle of view
		if (rootView != null) {
			// A view can have only one parent, so the cached rootView must be detached before the
			// framework attaches it again; otherwise adding it would throw IllegalStateException.
			if (rootView.getParent() != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				parent.removeView(rootView);
			}
			// This is the parameter passed in, not the field, which may still hold the previous
			// container.
			if (container != null) {
				container.removeView(rootView);
			}
			// On reuse, only onContentReady runs; buildContent, onLayoutReady and the status check
			// are not repeated.
			onContentReady();
			return rootView;
		}
		
		// Load associations
		if (template == null) {
			// Reached when setTemplate was not called, such as after the fragment is recreated. It
			// relies on the bundle written by setModuleArguments; with no arguments, getArguments
			// is null and this throws.
			Bundle args = getArguments();
			moduleId = args.getInt("moduleId");
			template = ActionDispatcher.resolveTemplate(getActivity(), args.getInt("templateId"));
		}
		if (trackingState == null) {
			// ModuleRef takes the module id first and the template id second, the order used
			// throughout this class.
			trackingState = ModuleStatusManager.getStatus(getActivity(), new ModuleRef(moduleId, template.id));
		}
		this.container = container;
		// Fills sortedItems before buildContent so that onLayoutReady can use the children.
		loadItems(false);
		// Must be assigned before addReminders, which iterates items.
		items = ModuleQueries.getDescendants(getActivity(), template.id, moduleId);
				
		addReminders();
		rootView = buildContent(inflater);
		
		// The viewed flag is written only once, on the first visit; later creations find it
		// already true.
		if (!trackingState.viewed) {
			markTracked();
		}
		return rootView; 
	}
	
	/**
	 * Unlike showNoDataLayout, this builds a new layout on every call and does not store it, so
	 * repeated calls stack copies. It returns null when the add fails.
	 */
	public RelativeLayout showEmptyMessage(ViewGroup parent, String textMessage, int image) {
		RelativeLayout noData = new RelativeLayout(getActivity());
		
        RelativeLayout.LayoutParams params;
    	
    	params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// It is anchored between the current subheader and either the banner or the parent's
		// bottom, so the message fills only the free middle area.
		params.addRule(RelativeLayout.BELOW, subheaderId);
    	if (bannerId > 0) {
    		params.addRule(RelativeLayout.ABOVE, bannerId);                   		
    	}
    	else {
        	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);        		
    	}
    	
		noData.setLayoutParams(params);

        // dpToPx converts density-independent sizes to pixels; at density 2 the 100dp icon becomes
        // 200px.
        int ICON_SIZE = AppUtils.dpToPx(100, getActivity());
        int PADDING_SIDE = AppUtils.dpToPx(24, getActivity());
        int PADDING_TOP = AppUtils.dpToPx(16, getActivity());
        
        ImageView noDataImage = new ImageView(getActivity());
        noDataImage.setImageResource(image);
        // The fixed id lets the text below refer to the image through RelativeLayout.BELOW.
        noDataImage.setId(R.id.def_message_image);
		params = new RelativeLayout.LayoutParams(ICON_SIZE, ICON_SIZE);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		noDataImage.setLayoutParams(params);
		noData.addView(noDataImage);
		
        TextView noDataText = new TextView(getActivity());
        noDataText.setPadding(PADDING_SIDE, PADDING_TOP, PADDING_SIDE, PADDING_TOP);
        noDataText.setText(textMessage);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, noDataImage.getId());
		noDataText.setGravity(Gravity.CENTER_HORIZONTAL);
        noDataText.setLayoutParams(params);
        noDataText.setTextSize(15);
        noDataText.setTextColor(0xffd2d2d2);
        noData.addView(noDataText);
        
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rail);
		noData.startAnimation(anim); 

		try {
			// With no parent given, the message goes into mainContent.
			if (parent == null) mainContent.addView(noData);
			else parent.addView(noData);
			return noData;
		}
		catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Hides the soft keyboard first, then hands navigation to ActionDispatcher with the current
	 * pageIndex, so the opened content can be placed relative to this page.
	 */
	public void performAction(int templateId, int moduleId, Object args) {
		hideKeyboard();
		ActionDispatcher.openContent(getActivity(), getModuleActivity(), templateId, moduleId, args, pageIndex, 0);
	}

	/**
	 * Returns the view previously cached under the same id, or null if there was none.
	 */
	protected View cacheView(int viewId, View view) {
		if (viewCache == null) viewCache = new HashMap<Integer, View>();
		return viewCache.put(viewId, view);
	}

	//************************************************************
    // Click and action handlers
	//************************************************************
	
	void dispatchAction(int actionCode) {
		// Action codes match the Integer tags set on clickable rows and banners in this class;
		// codes not listed fall through without effect.
		AppSettings settings = AppSettings.getInstance(getActivity());
		
		switch (actionCode) {
		// These codes are accepted but do nothing here.
		case 100: 
		case 101: 
		case 103: 
		case 104: 
		case 106: {
			break;
		}
			
		case 102: {

			// Pushes a detail page one index deeper in the pager, passing the current module as
			// its layout arguments.
			PageFragment detailPage = new PageFragment();
			detailPage.setTemplate(ActionDispatcher.getDetailTemplate(), 0);
			detailPage.setPageIndex(pageIndex + 1);
			detailPage.setLayoutArguments(new ModuleRef(moduleId, template.id));
			getModuleActivity().showFragment(detailPage, pageIndex, true);
			
			break;
		}

		case 107: {
			// Opens the module linked under key 201; addActionItems shows the 107 row only when
			// that linked id is positive.
			performAction(201, settings.getLinkedId(template.id, moduleId, 201), new ModuleRef(moduleId, template.id));
			break;
		}

		case 108: {
			// The flag selects between two ways of opening template 96: with flag 8192, module 1
			// with a navigation target of (86, moduleId); otherwise module 0 with a reference to
			// the current module.
			if (AppSettings.getInstance(getContext()).hasFlag(8192)) {
				ContentArguments args = new ContentArguments();
				args.navigation.target = new ActionTarget(86, moduleId);
				performAction(96, 1, args);
				break;
			}
			performAction(96, 0, new ModuleRef(moduleId, template.id));
			break;
		}

		case 110:
			// Codes 110 to 116 each read the module setting with the same number as the code and
			// pass it to the matching IntentLauncher call.
			IntentLauncher.openFacebook(getActivity(), settings.getModuleSetting(template.id, moduleId, 110));
			break;
		case 111:
			IntentLauncher.openSocial(getActivity(), settings.getModuleSetting(template.id, moduleId, 111));
			break;
		case 112:
			IntentLauncher.openTwitterUser(getActivity(), settings.getModuleSetting(template.id, moduleId, 112));
			break;
		case 113:
			IntentLauncher.sendEmail(getActivity(), settings.getModuleSetting(template.id, moduleId, 113));
			break;
		case 114:
			IntentLauncher.openWebsite(getActivity(), settings.getModuleSetting(template.id, moduleId, 114));
			break;
		case 115:
			IntentLauncher.openCalendarFile(getActivity(), settings.getModuleSetting(template.id, moduleId, 115));
			break;
		case 116:
			IntentLauncher.callPhone(getActivity(), settings.getModuleSetting(template.id, moduleId, 116));
			break;

		case 6: {
			
			// Where a sponsor tap leads comes from the sponsor's own settings under template 6,
			// keys 131 and 132.
			int targetTemplateId = settings.getIntValue(6, sponsorId, 131);
			int targetModuleId = settings.getIntValue(6, sponsorId, 132);
			
			// The click is recorded before the target check, so taps count even when the banner
			// has no destination.
			BadgeCounter.recordClick(getActivity(), 6, sponsorId);
			// dispatch
			if (targetTemplateId == 0 || targetModuleId == 0) break;
			else performAction(targetTemplateId, targetModuleId, null);
			
			break;
		}
		} 
	}

	//************************************************************
    // UI methods
	//************************************************************
	
	protected void showNoData(ViewGroup parent) {
		// A null message makes showEmptyState use localized string 6.
		showEmptyState(parent, null);
	}

	protected void showEmptyState(ViewGroup parent, String message) {
		// Uses the no_data icon at 100dp, which is also the only icon that gets the tap animation
		// in showNoDataLayout.
		showNoDataLayout(parent, message == null ? AppSettings.getInstance(getActivity()).getLocalizedString(6) : message, R.drawable.no_data, 100);
	}
	
	protected void showNoDataLayout(ViewGroup parent, String message, int icon, int size) {

		// Once built, the layout is only made visible again, so a later call with a different
		// message or icon does not change what is shown.
		if (noDataLayout != null) {
			noDataLayout.setVisibility(View.VISIBLE);
			return;
		}
		
		noDataLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // It anchors below the subheader only when a header exists and is fully opaque, or alpha
        // is unsupported; under a faded header the empty state starts at the top.
        if (headerView != null && !(AppUtils.supportsViewAlpha() && headerView.getView().getAlpha() != 1)) {
        	params.addRule(RelativeLayout.BELOW, subheaderId);
        }
    	if (bannerId > 0) {
    		params.addRule(RelativeLayout.ABOVE, bannerId);                   		
    	}
    	else {
        	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);        		
    	}
		noDataLayout.setLayoutParams(params);

        // size is in dp and sets the icon width only; the height wraps the drawable.
        int ICON_SIZE = AppUtils.dpToPx(size, getActivity());
        
        ImageView noDataImage = new ImageView(getActivity());
        noDataImage.setImageResource(icon);
        noDataImage.setId(R.id.def_message_image);
		params = new RelativeLayout.LayoutParams(ICON_SIZE, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		noDataImage.setLayoutParams(params);
		noDataLayout.addView(noDataImage);
		
		// Tapping the default icon plays button_press and then runs showNoDataImage, which briefly
		// swaps the image.
		if (icon == R.drawable.no_data) {
			noDataImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final ImageView image = (ImageView) v;
					Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.button_press);					
					rotation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationEnd(Animation arg0) {
							showNoDataImage(image);
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {}

						@Override
						public void onAnimationStart(Animation arg0) {}
						
					});
					image.startAnimation(rotation);
				}
			});
		}
		
        TextView noDataText = new TextView(getActivity());
        noDataText.setText(message);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, noDataImage.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        noDataText.setLayoutParams(params);
        noDataText.setTextSize(15);
        noDataText.setTextColor(0xffc4c4c4);
        noDataLayout.addView(noDataText);
        
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rail);
		noDataLayout.startAnimation(anim); 

        // If the layout cannot be added, the same localized string 6 is shown as a long toast
        // instead.
        try {
    		if (parent == null) mainContent.addView(noDataLayout);
    		else parent.addView(noDataLayout);
        }
        catch (Exception ex) {
        	Toast.makeText(getActivity(), AppSettings.getInstance(getActivity()).getLocalizedString(6), Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * Shows the alternate no_dataw image, then after 300 ms plays button_press again and restores
	 * no_data when that ends. The Handler binds to the calling thread's Looper, so this must run
	 * on the UI thread.
	 */
	void showNoDataImage(final ImageView image) {
		
		image.setImageResource(R.drawable.no_dataw);
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
		     
		      @Override
		      public void run() {
					Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.button_press);					
					rotation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationEnd(Animation arg0) {
							image.setImageResource(R.drawable.no_data);
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {}

						@Override
						public void onAnimationStart(Animation arg0) {}
						
					});
					image.startAnimation(rotation);
				}
				 
		}, 300L); 
	}

	/**
	 * Uses GONE rather than removing the view, so showNoDataLayout can reuse it.
	 */
	protected void hideNoData() {
		if (noDataLayout != null) {
			noDataLayout.setVisibility(View.GONE);
		}
	}
	
	private void initClickListener() {

		itemClickListener = new TagIntegerClickListener(this);
	}
	
	//************************************************************
    // Properties methods
	//************************************************************

	public void setTemplate(TemplateInfo item, int moduleId) {
		// Also writes the ids into the arguments bundle, so a recreated fragment whose fields
		// start empty can rebuild them in onCreateView.
		template = item; 	
		this.moduleId = moduleId;
		setModuleArguments(item.id, moduleId);
	}
	
	public void setLayoutArguments(Object args) {
		// Any other type is only logged and leaves arguments unchanged.
		if (args instanceof ContentArguments) {
			arguments = (ContentArguments) args;
			// The current ids are added as strings unless already present. With template 22 and
			// module 5 this stores "22" and "5". Before setTemplate it stores "0" for the
			// template, because getTemplateId returns 0 while template is null.
			if (!arguments.values.containsKey("currentTemplateId")) arguments.values.put("currentTemplateId", String.valueOf(getTemplateId()));
			if (!arguments.values.containsKey("currentModuleId")) arguments.values.put("currentModuleId", String.valueOf(getModuleId()));
		}	
		else {
			Logger.error("Error: Arguments supplied not type of CoreLayoutArguments");
		}
	}


	/**
	 * Returning false makes buildContent add the generic header image.
	 */
	protected boolean hasHeader() {
		return false;
	}

	protected ArrayList<ModuleRef> items;
	
	/**
	 * Adds a subheader below the current anchor with a title and one line for each non-empty
	 * subtitle. For example, ("A", "", "B") yields two text views, "A" and "B". The new view then
	 * becomes the anchor.
	 */
	protected void addSubheader(String title, String ...sub) {
		int padding = AppUtils.dpToPx(16, getActivity());
		int verticalPadding = AppUtils.dpToPx(8, getActivity());
		// This replaces the subheaderLayout field, so the custom-header logic in buildContent then
		// refers to this view.
		subheaderLayout = new LinearLayout(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, subheaderId);
		subheaderLayout.setLayoutParams(params);
		subheaderLayout.setOrientation(LinearLayout.VERTICAL);
		subheaderLayout.setPadding(padding, verticalPadding, padding, verticalPadding);
		subheaderLayout.setBackgroundColor(AppSettings.getInstance(getActivity()).getColor(8));
		subheaderLayout.setId(R.id.def_subheader);
		
		TextView titleText;
		
		titleText = new TextView(getActivity());
		titleText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		titleText.setTextColor(AppSettings.getInstance(getActivity()).getColor(9));
		titleText.setText(title);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
		subheaderLayout.addView(titleText);
		
		if (sub != null && sub.length > 0) {
			for (int i = 0; i < sub.length; i++) {
				if (!TextUtils.isEmpty(sub[i])) {
					titleText = new TextView(getActivity());
					titleText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					titleText.setTextColor(AppSettings.getInstance(getActivity()).getColor(9));
					titleText.setText(sub[i]);
					titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
					subheaderLayout.addView(titleText);
				}
			}
		}
		mainContent.addView(subheaderLayout);			
		
		// Later views placed BELOW subheaderId now stack under this subheader.
		subheaderId = subheaderLayout.getId();
	}

	/**
	 * With template properties present, the content comes from addDetailTexts; otherwise a single
	 * title is read from module setting 1.
	 */
	protected void addSubheaderLayout() {
		int padding = AppUtils.dpToPx(16, getActivity());
		int verticalPadding = AppUtils.dpToPx(8, getActivity());
		subheaderLayout = new LinearLayout(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, subheaderId);
		subheaderLayout.setLayoutParams(params);
		subheaderLayout.setOrientation(LinearLayout.VERTICAL);
		subheaderLayout.setPadding(padding, verticalPadding, padding, verticalPadding);
		subheaderLayout.setBackgroundColor(AppSettings.getInstance(getActivity()).getColor(8));
		// The id is set even when the layout is never attached, so buildContent can still add it
		// for a custom view.
		subheaderLayout.setId(R.id.def_subheader);

		if (template.properties.size() > 0) {
			// Nothing to show: leave the subheader out
			if (!addDetailTexts(subheaderLayout)) return;
		}
		else {
			TextView titleText = new TextView(getActivity());
			titleText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			titleText.setTextColor(AppSettings.getInstance(getActivity()).getColor(9));
			titleText.setText(AppSettings.getInstance(getActivity()).getModuleSetting(template.id, moduleId, 1));
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
			subheaderLayout.addView(titleText);
		}
		mainContent.addView(subheaderLayout);

		// This is reached only when the layout was attached, so subheaderId never points at a
		// detached view.
		subheaderId = subheaderLayout.getId();
	}

	/**
	 * Always reports the event as unhandled.
	 */
	public boolean onTouchEvent(MotionEvent arg0) {
		return false;
	}

	protected boolean toggleBookmark(ImageView favouriteImage, ModuleKey fragment) {
		// Uses theme colour 8 for the filled icon and -1 as the empty tint.
		return toggleBookmarkIcon(favouriteImage, fragment, AppSettings.getInstance(getActivity()).getColor(8), -1);
	}
	
	public boolean toggleBookmarkIcon(ImageView favouriteImage, ModuleKey fragment, int colour, int emptyColour) {
		// Flips the stored bookmark for the given key and returns the new state.
		boolean isFav = !BookmarkSync.isBookmarked(getContext(), fragment);
		BookmarkSync.setBookmark(getContext(), fragment, isFav);
		
		if (isFav) {
			favouriteImage.setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(), R.drawable.icon_bookmark, colour));
			
			// For templates 22 and 101, with feature 5 on, adding a bookmark offers to add the
			// event to the calendar. The Yes button goes through CalendarPermissionClickListener,
			// and the result comes back to onCalendarPermissionResult.
			if ((fragment.getTemplateId() == 22 || fragment.getTemplateId() == 101) && AppSettings.getInstance(getActivity()).isFeatureEnabled(5)) {
				ConfirmDialog confirm = new ConfirmDialog(getActivity());
				confirm.setTitle("Event Log");
				confirm.setMessage("Add this event to your calendar?");
				confirm.setNegativeButton("No", null);
				confirm.setPositiveButton("Yes", new CalendarPermissionClickListener(this, confirm, fragment));
				// add to calendar
				confirm.show();
			}
		}
		else {
			favouriteImage.setImageResource(R.drawable.actionbar_bookmark); // background 
			favouriteImage.setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(), R.drawable.icon_bookmark, emptyColour));
		}
		// The session service is started after every toggle, whether the bookmark was added or
		// removed.
		SessionAlarmScheduler.startSessionService(getActivity());
		return isFav;
	}
	
	//************************************************************
    // Support methods
	//************************************************************
	

	public void showProgressOnRoot() {
		// Casts rootView to ViewGroup, so it needs rootView to be a layout that has been built.
		showProgressBar((ViewGroup) rootView);
	}
	
	public void removeProgressBar() {
		// This removes the bar from rootView only; a bar that showProgressBar placed in another
		// parent stays there.
		if (progressBar == null) return; 
		try {
			((ViewGroup) rootView).removeView(progressBar); 
		}
		catch (Exception ex) {
			Logger.error(ex.getMessage());
		}
	}
	
	/**
	 * Empty hooks for subclasses; nothing in this class calls them.
	 */
	public void onPauseHook() {
	}
	
	public void onResumeHook() {
	}

	/**
	 * Throws NullPointerException if container is still null, that is, before onCreateView's first
	 * build.
	 */
	public void hideKeyboard() {
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(container.getWindowToken(), 0);
	}


	//************************************************************
    // Getters and setters
	//************************************************************
	
	@Override public int getModuleId() {
		return moduleId;
	}
	
	@Override public int getTemplateId() {
		// Returns 0 until a template is set or resolved.
		if (this.template == null) return 0; 
		return this.template.id; 
	}
		
	/**
	 * Getter for the hosting activity
	 */
	public ActivityCallbacks getModuleActivity() {
		// The host activity must implement ActivityCallbacks, or this cast throws
		// ClassCastException.
		return (ActivityCallbacks) getActivity();
	}
		
	/**
	 * Getter for the hosting activity as a BaseActivity
	 */
	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}
	
	/**
	 * Returning false makes buildContent call onLayoutReady at once instead of after the delayed
	 * MainViewBuilder.
	 */
	protected boolean showHeaderDefault() {
		return true;
	}
	
	protected void onContentReady() {}

	protected void loadHeaderImage(RelativeLayout parent, ScalableImageView headerImage, int padding) {
		// The generic header is shown first and stays if no image loads. headerType picks the
		// source: type 2 loads the module's image at the app header ratio, type 3 downloads a
		// photo, and any other type except 1 keeps the generic image.
		headerImage.setImageResource(R.drawable.header_generic_2);
		AppSettings settings = AppSettings.getInstance(getActivity());
		// A type 2 or 3 module without an image name leaves useDefault true and falls back to the
		// header image query below. For example, type 3 with an empty name takes the fallback
		// path.
		boolean useDefault = true;
		switch (template.headerType) {
		case 1:
			break;
		case 2: {
			String image = settings.getModuleImageName(template.id, moduleId, 1);
			// Names of three characters or fewer are treated as absent here, while type 3 only
			// requires a non-empty name.
			if (image != null && image.length() > 3) {
				headerImage.heightRatio = AppSettings.getInstance(getActivity()).getHeaderRatio();
				Picasso.with(getActivity()).load(ApiEndpoints.imageBaseUrl + image).placeholder(R.drawable.header_generic_2).into(headerImage);
				headerImage.setContentDescription("Header Image for " + settings.getModuleString(this, 1));
				useDefault = false;
			}
			break;
		}
		case 3: {
			String image = settings.getModuleImageName(template.id, moduleId, 1);
			if (image != null && image.length() > 0) {
				// 16:9 photo
				headerImage.heightRatio = 0.5625F;
				headerImage.setContentDescription("Photo of " + settings.getModuleString(this, 1));
				// Running on THREAD_POOL_EXECUTOR lets the download run alongside other AsyncTasks
				// instead of waiting on the default serial executor.
				new DownloadImageTask(getActivity(), ApiEndpoints.imageBaseUrl, image, headerImage, false)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				useDefault = false;
			}
			break;
		}
		default:
			useDefault = false;
			break;
		}
		if (useDefault) {
			headerImage.heightRatio = AppSettings.getInstance(getActivity()).getHeaderRatio();
			String image = ModuleQueries.getHeaderImage(getActivity(), template.id, moduleId);
			if (image != null && image.length() > 3) {
				Picasso.with(getActivity()).load(ApiEndpoints.imageBaseUrl + image).placeholder(R.drawable.header_generic_2).into(headerImage);
			}
		}
	}

	protected void loadCachedHeaderImage(RelativeLayout parent, ScalableImageView headerImage, int padding, String imageName) {
		AppSettings.getInstance(getActivity());
		// Loads the queried header image through BitmapUtils rather than Picasso; the imageName
		// parameter is not read.
		headerImage.setImageResource(R.drawable.header_generic_2);
		String image = ModuleQueries.getHeaderImage(getActivity(), template.id, moduleId);
		if (image != null && image.length() > 3) {
			BitmapUtils.loadImage(getActivity(), headerImage, image, true);
		}
	}

	protected View buildContent(LayoutInflater inflater) {
		
		// The build order matters: the click listener, header image, subheader, custom view,
		// banner, shadow, and then the layout callback.
		AppSettings settings = AppSettings.getInstance(getActivity());

		// This must run before the banner is created, because the banner uses itemClickListener.
		initClickListener();
		
		// Also sets the shadow height as a third of this value with integer division; at density
		// 2, 10dp is 20px and the shadow is 6px.
		int paddingSubheader = AppUtils.dpToPx(10, getActivity());
		
		mainContent = new RelativeLayout(getActivity());
		mainContent.setTag("");
		mainContent.setBackgroundColor(Color.WHITE);
		mainContent.setId(R.id.def_main_content);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainContent.setLayoutParams(params);
		
		if (!hasHeader()) {

			ScalableImageView headerImage = new ScalableImageView(getActivity());
			
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			headerImage.setLayoutParams(params);
			headerImage.setImageResource(R.drawable.header_generic_2);
			headerImage.setId(R.id.def_header);
			// The header image becomes the first anchor, so the subheader sits below it.
			subheaderId = headerImage.getId();
			mainContent.addView(headerImage);
				
			loadHeaderImage(mainContent, headerImage, paddingSubheader);
			headerView = headerImage;
		}

		addSubheaderLayout();
		
		customHeader = createHeaderView(inflater);
		if (customHeader != null) {
			// With a custom view, the subheader's bottom padding is dropped so the custom view
			// reaches the edge.
			subheaderLayout.setPadding(subheaderLayout.getPaddingLeft(), subheaderLayout.getPaddingTop(), subheaderLayout.getPaddingRight(), 0);
			subheaderLayout.addView(customHeader);
			// A subheader left out for want of texts is added after all to show the custom view.
			if (subheaderLayout.getParent() == null) {
				mainContent.addView(subheaderLayout);
				subheaderId = subheaderLayout.getId();
			}
		}
		
		// show sponsor banner
		if (template.showSponsor) {
			// A sponsor id of 0 or less, or a sponsor without a banner image, leaves bannerId at
			// 0.
			sponsorId = PreferenceCounter.getSponsorId(getActivity(), template.id, moduleId);
			if (sponsorId > 0) {
				String banner = settings.getModuleImageName(6, sponsorId, 1);
				if (banner != null && banner.length() > 0) {

					ScalableImageView bannerImage = new ScalableImageView(getActivity());
					params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					bannerImage.setLayoutParams(params);
					bannerImage.setImageResource(R.drawable.sponsor_banner_blank);
					bannerImage.setId(R.id.def_banner);
					bannerId = bannerImage.getId();
					// Tag 6 routes a tap through itemClickListener to the sponsor case in
					// dispatchAction.
					bannerImage.setTag(Integer.valueOf(6));
					bannerImage.setOnClickListener(itemClickListener);
					mainContent.addView(bannerImage);
					Picasso.with(getActivity())
					.load(ApiEndpoints.imageBaseUrl + banner).placeholder(R.drawable.sponsor_banner_blank).into(bannerImage);
				}
			}
		}
		
		if (bannerId != 0) {
			// The shadow is added only when a banner exists and sits just above it.
			shadowView = new View(getActivity());
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, paddingSubheader / 3);
			params.addRule(RelativeLayout.ABOVE, bannerId);
			shadowView.setLayoutParams(params);
			shadowView.setBackgroundResource(R.drawable.above_shadow);
			mainContent.addView(shadowView);
		}
	 
		// When the default header is shown outside split view, the header and subheader are hidden
		// where transitions are supported, and MainViewBuilder runs after 210 ms. Otherwise
		// onLayoutReady and the status check run at once.
		if (headerEnabled && showHeaderDefault() && !getModuleActivity().isSplitView()) {
			if (headerView != null && AppUtils.supportsTransitions()) headerView.getView().setVisibility(View.INVISIBLE);
			if (subheaderLayout != null && AppUtils.supportsTransitions()) subheaderLayout.setVisibility(View.INVISIBLE);
			Handler handler = new Handler();
			handler.postDelayed(new MainViewBuilder(this), 210L );
		}
		else {
			if (getModuleActivity().isSplitView()) {
				// In split view, rootView is set here so code run from onLayoutReady already sees
				// it; otherwise it is assigned only when buildContent returns to onCreateView.
				rootView = mainContent;
			}
			onLayoutReady(mainContent);
			checkPendingStatus();
		}
		return mainContent; 
	}

	public View createActionBar() {
		// Returns null unless at least one button applies. Each button that does not apply is
		// removed and its field set to null; the status check later relies on those null fields.
		AppSettings settings = AppSettings.getInstance(getActivity());
		boolean notesEnabled = settings.isFeatureEnabled(3);
		boolean favouritesEnabled = settings.isFeatureEnabled(2);
		boolean commentsEnabled = ModuleRef.needsCheck(getActivity(), this);

		// && binds tighter than ||, so each flag is paired with its own feature switch before the
		// alternatives are combined.
		if (template.notesFlag != 0 && notesEnabled || template.favouritesFlag != 0 && favouritesEnabled
				|| ModuleStatusManager.isModuleListed(getActivity(), template.id) || commentsEnabled) {
			ViewGroup actionBar = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.action_bar, null);
			notesContainer = (ViewGroup) actionBar.findViewById(R.id.action_bar_notes);
			favouritesContainer = (ViewGroup) actionBar.findViewById(R.id.action_bar_favourites);
			trackingContainer = (ViewGroup) actionBar.findViewById(R.id.action_bar_tracking);
			commentsContainer = (ViewGroup) actionBar.findViewById(R.id.action_bar_comments);

			if (commentsEnabled) {
				commentsContainer.setOnClickListener(new CommentsBadgeClickListener(this));
				((ImageView) commentsContainer.getChildAt(0)).setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(),
						R.drawable.actionbar_comments, AppSettings.getInstance(getActivity()).getColor(8)));
				((TextView) actionBar.findViewById(R.id.action_bar_comments_text)).setText(settings.getLocalizedString(82));
			}
			else {
				actionBar.removeView(commentsContainer);
				commentsContainer = null;
			}

			// Tracking shows when a status exists and either this template or its child template
			// is listed; a visited module gets the tinted tick.
			if (trackingState != null && (ModuleStatusManager.isModuleListed(getActivity(), template.childTemplateId)
					|| ModuleStatusManager.isModuleListed(getActivity(), template.id))) {
				if (trackingState.visited) {
					((ImageView) trackingContainer.getChildAt(0)).setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(),
							R.drawable.icon_tick, AppSettings.getInstance(getActivity()).getColor(8)));
				}
				((TextView) actionBar.findViewById(R.id.action_bar_tracking_text)).setText(settings.getLocalizedString(64));
			}
			else {
				actionBar.removeView(trackingContainer);
				trackingContainer = null;
			}

			if (template.favouritesFlag != 0 && favouritesEnabled) {
				// The button starts with the filled icon when the module is already bookmarked;
				// BookmarkClickListener handles later toggles.
				if (BookmarkSync.isBookmarked(getContext(), this)) {
					((ImageView) favouritesContainer.getChildAt(0)).setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(),
							R.drawable.actionbar_bookmark, AppSettings.getInstance(getActivity()).getColor(8)));
				}
				((TextView) actionBar.findViewById(R.id.action_bar_favourites_text)).setText(settings.getLocalizedString(12));
				favouritesContainer.setOnClickListener(new BookmarkClickListener(this));
			}
			else {
				actionBar.removeView(favouritesContainer);
				favouritesContainer = null;
			}

			if (template.notesFlag != 0 && notesEnabled) {
				// A note with non-empty data tints the notes icon to signal that it exists.
				CacheEntry note = new SyncStore(getContext()).getEntry(SyncStore.buildKey(this, 2), 2);
				if (note != null && !TextUtils.isEmpty(note.data)) {
					((ImageView) notesContainer.getChildAt(0)).setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(),
							R.drawable.actionbar_notes, AppSettings.getInstance(getActivity()).getColor(8)));
				}
				((TextView) actionBar.findViewById(R.id.action_bar_notes_text)).setText(settings.getLocalizedString(14));
				notesContainer.setOnClickListener(new NotesClickListener(this));
			}
			else {
				actionBar.removeView(notesContainer);
				notesContainer = null;
			}
			return actionBar;
		}
		return null;
	}
	
	public ArrayList<ModuleRef> buildItemList(ListBuilder builder, TemplateProperty property, AppSettings settings, LayoutInflater inflater, ModuleRef ref) {
		// Filtered properties (type 101) build rows straight from the filtered query. All other
		// properties use linked modules. The method returns the items shown, or null when there
		// are none.
		ArrayList<ModuleRef> items = null;
		
		View.OnClickListener clickListener = new ModuleClickListener(this, property.key);

		// Load filtered items
		if (property.type == 101) {
			items = ModuleQueries.getFiltered(getActivity(), ref.getTemplateId(), ref.getModuleId(), property.key);
			// A format outside 100 to 103 still returns the items but adds no rows.
			if (items == null || items.size() == 0) return null;
			switch (property.format) {
			case 100: 
				addImageItems(builder, inflater, settings, clickListener, items);
				break;
				
			case 101:
				addThumbnailItems(builder, inflater, settings, clickListener, items);
				break;
				
			case 102:
			case 103: 
				addScheduleItems(builder, inflater, settings, clickListener, items); 
				break;
			}
			return items;
		}
		
		// Load linked items
		items = ModuleQueries.getLinkedModules(getActivity(), ref.getTemplateId(), ref.getModuleId(), property.key);
		
		switch (property.format) {
		case 100: {
			// Format 100 also merges the modules linked under key 24; if the key's own list is
			// null, the key-24 list replaces it.
			if (items == null) items = ModuleQueries.getLinkedModules(getActivity(), ref.getTemplateId(), ref.getModuleId(), 24);
			else items.addAll(ModuleQueries.getLinkedModules(getActivity(), ref.getTemplateId(), ref.getModuleId(), 24));
			
			String body;

			// The check for key 24 comes after the merge, so a property keyed 24 never shows rows
			// even when items exist.
			if (items == null || items.size() == 0 || property.key == 24) return null;

			Collections.sort(items, new ScheduleComparator(getActivity()));
			for (ModuleRef entry : items) {
				// The row tag is the entry's own id for template 22 and the parent's id otherwise;
				// an entry without a parent gets tag 0 and an empty body.
				ModuleRef ancestor = ModuleQueries.getParentModule(getActivity(), entry.getTemplateId(), entry.getModuleId());
					
				int schedId = 0;
				if (ancestor != null) {
					if (entry.getTemplateId() == 22) {
						schedId = entry.getModuleId();
					}
					else {
						schedId = ancestor.getModuleId();
					}
					// Walk up to the session day, at most three levels
					for (int i = 0; i < 3; i++) {
						if (ancestor.getTemplateId() == 21) break;
						// A chain that ends early stops at its topmost module.
						ModuleRef parent = ModuleQueries.getParentModule(getActivity(), ancestor.getTemplateId(), ancestor.getModuleId());
						if (parent == null) break;
						ancestor = parent;
					}
					body = DateUtils.formatDate(settings.getModuleSetting(ancestor.getTemplateId(), ancestor.getModuleId(), 2), false);
					body += "\n";
					body += DateUtils.formatDateRange(entry.getTemplateId(), entry.getModuleId(), settings);
				}
				else {
					body = "";
				}
				View container = builder.addItem(inflater, settings.getModuleSetting(entry.getTemplateId(), entry.getModuleId(), 1), body, clickListener, Integer.valueOf(schedId));
				// A null row from the builder is skipped, so no image is set for it.
				if (container == null) continue;
				ImageView image = (ImageView) container.findViewById(R.id.list_image);
				image.setImageResource(R.drawable.blank_schedule);
			}
	
			break;
		}
			
		case 101: {
			// Format 101 rows use module strings 1 and 2 and are tagged with the module id; other
			// formats add nothing and return the items.
			if (items == null || items.size() == 0) return null; 
			
			for (ModuleRef entry : items) {
				View container = builder.addItem(inflater, settings.getModuleString(entry, 1), settings.getModuleString(entry, 2), clickListener, Integer.valueOf(entry.getModuleId()));
				if (container == null) continue;
				ImageView image = (ImageView) container.findViewById(R.id.list_image);
				image.setImageResource(R.drawable.blank_thumbnail);
			}
			break; 
		}
		}
		
		return items;
	}

	public void setModuleArguments(int templateId, int moduleId) {
		
		// This replaces any earlier bundle. Fragment.setArguments throws IllegalStateException
		// once the fragment's state is saved, so call it before the fragment is shown.
		Bundle args = new Bundle();
		args.putInt("templateId", templateId);
		args.putInt("moduleId", moduleId);
		setArguments(args);	
	}
	
	public void showProgressBar(ViewGroup parent) {
		
		RelativeLayout.LayoutParams params;
		
		// Only one bar is kept: an existing one is removed from rootView first.
		if (progressBar != null) removeProgressBar();

		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		
		progressBar = new ProgressBar(getContext());
		// The 200dp top padding pushes the spinner down from the exact centre.
		progressBar.setPadding(0, AppUtils.dpToPx(200, getActivity()), 0, 0);
		
		try {
			parent.addView(progressBar, params);
		}
		catch (Exception ex) {
			Logger.error(ex.getMessage());
		}
	}

	public void loadItems(boolean forceRefresh) {
		// This does nothing without a template or a child template, leaving sortedItems as it was.
		if (template != null && template.childTemplateId > 0) {
			if (pendingFilters.size() > 0) {
				sortedItems = ModuleQueries.getFilteredChildren(getActivity(), template.childTemplateId, template.id, moduleId, pendingFilters);				
			}
			else {
				sortedItems = ModuleQueries.getChildren(getActivity(), template.id, moduleId, template.childTemplateId);
			}
		}
	}

	protected void loadItemTemplate() {
		// Resolves the template of the child modules; it is null if the template cannot be
		// resolved.
		itemTemplate = ActionDispatcher.resolveTemplate(getActivity(), template.childTemplateId);
	}

	protected void loadItemChildren() {
		// When the child template itself has children, each sorted item gets its own children
		// loaded, so sortedItems must already be filled by loadItems.
		loadItemTemplate();
		if (itemTemplate != null && itemTemplate.childTemplateId != 0) {
			for (ModuleRef entry : sortedItems) {
				entry.children = ModuleQueries.getChildren(getActivity(), entry.getTemplateId(), entry.getModuleId(), itemTemplate.childTemplateId);
			}
		}
	}
	

	public void addScheduleItems(ListBuilder builder, LayoutInflater inflater, AppSettings settings, View.OnClickListener clickListener, ArrayList<ModuleRef> items) {
		for (ModuleRef entry : items) { 
			String body = "";

			// The body is the parent's title plus the entry's date range on a second line; an
			// entry without a parent gets an empty body.
			ModuleRef parent = ModuleQueries.getParentModule(getActivity(), entry.getTemplateId(), entry.getModuleId());
			if (parent != null) {
				body = settings.getModuleSetting(parent.getTemplateId(), parent.getModuleId(), 1) + "\n";
				body += DateUtils.formatDateRange(entry.getTemplateId(), entry.getModuleId(), settings);
			}
			View container = builder.addItem(inflater, settings.getModuleSetting(entry.getTemplateId(), entry.getModuleId(), 1), body, clickListener, Integer.valueOf(entry.getModuleId()));
			if (container == null) continue;
			ImageView image = (ImageView) container.findViewById(R.id.list_image);
			image.setImageResource(R.drawable.blank_schedule); 
			// Attempt to load thumbnail in background
			
			String thumbText = settings.getModuleImageName(entry.getTemplateId(), entry.getModuleId(), 1);
			// Without an image name, the blank placeholder stays; otherwise Picasso loads the
			// thumbnail, named with a "t_" prefix, over it.
			if (thumbText == null || thumbText.length() <= 0) continue; 
			
			Picasso.with(getActivity())
			.load(ApiEndpoints.imageBaseUrl + "t_" + thumbText)
			.into(image);
		}
	}

	public void addTaggedItems(ListBuilder builder, TemplateProperty item, AppSettings settings,
			LayoutInflater inflater, ModuleRef ref) {
		
		View.OnClickListener clickListener = new ModuleClickListener(this, item.key);
		
		// The children are queried from this fragment's template and module, not from the ref
		// parameter, with item.key as the child template.
		ArrayList<ModuleRef> items = ModuleQueries.getChildren(getActivity(), template.id, moduleId, item.key);
		
		for (ModuleRef entry : items) {
			View container = TaggedModuleRow.createView(getActivity(), inflater, entry, item.format);
			if (container == null) continue;
			// The module id is stored as the tag so the shared ModuleClickListener can tell which
			// row was tapped.
			container.setTag(Integer.valueOf(entry.getModuleId()));
			container.setOnClickListener(clickListener);
			container.setClickable(true);
			container.setBackgroundResource(R.drawable.list_selector);
			builder.addCustomView(container);
		}
		
	}

	public void addThumbnailItems(ListBuilder builder, LayoutInflater inflater,
			AppSettings settings, View.OnClickListener clickListener,
			ArrayList<ModuleRef> items) {
		// Rows take module settings 1 and 2 as the text and the module id as the tag; thumbnails
		// use the same "t_" name prefix as the other list helpers.
		for (ModuleRef entry : items) {
			
			View container = builder.addItem(inflater, settings.getModuleSetting(entry.getTemplateId(), entry.getModuleId(), 1), settings.getModuleSetting(entry.getTemplateId(), entry.getModuleId(), 2), clickListener, Integer.valueOf(entry.getModuleId()));
			if (container == null) continue;
			ImageView image = (ImageView) container.findViewById(R.id.list_image);
			image.setImageResource(R.drawable.blank_thumbnail); 
			
			// Attempt to load thumbnail in background
			
			String thumbText = settings.getModuleImageName(entry.getTemplateId(), entry.getModuleId(), 1);
			if (thumbText == null || thumbText.length() <= 0) continue; 

			Picasso.with(getActivity())
			.load(ApiEndpoints.imageBaseUrl + "t_" + thumbText)
			.into(image);
		}
	}

	public void addImageItems(ListBuilder builder, LayoutInflater inflater,
			AppSettings settings, View.OnClickListener clickListener,
			ArrayList<ModuleRef> items) {
		for (ModuleRef entry : items) {
			
			// Same row and thumbnail logic as addThumbnailItems.
			View container = builder.addItem(inflater, settings.getModuleSetting(entry.getTemplateId(), entry.getModuleId(), 1), settings.getModuleSetting(entry.getTemplateId(), entry.getModuleId(), 2), clickListener, Integer.valueOf(entry.getModuleId()));
			if (container == null) continue; 
			ImageView image = (ImageView) container.findViewById(R.id.list_image);
			
			// Attempt to load thumbnail in background
			image.setImageResource(R.drawable.blank_thumbnail);
			String thumbText = settings.getModuleImageName(entry.getTemplateId(), entry.getModuleId(), 1);
			if (thumbText == null || thumbText.length() <= 0) continue; 
			
			Picasso.with(getActivity())
			.load(ApiEndpoints.imageBaseUrl + "t_" + thumbText)
			.into(image);
		}
	}
	
	protected void addSubheaderText(String subheader) {
		addSubheader(subheader);
	}

	protected View findHeaderView(int id) {
		// Returns null until cacheView has stored something; checkPendingStatus and
		// onStatusResponse use id 550 to find the interactive-session view.
		if (viewCache == null) return null; 
		return viewCache.get(id); 
	}
	
	public void showProgress(String message) {
		// A null message falls back to localized string 7. Each call creates a new dialog and
		// overwrites the field, so dismissProgress closes only the latest one.
		if (message == null) message = AppSettings.getInstance(getActivity()).getLocalizedString(7);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex; 
	}

	public void dismissProgress() {
		// The field is reset to null, so a second call does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null; 
		}
	}

	public void addRefreshButton(WebView webView, BottomSheetCallback callback) {

		RelativeLayout bar = new RelativeLayout(getContext());

		// The bar is 32dp high, pushed below the status bar when the status bar is translucent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dpToPx(32, getContext()));
		if (AppUtils.hasTranslucentStatusBar()) {
			params.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
		}
		else {
			params.setMargins(0, 0, 0, 0);
		}
		bar.setBackgroundColor(0);
		
		AppSettings settings = AppSettings.getInstance(getContext());

		// With both features 20 and 21 off, nothing is added to the layout.
		if (!settings.isFeatureEnabled(20) && !settings.isFeatureEnabled(21)) {
			return;
		}

		ImageView refreshText = new ImageView(getActivity());
		refreshText.setBackgroundDrawable(getResources().getDrawable(R.drawable.refresh));
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(20, getContext()), AppUtils.dpToPx(20, getContext()));
		// The button's left margin is the content width minus 30dp. At density 3 on a 1080px-wide
		// layout this is 1080 - 90 = 990px, leaving the 20dp icon 10dp from the right edge. Before
		// layout, getWidth is 0 and the margin is negative.
		buttonParams.setMargins(mainContent.getWidth() - AppUtils.dpToPx(30, getContext()), AppUtils.dpToPx(10, getContext()), 0, 0);
		bar.addView(refreshText, buttonParams);
		// The button object is created only to connect the image to the web view and callback; no
		// reference to it is kept.
		new BottomSheetButton(getContext(), webView, refreshText, callback);
		
		mainContent.addView(bar, params);

	}

	public void onCalendarPermissionResult(int grantResult) {
		// 0 is PackageManager.PERMISSION_GRANTED. A SecurityException from the calendar write, or
		// any other result, leads to the failure toast.
		boolean permitted = false;
		if (grantResult == 0) {
			try {
				CalendarHelper.addToCalendar(getActivity(), getTemplateId(), getModuleId());
				permitted = true;
			}
			catch (SecurityException ex) {
			}
		}
		if (!permitted) {
			Toast.makeText(getActivity(), getResources().getString(R.string.permission_unable_calendar), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The calendar request is recognised by its first permission name; the super call runs
	 * afterwards in every case.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) { 

		// Only the first permission of the request is checked; a cancelled request has none.
		switch (permissions.length > 0 ? permissions[0] : "") {

			case Manifest.permission.WRITE_CALENDAR: {
				onCalendarPermissionResult(grantResults[0]);
				break;
			}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	protected void onScanResult(int status) {}

	protected void addReminders() {

		// For each descendant of template 900, a BadgeDialog is shown unless this module was
		// already viewed and the item has a value under key 2. Each qualifying item opens its own
		// dialog.
		for (ModuleRef ref : items) {

			if (ref.getTemplateId() != 900) continue;

			reserved();

			if (trackingState.viewed
					&& AppSettings.getInstance(getActivity()).hasValueFor(ref, 2)) {
				continue;
			}

			// If a reminder is linked under key 216, the dialog shows that reminder instead of the
			// item itself.
			int reminderId = AppSettings.getInstance(getActivity()).getLinkedIdFor(ref, 216);

			if (reminderId == 0) {
				new BadgeDialog(getActivity(), getModuleActivity(), ref).show();
			}
			else {
				new BadgeDialog(getActivity(), getModuleActivity(), new ModuleRef(reminderId, 216)).show();
			}

		}
	}
	
	public void markTracked() {
		// Saved at once so the flag survives even if the fragment is destroyed right after
		// creation.
		trackingState.viewed = true;
		trackingState.save(getActivity());
	}

	protected void checkPendingStatus() {

		try {

			// Scans are checked only while the tracking button exists and the module is not yet
			// visited; comments only while the comments button exists; the session only while view
			// 550 is cached.
			boolean checkScans = trackingContainer != null && trackingState != null && !trackingState.visited;
			boolean checkComments = commentsContainer != null;
			boolean checkInteractiveSession = findHeaderView(550) != null;

			// Nothing is requested when none of the three checks applies.
			if (!checkScans && !checkComments && !checkInteractiveSession) return; 

			JSONObject params = AppSettings.createRequestJson(getActivity());
			params.put("checkScans", checkScans);
			params.put("checkComments", checkComments);
			params.put("checkInteractiveSession", checkInteractiveSession);
			params.put("templateId", template.id);
			params.put("moduleId", moduleId);
			// The request runs on the thread pool; any exception while building the JSON or
			// starting the task is dropped, so no request goes out.
			new StatusCheckTask(this, ApiEndpoints.getStatusUrl())
					.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
		catch (Exception ex) {}
	}

	protected void markVisited() {
		// The status is re-read through this fragment as a ModuleKey before the change, so the
		// saved record reflects the stored state plus the new flag.
		trackingState = ModuleStatusManager.getStatus(getActivity(), this);
		trackingState.visited = true;
		trackingState.save(getActivity());
	}

	protected void markUnvisited() {
		trackingState = ModuleStatusManager.getStatus(getActivity(), this);
		trackingState.visited = false;
		trackingState.save(getActivity());
	}

	protected void showTickIcon() {

		// The caller must ensure trackingContainer is non-null; onStatusResponse checks it before
		// calling.
		ImageView tickIcon = ((ImageView) trackingContainer.getChildAt(0));
		tickIcon.setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(), R.drawable.icon_tick, AppSettings.getInstance(getActivity()).getColor(8)));
	}

	protected void updateCommentBadge(int count, boolean alert) {
		// The badge is highlighted only when there is an alert and the count is positive; a count
		// of 0 always gets the plain colour. The badge is shown through ShowBadgeTask after 800
		// ms.
		boolean highlight = alert && count > 0;
		BadgeView badge = (BadgeView) commentsContainer.findViewById(R.id.action_bar_comments_badge);
		badge.setColors(highlight ? -2930634 : -8487298, getResources().getColor(R.color.actionBarBackground));
		badge.setText(Integer.toString(count));
		new Handler().postDelayed(new ShowBadgeTask(this, badge), 800L);
	}
	
	protected void onModuleAccessResult(int status) {

		// Hook for subclasses
		
	}

	protected void onStatusResponse(JSONObject response) {
		
		try {
			// Any status other than HTTP 200 ends processing with no UI change.
			int result = response.getInt("response");
				
			if (result != HttpURLConnection.HTTP_OK) return;

			// visited true marks and ticks the module. visited false clears the tick only when the
			// local state still says visited, so an unvisited module is not rewritten.
			if (trackingContainer != null && response.has("visited")
					&& response.getBoolean("visited")) {

				markVisited();
				showTickIcon();
			}
			else if (trackingContainer != null && response.has("visited")
					&& !response.getBoolean("visited")
					&& trackingState.visited) {
				// The tick gives way to the button's own icon again.
				markUnvisited();
				((ImageView) trackingContainer.getChildAt(0)).setImageResource(R.drawable.actionbar_tracking);
			}

			// Update comment count if specified

			if (commentsContainer != null && response.has("numComments")) {

				// Alert if there are comments newer than the last one seen
				boolean alert = trackingState == null;
				// A missing latestCommentTime makes getString throw; the outer catch then also
				// skips the interactive-session update below.
				if (!alert) {
					String lastComment = response
							.getString("latestCommentTime");

					// The comparison is by string order, which matches time order only when both
					// values share the same fixed-width format. For example, a stored "a" with a
					// latest "b" gives compareTo < 0 and raises the alert.
					alert = TextUtils.isEmpty(trackingState.latestComment)
							|| trackingState.latestComment.compareTo(lastComment) < 0;
				}
				updateCommentBadge(response.getInt("numComments"), alert);
			}

			// The interactive-session view is updated only when both the response field and the
			// cached view exist.
			View interactiveSession = findHeaderView(550);
			
			if (response.has("interactiveSessionStatus") && interactiveSession != null) {
				
				int interactiveSessionStatus = response
						.getInt("interactiveSessionStatus");
				// Statuses 0 to 4 map to localized strings 90 to 94; any other value leaves the
				// subheader text unchanged but still sets the indicator colour and the header
				// text.
				switch (interactiveSessionStatus) {
					case 0: {
						((TextView) interactiveSession
								.findViewById(R.id.is_button_subheader))
								.setText(AppSettings.getInstance(getActivity()).getLocalizedString(90));
						break;
					}
					case 1: {
						((TextView) interactiveSession
								.findViewById(R.id.is_button_subheader))
								.setText(AppSettings.getInstance(getActivity()).getLocalizedString(91));
						break;
					}
					case 2: {
						((TextView) interactiveSession
								.findViewById(R.id.is_button_subheader))
								.setText(AppSettings.getInstance(getActivity()).getLocalizedString(92));
						break;
					}
					case 3: {
						((TextView) interactiveSession
								.findViewById(R.id.is_button_subheader))
								.setText(AppSettings.getInstance(getActivity()).getLocalizedString(93));
						break;
					}
					case 4: {
						((TextView) interactiveSession
								.findViewById(R.id.is_button_subheader))
								.setText(AppSettings.getInstance(getActivity()).getLocalizedString(94));
						break;
					}
				}
				
				View indicator = interactiveSession
						.findViewById(R.id.is_button_indicator);
				indicator.setBackgroundColor(InteractiveSession
						.colorForOption(interactiveSessionStatus));

				// Statuses 1 and 2 open the session and status 3 opens the invite; any other
				// status leaves the view's click behaviour as it was.
				if (interactiveSessionStatus == 1
						|| interactiveSessionStatus == 2) {
					interactiveSession.setClickable(true);
					interactiveSession
							.setOnClickListener(new InteractiveSessionClickListener(this));
				}

				if (interactiveSessionStatus == 3) {
					interactiveSession.setClickable(true);
					interactiveSession
							.setOnClickListener(new InteractiveSessionInviteListener(this));
				}

				((TextView) interactiveSession
						.findViewById(R.id.is_button_header))
						.setText(AppSettings.getInstance(getActivity()).getLocalizedString(89));
			}

		} 
		catch (Exception ex) {

		}
	}
	

	private void reserved() {}

	public void addActionItems(ListBuilder builder, LayoutInflater inflater,
			TemplateProperty item, AppSettings settings, ModuleRef ref) {

		// The switch falls through on purpose. 104 adds only the string-24 row, 105 adds both the
		// string-24 and string-25 rows, and 103 adds only the string-25 row, each only when the
		// module has dates.
		switch (item.format) {
			case 104:
			case 105:
				if (!DateUtils.hasDates(settings, ref.getTemplateId(), ref.getModuleId())) return;
				builder.addActionItem(inflater, settings.getLocalizedString(24), Integer.valueOf(104), "bi_38.png", new DirectionsClickListener(this, ref.getTemplateId(), ref.getModuleId(), true));
				if (item.format == 104) return;
			case 103:
				if (!DateUtils.hasDates(settings, ref.getTemplateId(), ref.getModuleId())) return;
				builder.addActionItem(inflater, settings.getLocalizedString(25), Integer.valueOf(103), "bi_12.png", new DirectionsClickListener(this, ref.getTemplateId(), ref.getModuleId(), false));
				break;

			case 108: {
				// The row for 108 appears only when setting 150 is non-empty.
				String URL = settings.getModuleSetting(template.id, moduleId, 150);
				
				if (!TextUtils.isEmpty(URL)) {
					builder.addActionItem(inflater, settings.getLocalizedString(25), Integer.valueOf(item.format), "bi_17.png", itemClickListener);
				}
				break;
			}
			
			case 102: {
				// The row for 102 appears only when setting 106 has a value.
				if (settings.hasValue(template.id, moduleId, 106)) {
					builder.addActionItem(inflater, settings.getLocalizedString(16), Integer.valueOf(item.format), "bi_33.png", itemClickListener);
				}
				break;
			}
			
			case 107: {
				// This uses the same linked-id lookup as case 107 in dispatchAction, so the row is
				// shown only when that action has a target.
				if (settings.getLinkedId(template.id, moduleId, 201) > 0) { 
					builder.addActionItem(inflater, settings.getLocalizedString(15), Integer.valueOf(item.format), "bi_11.png", itemClickListener);
				}
	
				break;
			}
		}
	}

	public void addStandardActions(ListBuilder builder,
			LayoutInflater inflater, AppSettings settings, ModuleRef ref) {

		String value;
		
		// Settings 110 to 113 and 115 follow one pattern. A value containing ";" becomes one row
		// per trimmed, non-empty token, tagged with the token and handled by a dedicated listener.
		// Otherwise a single row is tagged with the setting number and goes to dispatchAction. For
		// example, "a; b;" splits into "a" and " b" (String.split drops the trailing empty part),
		// giving rows "a" and "b".
		value = settings.getModuleSetting(ref.getTemplateId(), ref.getModuleId(), 110);
		String[] keys;
		
		// getModuleSetting must return non-null here, since contains is called on the value
		// directly.
		if (value.contains(";")) {
			keys = value.split(";");
			for (String key : keys) {
				key = key.trim();
				if (!TextUtils.isEmpty(key)) {
					builder.addActionItem(inflater, key, key,
							"bi_7.png",
							new GroupTagClickListener(this));
				}
			}
		}
		else {
			builder.addActionItem(inflater, value, Integer.valueOf(110), "bi_7.png",
					itemClickListener);
		}
		
		value = settings.getModuleSetting(ref.getTemplateId(), ref.getModuleId(), 111);
		if (value.contains(";")) {
			keys = value.split(";");
			for (String key : keys) {
				key = key.trim();
				if (!TextUtils.isEmpty(key)) {
					builder.addActionItem(inflater, key, key,
							"bi_6.png",
							new OpenTagClickListener(this));
				}
			}
		}
		else {
			builder.addActionItem(inflater, value, Integer.valueOf(111),
					"bi_6.png", itemClickListener);
		}
		
		value = settings.getModuleSetting(ref.getTemplateId(), ref.getModuleId(), 112);
		if (value.contains(";")) {
			keys = value.split(";");
			for (String key : keys) {
				key = key.trim();
				if (!TextUtils.isEmpty(key)) {
					builder.addActionItem(inflater, key, key,
							"bi_5.png",
							new HandleTagClickListener(this));
				}
			}
		}
		else {
			builder.addActionItem(inflater, value, Integer.valueOf(112),
					"bi_5.png", itemClickListener);
		}
		
		value = settings.getModuleSetting(ref.getTemplateId(), ref.getModuleId(), 113);
		if (value.contains(";")) {
			keys = value.split(";");
			for (String key : keys) {
				key = key.trim();
				if (!TextUtils.isEmpty(key)) {
					builder.addActionItem(inflater, key, key,
							"bi_4.png",
							new ShareTagClickListener(this));
				}
			}
		}
		else {
			builder.addActionItem(inflater, value, Integer.valueOf(113),
					"bi_4.png", itemClickListener);
		}
		
		// Settings 114 and 116 are never split; each always adds a single row handled by
		// dispatchAction.
		builder.addActionItem(inflater, settings.getModuleSetting(ref.getTemplateId(), ref.getModuleId(), 114),
				Integer.valueOf(114), "bi_1.png", itemClickListener);
		
		value = settings.getModuleSetting(ref.getTemplateId(), ref.getModuleId(), 115);
		if (value.contains(";")) {
			keys = value.split(";");
			for (String key : keys) {
				key = key.trim();
				if (!TextUtils.isEmpty(key)) {
					builder.addActionItem(inflater, key, key,
							"bi_3.png",
							new TagActionClickListener(this));
				}
			}
		}
		else {
			builder.addActionItem(inflater, value, Integer.valueOf(115),
					"bi_3.png", itemClickListener);
		}

		builder.addActionItem(
				inflater,
				settings.getModuleSetting(ref.getTemplateId(), ref.getModuleId(), 116),
				Integer.valueOf(116), "bi_2.png",
				itemClickListener);
	}

	public void addDetailItems(ListBuilder builder, TemplateProperty item, AppSettings settings,
			LayoutInflater inflater, ModuleRef ref) {
		// Shows the row's arrow by default.
		addDetailItemsWithImage(builder, item, settings, inflater, ref, true);
	}
	public void addDetailItemsWithImage(ListBuilder builder, TemplateProperty item, AppSettings settings,
			LayoutInflater inflater, ModuleRef ref, boolean iconVisible) {

		// Only format 101 adds anything: one row for the module linked under item.key, where
		// item.key is also used as the linked module's template id.
		if (item.format == 101) {

			ModuleRef detailRef = new ModuleRef(settings.getLinkedIdFor(ref, item.key), item.key);
			
			String title = settings.getModuleSetting(detailRef.getTemplateId(), detailRef.getModuleId(), 1);
			
			// The header, localized string 131, is added only for a non-empty title, but the row
			// itself is added either way.
			if (title != null && title.length() > 0) {
				builder.addHeader(settings.getLocalizedString(131), true);
			}
			
			View.OnClickListener clickListener = new ModuleClickListener(this, item.key);
			View container = builder.addItem(inflater, title, settings.getModuleSetting(detailRef.getTemplateId(), detailRef.getModuleId(), 2), clickListener, Integer.valueOf(detailRef.getModuleId()));
			
			if (container == null) return; 
			if (iconVisible) builder.showArrow();

			ImageView image = (ImageView) container.findViewById(R.id.list_image);
			image.setImageResource(R.drawable.blank_thumbnail); 

			// Attempt to load thumbnail in background
			String thumbText = settings.getModuleImageName(detailRef.getTemplateId(), detailRef.getModuleId(), 1);
			if (thumbText == null || thumbText.length() <= 0) return; 
			
			Picasso.with(getActivity())
			.load(ApiEndpoints.imageBaseUrl + "t_" + thumbText)
			.into(image);
		}
	}

	public void addCommonItems(ListBuilder builder, AppSettings settings,
			LayoutInflater inflater, ModuleRef ref) {
		// Collects the children of template 10 under the given module and shows them as link rows.
		ArrayList<ModuleRef> items = ModuleQueries.getChildren(getActivity(), ref.getTemplateId(), ref.getModuleId(), 10);
		addLinkedItems(builder, settings, inflater, ref, items);
	}

	public void addLinkedItems(ListBuilder builder, AppSettings settings,
			LayoutInflater inflater, ModuleRef ref, ArrayList<ModuleRef> items) {

		// An empty or null list adds nothing.
		if (items == null || items.size() == 0) return;
		
		View.OnClickListener clickListener = new ModuleClickListener(this, 10);
			
		for (ModuleRef linkRef : items) {

			// Every row shares one ModuleClickListener for key 10 and uses the module id as its
			// id. The icon name comes from setting 15: a value of "7" yields "bi_7.png", formatted
			// with Locale.ENGLISH so digits do not change with the device locale.
			builder.addLinkItem(inflater, settings.getModuleSetting(linkRef.getTemplateId(), linkRef.getModuleId(), 1),
					String.format(Locale.ENGLISH, "bi_%s.png", settings.getModuleSetting(linkRef.getTemplateId(), linkRef.getModuleId(), 15)),
					linkRef.getModuleId(), clickListener, null);
		}
	}
	
	public boolean addDetailTexts(LinearLayout parent) {

		AppSettings settings = AppSettings.getInstance(getActivity());

		TextView textView; 
		boolean hasText = false;
		
		// Each property with a non-zero format builds one TextView that is added only if it ends
		// up with text. The method returns whether any was added, which decides whether
		// addSubheaderLayout attaches the subheader.
		for (TemplateProperty property : template.properties) {
			if (property.format == 0) continue; 
			
			
			textView = new TextView(getActivity());
			textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			textView.setTextColor(settings.getColor(9));
			
			switch (property.type) {
			case 100: {

				// In type 100 properties, format 100 gives title size, 101 and 103 subtitle size,
				// 102 italic subtitle, and 201 and 202 a formatted date whose flag is false and
				// true respectively.
				switch (property.format) {
					case 100: {
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
						textView.setText(settings.getModuleSetting(template.id, moduleId, property.key));
						break;
					}
					case 101:
					case 103: {
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
						textView.setText(settings.getModuleSetting(template.id, moduleId, property.key));
						break;
					}
					case 102: {
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
						textView.setTypeface(null, Typeface.ITALIC);
						textView.setText(settings.getModuleSetting(template.id, moduleId, property.key));
						break;
					}
					case 201: {
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
						textView.setText(DateUtils.formatDate(settings.getModuleSetting(template.id, moduleId, property.key), false));
						break;
					}
					case 202: {
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
						textView.setText(DateUtils.formatDate(settings.getModuleSetting(template.id, moduleId, property.key), true));
						break;
					}
				}	
				break;
			}

			case 109: {

				// Get property for parent 
				ModuleRef ref = ModuleQueries.getParentModule(getActivity(), template.id, moduleId);
				// Without a parent module, the property is skipped before its view is added.
				if (ref == null) continue;
				
				switch (property.format) {
				case 100: {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
					break;
				}
				case 101: {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
					break;
				}
				}
				
				textView.setText(settings.getModuleSetting(ref.getTemplateId(), ref.getModuleId(), property.key));
				
				break;
			}
			
			case 102: {
				
				switch (property.format) {
				case 101: {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
					textView.setText(DateUtils.formatDateRange(template.id, moduleId, settings));
					// A screen reader reads "until" in place of the range's hyphen.
					textView.setContentDescription(textView.getText().toString().replace("-", "until"));
					break;
				}
				case 104: {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
					// Format 104 builds a time range from settings 102 and 103.
					String selectionTime = TimeFormatter.formatRange(settings.getModuleSetting(template.id, moduleId, 102), 
							settings.getModuleSetting(template.id, moduleId, 103));
					textView.setText(selectionTime);
					break;
				}
				}
				break;
			}
			}
			
			// A type or format not matched above leaves the text empty, so no view is added for
			// it.
			if (textView.getText().length() > 0) {
				hasText = true;
				parent.addView(textView);
			}
		}
		
		return hasText;
	}
	
}
