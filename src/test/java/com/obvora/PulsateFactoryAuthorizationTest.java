/*
 * Checks that the factory returns a manager only when both the id and the key of the authorization
 * contain no space, and that a valid pair returns the same instance as the no-argument getter.
 */
package com.obvora;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.internal.util.AuthorizationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.PulsateStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulsateFactoryAuthorizationTest {

    @Test
    public void managerOnlyForAnIdAndKeyWithoutSpaces() throws Exception {
        PulsateStubServer server = PulsateTestEnvironment.start();
        String valid = "a".repeat(64);
        // 64 characters long, the same length as the valid value, with one space in the middle, so
        // the space is the only difference.
        String spaced = "a".repeat(31) + " " + "a".repeat(32);

        assertNull(PulsateFactory.getInstance(new AuthorizationData(spaced, valid)));
        assertNull(PulsateFactory.getInstance(new AuthorizationData(valid, spaced)));
        // assertSame: the valid pair gets back the existing shared instance rather than a new
        // manager.
        assertSame(PulsateFactory.getInstance(), PulsateFactory.getInstance(new AuthorizationData(valid, valid)));
        server.stop();
    }
}
