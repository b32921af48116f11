/*
 * Gates a callback on the user agreement. If the agreement is already stored, onAgreed runs at
 * once. Otherwise a dialog shows the agreement text with the user and privacy terms marked as
 * links. Agree stores the flag, clears the link listener and runs onAgreed, while refuse finishes
 * the activity without running it.
 */
package app.game.agreement.helper

import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.core.protocol.state.ProtocolState
import app.game.loader.agreement.AgreementLinkSpan
import app.game.loader.agreement.VestAgreementHost
import com.tools.growth.balljump.vivo.R

/** First-run user agreement: agreed once (persisted), then the callback runs at once. */
object AgreementHelper {
    fun check(activity: FragmentActivity, onAgreed: () -> Unit) {
        if (ProtocolState.isAgreed()) return onAgreed()
        // While the dialog is up, the listener opens a tapped URL with an ACTION_VIEW intent; it
        // is cleared again on agree.
        VestAgreementHost.setLinkListener { _, url -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        val text = SpannableString(activity.getString(R.string.agreement_message))
        for (word in listOf(R.string.agreement_user, R.string.agreement_privacy).map(activity::getString)) {
            // Only the first occurrence of each term is marked. Both terms must appear in
            // agreement_message, because indexOf returns -1 for a missing term and setSpan then
            // throws.
            val start = text.indexOf(word)
            text.setSpan(AgreementLinkSpan(), start, start + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val message = TextView(activity).apply {
            this.text = text
            movementMethod = LinkMovementMethod.getInstance()
            // The padding values are raw pixels.
            setPadding(60, 30, 60, 0)
        }
        // The dialog cannot be cancelled, so back presses and outside taps leave it up and the
        // user must pick a button.
        AlertDialog.Builder(activity).setTitle(R.string.agreement_title).setView(message).setCancelable(false)
            .setPositiveButton(R.string.agreement_agree) { _, _ ->
                ProtocolState.setAgreed()
                VestAgreementHost.setLinkListener(null)
                onAgreed()
            }
            .setNegativeButton(R.string.agreement_refuse) { _, _ -> activity.finish() }
            .show()
    }
}
