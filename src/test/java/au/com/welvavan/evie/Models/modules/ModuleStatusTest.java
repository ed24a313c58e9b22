/*
 * Saves module statuses and reads them back through ModuleStatusManager: notes and a bookmark, the
 * empty latestComment of a status built by hand, and per-template visited counts and resets.
 */
package au.com.welvavan.evie.Models.modules;

import static org.junit.Assert.*;

import au.com.welvavan.evie.Models.DbTest;

import java.util.ArrayList;

import org.junit.Test;

public class ModuleStatusTest extends DbTest {

    @Test
    public void statusSavedAndReadBack() {
        ModuleStatus s = ModuleStatusManager.getStatus(c, 26, 1043);
        // The apostrophe checks that quoted text survives the save and the read-back.
        s.notes = "Bob's note";
        s.bookmarked = true;
        assertTrue(s.save(c));
        ModuleStatus read = ModuleStatusManager.getStatus(c, 26, 1043);
        assertEquals("Bob's note", read.notes);
        assertTrue(read.bookmarked);
        // getAllStatuses keys each status by template id, "M", then module id.
        assertTrue(ModuleStatusManager.getAllStatuses(c).containsKey("26M1043"));
    }

    @Test
    public void aNewStatusSavesNoComment() {
        // A status built directly rather than through getStatus reads back with latestComment as
        // "", not null.
        ModuleStatus s = new ModuleStatus();
        s.templateId = 26;
        s.moduleId = 1044;
        s.visited = true;
        assertTrue(s.save(c));
        assertEquals("", ModuleStatusManager.getStatus(c, 26, 1044).latestComment);
    }

    @Test
    public void visitedCountedAndResetPerTemplate() {
        ArrayList<ModuleStatus> all = new ArrayList<>();
        for (int[] ids : new int[][] { { 602, 1 }, { 602, 2 }, { 26, 2 } }) {
            ModuleStatus s = ModuleStatusManager.getStatus(c, ids[0], ids[1]);
            s.visited = true;
            all.add(s);
        }
        assertTrue(ModuleStatusManager.saveAll(c, all));
        // Two of the three visited statuses belong to template 602. Resetting 602 brings its count
        // to 0 and leaves template 26's count at 1.
        assertEquals(2, ModuleStatusManager.countVisited(c, 602));
        ModuleStatusManager.resetVisited(c, 602);
        assertEquals(0, ModuleStatusManager.countVisited(c, 602));
        assertEquals(1, ModuleStatusManager.countVisited(c, 26));
    }
}
