/*
 * Has no fields, so only the type itself carries meaning wherever an instance is passed.
 */
package app.core.protocol.event

class PermissionEvent
