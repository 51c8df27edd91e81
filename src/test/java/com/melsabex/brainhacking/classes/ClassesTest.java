/*
 * Checks the game's data classes. An Object must pass its colour and count rules, an Item must not
 * hold two objects with the same name, and every Question built from an object must be well formed
 * and hold its right answer. Object here is the package's own class, not java.lang.Object, because
 * a type in the same package hides the java.lang one.
 */
package com.melsabex.brainhacking.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.melsabex.brainhacking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ClassesTest {
    private static ArrayList<String> list(String... values) {
        return new ArrayList<String>(Arrays.asList(values));
    }

    private static Object object(String name, ArrayList<String> colors, ArrayList<String> counts) throws Exception {
        // The last argument picks the language of the colour names; true is used with the English
        // ones throughout.
        return new Object(name, colors, counts, true);
    }

    private static void assertRejected(final ArrayList<String> colors, final ArrayList<String> counts) {
        assertThrows(Exception.class, () -> object("cup", colors, counts));
    }

    @Test
    public void objectRejectsDataThatBreaksItsRules() throws Exception {
        // These are rejected: one count for two colours, an unknown colour, a count that is not a
        // number, and multiple mixed with another colour.
        assertRejected(list("red", "blue"), list("1"));
        assertRejected(list("crimson"), list("1"));
        assertRejected(list("red"), list("some"));
        assertRejected(list("multiple", "red"), list("0", "0"));
        // These are also rejected: transparent mixed with another colour, multiple with a count of
        // 2, a mix of zero and non-zero counts, and six colours at once.
        assertRejected(list("transparent", "red"), list("0", "0"));
        assertRejected(list("multiple"), list("2"));
        assertRejected(list("red", "blue"), list("2", "0"));
        assertRejected(list("red", "orange", "yellow", "green", "blue", "purple"), list("1", "1", "1", "1", "1", "1"));
        // Colour names belong to the language, and "multiple" counts as 100.
        assertThrows(Exception.class, () -> new Object("cup", list("đỏ"), list("1"), true));
        assertEquals(Arrays.asList(100), new Object("cốc", list("đỏ"), list("multiple"), false).getCounts());
        // Zero counts for every colour are accepted.
        assertEquals(Arrays.asList(0, 0), object("cup", list("red", "blue"), list("0", "0")).getCounts());
    }

    @Test
    public void itemRejectsDuplicateObjectNames() throws Exception {
        final ArrayList<Object> objects = new ArrayList<Object>();
        objects.add(object("cup", list("red"), list("1")));
        objects.add(object("pen", list("blue"), list("0")));
        // The same list passes before the duplicate name is added.
        new Item("a.png", objects, true);
        objects.add(object("cup", list("green"), list("0")));
        assertThrows(Exception.class, () -> new Item("a.png", objects, true));
    }

    @Test
    public void questionsAlwaysHoldTheirRightAnswer() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The localized no string is one accepted right answer for an absent object.
        String no = res.getString(R.string.no);
        Object[] present = {
                object("cup", list("red"), list("2")),
                object("pen", list("red", "blue"), list("2", "1")),
                object("dot", list("green"), list("multiple")),
                object("glass", list("transparent"), list("1"))};
        Object[] absent = {
                object("cup", list("red"), list("0")),
                object("star", list("multiple"), list("0")),
                object("glass", list("transparent"), list("0"))};
        // Each object is turned into 200 questions, and every one must pass.
        for (int i = 0; i < 200; i++) {
            for (Object o : present) {
                Question q = assertWellFormed(new Question(o, res, true));
                if (q.getContent().equals(String.format(res.getString(R.string.color_question), o.getName()))) {
                    // For the colour question, the right answer is the first colour in upper case,
                    // e.g. red gives RED.
                    assertEquals(o.getColors().get(0).toUpperCase(), q.getRightAnswer());
                }
            }
            for (Object o : absent) {
                Question q = assertWellFormed(new Question(o, res, true));
                // An absent object's right answer is either no or the count 0.
                assertTrue(q.getRightAnswer().equals(no) || q.getRightAnswer().equals("0"));
            }
        }
    }

    private static Question assertWellFormed(Question q) {
        int size = q.getAnswers().size();
        // A question offers two or four answers with no duplicates, and one of them must be the
        // right answer.
        assertTrue(q.getContent(), size == 2 || size == 4);
        assertEquals(size, new HashSet<String>(q.getAnswers()).size());
        assertTrue(q.getContent(), q.getAnswers().contains(q.getRightAnswer()));
        return q;
    }
}
