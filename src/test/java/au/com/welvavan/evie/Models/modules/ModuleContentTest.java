/*
 * Feeds SQL through content into the content database and checks the readers built on it. It
 * covers the menu query's all-or-nothing application of a batch, the depth limit of the module
 * tree, and ModuleScriptTask, which applies a module's script file once it succeeds and not again
 * after that.
 */
package au.com.welvavan.evie.Models.modules;

import static org.junit.Assert.*;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DbTest;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class ModuleContentTest extends DbTest {

    @Test
    public void menuFromServerSqlIsAllOrNothing() throws Exception {
        String menu = "REPLACE INTO res_multilink VALUES (3,1,10,5)";
        // The second command names a table that does not exist, so the whole batch reports false
        // and, as the next check shows, the valid menu row is not kept either.
        assertFalse(content(menu, "REPLACE INTO res_none VALUES (1)"));
        content("REPLACE INTO res_module VALUES (10,5,0,0,'')");
        assertTrue(ModuleQueries.getModules(c).isEmpty());
        // Strings 131 and 132 of module 10/5 hold the target that the menu entry opens: template
        // 26, module 1043.
        content(menu, "REPLACE INTO res_string VALUES (10,5,131,'26'),(10,5,132,'1043')");
        ModuleRef opens = ModuleQueries.getModules(c).get(0).second;
        assertEquals(26, opens.getTemplateId());
        assertEquals(1043, opens.getModuleId());
    }

    @Test
    public void categoryTreeStopsAtFiveLevels() throws Exception {
        // The links form a cycle from 5/1 to 5/2 and back under root 26/1043, so buildTree has to
        // stop on its own. Following the first child should give exactly 5 levels.
        content("REPLACE INTO res_module VALUES (5,1,0,0,''),(5,2,0,0,'')",
                "REPLACE INTO res_link VALUES (26,1043,5,1),(5,1,5,2),(5,2,5,1)");
        ModuleTree node = ModuleTree.buildTree(c, 26, 1043).get(0);
        int depth = 1;
        for (; !node.children.isEmpty(); depth++) node = node.children.get(0);
        assertEquals(5, depth);
    }

    /**
     * Writes the script to fw1.eel, then runs the task for module 1043 of template 26 and waits;
     * idling the main looper lets onFinished run before the check.
     */
    private void runScript(String eel) throws Exception {
        FileWriter out = new FileWriter(AppUtils.getFile(c, "fw1.eel"));
        out.write(eel);
        out.close();
        // A one-element array, so that the anonymous subclass can set the flag.
        boolean[] finished = { false };
        new ModuleScriptTask(c, new ArrayList<>(List.of(new ModuleRef(1043, 26))), null) {
            public void onFinished() { finished[0] = true; }
        }.execute().get();
        ShadowLooper.idleMainLooper();
        assertTrue(finished[0]);
    }

    @Test
    public void moduleScriptRetriedUntilAppliedThenSkipped() throws Exception {
        // String 190 of 26/1043 names the script file fw1, string 191 names module 26,77, and that
        // module holds the value 'Old'.
        content("REPLACE INTO res_string VALUES (26,1043,190,'fw1'),(26,1043,191,'26,77'),(26,77,1,'Old')");
        String eel = "[\"REPLACE INTO res_string VALUES (26,5,1,'New')\", \"INSERT INTO res_extra VALUES (1)\"]";
        AppSettings settings = AppSettings.getInstance(c);
        // The first run fails on the missing res_extra table, and the REPLACE in the same script
        // is not kept either.
        runScript(eel);
        assertEquals("", settings.getModuleSetting(26, 5, 1));
        content("CREATE TABLE res_extra (v)");
        // Once the table exists, the script applies: 26/5 reads 'New', and the value of module 77,
        // named in string 191, reads empty.
        runScript(eel);
        assertEquals("", settings.getModuleSetting(26, 77, 1));
        assertEquals("New", settings.getModuleSetting(26, 5, 1));
        // A later run skips the script, which leaves the edited value in place.
        content("REPLACE INTO res_string VALUES (26,5,1,'Edited')");
        runScript(eel);
        assertEquals("Edited", settings.getModuleSetting(26, 5, 1));
    }
}
