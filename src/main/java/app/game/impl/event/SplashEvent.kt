package app.game.impl.event

/** Posted when the splash leaves or shows its ad. */
class SplashEvent
