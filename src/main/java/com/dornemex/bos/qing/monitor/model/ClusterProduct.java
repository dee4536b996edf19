/*
 * Names the only cluster product a broker can report, QING.
 */
package com.dornemex.bos.qing.monitor.model;

public enum ClusterProduct {
    QING
}
