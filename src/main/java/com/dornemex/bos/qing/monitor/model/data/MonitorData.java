/*
 * Carries one monitor record: the cluster, broker, product and service it came from, plus an array
 * of scene readings. It has only setters because Gson reads the fields directly, so each field
 * name becomes a JSON key, such as clusterName.
 */
package com.dornemex.bos.qing.monitor.model.data;

public class MonitorData {
    private String clusterName;
    private String brokerId;
    private String productName;
    private String fromServiceIp;
    private String serviceType;
    private SceneData[] data;

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public void setBrokerId(String brokerId) {
        this.brokerId = brokerId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setFromServiceIp(String fromServiceIp) {
        this.fromServiceIp = fromServiceIp;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setData(SceneData[] data) {
        this.data = data;
    }
}
