/*
 * A marker event with no fields; only its type carries meaning.
 */
package app.game.common.event

class HomeTabReselectEvent
