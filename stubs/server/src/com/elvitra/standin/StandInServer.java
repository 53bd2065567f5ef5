/*
 * Stand-in back end (stubs/server): a small working replacement for the company's REST server,
 * which can't be had here. Plain JDK com.sun.net.httpserver plus Gson; state lives in memory,
 * seeded from standin-seed.json on the class path. Endpoints are grouped by area, one class each
 * (SessionArea, AccountArea, FileArea); a new area adds a class with a routes(Router) method and
 * one line in AREAS below.
 *
 * By hand (after mvn test-compile):  mvn -q exec:java -Dexec.classpathScope=test
 *             -Dexec.mainClass=com.elvitra.standin.StandInServer -Dexec.args=8080
 * In tests: StandIn.start() (src/test/kotlin) starts it on a free port of 127.0.0.1.
 */
package com.elvitra.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** Every area of endpoints the server answers; add a line per new area. */
    private static void routes(Router router, Store store) {
        new SessionArea(store).routes(router);
        new AccountArea(store).routes(router);
        new FileArea(store).routes(router);
        new EpidemicArea(store).routes(router);
        new ExplorationArea(store).routes(router);
        new DutyArea(store).routes(router);
        new QualityArea(store).routes(router);
        new QualityConfigArea(store).routes(router);
        new TeamArea(store).routes(router);
        new JobArea(store).routes(router);
        new UpgradeArea(store).routes(router);
        new MatterArea(store).routes(router);
        new HomeArea(store).routes(router);
        new WebArea(store).routes(router);
        new TaskArea(store).routes(router);
        new MeArea(store).routes(router);
        new TaskFormArea(store).routes(router);
        new CommunicateArea(store).routes(router);
        new TraceArea(store).routes(router);
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;

    private StandInServer(HttpServer http, ExecutorService executor, Store store) {
        this.http = http;
        this.executor = executor;
        this.store = store;
    }

    /** Starts on 127.0.0.1 at the given port (0: a free one). */
    public static StandInServer start(int port) throws IOException {
        return start(port, new Store());
    }

    /** Starts on the given port with the given state (a server that was stopped, serving again). */
    public static StandInServer start(int port, Store store) throws IOException {
        Router router = new Router(store);
        routes(router, store);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", router);
        http.start();
        return new StandInServer(http, executor, store);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, without a trailing slash. */
    public String getHost() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The state the server holds, for tests to read. */
    public Store getStore() {
        return store;
    }

    /** The last SMS code 'sent' to this phone and not used yet, or null. */
    public String smsCode(String phone) {
        return store.smsCode(phone);
    }

    /** Drops all state and reads the seed again. */
    public void reset() {
        store.reset();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = start(port);
        System.out.println("Stand-in server listening on " + server.getHost() + "/");
    }
}
