package agentto.support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowBinder;

/**
 * The host's account service. On a device, AccountManager asks the account type's authenticator
 * (the app's service for android.accounts.AccountAuthenticator) for a token it doesn't hold, and
 * stores the token the authenticator answers. Robolectric's AccountManager only returns the tokens
 * it holds; this binds the authenticator declared in the manifest and asks it, as the system's
 * account service (which holds ACCOUNT_MANAGER) does. Registered in robolectric.properties.
 */
@Implements(AccountManager.class)
public class AccountServiceShadow extends ShadowAccountManager {

    private static final int SYSTEM_PID = 1;

    @Override
    @Implementation
    protected String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure) {
        String token = super.blockingGetAuthToken(account, authTokenType, notifyAuthFailure);
        if (token == null) {
            Bundle answer = askAuthenticator(account, authTokenType);
            token = answer == null ? null : answer.getString(AccountManager.KEY_AUTHTOKEN);
            if (token != null) {
                setAuthToken(account, authTokenType, token);
            }
        }
        return token;
    }

    private static Bundle askAuthenticator(Account account, String authTokenType) {
        Context app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        Bundle[] answer = new Bundle[1];
        IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
            @Override public void onResult(Bundle result) { answer[0] = result; }
            @Override public void onRequestContinued() {}
            @Override public void onError(int code, String message) {}
        };
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SYSTEM_PID, Process.SYSTEM_UID,
                Manifest.permission.ACCOUNT_MANAGER);
        ShadowBinder.CallingIdentity caller = ShadowBinder.setCallingIdentityForCurrentThread(
                ShadowBinder.CallingIdentity.newBuilder().setUid(Process.SYSTEM_UID).setPid(SYSTEM_PID).build());
        try {
            for (ResolveInfo info : app.getPackageManager().queryIntentServices(bind, 0)) {
                Class<? extends Service> service = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
                // The service is created and bound on the main thread, as on a device; the
                // authenticator answers on the caller's thread (a binder thread on a device).
                FutureTask<IBinder> binding = new FutureTask<IBinder>(
                        () -> Robolectric.buildService(service, bind).create().get().onBind(bind));
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    binding.run();
                } else {
                    new Handler(Looper.getMainLooper()).post(binding);
                }
                IAccountAuthenticator.Stub.asInterface(binding.get(15, TimeUnit.SECONDS))
                        .getAuthToken(response, account, authTokenType, new Bundle());
            }
        } catch (Exception e) {
            throw new IllegalStateException("the app's authenticator could not be asked", e);
        } finally {
            ShadowBinder.setCallingIdentityForCurrentThread(caller);
        }
        return answer[0];
    }
}
