/*
 * Declares the component interface listing the services that other code may request from the
 * dependency graph, without exposing how they are created or shared.
 */
package com.obvora.internal.dagger.component;

import android.app.Application;

import com.google.gson.Gson;
import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestManager;
import com.obvora.internal.location.PulsateLocationManager;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.pulsate.PulsateManager;
import com.obvora.internal.util.PulsateUtils;

/**
 * Each method returns a component-wide instance in the shown implementation, so repeated calls
 * give the same object.
 */
public interface PulsateDaggerComponent {

    Application application();

    Gson gson();

    PulsateDataManager dataManager();

    PulsateInboxManager inboxManager();

    PulsateLocationManager locationManager();

    PulsateLifecycleManager pulsateLifecycleManager();

    PulsateManager pulsateManager();

    PulsateRequestManager requestManager();

    PulsateUtils utils();

}
