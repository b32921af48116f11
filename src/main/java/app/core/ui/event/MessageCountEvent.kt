/*
 * An event that carries one message count as an immutable Int.
 */
package app.core.ui.event

class MessageCountEvent(val count: Int)
