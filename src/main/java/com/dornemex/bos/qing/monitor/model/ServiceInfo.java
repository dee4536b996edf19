/*
 * Describes one watched service: its type, IP address and the runtime details of its process.
 * QingMonitorBroker builds one from command-line arguments for the periodic thread-count check,
 * while the test builds some with only the runtime details set.
 */
package com.dornemex.bos.qing.monitor.model;

public class ServiceInfo {
    private String serviceType;
    private String serviceIp;
    private RuntimeInfo runtimeInfo;

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceIp() {
        return serviceIp;
    }

    public void setServiceIp(String serviceIp) {
        this.serviceIp = serviceIp;
    }

    public RuntimeInfo getRuntimeInfo() {
        return runtimeInfo;
    }

    public void setRuntimeInfo(RuntimeInfo runtimeInfo) {
        this.runtimeInfo = runtimeInfo;
    }
}
