/*
 * Drives the app under Robolectric as a scripted run. It starts the launcher activity from the
 * package's launch intent, accepts an agreement dialog if one is showing, moves on to the next
 * started activity and selects each tab of the first TabLayout it finds. Each step prints the
 * visible view tree through show and print, and also writes a PNG when screenshots() returns true.
 * settle runs after every action so the main looper's due work has run before the tree is read.
 * follow and find are how the tour reaches the next screen and the tabs.
 */
package com.meta.box.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Starts the launcher activity as the host would and follows the app: agreement, main screen, each tab. */
@RunWith(RobolectricTestRunner::class)
open class AppTour {
    /**
     * Subclasses override this to return true so that show also saves PNGs; with the default
     * false, only the text tree is printed.
     */
    protected open fun screenshots() = false

    @Test
    fun tour() {
        val app = RuntimeEnvironment.getApplication()
        // The launch intent's component names the launcher activity; the !! makes the run fail
        // with an exception if the package has no launch intent.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() takes the activity through create, start, postCreate, resume and visible, as if
        // the host had started it.
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        settle()
        show("launch: ${splash.javaClass.simpleName}", splash)
        // Only the most recent dialog is checked. The androidx AlertDialog cast is tried first,
        // then the framework one; if neither matches, nothing is clicked.
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            show("agreement dialog", dialog.window!!.decorView)
            (dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
                ?: (dialog as? android.app.AlertDialog)?.getButton(android.app.AlertDialog.BUTTON_POSITIVE)?.performClick()
            settle()
        }
        // The tour ends without failing when follow finds no started activity within its polls.
        val main = follow(splash) ?: return println("the app stayed on ${splash.javaClass.simpleName}")
        show("main screen: ${main.javaClass.simpleName}", main)
        val tabs = find(main.window.decorView, TabLayout::class.java)
        // With no TabLayout the count is taken as 0 and the loop is skipped, so the !! below only
        // runs when tabs was found.
        for (i in 0 until (tabs?.tabCount ?: 0)) {
            tabs!!.getTabAt(i)!!.select()
            // settle(3) gives 12 rounds: 3 s of looper time and 1.8 s of real sleep.
            settle(3)
            // The label is the text of the first TextView in the tab's custom view, or "null" when
            // the tab has no custom view.
            show("tab $i: ${tabs.getTabAt(i)!!.customView?.let { find(it, TextView::class.java)?.text }}", main)
        }
    }

    /** The next activity the app started, created and resumed as the host would. */
    private fun follow(from: Activity): Activity? {
        // Polls up to 20 times with one settle() between polls, so it waits up to 20 s of looper
        // time (about 12 s of real sleep) before giving up.
        repeat(20) {
            // nextStartedActivity removes the intent from the shadow's queue, so each started
            // activity is seen once, and an implicit intent without a component is passed over.
            val next: Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next?.component != null) {
                val cls = Class.forName(next.component!!.className) as Class<Activity>
                return Robolectric.buildActivity(cls, next).setup().get().also { settle() }
            }
            settle()
        }
        return null
    }

    private fun settle(seconds: Long = 1) {
        // Each round sleeps so background threads can progress, then advances the main looper
        // clock by 250 ms and runs what is due; for example, seconds = 1 gives 4 rounds.
        repeat(seconds.toInt() * 4) {
            Thread.sleep(150)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        }
    }

    private fun show(title: String, activity: Activity) = show(title, activity.window.decorView)

    private fun show(title: String, root: View) {
        println("==== $title")
        print(root, 0)
        // A view that has not been laid out has zero width or height, and creating a bitmap that
        // size would throw, so it is skipped.
        if (screenshots() && root.width > 0 && root.height > 0) {
            val dir = File(System.getProperty("tour.screens", "screens")).apply { mkdirs() }
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // Each run of non-alphanumerics becomes one underscore, so "tab 0: null" becomes
            // tab_0_null.png; equal titles overwrite the same file.
            val file = File(dir, title.replace(Regex("[^A-Za-z0-9]+"), "_") + ".png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("(saved ${file.path})")
        }
    }

    private fun print(view: View, depth: Int) {
        // Invisible and gone views are left out, together with their whole subtrees.
        if (view.visibility != View.VISIBLE) return
        // getResourceEntryName throws for an id with no resource entry; runCatching turns that
        // case into a missing #id.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }

    /**
     * Depth-first pre-order search that returns the first match, including the root itself.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }
}
