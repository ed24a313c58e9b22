/*
 * Reads module relations from the content database. Every query goes through db() to the shared
 * readable database. Most go through refs(), which turns rows whose first two columns are template
 * id and module id into ModuleRef objects; firstInt() reads a single number. Child and link
 * queries join res_module, so they keep only modules that have a row there and can order by
 * sort_order, with ties broken by module id.
 */
package au.com.welvavan.evie.Models.modules;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.ContentDatabaseHelper;

import java.util.ArrayList;

/**
 * Queries on the module tree, links and modules of the content database (schema in
 * ContentDatabaseHelper). Lists are in module sort order.
 */
public class ModuleQueries {

    /**
     * The join drops links whose child has no res_module row and provides r.sort_order for
     * CHILD_ORDER; callers append a WHERE clause and CHILD_ORDER, so the aliases l and r must
     * stay.
     */
    private static final String CHILDREN = "SELECT l.child_template_id, l.child_module_id FROM res_multilink l"
            + " JOIN res_module r ON r.template_id = l.child_template_id AND r.module_id = l.child_module_id";
    private static final String LINKED = "SELECT l.linked_template_id, l.linked_module_id FROM res_link l"
            + " JOIN res_module r ON r.template_id = l.linked_template_id AND r.module_id = l.linked_module_id";
    /**
     * The leading space is needed because this is appended straight after a WHERE clause; equal
     * sort_order values fall back to the child module id.
     */
    private static final String CHILD_ORDER = " ORDER BY r.sort_order, l.child_module_id";

    private static SQLiteDatabase db(Context context) {
        return ContentDatabaseHelper.getInstance(context).getReadableDatabase();
    }

    /**
     * Each value goes through String.valueOf, so args(3, 1) gives {"3", "1"}; the order must match
     * the order of the ? marks in the SQL.
     */
    private static String[] args(Object... values) {
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++) out[i] = String.valueOf(values[i]);
        return out;
    }

    /**
     * Runs a query whose first two columns are template id and module id.
     */
    private static ArrayList<ModuleRef> refs(Context context, String sql, String[] selectionArgs) {
        ArrayList<ModuleRef> list = new ArrayList<>();
        Cursor cursor = db(context).rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            // The constructor receives column 1 (module id) first and column 0 (template id)
            // second, so every query passed here must select template id before module id.
            list.add(new ModuleRef(cursor.getInt(1), cursor.getInt(0)));
        }
        cursor.close();
        return list;
    }

    private static int firstInt(Context context, String sql, String[] selectionArgs) {
        Cursor cursor = db(context).rawQuery(sql, selectionArgs);
        // No row yields 0, so a missing module cannot be told apart from a stored 0.
        int value = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return value;
    }

    /**
     * @return the parent in the module tree, null for a module without one
     */
    public static ModuleRef getParentModule(Context context, int templateId, int moduleId) {
        // LIMIT 1 has no ORDER BY, so a module with several parents gets whichever row SQLite
        // returns first.
        ArrayList<ModuleRef> parents = refs(context,
                "SELECT parent_template_id, parent_module_id FROM res_multilink WHERE child_template_id = ? AND child_module_id = ? LIMIT 1",
                args(templateId, moduleId));
        return parents.isEmpty() ? null : parents.get(0);
    }

    public static ModuleRef getParentModule(Context context, ModuleKey key) {
        return getParentModule(context, key.getTemplateId(), key.getModuleId());
    }

    /**
     * Children of the module with the given template.
     */
    public static ArrayList<ModuleRef> getChildren(Context context, int templateId, int moduleId, int childTemplateId) {
        return refs(context, CHILDREN + " WHERE l.parent_template_id = ? AND l.parent_module_id = ? AND l.child_template_id = ?" + CHILD_ORDER,
                args(templateId, moduleId, childTemplateId));
    }

    /**
     * All children of the module, whatever their template.
     */
    public static ArrayList<ModuleRef> loadModules(Context context, int templateId, int moduleId) {
        return refs(context, CHILDREN + " WHERE l.parent_template_id = ? AND l.parent_module_id = ?" + CHILD_ORDER,
                args(templateId, moduleId));
    }

    /**
     * Modules of the child template whose parent has the parent template.
     */
    public static ArrayList<ModuleRef> loadChildModules(Context context, int parentTemplateId, int childTemplateId) {
        // No parent module id is bound, so the children of every module of the parent template are
        // merged into one list, sorted by sort_order across all of them.
        return refs(context, CHILDREN + " WHERE l.parent_template_id = ? AND l.child_template_id = ?" + CHILD_ORDER,
                args(parentTemplateId, childTemplateId));
    }

    /**
     * Children, grandchildren and so on of the module.
     */
    public static ArrayList<ModuleRef> getDescendants(Context context, int templateId, int moduleId) {
        // UNION drops rows already found, so a module reached twice appears once and a cycle in
        // res_multilink stops instead of recursing forever. There is no res_module join and no
        // ORDER BY, so the order is not defined and modules without a res_module row are kept.
        return refs(context, "WITH RECURSIVE d(t, m) AS ("
                + "SELECT child_template_id, child_module_id FROM res_multilink WHERE parent_template_id = ? AND parent_module_id = ?"
                + " UNION SELECT l.child_template_id, l.child_module_id FROM res_multilink l JOIN d ON l.parent_template_id = d.t AND l.parent_module_id = d.m"
                + ") SELECT t, m FROM d",
                args(templateId, moduleId));
    }

    /**
     * Modules of the linked template the module links to.
     */
    public static ArrayList<ModuleRef> getLinkedModules(Context context, int templateId, int moduleId, int linkedTemplateId) {
        // Follows res_link outward from the module (module_* columns) to its targets (linked_*
        // columns); getFiltered walks the same table the other way.
        return refs(context, LINKED + " WHERE l.module_template_id = ? AND l.module_id = ? AND l.linked_template_id = ? ORDER BY r.sort_order, l.linked_module_id",
                args(templateId, moduleId, linkedTemplateId));
    }

    /**
     * Modules of the given template that link to the module.
     */
    public static ArrayList<ModuleRef> getFiltered(Context context, int templateId, int moduleId, int filterTemplateId) {
        return refs(context, "SELECT l.module_template_id, l.module_id FROM res_link l"
                + " JOIN res_module r ON r.template_id = l.module_template_id AND r.module_id = l.module_id"
                + " WHERE l.linked_template_id = ? AND l.linked_module_id = ? AND l.module_template_id = ? ORDER BY r.sort_order, l.module_id",
                args(templateId, moduleId, filterTemplateId));
    }

    /**
     * Children of the child template that link to one of the chosen categories (template 5).
     */
    public static ArrayList<ModuleRef> getFilteredChildren(Context context, int childTemplateId, int parentTemplateId, int parentModuleId, ArrayList<ModuleTree> filters) {
        StringBuilder in = new StringBuilder();
        // There are four fixed parameters, in the order of the ? marks: parent template, parent
        // module, child template and the category template. One parameter per filter follows for
        // the IN list. With two filters the array has 6 slots and in becomes "?,?".
        String[] selectionArgs = new String[4 + filters.size()];
        selectionArgs[0] = String.valueOf(parentTemplateId);
        selectionArgs[1] = String.valueOf(parentModuleId);
        selectionArgs[2] = String.valueOf(childTemplateId);
        selectionArgs[3] = "5";
        for (int i = 0; i < filters.size(); i++) {
            in.append(i == 0 ? "?" : ",?");
            selectionArgs[4 + i] = String.valueOf(filters.get(i).moduleId);
        }
        // EXISTS keeps a child once even when it links to several of the chosen categories.
        return refs(context, CHILDREN + " WHERE l.parent_template_id = ? AND l.parent_module_id = ? AND l.child_template_id = ?"
                + " AND EXISTS (SELECT 1 FROM res_link c WHERE c.module_template_id = l.child_template_id AND c.module_id = l.child_module_id"
                + " AND c.linked_template_id = ? AND c.linked_module_id IN (" + in + "))" + CHILD_ORDER,
                selectionArgs);
    }

    /**
     * @return the first category (template 5) the module links to, null when it has none
     */
    public static ModuleRef findCategory(Context context, int templateId, int moduleId) {
        ArrayList<ModuleRef> categories = getLinkedModules(context, templateId, moduleId, 5);
        // getLinkedModules already sorts by sort_order, so this is the category lowest in that
        // order.
        return categories.isEmpty() ? null : categories.get(0);
    }

    public static String getHeaderImage(Context context, int templateId, int moduleId) {
        Cursor cursor = db(context).rawQuery("SELECT header_image FROM res_module WHERE template_id = ? AND module_id = ?",
                args(templateId, moduleId));
        // The result is null both when the module has no row and when header_image is SQL NULL.
        String image = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return image;
    }

    /**
     * The menu: the children of (3,1), each with the module it opens (settings 131/132).
     */
    public static ArrayList<ModulePair> getModules(Context context) {
        AppSettings settings = AppSettings.getInstance(context);
        ArrayList<ModulePair> items = new ArrayList<>();
        for (ModuleRef ref : loadModules(context, 3, 1)) {
            items.add(new ModulePair(ref, settings));
        }
        return items;
    }

    /**
     * All modules of the template.
     */
    public static ArrayList<ModuleRef> getModules(Context context, int templateId) {
        return refs(context, "SELECT template_id, module_id FROM res_module WHERE template_id = ? ORDER BY sort_order, module_id",
                args(templateId));
    }

    public static ArrayList<Integer> getModuleIds(Context context, int templateId) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (ModuleRef ref : getModules(context, templateId)) {
            ids.add(ref.getModuleId());
        }
        return ids;
    }

    /**
     * Modules of the template whose field is set (not empty, not "0").
     */
    public static ArrayList<ModuleRef> getModulesForField(Context context, int templateId, int fieldKey) {
        // A NULL value fails both <> tests and is left out too, so only text other than '' and '0'
        // counts.
        return refs(context, "SELECT s.module_template_id, s.module_id FROM res_string s"
                + " JOIN res_module r ON r.template_id = s.module_template_id AND r.module_id = s.module_id"
                + " WHERE s.module_template_id = ? AND s.field_key = ? AND s.value <> '' AND s.value <> '0' ORDER BY r.sort_order, s.module_id",
                args(templateId, fieldKey));
    }

    public static int getSortValue(Context context, ModuleRef ref) {
        return firstInt(context, "SELECT sort_order FROM res_module WHERE template_id = ? AND module_id = ?",
                args(ref.getTemplateId(), ref.getModuleId()));
    }

    public static boolean hasFlag(Context context, ModuleKey key, int flag) {
        int flags = firstInt(context, "SELECT flags FROM res_module WHERE template_id = ? AND module_id = ?",
                args(key.getTemplateId(), key.getModuleId()));
        // Bit test: with flags 6 and flag 2, 6 & 2 = 2, so the result is true; a missing module
        // reads as flags 0 and never matches.
        return (flags & flag) != 0;
    }

    /**
     * @return the wayfinding module (template 160) whose field 2 holds the wayfinding id, 0 when
     * there is none
     */
    public static int findShowId(Context context, String wayfindingId) {
        // The wayfinding id is matched as text against field 2; if several modules hold it, the
        // first row SQLite returns wins.
        return firstInt(context, "SELECT module_id FROM res_string WHERE module_template_id = ? AND field_key = ? AND value = ?",
                args(160, 2, wayfindingId));
    }
}
