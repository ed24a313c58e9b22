/*
 * Edits the crisis team as a list of RiskMemberFormView forms, backed by a JSON array stored under
 * the "_TeamRiskJSONKey" preference that the crisis screen also reads. onLayoutReady loads the
 * array into team and one form per entry into members. buildList then shows the forms above an Add
 * New Person button and a spacer. Removal updates team, members and the stored array at once.
 * Edits and added forms are written only by saveTeam, which runs on every pause and matches
 * entries by member id.
 */
package au.com.welvavan.evie.Core.crisis;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.base.ScrollListFragment;
import au.com.welvavan.evie.Core.ListBuilder;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Views.riskmember.RiskMemberFormView;
import au.com.welberia.iag18.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamRiskScreen extends ScrollListFragment {

  /**
   * Mirrors the stored array; each entry is an object with name, phone, email, id and an options
   * object.
   */
  private JSONArray team;
  private RelativeLayout layout;
  private AppSettings formatter;
  /**
   * The forms shown in the list, in display order; the add and remove handlers change it directly.
   */
  ArrayList<RiskMemberFormView> members;

  public TeamRiskScreen() { /* required empty constructor */}

  /**
   * Rebuilds team without the entries whose id equals the member's id, then drops the form and
   * saves. If the rebuild throws, team stays as it was, but the form is still removed.
   */
  void removeMember(RiskMemberFormView member) {
    try {
      JSONArray newTeam = new JSONArray();
      JSONObject m;

      for (int i = 0; i < team.length(); i++) {
        m = team.getJSONObject(i);

        if (! m.getString("id").equals(member.getMemberID())) {
          newTeam.put(m);
        }
      }

      team = newTeam;
    } catch (Exception e) {
    }

    members.remove(member);
    AppUtils.saveJsonArray(getActivity(), "_TeamRiskJSONKey", team);
  }

  private void buildList() {
    // A 250 dp spacer added as the footer and handed to AddMemberListener, which re-adds the
    // button and spacer after each new form so they stay last.
    View addMemberSpacer = new View(getActivity());
    addMemberSpacer.setLayoutParams(
        new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            AppUtils.dpToPx(250, getActivity())
        )
    );

    ListBuilder listBuilder = new ListBuilder(getActivity(), contentLayout);
    listBuilder.beginSection();

    listBuilder.addHeader(this, formatter.getModuleString(this, 3));

    // add all of the members
    if (!members.isEmpty()) {
      for(RiskMemberFormView member : members) {
        member.hideSaveButton();
        // Loaded members get MemberRemoveListener on the header; forms added later get
        // MemberOptionsListener instead.
        member.setHeaderClickListener(new MemberRemoveListener(this, member, listBuilder));
        listBuilder.addView(member);
      }
    }

    listBuilder.addButton("Add New Person", new AddMemberListener(this, listBuilder, addMemberSpacer));
    listBuilder.addFooter(addMemberSpacer);
    listBuilder.endSection();

    if (listBuilder.empty && findHeaderView(550) == null) {
      showNoData(layout);
    }

    if (headerEnabled) {
      // table animation
      LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);

      contentLayout.setLayoutAnimation(animation);
      headerEnabled = false;
    }
  }

  private void loadTeam() {
    // An empty preference starts an empty team; an unparsable one is logged and leaves team unset.
    String teamRaw = AppUtils.getPreference(getActivity(), "_TeamRiskJSONKey", "");
    try {
      if (teamRaw.equals("")) {
        team = new JSONArray();
      } else {
        team = new JSONArray(teamRaw);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    this.members = new ArrayList<>();
    formatter = AppSettings.getInstance(getActivity());

    // Called before the forms are built, since each form is given sortedItems.
    loadItemChildren();

    // build the member views from the stored team
    JSONObject member;

    try {
      for (int i = 0; i < team.length(); i++) {
        member = team.getJSONObject(i);

        // requires an ArrayList<ArrayList<Integer>>
        ArrayList<ArrayList<Integer>> options = new ArrayList<>();
        // Options use the same "options0", "options1" and so on layout that saveTeam writes. A
        // JSONException in any entry stops loading for that entry and all later ones.
        JSONObject optionIds = (JSONObject) member.get("options");

        for (int j = 0; j < optionIds.length(); j++) {
          JSONArray optionArray = optionIds.getJSONArray("options" + j);

          // obtain option id from array
          ArrayList<Integer> opt = new ArrayList<Integer>();
          for(int k = 0; k < optionArray.length(); k++) {
            opt.add((Integer) optionArray.get(k));
          }

          options.add(opt);
        }

        RiskMemberFormView newMember = new RiskMemberFormView(
            getActivity(),
            member.getString("name"),
            member.getString("phone"),
            member.getString("email"),
            member.getString("id"),
            options,
            sortedItems
        );

        members.add(newMember);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /** @return the position of the team's entry with this id, -1 if there is none */
  private int findMember(String id) {
    // Read errors also give -1, which makes saveTeam append the member.
    try {
      for (int i = 0; i < this.team.length(); i++) {
        JSONObject member = this.team.getJSONObject(i);

        if(member.getString("id").equals(id))
          return i;
      }
    } catch(Exception e) { }

    return -1;
  }

  @Override
  public void onLayoutReady(RelativeLayout rl) {
    // loadTeam runs first so that team and members are ready before buildList.
    loadTeam();
    super.onLayoutReady(rl);
    this.layout = rl;
    buildList();
  }

  /**
   * Writes each form into team. Forms with an empty name, phone and email are skipped, and a
   * stored entry with their id stays. Each other form becomes JSON that replaces the entry with
   * the same id or is appended. For example, stored ids [a, b] with forms a and a new c give [a',
   * b, c]. The array is saved after each written form, so nothing is saved when every form is
   * skipped.
   */
  public void saveTeam() {
    JSONObject member;

    for (RiskMemberFormView m : members) {
      member = new JSONObject();

      if(m.getName().isEmpty() && m.getPhone().isEmpty() && m.getEmail().isEmpty()) continue;

      try {
        member.put("name", m.getName());
        member.put("phone", m.getPhone());
        member.put("email", m.getEmail());
        member.put("id", m.getMemberID());


        JSONObject optionIds = new JSONObject();

        // Option list i becomes key "options" + i, the layout that loadTeam and CrisisScreen read
        // back.
        for (int i = 0; i < m.getOptions().size(); i++) {
          JSONArray ids = new JSONArray();

          for (Integer id : m.getOptions().get(i)) {
            ids.put(id);
          }

          optionIds.put("options" + i, ids);
        }

        member.put("options", optionIds);
      } catch (Exception e) { }

      try {
        int at = findMember(m.getMemberID());
        // if they dont already have an entry
        if (at == -1) {
          // A new id is appended to the end; a known id overwrites its own entry.
          team.put(member);
        } else {
          team.put(at, member);
        }
      } catch (Exception e) { }

      AppUtils.saveJsonArray(getActivity(), "_TeamRiskJSONKey", team);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Saving on pause keeps edits and added forms whenever the screen leaves the foreground.
    saveTeam();
  }
}
