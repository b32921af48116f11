package app.game.loader.agreement

/** Holds the listener that opens an agreement link (type, url), set by the agreement dialog. */
object VestAgreementHost {
    private var linkListener: ((Int, String) -> Unit)? = null

    fun getLinkListener(): ((Int, String) -> Unit)? = linkListener

    fun setLinkListener(listener: ((Int, String) -> Unit)?) {
        linkListener = listener
    }
}
