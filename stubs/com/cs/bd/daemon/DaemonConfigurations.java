/*
 * Stand-in for the commerce keep-alive (daemon) SDK: the pair of processes that watch each other.
 */
package com.cs.bd.daemon;

public final class DaemonConfigurations {

    final DaemonConfiguration persistent;
    final DaemonConfiguration assistant;

    public DaemonConfigurations(DaemonConfiguration persistent, DaemonConfiguration assistant) {
        this.persistent = persistent;
        this.assistant = assistant;
    }

    /**
     * The real SDK's preparation of the pair for native watching; nothing is needed in one JVM.
     */
    public void prepare() {
    }

    /**
     * One process of the pair: its name and the class names of its service and receiver
     * (the receiver is woken by the real SDK's native watcher, which does not exist here).
     */
    public static final class DaemonConfiguration {
        final String processName;
        final String serviceName;

        public DaemonConfiguration(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
        }
    }
}
