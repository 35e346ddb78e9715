package com.fenleren.hybrid;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import stub.AppServer;

/**
 * Starts the app server stand-in, with its data file as shipped, before each test and stops it
 * after.
 */
public class ServerRule extends ExternalResource {

    private AppServer server;

    @Override
    protected void before() throws Throwable {
        server = Phone.startServer();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public AppServer get() {
        return server;
    }

    /** This app's entry of the server's data. */
    public JSONObject app() {
        return server.app("com.fenleren.hybrid");
    }
}
