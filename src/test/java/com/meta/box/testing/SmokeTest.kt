package com.meta.box.testing

import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun appStarts() {
        assertNotNull(RuntimeEnvironment.getApplication())
        assertNotNull(System.getProperty("http.proxyPort"))
    }
}
