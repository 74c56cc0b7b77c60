/*
 * Lets a caller start processing and check whether the worker is available.
 */
package com.lannelix.fashuobao.offline.process;

public interface IProcessWorker {
    public void processStart();

    public boolean isAvailable();
}
