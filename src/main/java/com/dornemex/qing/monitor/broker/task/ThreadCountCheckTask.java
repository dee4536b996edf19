/*
 * Samples the thread count of a monitored service's process by reading its Linux /proc status
 * file, then uploads the result as monitor data. run starts a `cat` process, and
 * handleProcessOutPut drains its stdout and stderr on separate threads. ThreadCountReader turns
 * the "Threads:" line into a SERVICE_BASE_STATUS scene with a THREAD_COUNT dimension, using -1
 * whenever the value could not be read. The scene is then wrapped with cluster, broker and service
 * identity and passed to the uploader.
 */
package com.dornemex.qing.monitor.broker.task;

import com.dornemex.bos.qing.monitor.model.ServiceBroker;
import com.dornemex.bos.qing.monitor.model.ServiceInfo;
import com.dornemex.bos.qing.monitor.model.data.MonitorData;
import com.dornemex.bos.qing.monitor.model.data.MonitorSceneType;
import com.dornemex.bos.qing.monitor.model.data.SceneData;
import com.dornemex.bos.qing.monitor.model.dimension.DimensionType;
import com.dornemex.qing.monitor.broker.QingMonitorBroker;
import com.dornemex.qing.monitor.broker.util.ServiceMonitorDataUploader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadCountCheckTask implements Runnable{
    private static Logger logger = LoggerFactory.getLogger(ThreadCountCheckTask.class);

    private ServiceInfo serviceInfo;
    public ThreadCountCheckTask(ServiceInfo serviceInfo) {
		this.serviceInfo = serviceInfo;
	}
	@Override
    public void run() {
	    // An empty process id means there is no process to inspect, so nothing is uploaded for
	    // this run.
	    String processId = serviceInfo.getRuntimeInfo().getProcessId();
	    if(processId.isEmpty()){
	        return ;
        }
		Process process = null;
		SceneData sceneData = null;
		
		try {
			// The pid is read again from the runtime info here rather than reusing processId.
			process = Runtime.getRuntime().exec(new String[]{"cat", "/proc/" + serviceInfo.getRuntimeInfo().getProcessId() + "/status"});
			sceneData = handleProcessOutPut(process);
		} catch (Exception e) {
			logger.warn("execute thread count cmd error:" + e.getMessage());
			// sceneData is only assigned when handleProcessOutPut returns normally, so after an
			// exception it is still null and a fallback scene reporting -1 is built.
			if (sceneData == null) {
			    sceneData = new SceneData();
			    sceneData.setSceneType(MonitorSceneType.SERVICE_BASE_STATUS);
			}
            sceneData.addDimensionData(DimensionType.THREAD_COUNT, -1);
		}

		MonitorData monitorData = new MonitorData();
		ServiceBroker broker = QingMonitorBroker.getInstance().getBroker();
		// The cluster name comes from the JVM system property Cluster.Name and is null if that
		// property is unset.
		monitorData.setClusterName(System.getProperty("Cluster.Name"));
		monitorData.setBrokerId(broker.getBrokerId());
		monitorData.setProductName(broker.getClusterProduct().name());
		monitorData.setFromServiceIp(serviceInfo.getServiceIp());
		monitorData.setServiceType(serviceInfo.getServiceType());
		if(null != sceneData){
		    monitorData.setData(new SceneData[]{sceneData});
        }
		ServiceMonitorDataUploader.getInstance().uploadData(monitorData);
	}

	private SceneData handleProcessOutPut(Process process) throws InterruptedException {
		ThreadCountReader countReader = new ThreadCountReader(process.getInputStream());
		// Both streams are drained on their own threads so the child cannot block on a full pipe
		// buffer before waitFor returns.
		Thread readInputThread = new Thread(countReader);
		// 读取error流
		Thread errorThreadReader = new Thread(new ErrorLogger(process.getErrorStream()));
		// 启动线程
        readInputThread.start();
        errorThreadReader.start();
        // 等待执行命令结束.
        process.waitFor();
        // wait for the reader to finish parsing the output
        readInputThread.join();
        
        return countReader.getSceneData();
	}

    /**
     * Collects the child's stderr into one warning with lines joined by CRLF, and logs nothing
     * when stderr is empty.
     */
    private class ErrorLogger implements Runnable {
        private InputStream errorInput;

        public ErrorLogger(InputStream errorInput) {
            this.errorInput = errorInput;
        }

        @Override
        public void run() {
            InputStreamReader ir = null;
            try {
                ir = new InputStreamReader(errorInput);
                LineNumberReader input = new LineNumberReader(ir);
                StringBuilder errorBuilder = new StringBuilder();

                String line = null;
                while ((line = input.readLine()) != null){
                	errorBuilder.append(line).append("\r\n");
                }
                input.close();
                if(errorBuilder.length() > 0){
                	logger.warn(errorBuilder.toString());
                }
            } catch (Exception e) {
                logger.error("read error input stream error", e);
            } finally {
                close(ir);
            }
        }
    }
    
    private class ThreadCountReader implements Runnable {
        private InputStream is;
        private SceneData sceneData;
        public ThreadCountReader(InputStream is) {
            this.is = is;
        }
        
        public SceneData getSceneData(){
        	return sceneData;
        }

        @Override
        public void run() {
            InputStreamReader ir = null;
            // Stays -1 when no Threads line is found, when the line does not split into exactly
            // two parts, or when the value is not an integer.
            int threadCount = -1;
            try {
                ir = new InputStreamReader(is);
                LineNumberReader input = new LineNumberReader(ir);
                String line;
                String threadLine = null;
                while ((line = input.readLine()) != null){
                	// Only the first matching line is used, and reading stops there.
                	if(line.trim().startsWith("Threads:")){
                		threadLine = line;
                		break;
                	}
                }
                input.close();
                if(null != threadLine){
	                // Example: "Threads:\t42" splits into "Threads" and "\t42", which trims and
	                // parses to 42.
	                String arrSplitValue[] = threadLine.split(":");
	                if(arrSplitValue.length == 2){
	                	threadCount = Integer.valueOf(arrSplitValue[1].trim());
	                }
                }
            } catch (Exception e) {
            	logger.error("read thread count error", e);
            } finally {
                close(ir);
            }
            // Built after the finally block, so a scene is produced even when reading or parsing
            // failed.
            sceneData = new SceneData();
			sceneData.setSceneType(MonitorSceneType.SERVICE_BASE_STATUS);
			sceneData.addDimensionData(DimensionType.THREAD_COUNT, threadCount);
        }
    }

    /**
     * A close failure is printed rather than rethrown, so cleanup never replaces the caller's
     * result with an exception.
     */
    private void close(InputStreamReader ir) {
        if (null != ir) {
            try {
                ir.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
