package com.obvora;

import static com.obvora.PulsateTestEnvironment.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.data.network.interfaces.PulsateUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.PulsateStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulsateSessionTest {

    @Test
    public void startsSessionsWithAndWithoutAlias() throws Exception {
        PulsateStubServer server = PulsateTestEnvironment.start();
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        IPulsateManager manager = PulsateFactory.getInstance();
        AtomicBoolean done = new AtomicBoolean();
        IPulsateRequestListener listener = new IPulsateRequestListener() {
            @Override
            public void onSucess() {
                done.set(true);
            }

            @Override
            public void onError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        };

        manager.startPulsateSession(listener);
        await(done::get);
        done.set(false);
        manager.startPulsateSessionForAlias("ana", listener);
        await(done::get);

        List<JsonObject> starts = server.requests(PulsateUrl.START_SESSION_GET_DATA);
        assertEquals(2, starts.size());
        assertEquals("", starts.get(0).get("alias").getAsString());
        assertEquals("ana", starts.get(1).get("alias").getAsString());
        assertEquals(starts.get(0).get("guid"), starts.get(1).get("guid"));
        server.stop();
    }
}
