/*
 * Gates ARouter navigation to the withdrawal history and withdrawal routes behind a non-guest
 * login. When one of them is requested without such a login, it opens the login route and
 * interrupts the original navigation. Every other path continues unchanged.
 */
package app.router.interceptor;

import android.content.Context;

import app.common.router.launcher.common.Router;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.meta.p4n.trace.L;
import com.meta.router.ModulesMgr;
import com.meta.router.interfaces.business.login.ILoginModule;
import com.tools.growth.balljump.vivo.R;

import org.jetbrains.annotations.Nullable;

@Interceptor(name = "Login", priority = 100)
public final class LoginInterceptor implements IInterceptor {
    @Override
    public void init(@Nullable Context context) {
        L.d("BuyLiveScheme", "登录拦截器初始化");
    }

    @Override
    public void process(@Nullable Postcard postcard, @Nullable InterceptorCallback callback) {
        if (postcard == null) {
            return;
        }
        L.d("BuyLiveScheme.LoginInterceptor=" + postcard.getPath());
        String path = postcard.getPath();
        // A switch on a null String throws NullPointerException, so a null path skips the check
        // and continues.
        if (path != null) {
            // Withdrawal pages require a real (non-guest) login
            boolean requiresLogin = false;
            switch (path) {
                case "/withdrawal/history":
                case "/withdrawal/withdrawal":
                    requiresLogin = true;
            }

            if (requiresLogin) {
                ILoginModule loginModule = ModulesMgr.INSTANCE.get(ILoginModule.class);
                // A guest session reports isLogin true and isGuestLogin true, so it fails this
                // test and is sent to login.
                if (loginModule.isLogin() && !loginModule.isGuestLogin()) {
                    if (callback != null) {
                        callback.onContinue(postcard);
                    }
                    return;
                }

                // The green channel lets this login navigation bypass interceptors, including this
                // one.
                Router.getInstance().build("/login/login").withTransition(R.anim.login_bottom_slide_in, R.anim.login_bottom_silent).greenChannel().navigation();
                if (callback != null) {
                    // Stops the original withdrawal navigation, passing no exception.
                    callback.onInterrupt(null);
                    return;
                }
                return;
            }
        }

        if (callback != null) {
            callback.onContinue(postcard);
        }

    }
}
