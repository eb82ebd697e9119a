package com.obvora;

import static com.obvora.PulsateTestEnvironment.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.external.pulsate.listener.IPulsateValueListener;
import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.data.network.interfaces.PulsateUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stubserver.PulsateStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulsateNotificationSettingsTest {

    @Test
    public void switchesReachServerAndReadBack() throws Exception {
        PulsateStubServer server = PulsateTestEnvironment.start();
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        IPulsateManager manager = PulsateFactory.getInstance();
        AtomicBoolean started = new AtomicBoolean();
        manager.startPulsateSessionForAlias("ana", new IPulsateRequestListener() {
            @Override
            public void onSucess() {
                started.set(true);
            }

            @Override
            public void onError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        await(started::get);

        for (boolean enabled : new boolean[]{false, true}) {
            int sent = server.requests(PulsateUrl.PRIVACY).size();
            manager.setInAppNotificationEnabled(enabled);
            manager.setPushNotificationEnabled(enabled);
            manager.setPrivacy(enabled ? 1 : 0);
            await(() -> server.requests(PulsateUrl.PRIVACY).size() > sent
                    && server.requests(PulsateUrl.PUSH_PREFERENCES).size() > sent);

            JsonObject user = server.user("ana");
            assertEquals(enabled ? "subscribe" : "unsubscribe", user.get("privacy").getAsString());
            assertEquals(!enabled, user.get("opted_out_of_push").getAsBoolean());
            assertEquals(enabled ? 1 : 0, (int) read(manager::getPrivacy));
            assertEquals(enabled, read(manager::isPushNotificationEnabled));
            assertEquals(enabled, read(manager::isInAppNotificationEnabled));
        }
        List<JsonObject> privacy = server.requests(PulsateUrl.PRIVACY);
        assertEquals("ana", privacy.get(0).get("alias").getAsString());
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(Consumer<IPulsateValueListener<T>> query) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        query.accept(new IPulsateValueListener<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value);
            }

            @Override
            public void onError(Throwable e) {
                result.set(e);
            }
        });
        await(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        return (T) result.get();
    }
}
