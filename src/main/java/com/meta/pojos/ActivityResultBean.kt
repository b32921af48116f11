/*
 * Request code, result code and optional Intent, compared by value.
 */
package com.meta.pojos

import android.content.Intent

data class ActivityResultBean(val requestCode: Int, val resultCode: Int, val data: Intent?)
