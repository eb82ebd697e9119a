/*
 * Checks how the first feed page falls back when the inbox request fails. A successful fetch fills
 * the feed with the server's item. A 500 then serves the cached items together with the
 * server-inbox error. A 410 returns an empty feed with the deleted-user error and clears that
 * cache, so a later 500 also comes back empty. Each failNext arms a failure status for a following
 * inbox request. The steps must run in this order because each one depends on the cache the step
 * before it left.
 */
package com.obvora;

import static com.obvora.PulsateTestEnvironment.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonParser;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.internal.data.network.interfaces.PulsateUrl;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.PulsateStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulsateFeedFallbackTest {

    @Test
    public void feedFallsBackToTheCachedInboxAndA410WipesIt() throws Exception {
        PulsateStubServer server = PulsateTestEnvironment.start();
        server.addInboxItem(JsonParser.parseString("{'guid':'talk-1','type':'talk','last_interaction_at':100,"
                + "'last_messages':[{'content':'Hi','sender':'admin','created_at':100}],"
                + "'admin':{'name':'Ana','avatar':''},'user':{'fullname':'','avatar':''}}").getAsJsonObject());

        // This first, successful fetch is what fills the cache that the later failures fall back
        // to.
        PulsateFeedState fetched = firstPage();
        assertEquals("talk-1", fetched.mInboxItems.get(0).guid);
        assertNull(fetched.mPulsateConnectionErrorEvent);

        // A server error: the cached inbox, with the inbox error.
        server.failNext(PulsateUrl.GET_INBOX, 500);
        PulsateFeedState cached = firstPage();
        assertEquals("talk-1", cached.mInboxItems.get(0).guid);
        assertEquals(R.string.pulsate_server_inbox_error, cached.mPulsateConnectionErrorEvent.messageResource);

        // 410 (deleted user): an empty feed, and the cache is gone for the next failure too.
        server.failNext(PulsateUrl.GET_INBOX, 410);
        PulsateFeedState deleted = firstPage();
        assertTrue(deleted.mInboxItems.isEmpty());
        assertEquals(R.string.pulsate_deleted_user_error, deleted.mPulsateConnectionErrorEvent.messageResource);
        server.failNext(PulsateUrl.GET_INBOX, 500);
        // This 500 would have served cached items before the 410, so an empty list here shows that
        // the 410 cleared the cache.
        assertTrue("the 410 left the cached inbox", firstPage().mInboxItems.isEmpty());
        server.stop();
    }

    private static PulsateFeedState firstPage() throws InterruptedException {
        // read turns the listener-based getFeed call into a returned value; the 1 asks for the
        // first page.
        return read(listener -> PulsateFactory.getInstance().getFeed(1, listener));
    }
}
