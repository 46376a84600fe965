/*
 * Starts the two stand-in servers of stubs/ alone: mvn -q compile exec:java [-Dexec.args="PORT SEED"]
 * (port 0, the default, takes a free one; SEED defaults to stubs/seed.json). Prints the base
 * address to store as the app's licence key and the proxy that stands in for the licence host.
 */
package stubserver;

import java.io.File;

public class StubServers {

    public static void main(String[] args) throws Exception {
        WebServiceStub web = new WebServiceStub(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                new File(args.length > 1 ? args[1] : "stubs/seed.json"));
        LicenceServerStub licence = new LicenceServerStub(0);
        web.start();
        licence.start();
        System.out.println("Web service base: " + web.baseUrl());
        System.out.println("Licence server: proxy 127.0.0.1:" + licence.port()
                + " (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + licence.port()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + licence.port() + ")");
        Thread.currentThread().join();
    }
}
