package app.core.track.pandora

/** Posted when the A/B (Pandora) config has been refreshed. */
class PandoraEvent
