package app.core.state.base

/** True while the loader is loading modules. */
object LoaderState {
    @Volatile
    var loading: Boolean = false
}
