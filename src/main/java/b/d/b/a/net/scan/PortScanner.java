/*
 * Probes a list of hosts on one port concurrently, one thread per host, and collects the
 * ServerInfo each reachable host reports. Hosts are queued with addHost or addHostRange before
 * start(), which launches a ScanTask per host while keeping at most 20 alive. activeTasks counts
 * live tasks: a task joins it before its thread starts and leaves it on every exit path, and
 * waitForTasks polls its size. Findings reach results and the listener from the task threads, so
 * listener callbacks run on those threads. cancel() sets a static flag that start() and each task
 * check, and interrupts running threads.
 */
package b.d.b.a.net.scan;

import app.game.session.ServerInfo;

import b.d.b.a.util.EmptyCheck;
import b.d.b.a.util.Timing;

import com.brivavex.games.common.ui.EventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PortScanner {

    /**
     * Static, so every scanner shares it; constructing any new scanner clears a cancel issued to
     * another.
     */
    private static volatile boolean cancelled = false;

    protected List<String> hosts;
    protected int port;
    protected int timeout = 10000;
    protected EventListener listener;
    /**
     * Protected so a subclass can supply other probes; create() is called once per host, so each
     * task owns its own probe.
     */
    protected ProbeFactory probeFactory = new DefaultProbeFactory();

    private List<Thread> threads;
    private final List<ServerInfo> results;
    private final Set<ScanTask> activeTasks;

    public PortScanner(int port, EventListener listener) {
        this.port = port;
        this.listener = listener;
        hosts = new ArrayList<String>();
        activeTasks = Collections.synchronizedSet(new LinkedHashSet<ScanTask>());
        results = Collections.synchronizedList(new ArrayList<ServerInfo>());
        cancelled = false;
        threads = new ArrayList<Thread>();
    }

    static boolean isCancelled() {
        return cancelled;
    }

    /**
     * Returns the live synchronized list that task threads keep appending to; iterate it inside
     * synchronized on the list.
     */
    public List<ServerInfo> getResults() {
        return results;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void addHost(String host) {
        hosts.add(host);
    }

    /**
     * Both bounds are inclusive and only 1 to 255 are kept, so ("192.168.43", 0, 3) adds .1, .2
     * and .3.
     */
    public void addHostRange(String prefix, int range1, int range2) {
        for (int n = range1; n <= range2; n++) {
            if (n > 0 && n < 256) {
                addHost(prefix + "." + n);
            }
        }
    }

    public void cancel() {
        cancelled = true;
        if (EmptyCheck.isNotEmpty(threads)) {
            try {
                for (final Thread thread : threads) {
                    try {
                        if (thread.isAlive()) {
                            thread.interrupt();
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            } catch (ConcurrentModificationException e) {
            }
            // the thread list changed while iterating; retry after a short pause
            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }
            cancel();
        }
    }

    public void start() {
        threads = new ArrayList<Thread>();
        for (String host : hosts) {
            if (cancelled)
                break;
            // Waits until at most 19 tasks are live, so with this one added no more than 20 probe
            // threads run at once; with the default timeout a full batch polls every 10 ms.
            waitForTasks(19);

            ScanTask scanTask = new ScanTask(probeFactory.create(), host, port, timeout, listener);
            // Added before the thread starts so waitForTasks counts it immediately, even if run()
            // has not begun.
            activeTasks.add(scanTask);
            Thread thread = new Thread(scanTask);
            // A cancel that arrived while the task was built drops it unstarted, keeping the live
            // count accurate.
            if (cancelled) {
                activeTasks.remove(scanTask);
                break;
            }
            threads.add(thread);
            thread.start();
        }

        // Once any result has arrived, start returns without waiting, and the remaining tasks keep
        // running.
        if (results.size() == 0) {
            waitForTasks(0);
        }
    }

    public void waitForTasks(int threshold) {
        try {
            while (activeTasks.size() > threshold) {
                // min(10, timeout / 2) gives 10 ms for the default 10000 ms timeout; an exception
                // such as interruption ends the wait silently.
                Timing.sleepFor(Math.min(10, timeout / 2));
            }
        } catch (Exception e) {
        }
    }

    private class ScanTask implements Runnable
    {
        protected HostProbe probe;
        protected EventListener listener;

        /**
         * Host, port and timeout are pushed into the probe here, before the thread starts.
         */
        ScanTask(HostProbe probe, String host, int port, int timeout, EventListener listener)
        {
            this.probe = probe;
            this.listener = listener;
            probe.setHost(host);
            probe.setPort(port);
            probe.setTimeout(timeout);
        }

        @Override
        public void run()
        {
            try {
                // A thread interrupted by cancel() before probing leaves without touching the
                // network.
                if (Thread.currentThread().isInterrupted()) {
                    activeTasks.remove(this);
                    return;
                }
                if (isCancelled()) {
                    activeTasks.remove(this);
                    return;
                }
                if (probe.isReachable())
                {
                    ServerInfo info = probe.getServerInfo();
                    // A null info is still added to results, while the listener hears only
                    // non-null ones.
                    results.add(info);
                    if (EmptyCheck.isNotNull(listener) && EmptyCheck.isNotNull(info)) {
                        listener.onEvent(info);
                    }
                }
                // Every exit must remove the task, or waitForTasks would never see the count drop
                // and would keep waiting.
                activeTasks.remove(this);
            } catch (Exception e) {
                activeTasks.remove(this);
            }
        }

    }

    public class DefaultProbeFactory implements ProbeFactory
    {
        @Override
        public HostProbe create()
        {
            return new HostProbe();
        }
    }

    public interface ProbeFactory
    {
        HostProbe create();
    }

}
