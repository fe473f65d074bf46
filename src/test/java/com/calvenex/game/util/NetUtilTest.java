/*
 * Runs NetUtil.submitLayout against a local DealServer under Robolectric and checks what the
 * server receives for each game index. Each test starts a fresh server and publishes its address
 * in the deal.server system property; both are undone after every test.
 */
package com.calvenex.game.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import dealserver.DealServer;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Layouts submitted through NetUtil reach the deal server stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {
    DealServer server;

    @Before
    public void startServer() throws Exception {
        server = new DealServer(0);
        System.setProperty("deal.server", server.address());
    }

    @After
    public void stopServer() {
        System.clearProperty("deal.server");
        server.stop();
    }

    /** Submits and waits for SubmitTask's thread: the tasks share NetUtil's one connection. */
    private static void submit(String layout, int game) throws InterruptedException {
        // Any thread that appears after the call with a default "Thread-" name is joined for up to
        // ten seconds; other new threads are ignored.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        NetUtil.submitLayout(layout, game);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
    }

    @Test
    public void eachVariantArrivesAsItsGameAndAllZeroLayoutsStayHome() throws Exception {
        // Game indices 0, 1 and 2 must arrive labelled Spider1, Spider2 and Spider4, each with its
        // layout unchanged, and each poll takes the next arrival in order.
        submit("[4,0,0,1]", 0);
        assertArrayEquals(new String[]{"Spider1", "[4,0,0,1]"}, server.received.poll(10, TimeUnit.SECONDS));
        submit("[4,0,0,2]", 1);
        assertArrayEquals(new String[]{"Spider2", "[4,0,0,2]"}, server.received.poll(10, TimeUnit.SECONDS));
        submit("[4,0,0,3]", 2);
        assertArrayEquals(new String[]{"Spider4", "[4,0,0,3]"}, server.received.poll(10, TimeUnit.SECONDS));
        submit("[4,0,0,0]", 0);
        // Within a one-second wait, nothing may arrive for this submission.
        assertNull(server.received.poll(1, TimeUnit.SECONDS));
    }
}
