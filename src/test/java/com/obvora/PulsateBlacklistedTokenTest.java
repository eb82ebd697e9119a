/*
 * Checks how the SDK handles a 410 "Application Unavailable" answer to a session start. The test
 * installs the SDK, then answers every request from a bare socket with that status and reason
 * phrase while counting the requests. It points the SDK's server URL at the socket and resumes an
 * activity. The first start must fail with 410. After a settings read completes, a second start
 * must fail with 600 while the count stays at one, so that failure never reached the network.
 */
package com.obvora;

import static com.obvora.PulsateTestEnvironment.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.room.settings.PulsateSettingsDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulsateBlacklistedTokenTest {

    @Test
    public void applicationUnavailableBlacklistsTheTokenAndLaterRequestsStayLocal() throws Exception {
        // Installs the SDK; this test answers with its own server below.
        PulsateTestEnvironment.start().stop();
        // The reason phrase the SDK checks can't be set on the JDK server, so a bare socket answers here.
        ServerSocket socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        // Counts only requests whose headers were read in full.
        AtomicInteger received = new AtomicInteger();
        Thread server = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                    // Reads up to the blank line that ends the headers. If the client closes
                    // early, readLine returns null, the call on it throws, and that connection
                    // ends in the catch.
                    while (!in.readLine().isEmpty()) {
                        // request line and headers; the body is not needed
                    }
                    received.incrementAndGet();
                    OutputStream out = client.getOutputStream();
                    // A zero Content-Length with Connection: close lets the client finish the
                    // response without waiting for more bytes.
                    out.write("HTTP/1.1 410 Application Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception closed) {
                    // the test is over
                }
            }
        });
        // As a daemon, the thread does not keep the JVM alive if the accept loop is still blocked.
        server.setDaemon(true);
        server.start();
        AtomicBoolean pointed = new AtomicBoolean();
        // The settings write is asynchronous, so the test waits for it to complete before any
        // session start and the start then goes to the socket.
        Pulsate.mPulsateDaggerComponent.dataManager().updateSettings(PulsateSettingsDataManager.UPDATE_SERVER_URL,
                "http://127.0.0.1:" + socket.getLocalPort()).subscribe(() -> pointed.set(true));
        await(pointed::get);
        Robolectric.buildActivity(AppCompatActivity.class).setup();

        assertEquals(410, startSessionError().code());
        // The token goes on the list after a settings read queued before this one.
        AtomicBoolean read = new AtomicBoolean();
        Pulsate.mPulsateDaggerComponent.dataManager().getPulsateSettings().subscribe(settings -> read.set(true));
        await(read::get);
        // With the request count still one below, this code shows the second start failed without
        // contacting the server.
        assertEquals(600, startSessionError().code());
        assertEquals(1, received.get());
        socket.close();
    }

    /**
     * Starts a session, waits for onError and returns its throwable cast to HttpException. A
     * success throws from onSucess instead, and an error of another type fails the cast.
     */
    private static HttpException startSessionError() throws InterruptedException {
        AtomicReference<Throwable> error = new AtomicReference<>();
        PulsateFactory.getInstance().startPulsateSession(new IPulsateRequestListener() {
            @Override
            public void onSucess() {
                throw new AssertionError("session started");
            }

            @Override
            public void onError(Throwable throwable) {
                error.set(throwable);
            }
        });
        await(() -> error.get() != null);
        return (HttpException) error.get();
    }
}
