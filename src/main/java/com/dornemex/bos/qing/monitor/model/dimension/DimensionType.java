/*
 * Lists the measured dimensions a SceneData reading can carry.
 */
package com.dornemex.bos.qing.monitor.model.dimension;

public enum DimensionType {
    THREAD_COUNT
}
