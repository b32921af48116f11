/*
 * Event carrying one show-or-hide flag, fixed at construction.
 */
package com.meta.pojos.event

class MainBottomEvent(val isShow: Boolean)
