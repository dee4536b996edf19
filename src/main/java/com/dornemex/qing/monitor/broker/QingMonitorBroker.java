/*
 * Starts monitoring one service and keeps one ServiceBroker describing this broker for the whole
 * process. The singleton is built during class initialization, so Broker.Id must be set before the
 * class is first used, as the test's setup does. Later changes to the property are not seen.
 */
package com.dornemex.qing.monitor.broker;

import com.dornemex.bos.qing.monitor.model.ClusterProduct;
import com.dornemex.bos.qing.monitor.model.RuntimeInfo;
import com.dornemex.bos.qing.monitor.model.ServiceBroker;
import com.dornemex.bos.qing.monitor.model.ServiceInfo;
import com.dornemex.qing.monitor.broker.task.ThreadCountCheckTask;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class QingMonitorBroker {
    private static final long CHECK_INTERVAL_SECONDS = 10;
    private static final QingMonitorBroker instance = new QingMonitorBroker();

    private ServiceBroker broker = new ServiceBroker();

    private QingMonitorBroker() {
        broker.setBrokerId(System.getProperty("Broker.Id"));
        broker.setClusterProduct(ClusterProduct.QING);
    }

    public static QingMonitorBroker getInstance() {
        return instance;
    }

    public ServiceBroker getBroker() {
        return broker;
    }

    /** Watches one service: args are its service type, service IP and process id. */
    public static void main(String[] args) {
        RuntimeInfo runtimeInfo = new RuntimeInfo();
        runtimeInfo.setProcessId(args[2]);
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.setServiceType(args[0]);
        serviceInfo.setServiceIp(args[1]);
        serviceInfo.setRuntimeInfo(runtimeInfo);
        // Runs first with no delay, then every 10 seconds. The executor thread is not a daemon, so
        // the JVM stays alive after main returns. An exception escaping one run would cancel all
        // later runs.
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(
                new ThreadCountCheckTask(serviceInfo), 0, CHECK_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }
}
