/*
 * When the instance ID service reports a token refresh, starts GCMRegistrationIntentService again
 * so that a new token is fetched and broadcast.
 */
package talritro.francais.haitien.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GCMTokenRefreshListenerService extends InstanceIDListenerService {

  @Override
  public void onTokenRefresh() {

    Intent intent = new Intent(this, GCMRegistrationIntentService.class);
    startService(intent);
  }
}
