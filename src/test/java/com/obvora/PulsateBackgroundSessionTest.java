/*
 * Checks that a session start with no activity in the foreground is refused. The listener records
 * which callback fires, and the test waits for either one. It then expects onError and checks that
 * the server got no start-session request.
 */
package com.obvora;

import static com.obvora.PulsateTestEnvironment.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.internal.data.network.interfaces.PulsateUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.PulsateStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulsateBackgroundSessionTest {

    @Test
    public void noSessionStartsWithoutAnActivityInTheForeground() throws Exception {
        PulsateStubServer server = PulsateTestEnvironment.start();
        AtomicReference<String> outcome = new AtomicReference<>();

        PulsateFactory.getInstance().startPulsateSession(new IPulsateRequestListener() {
            @Override
            public void onSucess() {
                outcome.set("started");
            }

            @Override
            public void onError(Throwable throwable) {
                outcome.set("refused");
            }
        });

        // Either callback ends the wait, so a successful start fails the assertion instead of
        // hanging the test.
        await(() -> outcome.get() != null);
        assertEquals("refused", outcome.get());
        // The refusal comes before any request is sent, so the server's start-session list stays
        // empty.
        assertTrue(server.requests(PulsateUrl.START_SESSION_GET_DATA).isEmpty());
        server.stop();
    }
}
