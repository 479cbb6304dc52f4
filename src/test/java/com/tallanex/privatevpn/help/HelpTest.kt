/*
 * Tests the FAQ of the Help screen: a tap on a row opens HelpAnswerActivity for that row, and a
 * tap on the answer's description may swap it for a longer text. Expected texts come from the
 * app's string resources, so the tests do not depend on the wording.
 */
package com.tallanex.privatevpn.help

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import com.tallanex.privatevpn.AppTest
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.start.Screens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class HelpTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Taps FAQ row [index] of the Help screen and returns the answer screen it opens. */
    private fun openAnswer(index: Int): HelpAnswerActivity {
        val help = Screens.open(Intent(app, HelpActivity::class.java))
        // Rows are the direct children of faq_items in order, so index 0 is the first FAQ.
        help.findViewById<ViewGroup>(R.id.faq_items).getChildAt(index).performClick()
        // follow opens the activity the tap started; the cast fails if it is not an answer screen.
        return Screens.follow(help) as HelpAnswerActivity
    }

    private fun HelpAnswerActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun firstRowOpensItsFullAnswerAndShowsTheDetailOnTap() {
        val answer = openAnswer(0)

        assertEquals(app.getString(R.string.faq_1_title), answer.text(R.id.faq_title_text))
        assertEquals(app.getString(R.string.faq_1_description), answer.text(R.id.faq_description_text))
        answer.findViewById<TextView>(R.id.faq_description_text).performClick()
        assertEquals(app.getString(R.string.faq_1_detail_description), answer.text(R.id.faq_description_text))
    }

    @Test
    fun otherRowsOpenTheirAnswerWithNoDetail() {
        val answer = openAnswer(1)

        assertEquals(app.getString(R.string.faq_2_title), answer.text(R.id.faq_title_text))
        // A row without a detail keeps its description after the tap.
        answer.findViewById<TextView>(R.id.faq_description_text).performClick()
        assertEquals(app.getString(R.string.faq_2_description), answer.text(R.id.faq_description_text))
    }
}
