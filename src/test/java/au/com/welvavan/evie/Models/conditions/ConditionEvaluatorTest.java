/*
 * Runs condition blocks through ConditionEvaluator.evaluateBlock and records the navigator's calls
 * in page. The tests cover a logged-in-only block that hides, a gotopage jump, and the reading of
 * indented, blank and return lines.
 */
package au.com.welvavan.evie.Models.conditions;

import static org.junit.Assert.*;

import au.com.welvavan.evie.Core.PageNavigator;
import au.com.welvavan.evie.Models.DbTest;

import java.util.ArrayList;

import org.junit.Test;

/** Content conditions: shown only to logged-in users, and a jump to another page. */
public class ConditionEvaluatorTest extends DbTest {

    private final ArrayList<String> page = new ArrayList<>();
    private final PageNavigator navigator = new PageNavigator() {
        public void refresh() { page.add("refresh"); }
        public void gotoPage(int templateId, int moduleId) { page.add(templateId + "/" + moduleId); }
    };

    @Test
    public void aBlockForLoggedInUsersIsHiddenAndGotopageNavigates() {
        // With no user logged in, the #if fails and the final hide() makes the block evaluate to
        // false.
        assertFalse(ConditionEvaluator.evaluateBlock(c, "#if profile.loggedIn == true\nshow()\n#endif\nhide()", navigator));
        // The platform test passes, so gotopage(22, 3) calls gotoPage with those numbers and the
        // block evaluates to true.
        assertTrue(ConditionEvaluator.evaluateBlock(c, "#if platform == android\ngotopage(22, 3)\n#endif", navigator));
        // A refresh is recorded before and after the jump; the first one comes from the first
        // block.
        assertEquals("[refresh, 22/3, refresh]", page.toString());
    }

    @Test
    public void blankAndIndentedLinesAndABareReturnAreRead() {
        // A null navigator is accepted when no gotopage runs. The indented #endif and the blank
        // line are read, and return stops evaluation before the last hide(), so the result is
        // true.
        assertTrue(ConditionEvaluator.evaluateBlock(c, "#if platform == ios\n  hide()\n  #endif\n \nreturn\nhide()", null));
    }
}
