/*
 * Checks the thread-count task end to end against an HTTP receiver on loopback that queues each
 * request body it gets. Setup sets Monitor.Server.Url, Cluster.Name and Broker.Id before
 * QingMonitorBroker is first loaded, so the broker id is read correctly. Each test runs the task
 * directly or through main, then reads the uploaded JSON back from the shared queue.
 */
package com.dornemex.qing.monitor.broker.task;

import com.dornemex.bos.qing.monitor.model.RuntimeInfo;
import com.dornemex.bos.qing.monitor.model.ServiceInfo;
import com.dornemex.qing.monitor.broker.QingMonitorBroker;
import com.sun.net.httpserver.HttpServer;

import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class ThreadCountCheckTaskTest {
    private static final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startReceiver() throws Exception {
        // Port 0 lets the system pick a free port, and the URL below reads the real port back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter makes next() return the whole body as one token.
            received.add(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("Monitor.Server.Url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        System.setProperty("Cluster.Name", "cluster1");
        System.setProperty("Broker.Id", "broker1");
    }

    @Test
    public void mainUploadsThreadCountOfWatchedProcess() throws Exception {
        // The part before @ in the runtime name is used as this JVM's process id, so the watched
        // process is the test itself and has threads.
        String pid = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
        QingMonitorBroker.main(new String[]{"web", "127.0.0.1", pid});
        // Waits up to 10 seconds for the first upload.
        String body = received.poll(10, TimeUnit.SECONDS);
        for (String field : new String[]{"\"clusterName\":\"cluster1\"", "\"brokerId\":\"broker1\"",
                "\"productName\":\"QING\"", "\"fromServiceIp\":\"127.0.0.1\"", "\"serviceType\":\"web\"",
                "\"sceneType\":\"SERVICE_BASE_STATUS\""}) {
            assertTrue(body, body.contains(field));
        }
        assertTrue(body, threadCount(body) > 0);
    }

    @Test
    public void missingProcessUploadsMinusOne() throws Exception {
        // An id no process is expected to have; the test expects an upload reporting -1 rather
        // than no upload.
        new ThreadCountCheckTask(service("999999999")).run();
        assertEquals(-1, threadCount(received.poll(10, TimeUnit.SECONDS)));
    }

    @Test
    public void emptyProcessIdUploadsNothing() {
        new ThreadCountCheckTask(service("")).run();
        // Polls without waiting, so only bodies already queued when run() returned count.
        assertNull(received.poll());
    }

    @Test
    public void unreachableServerDoesNotStopTheTask() {
        String url = System.getProperty("Monitor.Server.Url");
        // Port 1 on loopback normally refuses connections; the test passes if run() returns
        // without throwing.
        System.setProperty("Monitor.Server.Url", "http://127.0.0.1:1/");
        try {
            new ThreadCountCheckTask(service("999999999")).run();
        } finally {
            // Restores the URL so later tests still reach the receiver.
            System.setProperty("Monitor.Server.Url", url);
        }
    }

    /**
     * Sets only the process id and leaves type and IP null.
     */
    private static ServiceInfo service(String processId) {
        RuntimeInfo runtimeInfo = new RuntimeInfo();
        runtimeInfo.setProcessId(processId);
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.setRuntimeInfo(runtimeInfo);
        return serviceInfo;
    }

    private static int threadCount(String body) {
        // Accepts a minus sign so that the -1 for a missing process parses.
        Matcher matcher = Pattern.compile("\"THREAD_COUNT\":(-?\\d+)").matcher(body);
        // Fails with the whole body as its message when no THREAD_COUNT value is found.
        assertTrue(body, matcher.find());
        return Integer.parseInt(matcher.group(1));
    }
}
