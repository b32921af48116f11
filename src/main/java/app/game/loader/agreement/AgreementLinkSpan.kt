/*
 * Clickable span for agreement text that hands a fixed type code and page URL to the host's link
 * listener, and draws with fixed text and background colors.
 */
package app.game.loader.agreement

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class AgreementLinkSpan : ClickableSpan() {
  override fun onClick(widget : View) {
    // If no link listener is registered, the click does nothing.
    VestAgreementHost.getLinkListener()?.invoke(
      2,
      "https://cdn.vendor.example/1614060155021_945.html"
    )
  }

  override fun updateDrawState(ds : TextPaint) {
    ds.color = Color.parseColor("#FF5000")
    ds.bgColor = Color.parseColor("#FFFFFF")
  }
}
