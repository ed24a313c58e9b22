/*
 * Shows the crisis screen as a list with three states, kept in the int preference "_CrisisState".
 * State 0 offers a button to start a response. State 1 lists the crisis modules plus the stored
 * team's contacts and role options. State 2 shows a post-crisis report with email and finish
 * buttons. Each state change goes through setCrisisState, which saves the state and rebuilds the
 * list through renderState. groupItems builds the module tree once and caches it in groups.
 * buildReport walks that same tree, and the listener classes call back into context, listBuilder
 * and setCrisisState.
 */
package au.com.welvavan.evie.Core.crisis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.base.ScrollListFragment;
import au.com.welvavan.evie.Core.ListBuilder;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.CrisisItemLoader;
import au.com.welvavan.evie.Models.PdfReportBuilder;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Models.modules.ModuleStatusManager;
import au.com.welberia.iag18.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrisisScreen extends ScrollListFragment {

  /**
   * Set in setUpHelpers; its keyPrefix forms the go-pack preference keys, so rendering needs it
   * set first.
   */
  private AppSettings formatter;
  Context context;
  ModuleQueries responseStore;
  /**
   * Top-level groups keyed by "templateId,moduleId", each holding categories that in turn hold
   * module items; null until groupItems runs.
   */
  private HashMap<String,ModuleRef> groups;
  /**
   * Writes rows into contentLayout; created in setUpHelpers, so it is null before onLayoutReady.
   */
  ListBuilder listBuilder;
  /**
   * 0 idle, 1 responding, 2 report; renderState adds nothing for any other value.
   */
  int crisisState = 0;

  public CrisisScreen() { }

  /**
   * Reads the member's "options" object into one integer list per role, using keys "options0",
   * "options1" and so on up to the object's key count. For example
   * {"options0":[2,0],"options1":[]} gives [[2,0],[]]. A missing key or a value that is not an
   * Integer stops reading, and the lists built so far are returned.
   */
  private ArrayList<ArrayList<Integer>> parseOptions(JSONObject member) {
    ArrayList<ArrayList<Integer>> options = new ArrayList<>();

    try {
      JSONObject optionIds = (JSONObject) member.get("options");

      for (int i = 0; i < optionIds.length(); i++) {
        JSONArray optionArray = optionIds.getJSONArray("options" + i);
        ArrayList<Integer> opt = new ArrayList<Integer>();

        for (int j = 0; j < optionArray.length(); j++) {
          opt.add((Integer) optionArray.get(j));
        }
        options.add(opt);
      }
    } catch (Exception e) {
    }

    return options;
  }

  void setCrisisState(int newState) {
    // The state is saved before redrawing, so the screen reopens in the same state.
    this.crisisState = newState;

    AppUtils.setIntPref(context,"_CrisisState",newState);
    renderState();
  }

  /**
   * Adds one section: for each group a header, then each category's subheader and module rows,
   * with emptyMessage passed to every row. Groups with template id 605 also show the saved go-pack
   * location and update text.
   */
  private void populateList(boolean emptyMessage) {
    if (groups == null) {
      groupItems();
    }

    AppSettings formatter = AppSettings.getInstance(getContext());

    listBuilder.beginSection();
    // HashMap iteration, so the group order does not follow insertion order.
    for (ModuleRef group : groups.values()) {

      // add the group header
      listBuilder.addHeader(formatter.getModuleString(group, 1), true);

      // add the sub groups
      for (ModuleRef subgroup : group.children) {
        listBuilder.addSubheader(formatter.getModuleString(subgroup, 1), true, true);

        for (ModuleRef item : subgroup.children) {
          listBuilder.addModuleRow(item,false,emptyMessage);
        }
      }

      // go pack details
      if (group.getTemplateId() == 605) {
        listBuilder.addSubheader("My go pack can be found at:", false, true);
        listBuilder.addText(AppUtils.getPreference(getContext(), this.formatter.keyPrefix + "_GoPackLoc", "") );

        listBuilder.addSubheader("My go pack was last updated:", false, true);
        listBuilder.addText(AppUtils.getPreference(getContext(), this.formatter.keyPrefix + "_GoPackUpdate", ""));
      }
    }
    listBuilder.endSection();
  }

  private void renderState() {
    // Clearing first makes each state replace the previous one instead of appending to it.
    listBuilder.clear();

    switch (crisisState) {
      case 0:
        renderIdle();
        break;

      case 1:
        renderResponse();
        break;

      case 2:
        renderReport();
        break;
    }

  }

  private void renderIdle() {
    listBuilder.beginSection();
    listBuilder.addSubheader("Crisis response plan not in action", false, true);
    listBuilder.addText("The crisis response plan hasn't been started.\nDo you need to respond to a crisis?");
    listBuilder.addButton("Respond to Crisis", new RespondCrisisListener(this));
    listBuilder.endSection();
  }

  /**
   * Response state: the module rows, then a "My Team" section read from "_TeamRiskJSONKey", then
   * the end button. Each member gets a name subheader, phone and email rows, and for each role the
   * texts of the chosen options.
   */
  private void renderResponse() {
    populateList(true);

    // add team members
    ArrayList<ModuleRef> roles = ModuleQueries.getChildren(this.context, 610, 1, 611);
    LayoutInflater inflater = getActivity().getLayoutInflater();
    JSONArray team = null;

    // try to parse the team
    try {
      // An empty or unreadable preference throws here and skips the whole team section; the end
      // button below is still added.
      team = new JSONArray(AppUtils.getPreference(
          context,
          "_TeamRiskJSONKey", ""
      ));

      listBuilder.beginSection();
      // start section
      if (team.length() > 0) listBuilder.addHeader("My Team", true);

      for (int i = 0; i < team.length(); i++) {
        JSONObject member = (JSONObject) team.get(i);
        listBuilder.addSubheader(member.getString("name"), true, false);

        // call
        String contactVal = member.getString("phone");
        View.OnClickListener fn = new PhoneClickListener(this, contactVal);
        listBuilder.addIconRow(
            inflater,
            contactVal,
            110,
            "bi_7.png",
            fn
        );

        // email
        contactVal = member.getString("email");
        fn = new EmailClickListener(this, contactVal);
        listBuilder.addIconRow(
            inflater,
            contactVal,
            111,
            "bi_6.png",
            fn
        );

        // parse options
        ArrayList<ArrayList<Integer>> options_ids = parseOptions(member);
        ModuleRef role;
        StringBuilder options = null;
        int j;
        boolean headingAdded;

        // loop through roles (indices correspond to options)
        for (int k = 0; k < roles.size(); k++) {
          role = roles.get(k);
          headingAdded = false;
          options = new StringBuilder();

          // Children are reloaded for every member, so the index lookup below always uses a fresh
          // list.
          role.children = ModuleQueries.getChildren(this.context,
              role.getTemplateId(),
              role.getModuleId(),
              612
          );

          // loop through the options ids; a member saved with fewer lists than roles has none here
          for (j = 0; k < options_ids.size() && j < options_ids.get(k).size(); j++) {
            // add the heading once
            if (!headingAdded) {
              // The role heading appears only when the member has at least one option for that
              // role.
              listBuilder.addSubheader(formatter.getModuleString(role, 1), false, false);
              headingAdded = true;
            }

            // add the option text
            options.append(formatter.getModuleString(
                role.children.get(options_ids.get(k).get(j)),
                1
            ));

            // if its not the last item
            if (j < options_ids.get(k).size() - 1)
              options.append(System.getProperty("line.separator"));
          }

          // Options are joined with line separators, with none after the last one. For example ids
          // [2,0] give child 2's text, a newline, then child 0's text. A role with no options
          // still adds an empty text.
          listBuilder.addText(options.toString());
        }

        // add separator
        if (i < team.length() - 1) {
          // The spacer goes only between members, not after the last one.
          listBuilder.addSpacer(6);
        }
      }

      listBuilder.endSection();

    } catch (Exception e) {
    }


    listBuilder.beginSection();
    listBuilder.addButton("End Crisis Response", new EndCrisisListener(this));
    listBuilder.endSection();
  }

  /**
   * Report state: a title section, the module list without empty messages, then email and finish
   * buttons. Its populateList call also makes sure groups exists before buildReport runs.
   */
  private void renderReport() {
    listBuilder.beginSection();
    listBuilder.addSubheader("Post Crisis Report", false, true);
    listBuilder.addDivider();
    listBuilder.endSection();

    populateList(false);

    listBuilder.beginSection();
    listBuilder.addSubheader("Email Report", true, true);
    listBuilder.addButton("Send Email", new ExportReportClickListener(this));
    listBuilder.addDivider();
    listBuilder.endSection();

    listBuilder.beginSection();
    listBuilder.addButton("Finish Post Crisis Report", new CloseReportClickListener(this));
    listBuilder.endSection();
  }

  /**
   * Builds the module tree. Each item loaded for 602 goes under its parent module (a category),
   * and each category goes under its own parent (a group). A "templateId,moduleId" string is the
   * key, so each parent appears once. For example, items A and B under P, with P under G, give
   * groups {G: [P: [A, B]]}.
   */
  private void groupItems() {
    ArrayList<ModuleRef> items = CrisisItemLoader.loadModules(getContext(), 602);
    ModuleRef parent;
    ArrayList<ModuleRef> group;

    // group each module into its parent category
    HashMap<String, ModuleRef> categories = new HashMap<>();
    for (ModuleRef item : items) {
      parent = ModuleQueries.getParentModule(getContext(), item);
      group = null;

      if (!categories.containsKey(String.format(Locale.ENGLISH,"%d,%d", parent.getTemplateId(), parent.getModuleId()))){
        categories.put(String.format(Locale.ENGLISH,"%d,%d", parent.getTemplateId(), parent.getModuleId()), parent);
        // A parent's children list is reset only the first time that parent is seen; later items
        // reuse the stored list.
        parent.children = new ArrayList<>();
        group = parent.children;
      } else {
        group = categories.get(
            String.format(Locale.ENGLISH,"%d,%d", parent.getTemplateId(), parent.getModuleId())
        ).children;
      }

      group.add(item);
    }

    // HashMap for groups of the group
    HashMap<String, ModuleRef> categoryGroups = new HashMap<>();
    for (String key : categories.keySet()) {
      ModuleRef category = categories.get(key);

      parent = ModuleQueries.getParentModule(getContext(), category);

      if (!categoryGroups.containsKey(String.format(Locale.ENGLISH,"%d,%d", parent.getTemplateId(), parent.getModuleId()))) {
        categoryGroups.put(String.format(Locale.ENGLISH,"%d,%d", parent.getTemplateId(), parent.getModuleId()), parent);
        parent.children = new ArrayList<>();
      } else {
        // Swaps in the stored instance so categories that share a parent land in one children
        // list.
        parent = categoryGroups.get(String.format(Locale.ENGLISH,"%d,%d", parent.getTemplateId(), parent.getModuleId()));
      }

      parent.children.add(category);
    }

    // load groups instance
    this.groups = categoryGroups;

    // sort groups
    sortGroups();
  }

  /**
   * Sorts only each group's categories with ReportItemComparator; items inside a category keep
   * their load order.
   */
  private void sortGroups() {
    for (ModuleRef group : groups.values()) {
      Collections.sort(group.children, new ReportItemComparator(this));
    }
  }

  /**
   * Turns the cached module tree into a PDF report named post-crisis-report.pdf. It adds a title
   * line, then a heading for each group, a subheading for each category, and for each item its
   * text followed by "\n1" if visited or "\n0" if not. It returns what PdfReportBuilder.build
   * gives, or null on JSONException. groups must already exist, which means populateList must have
   * run.
   */
  final JSONObject buildReport() {
    AppSettings formatter = AppSettings.getInstance(getContext());
    PdfReportBuilder report = new PdfReportBuilder(getContext());
    ModuleStatus mgr;
    String status;

    try {
      report.setFileName("post-crisis-report.pdf");

      // Add main title
      report.addLine(
          "Post Crisis Report for " +
              formatter.getModuleSetting(2,1,1),
          0
      );
      report.addLine("", 4);

      // Itterate over each section
      for (ModuleRef section : groups.values()) {
        report.addLine("",3);

        // Section heading
        report.addLine(formatter.getModuleString(section, 1), 2);
        report.addLine("",6);

        // Itterate over each subsections
        for (ModuleRef subsection : section.children) {
          // Subsection heading
          report.addLine("",8);
          report.addLine(formatter.getModuleString(subsection, 1),7);

          for (ModuleRef member : subsection.children) {
            // Mark status
            mgr = ModuleStatusManager.getStatus(getContext(), member);
            status = (mgr.visited) ? "1" : "0";

            // Add member
            report.addLine(formatter.getModuleString(member, 1) + "\n" + status, 8);
          }
        }

        // Add go-pack data
        if (section.getTemplateId() == 605) {
          report.addLine("",8);
          report.addLine("Your go pack location: " + AppUtils.getPreference(getContext(), this.formatter.keyPrefix + "_GoPackLoc", ""), 8);
          report.addLine("Your go pack last updated: " + AppUtils.getPreference(getContext(), this.formatter.keyPrefix + "_GoPackUpdate", ""), 8);
          report.addLine("",8);
        }

      }

      return report.build();

    } catch (JSONException e) {
    }

    return null;
  }

  /**
   * Must run before any render call: it creates listBuilder on contentLayout and sets the
   * formatter whose keyPrefix the go-pack keys need.
   */
  private void setUpHelpers() {
    this.context = getActivity();
    formatter = AppSettings.getInstance(context);
    listBuilder = new ListBuilder(context, contentLayout);
    responseStore = new ModuleQueries();
  }

  /**
   * Restores the saved state and draws it. It shows the no-data view when nothing was added and
   * view 550 is absent. It applies the table layout animation only once, by clearing headerEnabled
   * afterwards.
   */
  @Override
  public void onLayoutReady(RelativeLayout rl) {
    super.onLayoutReady(rl);

    setUpHelpers();
    crisisState = AppUtils.getIntPref(context, "_CrisisState");

    renderState();

    if (listBuilder.empty && findHeaderView(550) == null) {
      showNoData(rl);
    }

    if (headerEnabled) {
      // table animation
      LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(
          getActivity(),
          R.anim.table_layout
      );

      contentLayout.setLayoutAnimation(animation);
      headerEnabled = false;
    }
  }
}
