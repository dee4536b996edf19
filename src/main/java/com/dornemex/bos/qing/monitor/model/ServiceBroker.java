/*
 * Identifies the reporting broker by its id and cluster product. QingMonitorBroker fills one at
 * startup from the Broker.Id system property and always sets the product to QING.
 */
package com.dornemex.bos.qing.monitor.model;

public class ServiceBroker {
    private String brokerId;
    private ClusterProduct clusterProduct;

    public String getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(String brokerId) {
        this.brokerId = brokerId;
    }

    public ClusterProduct getClusterProduct() {
        return clusterProduct;
    }

    public void setClusterProduct(ClusterProduct clusterProduct) {
        this.clusterProduct = clusterProduct;
    }
}
