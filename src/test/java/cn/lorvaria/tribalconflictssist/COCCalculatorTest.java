/*
 * Drives the troop calculator screen under Robolectric, against a server started once for the
 * class. The tests check four things: how the chosen level filters the four item lists, how plus
 * and minus are held within the level's army space, how costs and totals add up, and that
 * reopening the screen starts over. open builds a ready activity, and pick clicks a level box and
 * picks a row of its popup. row, press and rowState read and tap list rows by position, and totals
 * joins the three summary labels. Row positions depend on the current level, so tests pick a level
 * before pressing.
 */
package cn.lorvaria.tribalconflictssist;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.start.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The troop calculator: level popup and sections, plus and minus, costs and totals, a fresh start. */
@RunWith(RobolectricTestRunner.class)
public class COCCalculatorTest
{
    /**
     * One list per kind, in the order troops, dark troops, spells, dark spells; the arrays in the
     * first test use the same order.
     */
    private static final int ARMY = R.id.lv_army, BLACK = R.id.lv_blackarmy, SPELL = R.id.lv_spell,
            BLACKSPELL = R.id.lv_blackspell;

    @BeforeClass
    public static void server() throws Exception
    {
        Start.startServer();
    }

    private static COCCalculatorActivity open()
    {
        // Every test opens the screen through here, so all four lists are built before the first
        // click.
        COCCalculatorActivity a = Robolectric.buildActivity(COCCalculatorActivity.class).setup().get();
        Start.idle(50);
        return a;
    }

    /** Clicks the level box, checks the popup offers the levels, picks the one at position. */
    private static void pick(View levelBox, int position, int offered)
    {
        // The latest popup is the one this click opened, and checking its row count catches a
        // wrong popup before an item is picked; the popup must close once a level is chosen.
        levelBox.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView levels = (ListView) popup.getContentView().findViewById(R.id.lv_lvlist);
        assertEquals(offered, levels.getAdapter().getCount());
        shadowOf(levels).performItemClick(position);
        assertFalse(popup.isShowing());
        Start.idle(50);
    }

    private static View row(Activity a, int list, int index)
    {
        // getChildAt counts only the rows laid out, so index is the on-screen position, and a
        // missing row returns null, which fails the caller.
        return ((ListView) a.findViewById(list)).getChildAt(index);
    }

    private static void press(Activity a, int list, int index, int button, int times)
    {
        // The row is looked up again for each press rather than held, so a row rebound after a
        // click is still the one tapped.
        for (int i = 0; i < times; i++)
        {
            row(a, list, index).findViewById(button).performClick();
        }
    }

    private static String text(View v, int id)
    {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** level/count/cost of a row */
    private static String rowState(Activity a, int list, int index)
    {
        View row = row(a, list, index);
        // For example "1/4/2000" means level 1, four units, cost 2000.
        return text(row, R.id.tv_benlv) + "/" + text(row, R.id.tv_count) + "/" + text(row, R.id.tv_cost);
    }

    private static String totals(Activity a)
    {
        View v = a.getWindow().getDecorView();
        // Each label carries its own caption, so a result reads like "军队数量：20 圣水用量：2000 黑水用量：0":
        // army space, elixir, dark elixir.
        return text(v, R.id.tv_people) + " " + text(v, R.id.tv_spell) + " " + text(v, R.id.tv_blackspell);
    }

    @Test
    public void levelShowsOnlyUnlockedItemsAndHidesEmptySectionsWithTheirLines()
    {
        COCCalculatorActivity a = open();
        // Each entry is {level, troop rows, dark troop rows, spell rows, dark spell rows}; for
        // example, level 5 shows 7 troops, no dark troops, one spell and no dark spells.
        int[][] shown = {{11, 10, 7, 5, 3}, {1, 3, 0, 0, 0}, {2, 4, 0, 0, 0}, {5, 7, 0, 1, 0}, {7, 9, 2, 3, 0},
                {8, 10, 4, 3, 2}, {9, 10, 6, 5, 3}};
        // For each kind except troops, the section, its two lines and its divider must all hide
        // together when that kind has no rows at the level.
        int[][] sections = {{R.id.pl_blackarmy, R.id.pl_blackarmyline1, R.id.pl_blackarmyline2, R.id.mlv_line2},
                {R.id.pl_spell, R.id.pl_spellline1, R.id.pl_spellline2, R.id.mlv_line3},
                {R.id.pl_blackspell, R.id.pl_blackspellline1, R.id.pl_blackspellline2, R.id.mlv_line4}};
        int[] lists = {ARMY, BLACK, SPELL, BLACKSPELL};
        for (int[] level : shown)
        {
            // The popup always offers levels 1 to 11 in order, so level n sits at position n - 1.
            pick(a.findViewById(R.id.tv_benlv), level[0] - 1, 11);
            assertEquals(level[0] + "", text(a.getWindow().getDecorView(), R.id.tv_benlv));
            for (int k = 0; k < 4; k++)
            {
                ListView list = (ListView) a.findViewById(lists[k]);
                assertEquals("level " + level[0] + " kind " + k, level[k + 1], list.getAdapter().getCount());
                // The child count must equal the adapter count, which shows every row is laid out,
                // as row() needs.
                assertEquals(level[k + 1], list.getChildCount());
                for (int id : k == 0 ? new int[] {R.id.mlv_line1} : sections[k - 1])
                {
                    // The troop divider stays visible at every level; another section is visible
                    // only when its kind has at least one row.
                    assertEquals("level " + level[0] + " kind " + k, k == 0 || level[k + 1] > 0 ? View.VISIBLE : View.GONE,
                            a.findViewById(id).getVisibility());
                }
            }
        }
    }

    @Test
    public void plusIsRefusedPastTheArmySpaceOfTheLevelAndMinusStopsAtZero()
    {
        COCCalculatorActivity a = open();
        // Four giants fill the space of 20 and the fifth press is refused; 4 giants cost 2000, so
        // 500 each.
        press(a, ARMY, 2, R.id.btn_jia, 5); // 巨人 at level 1: space 20 holds 4
        assertEquals("已超过军队数量上限！", ShadowToast.getTextOfLatestToast());
        // Clearing the toast means the next assertion can only see a toast raised by the next
        // press.
        ShadowToast.reset();
        press(a, ARMY, 0, R.id.btn_jia, 1); // 野蛮人: 21 > 20
        assertEquals("已超过军队数量上限！", ShadowToast.getTextOfLatestToast());
        // The barbarian row is still empty because its plus was refused, so two minus presses
        // leave it at 0.
        press(a, ARMY, 0, R.id.btn_jian, 2);
        assertEquals("1/0/0", rowState(a, ARMY, 0));
        assertEquals("1/4/2000", rowState(a, ARMY, 2));
        assertEquals("军队数量：20 圣水用量：2000 黑水用量：0", totals(a));

        // level 7 holds 200; the dark troops count too
        pick(a.findViewById(R.id.tv_benlv), 6, 11);
        // The 4 giants carry over to level 7: 4 + 35 = 39 giants, at 5 space each 195, and 39 ×
        // 500 = 19500 elixir.
        press(a, ARMY, 3, R.id.btn_jia, 35); // 巨人 now at index 3: 39 of them, 195
        press(a, BLACK, 1, R.id.btn_jia, 1); // 野猪骑士 5: 200
        ShadowToast.reset();
        assertEquals("军队数量：200 圣水用量：19500 黑水用量：40", totals(a));
        // This troop takes 2 space, so 200 + 2 would pass the 200 limit.
        press(a, BLACK, 0, R.id.btn_jia, 1); // 亡灵 2: refused
        assertEquals("已超过军队数量上限！", ShadowToast.getTextOfLatestToast());
        assertEquals("1/0/0", rowState(a, BLACK, 0));
        press(a, BLACK, 1, R.id.btn_jian, 1);
        press(a, BLACK, 0, R.id.btn_jia, 2);
        // Removing the 5-space troop leaves 195, and two 2-space troops bring it to 199; 12 dark
        // elixir is 6 each.
        assertEquals("军队数量：199 圣水用量：19500 黑水用量：12", totals(a));
    }

    @Test
    public void costsAndTotalsFollowCountsLevelsAndKinds()
    {
        COCCalculatorActivity a = open();
        pick(a.findViewById(R.id.tv_benlv), 10, 11);
        press(a, ARMY, 0, R.id.btn_jia, 2);
        // This row's own popup offers 7 levels, and 2 barbarians at level 7 cost 2 × 200 = 400.
        pick(row(a, ARMY, 0).findViewById(R.id.tv_benlv), 6, 7); // 野蛮人 level 7: 200 each
        press(a, BLACK, 0, R.id.btn_jia, 1);
        pick(row(a, BLACK, 0).findViewById(R.id.tv_benlv), 5, 6); // 亡灵 level 6: 11
        // Three presses and one minus leave 2 spells at 15000 each; the army space is only the 2
        // barbarians plus the 2-space dark troop, 4.
        press(a, SPELL, 0, R.id.btn_jia, 3); // 雷电法术 15000, no army space
        press(a, SPELL, 0, R.id.btn_jian, 1);
        press(a, BLACKSPELL, 2, R.id.btn_jia, 1); // 急速法术 80
        assertEquals("7/2/400", rowState(a, ARMY, 0));
        assertEquals("6/1/11", rowState(a, BLACK, 0));
        assertEquals("1/2/30000", rowState(a, SPELL, 0));
        assertEquals("1/1/80", rowState(a, BLACKSPELL, 2));
        // Elixir is 400 + 30000 = 30400, and dark elixir is 11 + 80 = 91.
        assertEquals("军队数量：4 圣水用量：30400 黑水用量：91", totals(a));

        // at level 8 急速法术 is hidden and leaves the totals; shown rows keep count, level and cost
        pick(a.findViewById(R.id.tv_benlv), 7, 11);
        // Level 8 shows only two dark spells, so the 80 at position 2 leaves the total: 91 - 80 =
        // 11.
        assertEquals("军队数量：4 圣水用量：30400 黑水用量：11", totals(a));
        assertEquals("7/2/400", rowState(a, ARMY, 0));
        assertEquals("6/1/11", rowState(a, BLACK, 0));
    }

    @Test
    public void openingAgainStartsFromEmptyCountsAtLevelOne()
    {
        // The controller is kept so the first activity can be driven through pause, stop and
        // destroy before a second one opens.
        ActivityController<COCCalculatorActivity> back = Robolectric.buildActivity(COCCalculatorActivity.class).setup();
        COCCalculatorActivity first = back.get();
        Start.idle(50);
        pick(first.findViewById(R.id.tv_benlv), 10, 11);
        press(first, ARMY, 3, R.id.btn_jia, 6);
        press(first, BLACK, 0, R.id.btn_jia, 1);
        first.findViewById(R.id.btn_back).performClick();
        assertTrue(first.isFinishing());
        back.pause().stop().destroy();
        COCCalculatorActivity a = open();
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.tv_benlv));
        assertEquals("军队数量：0 圣水用量：0 黑水用量：0", totals(a));
        // Three troop rows is the level 1 count from the first test.
        assertEquals(3, ((ListView) a.findViewById(ARMY)).getChildCount());
        assertEquals("1/0/0", rowState(a, ARMY, 2));
        // The same five presses again stop at four giants, so the limit is back to level 1's
        // space.
        press(a, ARMY, 2, R.id.btn_jia, 5); // level 1 again: space 20
        assertEquals("1/4/2000", rowState(a, ARMY, 2));
    }
}
