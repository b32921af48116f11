/*
 * Shows the activity_main layout in a plain Activity; the focus override only calls through to the
 * superclass.
 */
package com.meta.box

import android.app.Activity
import android.os.Bundle
import com.tools.growth.balljump.vivo.R

class TestEmptyActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

}
