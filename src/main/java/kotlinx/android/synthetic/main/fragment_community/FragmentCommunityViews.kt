// Views of layout fragment_community, in the form the Kotlin Android Extensions plugin gave (findViewById, no cache).
package kotlinx.android.synthetic.main.fragment_community

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.meta.web.webview.MetaWebView
import com.tools.growth.balljump.vivo.R

/**
 * requireView throws IllegalStateException when the fragment has no view, that is before
 * onCreateView or after onDestroyView, so these properties work only while the view exists.
 */
private fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)

val Fragment.lln_community_loading: LinearLayout get() = v(R.id.lln_community_loading)
/**
 * T is inferred from each property's type and checked only where the value is used, so a layout
 * view of another class throws ClassCastException there.
 */
val Fragment.communityWebView: MetaWebView get() = v(R.id.communityWebView)
val Fragment.lln_community_post: LinearLayout get() = v(R.id.lln_community_post)
val Fragment.lln_community_error: LinearLayout get() = v(R.id.lln_community_error)
val Fragment.tv_community_error: TextView get() = v(R.id.tv_community_error)
val Fragment.view_community_placeholder: View get() = v(R.id.view_community_placeholder)
val Fragment.lln_community_top: LinearLayout get() = v(R.id.lln_community_top)
val Fragment.tv_community_top: TextView get() = v(R.id.tv_community_top)
val Fragment.iv_community_back: ImageView get() = v(R.id.iv_community_back)
