/*
 * Holds one scene reading as its type plus dimension values keyed by DimensionType. Adding the
 * same dimension twice keeps only the later value, and Gson writes the enum keys by name, as in
 * "THREAD_COUNT":5.
 */
package com.dornemex.bos.qing.monitor.model.data;

import com.dornemex.bos.qing.monitor.model.dimension.DimensionType;

import java.util.HashMap;
import java.util.Map;

public class SceneData {
    private MonitorSceneType sceneType;
    private Map<DimensionType, Object> dimensionData = new HashMap<>();

    public void setSceneType(MonitorSceneType sceneType) {
        this.sceneType = sceneType;
    }

    public void addDimensionData(DimensionType dimensionType, Object value) {
        dimensionData.put(dimensionType, value);
    }
}
