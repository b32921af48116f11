// Stand-in for the sign-in service's /login/login screen: "phone login" signs in as a phone user; back leaves.
package com.meta.login

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/login/login")
class LoginActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(this).apply {
            gravity = Gravity.CENTER
            addView(Button(context).apply {
                text = "Phone login"
                // No phone number or code is asked; one tap signs in with random ids.
                setOnClickListener {
                    LoginStore.finish(this@LoginActivity, LoginStore.PHONE)
                    setResult(RESULT_OK)
                    finish()
                }
            })
        })
    }

    override fun onBackPressed() {
        LoginStore.finish(this, null)
        super.onBackPressed()
    }
}
