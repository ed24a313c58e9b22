/*
 * Checks in the background whether the module in moduleRef is available. It loads the modules
 * linked to it under templates 22 and 86 and a required count from field 3, then tests them
 * against visited counts from ModuleStatusManager. If the test fails, it publishes progress, syncs
 * scans and tests the same lists again. Subclasses get onProgress on the UI thread just before
 * that sync, and onResult with the final answer.
 */
package au.com.welvavan.evie.Models.availability;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.Models.modules.ModuleStatusManager;
import au.com.welvavan.evie.Models.tasks.ScanSyncHelper;

import java.util.ArrayList;

public abstract class AvailabilityTask extends AsyncTask<Void, Void, Boolean> {
	private Context context;
	private ModuleRef moduleRef;

	public AvailabilityTask(Context context, ModuleRef moduleRef) {
		super();
		this.context = context;
		this.moduleRef = moduleRef;
	}

	/**
	 * Gives the ids as a comma-separated list: ids 4 and 9 become "4,9". A null or empty list
	 * gives an empty string.
	 */
	private String joinIds(ArrayList<ModuleRef> list) {
		if(list == null || list.size() == 0) return "";

		StringBuilder idsBuilder = new StringBuilder();

		for(ModuleRef module : list) {
			idsBuilder.append(Integer.toString(module.getModuleId()));
			idsBuilder.append(",");
		}

		// Remove extra comma
		return idsBuilder.substring(0, idsBuilder.length() - 1);
	}

	/**
	 * Passes only when every check holds. There must be at least requiredPoints visited items
	 * under template 86 when requiredPoints is above zero. Every listed module and task must be
	 * visited, which holds when the visited count among their ids equals the list size.
	 */
	private boolean meetsRequirements(ArrayList<ModuleRef> availModules, ArrayList<ModuleRef> availTasks, int requiredPoints) {
		if(requiredPoints > 0 && ModuleStatusManager.countVisited(context, 86) < requiredPoints)
			return false;

		if(availModules.size() > 0 && ModuleStatusManager.countVisitedIn(context, 22, joinIds(availModules)) != availModules.size())
			return false;

		if(availTasks.size() > 0 && ModuleStatusManager.countVisitedIn(context, 86, joinIds(availTasks)) != availTasks.size())
			return false;

		return true;
	}

	@Override
	protected Boolean doInBackground(Void... p) {
		AppSettings settings = AppSettings.getInstance(context);

		ArrayList<ModuleRef> availModules = ModuleQueries.getLinkedModules(context, moduleRef.getTemplateId(), moduleRef.getModuleId(), 22);
		ArrayList<ModuleRef> availTasks = ModuleQueries.getLinkedModules(context, moduleRef.getTemplateId(), moduleRef.getModuleId(), 86);
		int requiredPoints = settings.getFieldInt(moduleRef, 3);

		if(meetsRequirements(availModules, availTasks, requiredPoints)) {
			return true;
		}

		// Fires onProgress only on this failing path, before the sync starts.
		publishProgress();

		// Requirements not met, so perform sync and then return result
		if(!ScanSyncHelper.syncScans(context)) return false;

		return meetsRequirements(availModules, availTasks, requiredPoints);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResult(result);
    }

	@Override
	protected void onProgressUpdate(Void... p) {
		onProgress();
	}

	public abstract void onProgress();
	public abstract void onResult(boolean isAvailable);
}
